package com.syvaria.brick.bean;

/**
 * A service city from get_citylist.html (data.city_all); pyName is the pinyin of the name, set locally for sorting.
 */
public class CityBean {

    private String id;
    private String cityname;
    /**
     * pyName does not come from the server; it stays null until set locally, so sort only after
     * filling it.
     */
    private String pyName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getPyName() {
        return pyName;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }
}
