/*
 * Base node of a cart tree holding an id, an EnumShopCarType tag, a parent link, children and a
 * selection flag, with no logic linking them.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumShopCarType;

import java.util.ArrayList;
import java.util.List;

public class ShopCarFatherEntity {
    private Integer id;
    private EnumShopCarType shopCarType;//购物车类型
    /**
     * Setting the parent does not add this entity to that parent's children, so callers keep both
     * links in step themselves.
     */
    private ShopCarFatherEntity fatherEntity;
    /**
     * Starts empty, so getChildren is non-null on a new entity unless setChildren passes null.
     */
    private List<ShopCarFatherEntity> children = new ArrayList<>();//归类
    private boolean isSelected;//默认没选

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public EnumShopCarType getShopCarType() {
        return shopCarType;
    }

    public void setShopCarType(EnumShopCarType shopCarType) {
        this.shopCarType = shopCarType;
    }

    public ShopCarFatherEntity getFatherEntity() {
        return fatherEntity;
    }

    public void setFatherEntity(ShopCarFatherEntity fatherEntity) {
        this.fatherEntity = fatherEntity;
    }

    public List<ShopCarFatherEntity> getChildren() {
        return children;
    }

    public void setChildren(List<ShopCarFatherEntity> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }
}
