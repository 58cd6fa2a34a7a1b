/*
 * Wraps a response in the MallBaseData base type and adds one nested ResInfo object that holds
 * dates as strings, several nullable Integer states, an id, a boolean flag, a name and a version
 * string. Nothing here parses or checks the values; each setter stores its field and each getter
 * returns it unchanged.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class ScanEntity extends MallBaseData{

    /**
     * Null until setResInfo is called; readers must check it before reaching into the nested
     * fields.
     */
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Declared as a non-static inner class, so every ResInfo instance is tied to an enclosing
     * ScanEntity and can only be built with Java's outer.new ResInfo() form or by code that
     * supplies that outer instance.
     */
    public class ResInfo {

        /**
         * Dates are kept as plain strings in whatever format they arrive; no field here converts
         * them to a date type.
         */
        private String activeDate;
        /**
         * Boxed Integer, so it is null when never set, unlike belongSaler, which defaults to
         * false.
         */
        private Integer activeState;
        private String applyDate;
        private boolean belongSaler;
        private String bindName;
        private Integer faultState;
        private Integer id;
        private Integer saleState;
        private String sellDate;
        private String state;
        private String storeDate;
        private String version;

        public String getActiveDate() {
            return activeDate;
        }

        public void setActiveDate(String activeDate) {
            this.activeDate = activeDate;
        }

        public Integer getActiveState() {
            return activeState;
        }

        public void setActiveState(Integer activeState) {
            this.activeState = activeState;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(String applyDate) {
            this.applyDate = applyDate;
        }

        public boolean isBelongSaler() {
            return belongSaler;
        }

        public void setBelongSaler(boolean belongSaler) {
            this.belongSaler = belongSaler;
        }

        public String getBindName() {
            return bindName;
        }

        public void setBindName(String bindName) {
            this.bindName = bindName;
        }

        public Integer getFaultState() {
            return faultState;
        }

        public void setFaultState(Integer faultState) {
            this.faultState = faultState;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getSaleState() {
            return saleState;
        }

        public void setSaleState(Integer saleState) {
            this.saleState = saleState;
        }

        public String getSellDate() {
            return sellDate;
        }

        public void setSellDate(String sellDate) {
            this.sellDate = sellDate;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStoreDate() {
            return storeDate;
        }

        public void setStoreDate(String storeDate) {
            this.storeDate = storeDate;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
