/*
 * Capitalised String fields plus isSelect, a boolean flag that starts false on each new instance.
 */
package com.ixvania.healthy.home.entity;

public class DocschedulingData {

    public boolean isSelect = false;
    public String DocName;
    public String Flag;
    public String SchemeDaypart;
    public String Fee;
    public String SchemeWeekday;
    public String SchemeDate;
    public String SchemeType;
    public String SchemeId;

}
