// Stands in for cn.qqtheme.framework.entity.Area (AndroidPicker 1.x, not served by any registry).
package cn.qqtheme.framework.entity;

import java.io.Serializable;

/** A named place; JSON keys areaId and areaName. */
public abstract class Area implements Serializable {

    private String areaId;
    private String areaName;

    public Area() {
    }

    public Area(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
