/*
 * Top level of the store list, which runs Province to City to Store; the name starts empty and the
 * city list stays null until set.
 */
package com.symera.balance.entity;

import java.util.List;

/**
 * A province of the store list from app/queryStoreInfo, with its cities.
 */
public class Province {
    private String provinceName = "";
    /**
     * Holds every city of the province despite its singular name.
     */
    private List<City> city;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }
}
