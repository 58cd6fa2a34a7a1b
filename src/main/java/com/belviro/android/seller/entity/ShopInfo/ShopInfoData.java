/*
 * Shop information response: the MallBaseData fields plus a ShopInfos payload, held in resInfo and
 * handed back unchanged by its getter.
 */
package com.belviro.android.seller.entity.ShopInfo;

import com.belviro.android.mall.entity.MallBaseData;

public class ShopInfoData extends MallBaseData {

    private ShopInfos resInfo;

        public ShopInfos getResInfo() {
            return resInfo;
        }

        public void setResInfo(ShopInfos resInfo) {
            this.resInfo = resInfo;
        }

}
