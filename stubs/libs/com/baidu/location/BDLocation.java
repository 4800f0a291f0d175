// Stand-in for the Baidu location SDK's result type (com.baidu.location): the place fields the app reads,
// filled by the LocationClient stand-in; a part of the address not found reads as "".
package com.baidu.location;

public class BDLocation {
    private String country, province, city, district, street;
    private double longitude, latitude;

    public String getCountry() {
        return country == null ? "" : country;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
