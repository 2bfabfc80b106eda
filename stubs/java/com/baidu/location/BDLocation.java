// Stand-in for the Baidu location SDK BDLocation (not served by any registry): one location
// fix as built by LocationClient. Address parts are null unless the option asked for them.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String addrStr;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, int locType, String addrStr, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.addrStr = addrStr;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + "," + longitude + " type=" + locType + " addr=" + addrStr + "]";
    }
}
