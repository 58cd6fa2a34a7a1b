/*
 * Holds comment totals: the good, medium and poor counts, an overall total, and a good rate.
 */
package com.belviro.android.seller.entity;

public class JudgeCountResInfo {

    private int goodCount;
    /**
     * goodRate is a stored double, not computed here from goodCount and totalCount, so the two can
     * disagree if they are set separately.
     */
    private double goodRate;
    private int mediumCount;
    private int poorCount;
    /**
     * totalCount is stored on its own, and nothing checks it against the sum of the three counts.
     */
    private int totalCount;

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public double getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(double goodRate) {
        this.goodRate = goodRate;
    }

    public int getMediumCount() {
        return mediumCount;
    }

    public void setMediumCount(int mediumCount) {
        this.mediumCount = mediumCount;
    }

    public int getPoorCount() {
        return poorCount;
    }

    public void setPoorCount(int poorCount) {
        this.poorCount = poorCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
