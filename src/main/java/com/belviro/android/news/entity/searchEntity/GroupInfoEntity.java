/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.belviro.android.news.entity.searchEntity;

public class GroupInfoEntity {
}
