/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.belviro.android.mall.entity;

public class TrunkShopNear {
}
