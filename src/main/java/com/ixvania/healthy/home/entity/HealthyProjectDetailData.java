/*
 * Record of one item with itemCode and itemValue strings, page and size ints, and a nested
 * ValueDTO under value. itemSort, recordNo, status and id are Object and accept any value.
 * ValueDTO is a static nested class whose fields are all Strings with capitalised names, so
 * numeric values among them need parsing before any arithmetic.
 */
package com.ixvania.healthy.home.entity;

public class HealthyProjectDetailData {

    public String itemValue;
    public Object itemSort;
    public int page;
    public int size;
    public String itemCode;
    public Object recordNo;

    public ValueDTO value;
    public Object status;
    public Object id;
    /**
     * Starts true on each new instance, the only field here with a non-default initial value.
     */
    public boolean isShow = true;
    /**
     * Every field is a String, including those whose names end in List or Img.
     */
    public static class ValueDTO {

        public String Ua;
        public String BLD;
        public String RightVision;
        public String VC;
        public String CR;
        public String URO;
        public String SG;
        public String LEU;
        public String GLU;
        public String Hb;
        public String KET;
        public String Hct;
        public String NIT;
        public String Model;
        public String Bpm;
        public String PR;
        public String MAL;
        public String PH;
        public String UCA;
        public String TAxis;
        public String Chol;
        public String PAxis;
        public String SV1;
        public String RV5;
        public String QTc;
        public String Temperature;
        public String QT;
        public String QRSAxis;
        public String Result;
        public String PRO;
        public String LeftVision;
        public String BIL;
        public String BloodSugar;
        public String QRS;
        public String Whr;
        public String Hipline;
        public String Hr;
        public String EcgImg;
        public String Oxygen;
        public String Pulse;
        public String HighPressure;
        public String LowPressure;
        public String Weight;
        public String OxygenList;
        public String Waistline;
        public String BMI;
        public String BpmList;
        public String Tooth;
        public String Height;
        public String ResultStr;
        public String BloodsugarType;
    }
}
