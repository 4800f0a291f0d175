// Stand-in for the Baidu location SDK's result type (com.baidu.location): the place fields the app reads.
package com.baidu.location;

public class BDLocation {
    private String country, province, city, district, street;
    private double longitude, latitude;

    public String getCountry() {
        return country;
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

    public String getStreet() {
        return street;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
