/*
 * Wraps a brand-adding response: the MallBaseData fields plus one BrandInfo payload, stored in
 * resInfo and returned as set.
 */
package com.belviro.android.seller.entity.ProductBrandManagement;

import com.belviro.android.mall.entity.MallBaseData;

public class AddBrand extends MallBaseData {

   private BrandInfo resInfo;

   public BrandInfo getResInfo() {
      return resInfo;
   }

   public void setResInfo(BrandInfo resInfo) {
      this.resInfo = resInfo;
   }
}
