/*
 * Menu cell with an icon, a title and two separate indicators: an unread image toggled by
 * setContent and a red dot toggled by setMessageDoe. Each constructor calls initView, which
 * inflates the layout into this view and caches the children, so either setter works right after
 * construction.
 */
package com.belviro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class NewMainDownItem extends LinearLayout {

    private ImageView imageView;
    private TextView title;
    private ImageView no_read_img;
    private ImageView ivRedDot;

    public NewMainDownItem(Context context) {
        super(context);
        initView(context);
    }

    public NewMainDownItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewMainDownItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View.inflate(context, R.layout.new_main_down,this);
        imageView = (ImageView) findViewById(R.id.imageView);
        // The title id comes from the support library's R class rather than the app's, so the
        // layout must use that same id.
        title = (TextView) findViewById(android.support.v4.R.id.title);
        no_read_img = (ImageView) findViewById(R.id.no_read_img);
        ivRedDot = (ImageView) findViewById(R.id.red_dot);
    }

    public void setContent(int imgId,String title_name, boolean hasNoRead){
        imageView.setImageResource(imgId);
        title.setText(title_name);
        // GONE rather than INVISIBLE, so the hidden indicator takes no space.
        if(hasNoRead){
            no_read_img.setVisibility(VISIBLE);
        }else{
            no_read_img.setVisibility(GONE);
        }
    }

    public void setMessageDoe(boolean hasMsg){
        if(hasMsg){
            ivRedDot.setVisibility(VISIBLE);
        }else{
            ivRedDot.setVisibility(GONE);
        }
    }
}
