/*
 * Serializable set of point and money figures, each given both for today and as a total. Points
 * are ints and amounts are doubles, all 0 until set. Doubles store binary approximations, so an
 * amount such as 0.1 is not exact and needs rounding before it is shown.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;

public class PointInfoEntity implements Serializable {

    private int totalIntegral;
    private int todayIntegral;
    private double todayMoney;
    private double totalMoney;

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public int getTodayIntegral() {
        return todayIntegral;
    }

    public void setTodayIntegral(int todayIntegral) {
        this.todayIntegral = todayIntegral;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTodayMoney() {
        return todayMoney;
    }

    public void setTodayMoney(double todayMoney) {
        this.todayMoney = todayMoney;
    }




}
