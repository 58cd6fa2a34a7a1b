/*
 * Plain holder of one shop coupon, with no logic; the amounts are strings and the counts are ints,
 * so any arithmetic happens in the code that reads it.
 */
package com.belviro.android.seller.entity.ShopBackstageCoupon;

/**
 * 店铺优惠券：满 useCondition 元减 usePrice 元，共 count 份，已领 effectUseCount 份。
 * state：0 使用中、1 已停用、2 已过期（见 BackstageCouponAdapter）。金额按服务器给出的文字显示。
 */
public class Coupon {

    private int id;
    private String topic;
    private int count;
    /**
     * What is left to claim is count minus effectUseCount: 100 issued with 30 claimed leaves 70.
     */
    private int effectUseCount;
    /**
     * Both amounts stay as server text: useCondition "100" with usePrice "20" shows as 20 off when
     * spending 100, and comparing them needs parsing first.
     */
    private String usePrice;
    private String useCondition;
    private String startDate;
    private String endDate;
    /**
     * Unset reads 0, the same as in use.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getEffectUseCount() {
        return effectUseCount;
    }

    public void setEffectUseCount(int effectUseCount) {
        this.effectUseCount = effectUseCount;
    }

    public String getUsePrice() {
        return usePrice;
    }

    public void setUsePrice(String usePrice) {
        this.usePrice = usePrice;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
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
}
