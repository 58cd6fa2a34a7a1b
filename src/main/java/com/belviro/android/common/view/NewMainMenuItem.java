/*
 * Icon-and-title cell: each constructor inflates the layout into this view and caches the image
 * and text views, which setContent then fills from a drawable resource id and a string.
 */
package com.belviro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class NewMainMenuItem extends LinearLayout {

    private ImageView imageView;
    private TextView title;

    public NewMainMenuItem(Context context) {
        super(context);
        initView(context);
    }

    public NewMainMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewMainMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View.inflate(context, R.layout.new_main_menu,this);
        imageView = (ImageView) findViewById(R.id.imageView);
        // The title id comes from the support library's R class, so the inflated layout must use
        // that same id.
        title = (TextView) findViewById(android.support.v4.R.id.title);
    }

    public void setContent(int imgId,String title_name){
        imageView.setImageResource(imgId);
        title.setText(title_name);
    }
}
