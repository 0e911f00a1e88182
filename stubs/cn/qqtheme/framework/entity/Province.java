// Stands in for cn.qqtheme.framework.entity.Province (AndroidPicker 1.x, not served by any registry).
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A province and its cities (JSON key cities). */
public class Province extends Area {

    public Province() {
    }

    public Province(String areaName) {
        super(areaName);
    }

    private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities == null ? new ArrayList<City>() : cities;
    }
}
