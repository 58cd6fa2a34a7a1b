package com.belviro.android.mall.entity.MarketCate;

import com.belviro.android.mall.entity.CategoryGoods;

/**
 * A sub-category.
 */
public class ProductCategory extends CategoryGoods {
}
