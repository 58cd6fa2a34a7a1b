/*
 * Carries the record shown for a rejected check: an id, a status string and a nested ChciUserBean
 * with the applicant's stored fields. Both classes are plain holders whose getters and setters
 * copy values without checks, so any reference field may be null and any number field reads 0
 * until set. Many nested fields are typed Object, so their runtime type depends on whatever fills
 * them, and readers must test it before casting. Only the nested class is Serializable.
 */
package com.belviro.android.data.bean.chci.check;

import java.io.Serializable;

/**
 * 依据详情の 说明
 * <p>
 * 有的字段为null，不好弄啊
 */
public class RefuseCheckBean {

    /**
     * Null until set; read it once and check it before reaching any nested field.
     */
    private ChciUserBean chciUserBean;
    /**
     * An int id, 0 when unset. The nested bean keeps its own chciId, which is a separate field.
     */
    private int chci;
    /**
     * Kept as a string, so compare it with equals. It is separate from the nested bean's status
     * field, and setting one never changes the other.
     */
    private String chciStatus;

    public ChciUserBean getChciUserBean() {
        return chciUserBean;
    }

    public void setChciUserBean(ChciUserBean chciUserBean) {
        this.chciUserBean = chciUserBean;
    }

    public int getChci() {
        return chci;
    }

    public void setChci(int chci) {
        this.chci = chci;
    }

    public String getChciStatus() {
        return chciStatus;
    }

    public void setChciStatus(String chciStatus) {
        this.chciStatus = chciStatus;
    }

    /**
     * Serializable lets this nested bean travel alone through Java serialization, for example in
     * an Android Bundle; the outer class does not implement it. Each field's runtime value must
     * also be serializable, which for the Object fields depends on what was stored.
     */
    public static class ChciUserBean implements Serializable {

        /*有的字段为null，不好弄啊*/
        private Object agentName;
        /**
         * appyByGain is an int and differs from applyByGain below, which is an Object. Each has
         * its own getter and setter, so keep the two names apart.
         */
        private int appyByGain;
        /**
         * Typed Object like many fields here; a String stored in it must be cast back after an
         * instanceof check.
         */
        private Object address;

        private Object agentAreaLayer;

        /**
         * Object-typed companion of appyByGain; reading one never reflects a value set on the
         * other.
         */
        private Object applyByGain;

        private Object bannerUrl;
        //开始日期
        private long beginDate;

        //营业执照
        private String businessImage;

        //备注
        private String bzNote;
        //证件反面照
        private String cardBackImage;

        //证件正面照
        private String cardFrontImage;

        //自拍照
        private String cardSelfImage;

        /**
         * The check date is an Object and may be null, unlike beginDate and endDate, which are
         * long and read 0 when unset.
         */
        private Object checkDate;
        /**
         * A primitive int, so an unset id reads 0 rather than null, and 0 is the only sign that no
         * id was stored.
         */
        private int chciId;

        private Object copyright;

        private int day;

        private Object email;
        /*结束日期*/
        private long endDate;

        private Object imageUrl;

        private Object imageUrlCut;
        /*孔桥编号全路径*/
        private String kqFullPath;

        /*孔桥编号等级*/
        private String kqLayer;
        /**
         * kqName sits with kqFullPath and kqLayer above. The three are held and set independently,
         * with nothing keeping them in step.
         */
        private String kqName;
        /*联系人*/
        private String linkMan;

        //联系人手机号
        private Object linkMobile;

        //图标
        private Object logoUrl;

        /**
         * logoUrlCut and imageUrlCut are Object fields next to logoUrl and imageUrl, and each pair
         * is set separately.
         */
        private Object logoUrlCut;

        private Object markRegistImage;

        private Object mycard;
        /**
         * note is a String separate from bzNote above; getNote and getBzNote return different
         * fields.
         */
        private String note;

        private Object openShop;

        /**
         * openStatus is an int that reads 0 when unset, while openShop above is an Object that may
         * be null.
         */
        private int openStatus;

        private String orderCode;

        /**
         * Same name as CheckVersionBean.pageUuid, but the two beans hold their values
         * independently.
         */
        private String pageUuid;
        private Object siteContend;

        private Object siteKeywords;

        private Object siteMoban;

        //营业执照名称
        private String siteName;

        //未处理状态
        private String status;

        /**
         * storeId is an int while storeName below is an Object, so a store shows an id of 0 with a
         * null name when neither was set.
         */
        private int storeId;

        private String storeImage;

        private Object storeName;

        /**
         * telephone is a String while linkMobile above is an Object, so code reading both as text
         * must convert linkMobile itself.
         */
        private String telephone;

        /*行业编号*/

        private String tradeFullPath;

        /**
         * tradeLayer and tradeName go with tradeFullPath above; like the kq fields, they are set
         * one by one.
         */
        private String tradeLayer;

        private String tradeName;
        private String userName;

        private int version;

        /**
         * The last Object field; like the others, its runtime type is whatever the filler stored.
         */
        private Object visitRecords;

        public int getChciId() {
            return chciId;
        }

        public void setChciId(int chciId) {
            this.chciId = chciId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getTradeLayer() {
            return tradeLayer;
        }

        public void setTradeLayer(String tradeLayer) {
            this.tradeLayer = tradeLayer;
        }

        public String getTradeName() {
            return tradeName;
        }

        public void setTradeName(String tradeName) {
            this.tradeName = tradeName;
        }

        public String getKqLayer() {
            return kqLayer;
        }

        public void setKqLayer(String kqLayer) {
            this.kqLayer = kqLayer;
        }

        public String getKqName() {
            return kqName;
        }

        public void setKqName(String kqName) {
            this.kqName = kqName;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public void setLinkMan(String linkMan) {
            this.linkMan = linkMan;
        }

        /**
         * Returns Object, so callers need a type test before using it as text.
         */
        public Object getLinkMobile() {
            return linkMobile;
        }

        public void setLinkMobile(Object linkMobile) {
            this.linkMobile = linkMobile;
        }

        public String getBzNote() {
            return bzNote;
        }

        public void setBzNote(String bzNote) {
            this.bzNote = bzNote;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        /**
         * Returns the raw long with no conversion; an unset value reads 0.
         */
        public long getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(long beginDate) {
            this.beginDate = beginDate;
        }

        /**
         * Works like getBeginDate: it returns the raw long, 0 when unset.
         */
        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public String getKqFullPath() {
            return kqFullPath;
        }

        public void setKqFullPath(String kqFullPath) {
            this.kqFullPath = kqFullPath;
        }

        public String getTradeFullPath() {
            return tradeFullPath;
        }

        public void setTradeFullPath(String tradeFullPath) {
            this.tradeFullPath = tradeFullPath;
        }

        /**
         * Returns the nested status string, which is separate from the outer getChciStatus.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        /**
         * Returns Object, not long, unlike the two date getters.
         */
        public Object getCheckDate() {
            return checkDate;
        }

        public void setCheckDate(Object checkDate) {
            this.checkDate = checkDate;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public Object getStoreName() {
            return storeName;
        }

        public void setStoreName(Object storeName) {
            this.storeName = storeName;
        }

        public Object getAgentAreaLayer() {
            return agentAreaLayer;
        }

        public void setAgentAreaLayer(Object agentAreaLayer) {
            this.agentAreaLayer = agentAreaLayer;
        }

        public Object getSiteKeywords() {
            return siteKeywords;
        }

        public void setSiteKeywords(Object siteKeywords) {
            this.siteKeywords = siteKeywords;
        }

        public Object getSiteContend() {
            return siteContend;
        }

        public void setSiteContend(Object siteContend) {
            this.siteContend = siteContend;
        }

        public Object getSiteMoban() {
            return siteMoban;
        }

        public void setSiteMoban(Object siteMoban) {
            this.siteMoban = siteMoban;
        }

        public Object getCopyright() {
            return copyright;
        }

        public void setCopyright(Object copyright) {
            this.copyright = copyright;
        }

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(Object logoUrl) {
            this.logoUrl = logoUrl;
        }

        public Object getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(Object bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public Object getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(Object imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Object getMycard() {
            return mycard;
        }

        public void setMycard(Object mycard) {
            this.mycard = mycard;
        }

        public Object getVisitRecords() {
            return visitRecords;
        }

        public void setVisitRecords(Object visitRecords) {
            this.visitRecords = visitRecords;
        }

        public Object getLogoUrlCut() {
            return logoUrlCut;
        }

        public void setLogoUrlCut(Object logoUrlCut) {
            this.logoUrlCut = logoUrlCut;
        }

        public Object getImageUrlCut() {
            return imageUrlCut;
        }

        public void setImageUrlCut(Object imageUrlCut) {
            this.imageUrlCut = imageUrlCut;
        }

        /**
         * Returns the Object applyByGain, not the int behind getAppyByGain.
         */
        public Object getApplyByGain() {
            return applyByGain;
        }

        public void setApplyByGain(Object applyByGain) {
            this.applyByGain = applyByGain;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public int getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getCardFrontImage() {
            return cardFrontImage;
        }

        public void setCardFrontImage(String cardFrontImage) {
            this.cardFrontImage = cardFrontImage;
        }

        public String getCardBackImage() {
            return cardBackImage;
        }

        public void setCardBackImage(String cardBackImage) {
            this.cardBackImage = cardBackImage;
        }

        public String getBusinessImage() {
            return businessImage;
        }

        public void setBusinessImage(String businessImage) {
            this.businessImage = businessImage;
        }

        public Object getMarkRegistImage() {
            return markRegistImage;
        }

        public void setMarkRegistImage(Object markRegistImage) {
            this.markRegistImage = markRegistImage;
        }

        public String getCardSelfImage() {
            return cardSelfImage;
        }

        public void setCardSelfImage(String cardSelfImage) {
            this.cardSelfImage = cardSelfImage;
        }

        public String getStoreImage() {
            return storeImage;
        }

        public void setStoreImage(String storeImage) {
            this.storeImage = storeImage;
        }

        public String getPageUuid() {
            return pageUuid;
        }

        public void setPageUuid(String pageUuid) {
            this.pageUuid = pageUuid;
        }

        public Object getOpenShop() {
            return openShop;
        }

        public void setOpenShop(Object openShop) {
            this.openShop = openShop;
        }

        /**
         * agentName is an Object here, while RequestCommitBean's agentName is a String, so values
         * moved between them need a conversion.
         */
        public Object getAgentName() {
            return agentName;
        }

        public void setAgentName(Object agentName) {
            this.agentName = agentName;
        }

        /**
         * Returns the int appyByGain field, not the Object behind getApplyByGain.
         */
        public int getAppyByGain() {
            return appyByGain;
        }

        public void setAppyByGain(int appyByGain) {
            this.appyByGain = appyByGain;
        }
    }

}
