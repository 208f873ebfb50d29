package com.garnotia.sllawer.modals;

import java.util.List;

/**
 * One province of assets/province.json with its cities, each city with its district names.
 */
public class ProvinceBean {
    public String name;
    public List<CityBean> city;

    public static class CityBean {
        public String name;
        public List<String> area;
    }
}
