/*
 * Flat holder of one row on the recommend/promotion list: product fields, a recommend flag and
 * promotion fields, with no logic. Several of its int codes coincide with an unset 0.
 */
package com.belviro.android.seller.entity.RecommendPromotion;

/**
 * 推荐/促销列表中的一个商品。col 为 2 表示已推荐；promotionId 为 0 表示从未促销；
 * promotionState 为 0 表示不在促销中，promotState 为促销状态的文字；
 * state 为促销方式（1 立减、2 打折），discount 为立减金额或折扣。
 */
public class RecProData {

    private int productId;
    private String code;
    private String name;
    private String image;
    private double marketPrice;
    private double sellPrice;
    /**
     * Unset reads 0, not 2, so by the rule above a row missing this field reads as not
     * recommended.
     */
    private int col;
    /**
     * The unset default 0 is the same value that means never promoted, so the two cases cannot be
     * told apart.
     */
    private int promotionId;
    /**
     * Kept apart from the text in promotState; an unset 0 also reads as not promoting.
     */
    private int promotionState;
    private String promotState;
    /**
     * Both dates stay as the server's text; nothing in this class parses or compares them.
     */
    private String startDate;
    private String endDate;
    private int state;
    /**
     * Read only together with state: the same number is an amount off when state is 1 and a
     * discount when state is 2, so it cannot be shown alone.
     */
    private double discount;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public int getPromotionState() {
        return promotionState;
    }

    public void setPromotionState(int promotionState) {
        this.promotionState = promotionState;
    }

    public String getPromotState() {
        return promotState;
    }

    public void setPromotState(String promotState) {
        this.promotState = promotState;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
