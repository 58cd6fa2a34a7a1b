/*
 * Wraps a brand-listing response: the MallBaseData fields plus one BrandResInfo payload, kept in
 * resInfo with plain accessors.
 */
package com.belviro.android.seller.entity.ProductBrandManagement;

import com.belviro.android.mall.entity.MallBaseData;

public class ProductBrand extends MallBaseData {

   private BrandResInfo resInfo;

   public BrandResInfo getResInfo() {
      return resInfo;
   }

   public void setResInfo(BrandResInfo resInfo) {
      this.resInfo = resInfo;
   }
}
