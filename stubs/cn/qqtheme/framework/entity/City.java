// Stands in for cn.qqtheme.framework.entity.City (AndroidPicker 1.x, not served by any registry).
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A city and its counties (JSON key counties). */
public class City extends Area {

    public City() {
    }

    public City(String areaName) {
        super(areaName);
    }

    private List<County> counties = new ArrayList<>();

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties == null ? new ArrayList<County>() : counties;
    }
}
