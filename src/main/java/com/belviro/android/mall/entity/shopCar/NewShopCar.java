/*
 * Holds the store lists none and view, each of NewShopCarStore, and a cart total; NewShopCarTop
 * carries it as resInfo.
 */
package com.belviro.android.mall.entity.shopCar;

import java.util.List;

public class NewShopCar{
    private List<NewShopCarStore> none;
    /**
     * Primitive double, so it reads 0.0 when never set, unlike the boxed total in MyShopCarInfo.
     */
    private double total;
    private List<NewShopCarStore> view;

    public List<NewShopCarStore> getNone() {
        return none;
    }

    public void setNone(List<NewShopCarStore> none) {
        this.none = none;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public List<NewShopCarStore> getView() {
        return view;
    }

    public void setView(List<NewShopCarStore> view) {
        this.view = view;
    }
}
