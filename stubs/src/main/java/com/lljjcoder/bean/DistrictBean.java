// Stand-in for the city picker's DistrictBean (com.lljjcoder, not served by any registry here).
package com.lljjcoder.bean;

public class DistrictBean {
    public String name;
}
