/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library.adapter.base): an item
 * that tells BaseMultiItemQuickAdapter which layout it takes.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
