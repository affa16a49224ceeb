// Stand-in for the city picker's JDCityConfig (com.lljjcoder, not served by any registry here).
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    /** Levels to choose; province, city and district is the only kind this stand-in offers. */
    public enum ShowType { PRO_CITY_DIS }

    ShowType showType = ShowType.PRO_CITY_DIS;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
