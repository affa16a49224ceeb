// Stand-in for the city picker's ProvinceBean (com.lljjcoder, not served by any registry here).
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {
    public String name;
    public List<CityBean> cities = new ArrayList<>();
}
