/*
 * Response wrapper for recommended promotions: the MallBaseData state fields plus a RecProresInfo
 * payload whose list the promotion fragment displays.
 */
package com.belviro.android.seller.entity.RecommendPromotion;

import com.belviro.android.mall.entity.MallBaseData;

public class RecPro extends MallBaseData {

    private RecProresInfo resInfo;

        public RecProresInfo getResInfo() {
            return resInfo;
        }

        public void setResInfo(RecProresInfo resInfo) {
            this.resInfo = resInfo;
        }
}
