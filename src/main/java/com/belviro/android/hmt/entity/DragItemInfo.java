/*
 * Mutable pair of the ImageView being dragged and an arbitrary payload object.
 */
package com.belviro.android.hmt.entity;

import android.widget.ImageView;

public class DragItemInfo {
  public ImageView dragImgView;
  public Object obj;
}
