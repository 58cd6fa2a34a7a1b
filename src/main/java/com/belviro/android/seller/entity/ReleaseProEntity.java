/*
 * Holds the values for submitting an edited product. It has scalar details such as title, unit,
 * stock, code, price, category and brand, plus lists of ReleaseSpecEntity objects for
 * specifications, per-spec stock and per-spec price. Each field is reached only through its own
 * getter and setter pair, with no validation, copying or derived values, so a reader gets back
 * exactly what a caller set. Numeric fields never set read 0 and reference fields read null.
 */
package com.belviro.android.seller.entity;

import java.util.List;

public class ReleaseProEntity {//修改产品提交dataBean
    /**
     * Integer state of the product; it is 0 when never set, so a reader cannot tell an explicit 0
     * from a value that was never filled in.
     */
    private int state;
    private String title; //商品title
    private String unit; //计量单位
    private int stockCount;//商品库存
    private String code  ;//商品编号
    private String content ;//商品简介
    /**
     * Stored as a double, so a decimal amount such as 0.1 is kept as the nearest binary value; any
     * rounding for display or totals has to happen where the price is used.
     */
    private double price ;//商品单价
    private String ssoid ;
    private String cateLayer; // 商品类别Layer
    /**
     * The setter accepts any int; nothing in this class limits the value to the two listed ones.
     */
    private int modelPriceWay ;//价格方式 0：统一 1：多规格
    private int storeCateId; // 商品类别
    private int remote;// 包邮
    private int brandId ;

    /**
     * The two option lists pair with modeName1 and modeName2 by their number suffix, but the four
     * fields are independent, so keeping each list in step with its name entry is up to the
     * caller.
     */
    private List<ReleaseSpecEntity> modeAttr1 ; //商品规格0
    private List<ReleaseSpecEntity> modeAttr2 ; //商品规格1
    private ReleaseSpecEntity modeName1 ; //商品-规格0
    private ReleaseSpecEntity modeName2 ; //商品-规格1
    /**
     * Lists are kept by reference: the setter stores the caller's list and the getter returns that
     * same list, so later changes made through either side show up in this object.
     */
    private List<ReleaseSpecEntity> modeStock ;
    private List<ReleaseSpecEntity> modePrice ;
    private List<ReleaseSpecEntity> specTemp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCateLayer() {
        return cateLayer;
    }

    public void setCateLayer(String cateLayer) {
        this.cateLayer = cateLayer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public int getModelPriceWay() {
        return modelPriceWay;
    }

    public void setModelPriceWay(int modelPriceWay) {
        this.modelPriceWay = modelPriceWay;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStoreCateId() {
        return storeCateId;
    }

    public void setStoreCateId(int storeCateId) {
        this.storeCateId = storeCateId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRemote() {
        return remote;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public List<ReleaseSpecEntity> getModeAttr1() {
        return modeAttr1;
    }

    public void setModeAttr1(List<ReleaseSpecEntity> modeAttr1) {
        this.modeAttr1 = modeAttr1;
    }

    public List<ReleaseSpecEntity> getModeAttr2() {
        return modeAttr2;
    }

    public void setModeAttr2(List<ReleaseSpecEntity> modeAttr2) {
        this.modeAttr2 = modeAttr2;
    }

    public ReleaseSpecEntity getModeName1() {
        return modeName1;
    }

    public void setModeName1(ReleaseSpecEntity modeName1) {
        this.modeName1 = modeName1;
    }

    public ReleaseSpecEntity getModeName2() {
        return modeName2;
    }

    public void setModeName2(ReleaseSpecEntity modeName2) {
        this.modeName2 = modeName2;
    }

    public List<ReleaseSpecEntity> getModeStock() {
        return modeStock;
    }

    public void setModeStock(List<ReleaseSpecEntity> modeStock) {
        this.modeStock = modeStock;
    }

    public List<ReleaseSpecEntity> getModePrice() {
        return modePrice;
    }

    public void setModePrice(List<ReleaseSpecEntity> modePrice) {
        this.modePrice = modePrice;
    }

    public List<ReleaseSpecEntity> getSpecTemp() {
        return specTemp;
    }

    public void setSpecTemp(List<ReleaseSpecEntity> specTemp) {
        this.specTemp = specTemp;
    }
}
