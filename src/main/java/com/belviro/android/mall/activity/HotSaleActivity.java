/*
 * Declares an empty class with no members or behaviour.
 */
package com.belviro.android.mall.activity;

public class HotSaleActivity {}
