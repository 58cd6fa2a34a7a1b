/*
 * Package-private field bag holding seven row widgets, text and image views, with no behaviour of
 * its own.
 */
package com.belviro.android.hmt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder  {
		TextView tvTop;
		ImageView ivHead;
		TextView tvName;
		TextView tvPhone;
		TextView tvAdded;
		ImageView ivRight;
		TextView tvWaiting;
}
