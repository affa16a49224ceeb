// Stand-in for the city picker's CityBean (com.lljjcoder, not served by any registry here).
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {
    public String name;
    public List<DistrictBean> districts = new ArrayList<>();
}
