// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private Address address = new Address(null);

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

    public String getCity() {
        return city;
    }

    /**
     * No place description is known.
     */
    public String getLocationDescribe() {
        return null;
    }

    /**
     * Never null; its address field is null when unknown.
     */
    public Address getAddress() {
        return address;
    }

    /**
     * The city also serves as the address text.
     */
    void setPlace(String city) {
        this.city = city;
        this.address = new Address(city);
    }
}
