/*
 * Presents a drop-down popup of three sort options for the news list and remembers the chosen
 * order code in a static field shared by every instance. Calling initAndShowOrderPop on an
 * ImageView anchor toggles the popup: if it is showing it is dismissed, otherwise a new one is
 * built from the reused view and the anchor icon is swapped. Tapping an option recolors the
 * choices, closes the popup and posts an EventBus order-change event so listeners can reload the
 * list.
 */
package com.belviro.android.news.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.data.event.EBNewsMsgEvent;

import org.greenrobot.eventbus.EventBus;

public class NewInfoOrderPopHelper {
    private Context mContext;
    private PopupWindow popupOrder;
    private View popView;
    private TextView tvTime, tvRead, tvPraise;
    /**
     * Order code shared across all instances: 3 selects time, 2 read count, 1 praise count; it
     * starts at 3.
     */
    public static int orderTypeNow = 3;

    public NewInfoOrderPopHelper(Context context){
        this.mContext = context;
    }

    /**
     * The anchor must be an ImageView, since both here and in the dismiss listener it is cast
     * without a check.
     */
    public void initAndShowOrderPop(View anchor) {
        // A second call while the popup is showing only closes it, which makes the anchor act as
        // an open/close toggle.
        if (!dissmissPop()) {
            popupOrder = new PopupWindow(getPopView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupOrder.setOnDismissListener(new PopupWindow.OnDismissListener() {//dismiss触发
                @Override
                public void onDismiss() {
                    ((ImageView) anchor).setImageResource(R.mipmap.img_news_order);
                }
            });
            popupOrder.setFocusable(false);
            popupOrder.setBackgroundDrawable(new BitmapDrawable());
            popupOrder.showAsDropDown(anchor, 0, 0);
            ((ImageView) anchor).setImageResource(R.mipmap.img_delete_black);
        }
    }

    /**
     * The layout is inflated once and reused by each new PopupWindow, so the TextView fields are
     * only valid after the first call.
     */
    private View getPopView() {
        if (popView == null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.pop_news_order, null);
            tvTime = popView.findViewById(R.id.tv_order_time);
            tvRead = popView.findViewById(R.id.tv_order_read_num);
            tvPraise = popView.findViewById(R.id.tv_order_praise_num);
            tvTime.setOnClickListener(orderClickLisenter);
            tvRead.setOnClickListener(orderClickLisenter);
            tvPraise.setOnClickListener(orderClickLisenter);
        }
        // Recolors for the current order without posting an event, so opening the popup never
        // triggers a reload.
        resetPopTv(orderTypeNow, false);
        return popView;
    }

    private View.OnClickListener orderClickLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the already selected option still posts an event.
            switch (v.getId()) {
                case R.id.tv_order_time:
                    resetPopTv(3, true);
                    break;
                case R.id.tv_order_read_num:
                    resetPopTv(2, true);
                    break;
                case R.id.tv_order_praise_num:
                    resetPopTv(1, true);
                    break;
            }
        }
    };

    /**
     * Needs getPopView to have run first, or the TextView fields are null. An unknown code is
     * still stored, but all options stay gray.
     */
    private void resetPopTv(int orderType, boolean isRefershList) {
        orderTypeNow = orderType;
        int normalColor = Color.parseColor("#4F4F4F");
        int pointColor = Color.parseColor("#fa4843");
        tvTime.setTextColor(normalColor);
        tvRead.setTextColor(normalColor);
        tvPraise.setTextColor(normalColor);
        switch (orderType) {
            case 3:
                tvTime.setTextColor(pointColor);
                break;
            case 2:
                tvRead.setTextColor(pointColor);
                break;
            case 1:
                tvPraise.setTextColor(pointColor);
                break;
        }
        dissmissPop();
        // Example: tapping the read-count option stores 2, highlights it, closes the popup and
        // posts NewsOrderChange(2).
        if (isRefershList) EventBus.getDefault().post(new EBNewsMsgEvent.NewsOrderChange(orderTypeNow));
    }

    /**
     * Returns true only when it actually closed a visible popup, which initAndShowOrderPop uses to
     * decide between closing and opening.
     */
    private boolean dissmissPop() {
        if (this.popupOrder != null && this.popupOrder.isShowing()) {
            this.popupOrder.dismiss();
            return true;
        }
        return false;
    }

    public int getOrderTypeNow() {
        return orderTypeNow;
    }

    /**
     * Writes the shared static field for every instance but does not recolor an open popup.
     */
    public void setOrderTypeNow(int orderTypeNow) {
        NewInfoOrderPopHelper.orderTypeNow = orderTypeNow;
    }
}
