/*
 * Maps the bank codes and card-type values of a BankCardVo to display data: a card-type string
 * resource or label, a 0/1/-1 card-type number, a resolved color, and a pair of logo mipmaps.
 * Every method is static and keeps no state. Each method starts from a default and lets a switch
 * on the code override it, so an unlisted code gives the default instead of failing. getMainColor
 * reads resources through NewApplication.instance, so that static instance must already be set
 * when it runs.
 */
package com.belviro.android.oa;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.oa.entity.BankCardVo;

public class BankTypeManager {
    /**
     * Bank codes matched by getMainColor and getBankLogoResource against BankCardVo.getBankType().
     * CC and DC are card-type codes, which only getCardType01 matches.
     */
    public static final String BOC = "BOC";  //中国银行
    public static final String CITIC = "CITIC";  //中信银行
    public static final String CMB = "CMB";  //招商银行
    public static final String CMBC = "CMBC";  //中国民生银行
    public static final String BJBANK = "BJBANK";  //北京银行
    public static final String ICBC = "ICBC";  //中国工商银行
    public static final String DAQINGB = "DAQINGB";  //龙江银行
    public static final String COMM = "COMM";  //中国交通银行
    public static final String SHBANK = "SHBANK";  //上海银行
    public static final String HXBANK = "HXBANK";  //华夏银行
    public static final String CIB = "CIB";  //兴业银行
    public static final String CC = "CC";  //信用卡
    public static final String CCB = "CCB";  //中国建设银行
    public static final String TCCB = "TCCB";  //天津银行
    public static final String SPDB = "SPDB";  //上海浦东发展银行
    public static final String SZFZ = "SZFZ";  //深圳发展银行
    public static final String ABC = "ABC";  //中国农业银行
    public static final String DC = "DC";  //储蓄卡

    /**
     * Display names, one per code constant above, in the same order.
     */
    public static final String BOC_STR = "中国银行";  //中国银行
    public static final String CITIC_STR = "中信银行";  //中信银行
    public static final String CMB_STR = "招商银行";  //招商银行
    public static final String CMBC_STR = "中国民生银行";  //中国民生银行
    public static final String BJBANK_STR = "北京银行";  //北京银行
    public static final String ICBC_STR = "中国工商银行";  //中国工商银行
    public static final String DAQINGB_STR = "龙江银行";  //龙江银行
    public static final String COMM_STR = "中国交通银行";  //中国交通银行
    public static final String SHBANK_STR = "上海银行";  //上海银行
    public static final String HXBANK_STR = "华夏银行";  //华夏银行
    public static final String CIB_STR = "兴业银行";  //兴业银行
    public static final String CC_STR = "信用卡";  //信用卡
    public static final String CCB_STR = "中国建设银行";  //中国建设银行
    public static final String TCCB_STR = "天津银行";  //天津银行
    public static final String SPDB_STR = "上海浦东发展银行";  //上海浦东发展银行
    public static final String SZFZ_STR = "深圳发展银行";  //深圳发展银行
    public static final String ABC_STR = "中国农业银行";  //中国农业银行
    public static final String DC_STR = "储蓄卡";  //储蓄卡

    /**
     * Returns a string resource id, not text. item must be non-null. Only 0 gives credit_card; a
     * null card type, 1, or any other number such as 2 all keep deposit_card.
     */
    public static int getCardTypeRes(BankCardVo item) {
        int cardTypeRes = R.string.deposit_card;
        Integer cardType = item.getCardType();
        if (cardType != null) {
            //0：信用卡 1：储蓄卡
            switch (cardType) {
                case 0:
                    cardTypeRes = R.string.credit_card;
                    break;
                case 1:
                    cardTypeRes = R.string.deposit_card;
                    break;
            }
        }
        return cardTypeRes;
    }

    /**
     * Gives the same mapping as getCardTypeRes but returns the literal label. The switch unboxes
     * the Integer, so cardType must not be null. Values other than 0 and 1 keep the default label.
     */
    public static String getCardTypeName(Integer cardType) {
        String cardTypeRes = "储蓄卡";
        //0：信用卡 1：储蓄卡
        switch (cardType) {
            case 0:
                cardTypeRes = "信用卡";
                break;
            case 1:
                cardTypeRes = "储蓄卡";
                break;
        }

        return cardTypeRes;
    }

    /**
     * 根据type判断卡类型：0为信用卡，1为储蓄卡，其他为-1
     * */
    public static int getCardType01(String cardType) {
        // A switch on a String throws NullPointerException for null, so callers must pass a
        // non-null code. For example, DC gives 1, while BOC gives -1 because bank codes are not
        // card types.
        int cardType01 = -1;
        switch (cardType) {
            case CC:  //信用卡
                cardType01 = 0;
                break;
            case DC:  //储蓄卡
                cardType01 = 1;
                break;
        }
        return cardType01;
    }

    /**
     * Returns a color value already resolved through getColor, not a resource id. A null bank type
     * skips the switch, because a String switch on null would throw, and resolves ea504d directly.
     */
    public static int getMainColor(BankCardVo item) {
        int bgCorlorRes;
        if (item.getBankType() == null) {
            bgCorlorRes = NewApplication.instance.getResources().getColor(R.color.ea504d);
        } else {
            // This resource id is the default for any code the switch does not list, for example
            // CC, DC or an unknown code.
            bgCorlorRes = R.color.ea504d;  //默认 红色
            switch (item.getBankType()) {
                case ABC:  //中国农业银行 绿色
                case CMBC:  //中国民生银行
                    bgCorlorRes = R.color.c28c098;
                    break;
                case CCB:  //中国建设银行
                case CIB:  //兴业银行
                case COMM:  //中国交通银行
                case SPDB:  //上海浦东发展银行
                case SZFZ:  //深圳发展银行
                case TCCB:  //天津银行
                    bgCorlorRes = R.color.c569ce2;
                    break;
                case ICBC:  //工商银行 红色
                case BOC:
                case CITIC:
                case CMB:
                case HXBANK:
                case BJBANK:
                    bgCorlorRes = R.color.ea504d;
                    break;
                case DAQINGB:  //龙江银行 黄色
                case SHBANK:
                    bgCorlorRes = R.color.e5a635;
                    break;
            }
            // The color is resolved once after the switch, so each case only has to pick a
            // resource id.
            bgCorlorRes = NewApplication.instance.getResources().getColor(bgCorlorRes);
        }

        return bgCorlorRes;
    }

    /**
     * Never returns null, because both branches start from the default logo pair. Only the sixteen
     * bank codes in the switch replace both ids; CC, DC and unknown codes keep the defaults. item
     * itself must be non-null.
     */
    public static BankTypeImage getBankLogoResource(BankCardVo item){
        BankTypeImage bankTypeImage = null;
        if (item.getBankType() == null) {
            bankTypeImage = new BankTypeImage(R.mipmap.icon_bank_default_bank, R.mipmap.icon_bank_default_bank_bg);
        } else {
            bankTypeImage = new BankTypeImage(R.mipmap.icon_bank_default_bank, R.mipmap.icon_bank_default_bank_bg);
            switch (item.getBankType()) {
                case BOC:  //中国银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_boc);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_boc_bg);
                    break;
                case CITIC:  //中信银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_citic);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_citic_bg);
                    break;
                case CMB:  //招商银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_cmb);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_cmb_bg);
                    break;
                case CMBC:  //中国民生银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_cmbc);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_cmbc_bg);
                    break;
                case BJBANK:  //北京银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_bjbank);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_bjbank_bg);
                    break;
                case ICBC:  //中国工商银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_icbc);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_icbc_bg);
                    break;
                case DAQINGB:  //龙江银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_daqingb);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_daqingb_bg);
                    break;
                case COMM:  //中国交通银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_comm);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_comm_bg);
                    break;
                case SHBANK:  //上海银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_shbank);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_shbank_bg);
                    break;
                case HXBANK:  //华夏银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_hxbank);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_hxbank_bg);
                    break;
                case CIB:  //兴业银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_cib);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_cib_bg);
                    break;
                case CCB:  //中国建设银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_ccb);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_ccb_bg);
                    break;
                case TCCB:  //天津银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_tccb);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_tccb_bg);
                    break;
                case SPDB:  //上海浦东发展银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_spdb);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_spdb_bg);
                    break;
                case SZFZ:  //深圳发展银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_szfz);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_szfz_bg);
                    break;
                case ABC:  //中国农业银行
                    bankTypeImage.setLogoRes(R.mipmap.icon_bank_abc);
                    bankTypeImage.setLogoWhiteRes(R.mipmap.icon_bank_abc_bg);
                    break;
            }
        }

        return bankTypeImage;
    }

    /**
     * Mutable pair of mipmap ids. logoRes receives the icon_bank_* mipmap and logoWhiteRes the
     * matching *_bg one; getBankLogoResource builds each pair with defaults and overwrites both
     * fields through the setters.
     */
    public static class BankTypeImage{
        private int logoRes;
        private int logoWhiteRes;

        public BankTypeImage(int logoRes, int logoWhiteRes) {
            this.logoRes = logoRes;
            this.logoWhiteRes = logoWhiteRes;
        }

        public int getLogoRes() {
            return logoRes;
        }

        public void setLogoRes(int logoRes) {
            this.logoRes = logoRes;
        }

        public int getLogoWhiteRes() {
            return logoWhiteRes;
        }

        public void setLogoWhiteRes(int logoWhiteRes) {
            this.logoWhiteRes = logoWhiteRes;
        }
    }
}
