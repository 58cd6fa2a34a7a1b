package com.belviro.android.seller.entity.ShopInfo;

import com.belviro.android.seller.entity.ApplyShop.StoreAptitude;

/**
 * storeAptitude/getStoreInfo 返回的店铺信息：店铺名、联系人、邮箱、手机、地址及资质图片，
 * 字段与店铺资质(StoreAptitude)相同。
 */
public class ShopInfos extends StoreAptitude {
}
