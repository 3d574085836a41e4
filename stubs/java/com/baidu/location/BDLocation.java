// Stand-in of the Baidu location SDK (com.baidu.location) for this build, written from the app's callers.
package com.baidu.location;

/**
 * One location fix. A failed fix has no address and 0 for its coordinates.
 */
public class BDLocation {

    /**
     * Unlike Baidu's class, there is no getLocType code telling a failed fix from a good one.
     */
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
