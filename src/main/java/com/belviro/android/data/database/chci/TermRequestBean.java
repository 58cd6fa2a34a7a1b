/*
 * Holds one request to become a terminal, persisted by xUtils in the "terminal_requst" table and
 * mapped by Gson, whose JSON keys for the five image fields end in "Src" while their columns do
 * not. A bean is built empty, through the all-field constructor, or by covert from a
 * RefuseCheckBean.ChciUserBean. Getters and setters expose each field except id. toString turns
 * the fields into one ampersand-joined key=value string and adds bzNote, payPassword and
 * storeImage only when their conditions hold.
 */
package com.belviro.android.data.database.chci;

import com.google.gson.annotations.SerializedName;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.data.bean.chci.check.RefuseCheckBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:申请成为云终端实体bean
 *
 */
@Table(name = "terminal_requst")
public class TermRequestBean {

    /**
     * Flag values compared with applyByGain and openStatus in toString; only Yes is read in this
     * class.
     */
    public static final int Yes = 1;
    public static final int No = 0;
    /**
     * Primary key column; no constructor or accessor here sets it, so a bean built in code keeps 0
     * until the database layer fills it.
     */
    @Column(name = "id", isId = true)
    int id;
    @Column(name = "pageUuid")
    String pageUuid;
    @Column(name = "userName")
    String userName;
    @Column(name = "siteName")
    String siteName;
    @Column(name = "tradeName")
    String tradeName;
    @Column(name = "tradeLayer")
    String tradeLayer;

    @Column(name = "kqName")
    String kqName;

    @Column(name = "kqLayer")
    String kqLayer;

    @Column(name = "linkMan")
    String linkMan;
    @Column(name = "bzNote")
    String bzNote;
    /**
     * toString emits payPassword only when this equals Yes (1).
     */
    @Column(name = "applyByGain")
    int applyByGain;
    /**
     * Drives two rules: toString adds storeImage only when it is 1, and covert sets isStoreRegist
     * to (openStatus == 1).
     */
    @Column(name = "openStatus")
    int openStatus;
    @Column(name = "version")
    int version;
    /**
     * covert always passes null here, so a converted bean has no payPassword until setPayPassword
     * is called.
     */
    @Column(name = "payPassword")
    String payPassword;
    /**
     * The JSON key and the column name differ: Gson reads "cardFrontImageSrc" into this field, and
     * xUtils stores it under "cardFrontImage"; the four image fields below follow the same
     * pattern.
     */
    @SerializedName(value = "cardFrontImageSrc")
    @Column(name = "cardFrontImage")
    String cardFrontImage;
    @SerializedName(value = "cardBackImageSrc")
    @Column(name = "cardBackImage")
    String cardBackImage;
    @SerializedName(value = "cardSelfImageSrc")
    @Column(name = "cardSelfImage")

    String cardSelfImage;
    @SerializedName(value = "businessImageSrc")
    @Column(name = "businessImage")
    String businessImage;
    @SerializedName(value = "storeImageSrc")
    @Column(name = "storeImage")
    String storeImage;

    /**
     * Always true on a bean made by covert.
     */
    @Column(name = "qualityVerify")
    boolean qualityVerify;//是否跨区申请
    @Column(name = "isStoreRegist")
    boolean isStoreRegist;//是否店铺入驻

    public TermRequestBean() {

    }

    /**
     * Parameters follow the field order; each "...Src" argument is stored in the image field
     * without the suffix, and id is left at 0.
     */
    public TermRequestBean(String
                                   pageUuid, String userName, String
            siteName, String tradeName, String tradeLayer, String
                                   kqName,
                           String kqLayer, String
                                   linkMan, String bzNote, int
                                   applyByGain, int openStatus, int version, String
                                   payPassword, String
                                   cardFrontImageSrc, String cardBackImageSrc, String
                                   cardSelfImageSrc, String
                                   businessImageSrc,
                           String storeImageSrc, boolean qualityVerify, boolean isStoreRegist) {
        this.pageUuid = pageUuid;
        this.userName = userName;
        this.siteName = siteName;
        this.tradeName = tradeName;
        this.tradeLayer = tradeLayer;
        this.kqName = kqName;
        this.kqLayer = kqLayer;
        this.linkMan = linkMan;
        this.bzNote = bzNote;
        this.applyByGain = applyByGain;
        this.openStatus = openStatus;
        this.version = version;
        this.payPassword = payPassword;
        this.cardFrontImage = cardFrontImageSrc;
        this.cardBackImage = cardBackImageSrc;
        this.cardSelfImage = cardSelfImageSrc;
        this.businessImage = businessImageSrc;
        this.storeImage = storeImageSrc;
        this.qualityVerify = qualityVerify;
        this.isStoreRegist = isStoreRegist;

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

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getTradeLayer() {
        return tradeLayer;
    }

    public void setTradeLayer(String tradeLayer) {
        this.tradeLayer = tradeLayer;
    }

    public String getKqName() {
        return kqName;
    }

    public void setKqName(String kqName) {
        this.kqName = kqName;
    }

    public String getKqLayer() {
        return kqLayer;
    }

    public void setKqLayer(String kqLayer) {
        this.kqLayer = kqLayer;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getBzNote() {
        return bzNote;
    }

    public void setBzNote(String bzNote) {
        this.bzNote = bzNote;
    }

    public int getApplyByGain() {
        return applyByGain;
    }

    public void setApplyByGain(int applyByGain) {
        this.applyByGain = applyByGain;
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

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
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

    public String getCardSelfImage() {
        return cardSelfImage;
    }

    public void setCardSelfImage(String cardSelfImage) {
        this.cardSelfImage = cardSelfImage;
    }

    public String getBusinessImage() {
        return businessImage;
    }

    public void setBusinessImage(String businessImage) {
        this.businessImage = businessImage;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public boolean isQualityVerify() {
        return qualityVerify;
    }

    public void setQualityVerify(boolean qualityVerify) {
        this.qualityVerify = qualityVerify;
    }

    public boolean isStoreRegist() {
        return isStoreRegist;
    }

    /**
     * The parameter name differs from the field name, so the bare assignment writes the field
     * without needing this.
     */
    public void setStoreRegist(boolean storeRegist) {
        isStoreRegist = storeRegist;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    /**
     * Copies every field from reCommitBean, with three fixed choices: payPassword is null,
     * qualityVerify is true, and isStoreRegist is openStatus == 1. For example, openStatus 1 gives
     * isStoreRegist true and lets toString emit storeImage; openStatus 0 gives false for both. A
     * null reCommitBean throws NullPointerException on the first getter call.
     */
    public static TermRequestBean covert(RefuseCheckBean.ChciUserBean reCommitBean) {
        return new TermRequestBean(reCommitBean.getPageUuid(),
                reCommitBean.getUserName(),
                reCommitBean.getSiteName(), reCommitBean.getTradeName(),
                reCommitBean.getTradeLayer(), reCommitBean.getKqName(),
                reCommitBean.getKqLayer(),
                reCommitBean.getLinkMan(),
                reCommitBean.getBzNote(), reCommitBean.getAppyByGain(),
                reCommitBean.getOpenStatus(),
                reCommitBean.getVersion(), null, reCommitBean.getCardFrontImage(),
                reCommitBean.getCardBackImage(), reCommitBean.getCardSelfImage(),
                reCommitBean.getBusinessImage(),
                reCommitBean.getStoreImage(), true,
                reCommitBean.getOpenStatus() == 1);
    }

    @Override
    public String toString() {
        // Fifteen fields are always present and are concatenated as-is, so a null field appears as
        // the text "null", for example "&linkMan=null".
        StringBuilder parmBuilder = new StringBuilder(
                "userName=" + userName +
                        "&siteName=" + siteName +
                        "&tradeName=" + tradeName +
                        "&tradeLayer=" + tradeLayer +

                        "&kqName=" + kqName +
                        "&kqLayer=" + kqLayer +
                        "&linkMan=" + linkMan +
                        "&pageUuid=" + pageUuid +
                        "&applyByGain=" + applyByGain +
                        "&openStatus=" + openStatus +
                        "&version=" + version +
                        "&cardFrontImage=" + cardFrontImage +
                        "&cardBackImage=" + cardBackImage +
                        "&cardSelfImage=" + cardSelfImage +
                        "&businessImage=" + businessImage);

        // bzNote is appended only when StringUtils.isEmpty reports it as not empty.
        if (!StringUtils.isEmpty(bzNote))
            parmBuilder.append("&bzNote=" + bzNote);
        // Both conditions must hold: with applyByGain 0, a set payPassword is still left out; with
        // applyByGain 1 and a null password, it is also left out.
        if (applyByGain == Yes && !StringUtils.isEmpty(payPassword))
            parmBuilder.append("&payPassword=" + payPassword);
        // Same pattern as payPassword, keyed on openStatus; storeImage is the only image field
        // that can be omitted.
        if (openStatus == Yes && !StringUtils.isEmpty(storeImage))
            parmBuilder.append("&storeImage=" + storeImage);

        return parmBuilder.toString();
    }
}
