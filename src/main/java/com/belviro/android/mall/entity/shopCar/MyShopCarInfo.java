/*
 * Groups MyShopCarData rows into three lists, none, unshelve and view, plus a total; it extends
 * nothing, and MyShopCarShow carries it as resInfo.
 */
package com.belviro.android.mall.entity.shopCar;

import java.util.List;

public class MyShopCarInfo{

    private List<MyShopCarData> none;

    /**
     * A boxed Double, so it reads null rather than 0.0 when never set, and unboxing it then throws
     * NullPointerException.
     */
    private Double total;

    private List<MyShopCarData> unshelve;

    private List<MyShopCarData> view;

    public List<MyShopCarData> getNone() {
        return none;
    }

    public void setNone(List<MyShopCarData> none) {
        this.none = none;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public List<MyShopCarData> getUnshelve() {
        return unshelve;
    }

    public void setUnshelve(List<MyShopCarData> unshelve) {
        this.unshelve = unshelve;
    }

    public List<MyShopCarData> getView() {
        return view;
    }

    public void setView(List<MyShopCarData> view) {
        this.view = view;
    }
}
