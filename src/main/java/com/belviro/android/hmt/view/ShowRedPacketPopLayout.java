/*
 * A RelativeLayout that inflates open_pop_redpapper into itself and offers chainable setters for a
 * red-packet popup: a round avatar loaded with Glide, name, content, hide text, and the visibility
 * of the open button and the detail row. setClickListener sends the open, finish and detail clicks
 * to one OnPopClickListener.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ShowRedPacketPopLayout extends RelativeLayout {

    private TextView tv_name;
    private TextView tv_content;
    private ImageView iv_pop_open;
    private TextView tv_hide;
    private ImageView iv_pop_head;
    /**
     * Context from whichever constructor ran; Glide uses it in loadHeadImage.
     */
    private Context mContext;
    private ImageView iv_pop_finish;
    private LinearLayout ll_packet_detail;


    /**
     * All three constructors call init, so the child views are ready however the layout is
     * created.
     */
    public ShowRedPacketPopLayout(Context context) {
        super(context);
        init(context);
    }

    public ShowRedPacketPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowRedPacketPopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context mContext) {
        this.mContext = mContext;
        // Inflates with this as the root, so the children attach here and findViewById can reach
        // them.
        LayoutInflater.from(mContext).inflate(R.layout.open_pop_redpapper, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_pop_open = (ImageView) findViewById(R.id.iv_pop_open);
        tv_hide = (TextView) findViewById(R.id.tv_hide);
        iv_pop_head = (ImageView) findViewById(R.id.iv_pop_head);
        iv_pop_finish = (ImageView) findViewById(R.id.iv_pop_finish);
        ll_packet_detail = (LinearLayout) findViewById(R.id.ll_packet_detail);
    }

    public ImageView getHeadIv(){
        return iv_pop_head;
    }
    public ShowRedPacketPopLayout loadHeadImage(String headpic, int error, int placeholder) {
        // error and placeholder are drawable resource ids. The image is center-cropped and then
        // cut to a circle.
        Glide.with(mContext).load(headpic).error(error).placeholder(placeholder).centerCrop().bitmapTransform(new CropCircleTransformation(mContext)).into(iv_pop_head);
        return this;
    }

    public ShowRedPacketPopLayout setName(String name) {
        tv_name.setText(name);
        return this;
    }

    public ShowRedPacketPopLayout setHide(String hide) {
        tv_hide.setText(hide);
        return this;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public ShowRedPacketPopLayout setHideVisbility(int hidevisbility) {
        tv_hide.setVisibility(hidevisbility);
        return this;
    }

    public ShowRedPacketPopLayout setOpenIvVisbility(int openvisbility) {
        iv_pop_open.setVisibility(openvisbility);
        return this;
    }

    public ShowRedPacketPopLayout setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    /**
     * true shows the detail row; false uses GONE, so the row takes no space.
     */
    public ShowRedPacketPopLayout setDetailVisbility(boolean ispacketdetail) {
        if (ispacketdetail){
            ll_packet_detail.setVisibility(VISIBLE);
        }else {
            ll_packet_detail.setVisibility(GONE);
        }
        return this;
    }

    /**
     * The listener is called without a null check in every handler. A later call replaces all
     * three handlers.
     */
    public ShowRedPacketPopLayout setClickListener(final OnPopClickListener listener) {

        iv_pop_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIvOpenClick();
            }
        });

        iv_pop_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish();
            }
        });

        ll_packet_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailClick();
            }
        });
        return this;
    }

    public interface OnPopClickListener {
        void onIvOpenClick();
        void onDetailClick();
        void onFinish();
    }
}
