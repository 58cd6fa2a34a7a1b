/*
 * Compound row that inflates the seller_stock_top layout into itself and shows a title and a count
 * in red. Each constructor runs initView, which binds the two TextViews that the getters and
 * setContent depend on. setContent sets the title as plain text and the count as a span built by
 * TextSpanColorUtils.
 */
package com.belviro.android.seller.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.util.TextSpanColorUtils;

public class SellerStockItem extends LinearLayout{
    public SellerStockItem(Context context) {
        super(context);
        initView(context);
    }

    public SellerStockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SellerStockItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        
        View view = View.inflate(context, R.layout.seller_stock_top, this);
        title_name = (TextView) view.findViewById(R.id.title_name);
        title_count = (TextView) view.findViewById(R.id.title_count);
    }
    
    private TextView title_name;
    
    private TextView title_count;

    public String getTitle_name() {
        return title_name.getText().toString();
    }

    public String getTitle_count() {
        return title_count.getText().toString();
    }

    /**
     * Both branches start the color at index 0 and use the same red; only the end index differs.
     * For count "123", true passes end 2 and false passes end 3, so the flag changes how much of
     * the count the span covers.
     */
    public void setContent(String title, String count, boolean needChangeColor){
        title_name.setText(title);
        if (needChangeColor) {
            SpannableStringBuilder builder = TextSpanColorUtils.setTextColor(count, 0, count.length() - 1,
                    Color.parseColor("#e54247"));
            title_count.setText(builder);
        }else {
            SpannableStringBuilder builder = TextSpanColorUtils.setTextColor(count, 0, count.length() ,
                    Color.parseColor("#e54247"));
            title_count.setText(builder);
        }
    }
}
