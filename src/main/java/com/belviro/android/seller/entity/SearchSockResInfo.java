package com.belviro.android.seller.entity;

/**
 * 商品搜索(product/searchProducts)的分页结果，结构与 SellStockResInfo 相同。
 */
public class SearchSockResInfo extends SellStockResInfo {
}
