/*
 * Shows the chat text passed in the "content" extra full screen, with emotion markup turned into
 * spans by ChatUtils.handleTextEmotion, and lets the user scroll it. A tap on the text or on the
 * surrounding layout closes the screen, as does Back, while a touch listener keeps a scroll
 * gesture from counting as that closing tap.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.util.ChatUtils;

public class ChatBigTextActivity extends BaseActivity {

    @BindView(R.id.tv_big_text)
    TextView tvBigText;
    @BindView(R.id.activity_chat_big_text)
    RelativeLayout rlAll;
    
    /**
     * Position of the last ACTION_DOWN within the text view, kept between touch events so that
     * ACTION_UP can measure how far the finger moved.
     */
    private float xOld;  //x坐标
    private float yOld;  //y坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_big_text);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvBigText = findViewById(R.id.tv_big_text);
        rlAll = findViewById(R.id.activity_chat_big_text);
        String content = getIntent().getStringExtra("content");
        SpannableStringBuilder spannableStringBuilder = ChatUtils.handleTextEmotion(content, this);
        tvBigText.setText(spannableStringBuilder);
        tvBigText.setMovementMethod(ScrollingMovementMethod.getInstance());  //滑动

        //抬起时若移动距离超过阈值，则消费该事件，避免滑动后触发点击关闭
        tvBigText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    xOld = event.getX();
                    yOld = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, a down at (100, 200) and an up at (110, 262) give a y change of
                    // 62, which is above 50, so the up is consumed and no click fires; returning
                    // false lets the TextView scroll and click as usual.
                    if (Math.abs(xOld - event.getX()) > 50 || Math.abs(yOld - event.getY()) > 50) {
                        return true;
                    }
                }
                return  false;
            }
        });
    }

    @Override
    @OnClick({R.id.activity_chat_big_text,R.id.tv_big_text})
    public void onClick(View v) {
        finishThis();
    }

    @Override
    public void onBackPressed() {
        finishThis();
    }

    private void finishThis() {
        if (!isFinishing()){
            finish();
        }
    }
}
