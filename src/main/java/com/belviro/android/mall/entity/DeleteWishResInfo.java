/*
 * Empty payload type for the wish delete response; it declares no fields.
 */
package com.belviro.android.mall.entity;

public class DeleteWishResInfo {
}
