/*
 * Groups what an edit screen receives for one item: its Area, the InfoObj being edited, a Prop and
 * a list of HmClass entries. It has only getters and setters.
 */
package com.belviro.android.news.entity.ModifyNews;

import com.belviro.android.news.entity.Prop;

import java.util.List;

public class ModifyNews {

    private Area area;
    /**
     * Declared as InfoObj, so a BelviroInfoBdshDto placed here needs a cast to reach its extra
     * fields.
     */
    private InfoObj info;
    private Prop prop;
    private List<HmClass> listClass;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }


    public InfoObj getInfo() {
        return info;
    }

    public void setInfo(InfoObj info) {
        this.info = info;
    }


    public List<HmClass> getListClass() {
        return listClass;
    }

    public void setListClass(List<HmClass> listClass) {
        this.listClass = listClass;
    }

    public Prop getProp() {
        return prop;
    }

    public void setProp(Prop prop) {
        this.prop = prop;
    }

}
