/*
 * Data holder for one city in the store list: its name, which starts empty, and its stores, which
 * stay null until setStores is called.
 */
package com.symera.balance.entity;

import java.util.List;

/**
 * A city of the store list, with its stores.
 */
public class City {
    private String cityName = "";
    private List<Store> stores;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<Store> getStores() {
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }
}
