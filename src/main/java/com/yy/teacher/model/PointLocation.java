/*
 * A located point: latitude and longitude as doubles, int province and city codes, and text names
 * for province, city and district plus a full address string. All values are set from outside, and
 * nothing here links a code to its name.
 */
package com.yy.teacher.model;

/**
 * 定位点
 */
public class PointLocation extends BaseModel {

    private double latitude;
    private double longitude;
    /**
     * Codes and names are separate fields, so when a location changes both must be set together or
     * they will disagree.
     */
    private int province;
    private int city;
    private String province_name;
    private String city_name;
    private String district_name;
    private String addrstr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setAddrstr(String addrstr) {
        this.addrstr = addrstr;
    }
}
