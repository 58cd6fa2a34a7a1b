/*
 * Holds the payload of the product detail reply: the product, a date sent with the reply, a goods
 * count and the list of per-area delivery rules. It is Serializable so the whole payload can
 * travel in an Intent or Bundle.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Payload of the product detail reply.
 */
public class GoodsDetailResInfo implements Serializable {
    private ProDetail proDetail;
    /**
     * This date comes with the reply, so it reflects the sender's clock rather than the device's.
     */
    private Date currentDate;
    /**
     * Primitive int, so a missing count reads as 0.
     */
    private int goodsCount;
    /**
     * Holds one DeliverInfo per area; this stays null if the reply has none.
     */
    private List<DeliverInfo> deliverInfo;

    public ProDetail getProDetail() {
        return proDetail;
    }

    public void setProDetail(ProDetail proDetail) {
        this.proDetail = proDetail;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public List<DeliverInfo> getDeliverInfo() {
        return deliverInfo;
    }

    public void setDeliverInfo(List<DeliverInfo> deliverInfo) {
        this.deliverInfo = deliverInfo;
    }
}
