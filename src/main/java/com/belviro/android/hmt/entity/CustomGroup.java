/*
 * Response object extending TradeBase whose resInfo carries listGroupVo, a list of
 * IncrementUpdateGroup records that is null until set; ResInfo is a non-static inner class, so it
 * needs an enclosing CustomGroup.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class CustomGroup extends TradeBase {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class ResInfo{
        private List<IncrementUpdateGroup> listGroupVo;

        public List<IncrementUpdateGroup> getListGroupVo() {
            return listGroupVo;
        }

        public void setListGroupVo(List<IncrementUpdateGroup> listGroupVo) {
            this.listGroupVo = listGroupVo;
        }
    }
}
