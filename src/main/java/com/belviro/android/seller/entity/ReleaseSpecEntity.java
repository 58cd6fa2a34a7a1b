/*
 * One row type shared by spec values, attributes and price/stock items; no field records which of
 * these a row is.
 */
package com.belviro.android.seller.entity;

import java.io.Serializable;

/**
 * 发布商品时的一个规格值、属性或价格/库存项：sku 为编码或标签，value 为填写的内容；
 * checked 为规格是否被勾选。发布页保存状态时整表序列化。
 */
public class ReleaseSpecEntity implements Serializable {

    private String sku;
    private String value;
    /**
     * Defaults to false, so a newly built row starts unticked.
     */
    private boolean checked;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
