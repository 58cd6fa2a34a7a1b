/*
 * Adds no members, so it carries only what MallBaseData declares.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class SaveDetailStock extends MallBaseData {//保存图文详情回调
}
