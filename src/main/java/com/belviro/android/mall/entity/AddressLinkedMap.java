/*
 * Serializable record of six AddressChildHost address levels, from nation down to town, each with
 * a plain getter and setter and no checks between the levels. Any level may be null, for example
 * when an address stops above street level.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

public class AddressLinkedMap implements Serializable {
    /**
     * Java serialization writes each of these fields, so it only succeeds if AddressChildHost is
     * itself serializable.
     */
    private AddressChildHost nation,province,city,country,street,town;

    public AddressChildHost getNation() {
        return nation;
    }

    public void setNation(AddressChildHost nation) {
        this.nation = nation;
    }

    public AddressChildHost getProvince() {
        return province;
    }

    public void setProvince(AddressChildHost province) {
        this.province = province;
    }

    public AddressChildHost getCity() {
        return city;
    }

    public void setCity(AddressChildHost city) {
        this.city = city;
    }

    public AddressChildHost getCountry() {
        return country;
    }

    public void setCountry(AddressChildHost country) {
        this.country = country;
    }

    public AddressChildHost getStreet() {
        return street;
    }

    public void setStreet(AddressChildHost street) {
        this.street = street;
    }

    public AddressChildHost getTown() {
        return town;
    }

    public void setTown(AddressChildHost town) {
        this.town = town;
    }
}
