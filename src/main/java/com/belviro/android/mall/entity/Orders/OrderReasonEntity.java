/*
 * resInfo holds a list of Reason entries, each an Integer key with its text. Here the list itself
 * is the payload, rather than being wrapped in a further ResInfo class as in the other reply
 * classes.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;
import java.util.List;

/**
 * Reply of /orders/reasonShow: the cancel reasons.
 */
public class OrderReasonEntity extends MallBaseData {
    private List<Reason> resInfo;

    public List<Reason> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<Reason> resInfo) {
        this.resInfo = resInfo;
    }

    public static class Reason {
        private Integer id;
        private String reason;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
