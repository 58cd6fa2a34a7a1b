package com.belviro.android.news.entity.ModifyNews;

import com.belviro.android.news.entity.Prop;

import java.util.List;

/**
 * 当点击编辑是本地列表页面
 */
public class ModifyNewsForLocalLife {

    /**
     * Same shape as ModifyNews, except that info is typed as BelviroInfoBdshDto, the InfoObj
     * subclass that adds local-life fields.
     */
    private Area area;
    private BelviroInfoBdshDto info;
    private Prop prop;
    private List<HmClass> listClass;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public BelviroInfoBdshDto getInfo() {
        return info;
    }

    public void setInfo(BelviroInfoBdshDto info) {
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
