// Stands in for cn.qqtheme.framework.entity.County (AndroidPicker 1.x, not served by any registry).
package cn.qqtheme.framework.entity;

public class County extends Area {

    public County() {
    }

    public County(String areaName) {
        super(areaName);
    }
}
