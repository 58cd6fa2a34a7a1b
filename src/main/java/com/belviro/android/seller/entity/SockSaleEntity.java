/*
 * Flat holder of one stock-list product row, with no logic; server fields and the UI-only
 * selection flag sit side by side, and several int codes coincide with an unset 0.
 */
package com.belviro.android.seller.entity;

/**
 * 库存管理列表中的一个商品。col：0 普通、1 促销、2 推荐；remote：1/2 远程标记(见 SockSaleAdapter)；
 * type 为规格类型，传给快速编辑页。isChecked 只用于界面多选。
 */
public class SockSaleEntity {

    private int id;
    private String name;
    private String image;
    private String unit;
    /**
     * totalCount and sellCount are independent ints; nothing here derives one from the other.
     */
    private int totalCount;
    private int sellCount;
    private double sellPrice;
    private double marketPrice;
    /**
     * Unset reads 0, the same as an ordinary product.
     */
    private int col;
    /**
     * Unset reads 0, which is neither marker value.
     */
    private int remote;
    /**
     * Passed through as-is to the quick-edit screen; this class does not check its value.
     */
    private int type;
    private int state;
    /**
     * Not filled by the server; it defaults to false, so each newly built row starts unselected.
     * Its setter is setIsChecked while its getter is isChecked.
     */
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSellCount() {
        return sellCount;
    }

    public void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRemote() {
        return remote;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
