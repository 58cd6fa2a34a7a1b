/*
 * Result bean that puts card-bank lookup details, held in ResInfoBean, on top of the
 * BaseResultBeanObj fields.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.data.bean.BaseResultBeanObj;

public class GetBankNameDto extends BaseResultBeanObj {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    @Override
    public String toString() {
        return "GetBankNameDto{" +
                "resInfo=" + resInfo;
    }

    /**
     * A static nested class, so it can be created without an enclosing GetBankNameDto.
     */
    public static class ResInfoBean {

        private String cardBankName;
        private Integer cardType;
        private String bankType;

        public String getCardBankName() {
            return cardBankName;
        }

        public void setCardBankName(String cardBankName) {
            this.cardBankName = cardBankName;
        }

        public Integer getCardType() {
            // Falls back to 1 when cardType is null, so this getter never returns null even though
            // the field itself stays null.
            return cardType == null ? 1 : cardType;
        }

        public void setCardType(Integer cardType) {
            this.cardType = cardType;
        }

        public String getBankType() {
            return bankType;
        }

        public void setBankType(String bankType) {
            this.bankType = bankType;
        }

        @Override
        public String toString() {
            // Prints the raw field, so an unset cardType shows as null here even though
            // getCardType would return 1.
            return "ResInfoBean{" +
                    "cardBankName=" + cardBankName +
                    "&cardType=" + cardType +
                    "&bankType=" + bankType
                    ;
        }
    }
}
