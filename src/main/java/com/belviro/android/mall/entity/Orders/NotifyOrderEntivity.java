/*
 * Maps a stored order notice to the xUtils table NotifyOrderEntivity, one column per field. It
 * pairs with NotifyOrderItemEntivity rows that carry the same orderId. The onCreated statement
 * runs when the table is created and adds a unique index on orderId, so the table holds at most
 * one notice per orderId and the database rejects a second row with the same orderId.
 */
package com.belviro.android.mall.entity.Orders;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A new-order notice stored for the order notification list; readState is "noRead" or "hasRead".
 */
@Table(name = "NotifyOrderEntivity", onCreated = "CREATE UNIQUE INDEX index_orderId ON NotifyOrderEntivity(orderId)")
public class NotifyOrderEntivity {
    /**
     * isId = true makes this column the table's primary key in xUtils. It is a separate column
     * from orderId, which is the one under the unique index.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "orderId")
    private int orderId;
    /**
     * code is a boxed Long, so it is null until set, and large values fit without overflow.
     */
    @Column(name = "code")
    private Long code;
    @Column(name = "createDate")
    private Date createDate;
    @Column(name = "totalPrice")
    private Double totalPrice;
    @Column(name = "userId")
    private String userId;
    @Column(name = "storeName")
    private String storeName;
    /**
     * A plain String rather than a boolean or enum, so the stored text is whatever was set;
     * nothing in this class limits it to particular values.
     */
    @Column(name = "readState")
    private String readState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }
}
