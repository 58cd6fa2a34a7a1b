/*
 * Shows a grid of twelve image tiles. The first tile opens SanNongMainActivity1 inside the app,
 * and each of the other eleven sends a VIEW intent with a fixed http address so that an outside
 * app, normally a browser, shows the page. A "more" image reveals the mFour row and hides itself,
 * so the row can be opened only once per screen instance. Back finishes the activity. initView
 * must run before inttEvent, because the listeners are attached to the views that initView looks
 * up.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.activity.SanNongMainActivity1;

public class TotalCloudActivity extends Activity implements View.OnClickListener {
    private ImageView mRarul1;
    private ImageView mRarul2;
    private ImageView mRarul3;
    private ImageView mRarul4;
    private ImageView mRarul5;
    private ImageView mRarul6;
    private ImageView mRarul7;
    private ImageView mRarul8;
    private ImageView mRarul9;
    private ImageView mRarul10;
    private ImageView mRarul11;
    private ImageView mRarul12;
    /**
     * Tapping this image reveals the mFour row and hides the image itself.
     */
    private ImageView mMore;
    /**
     * Row that stays in the layout's initial state until "more" is tapped; it gets no click
     * listener of its own.
     */
    private LinearLayout mFour;
    private LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_cloud);
        initView();
        // Has to follow initView, because the fields it uses are null until then.
        inttEvent();
    }

    /**
     * Every tile, the more image and the back view share this activity as their single listener.
     * mFour gets no listener.
     */
    private void inttEvent() {
        mRarul1.setOnClickListener(this);
        mRarul2.setOnClickListener(this);
        mRarul3.setOnClickListener(this);
        mRarul4.setOnClickListener(this);
        mRarul5.setOnClickListener(this);
        mRarul6.setOnClickListener(this);
        mRarul7.setOnClickListener(this);
        mRarul8.setOnClickListener(this);
        mRarul9.setOnClickListener(this);
        mRarul10.setOnClickListener(this);
        mRarul11.setOnClickListener(this);
        mRarul12.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * Looks up the views from activity_total_cloud by id; mFour is kept only so that its
     * visibility can be changed later.
     */
    private void initView() {

        mRarul1 = (ImageView) findViewById(R.id.rarul_1);
        mRarul2 = (ImageView) findViewById(R.id.rarul_2);
        mRarul3 = (ImageView) findViewById(R.id.rarul_3);
        mRarul4 = (ImageView) findViewById(R.id.rarul_4);
        mRarul5 = (ImageView) findViewById(R.id.rarul_5);
        mRarul6 = (ImageView) findViewById(R.id.rarul_6);
        mRarul7 = (ImageView) findViewById(R.id.rarul_7);
        mRarul8 = (ImageView) findViewById(R.id.rarul_8);
        mRarul9 = (ImageView) findViewById(R.id.rarul_9);
        mRarul10 = (ImageView) findViewById(R.id.rarul_10);
        mRarul11 = (ImageView) findViewById(R.id.rarul_11);
        mRarul12 = (ImageView) findViewById(R.id.rarul_12);
        mMore = (ImageView) findViewById(R.id.more);
        mFour = (LinearLayout) findViewById(R.id.id_four);
        mBack = (LinearLayout) findViewById(R.id.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes the activity without a result.
                finish();
                break;
            case R.id.rarul_1:
                // Only the first tile stays inside the app; all the others leave it through a VIEW
                // intent.
                Intent rarul_1 = new Intent(TotalCloudActivity.this, SanNongMainActivity1.class);
                startActivity(rarul_1);
                break;
            case R.id.rarul_2:
                // The data URI and the VIEW action are set separately, which has the same effect
                // as building the intent with both; the system picks the app that handles the http
                // address.
                Intent intent2 = new Intent();
                intent2.setData(Uri.parse("http://jc.chci.cn/"));
                intent2.setAction("android.intent.action.VIEW");
                startActivity(intent2);
                break;
            case R.id.rarul_3:
                Intent intent3 = new Intent();
                intent3.setData(Uri.parse("http://np.chci.cn/"));
                intent3.setAction("android.intent.action.VIEW");
                startActivity(intent3);
                break;
            case R.id.rarul_4:
                Intent intent4 = new Intent();
                intent4.setData(Uri.parse("http://food.cn.mainsite.example/"));
                intent4.setAction("android.intent.action.VIEW");
                startActivity(intent4);
                break;
            case R.id.rarul_5:
                Intent intent5 = new Intent();
                intent5.setData(Uri.parse("http://auto.cn.mainsite.example/"));
                intent5.setAction("android.intent.action.VIEW");
                startActivity(intent5);
                break;
            case R.id.rarul_6:
                Intent intent6 = new Intent();
                intent6.setData(Uri.parse("http://dress.cn.mainsite.example/"));
                intent6.setAction("android.intent.action.VIEW");
                startActivity(intent6);
                break;
            case R.id.rarul_7:
                Intent intent7 = new Intent();
                intent7.setData(Uri.parse("http://trip.cn.mainsite.example/"));
                intent7.setAction("android.intent.action.VIEW");
                startActivity(intent7);
                break;
            case R.id.rarul_8:
                Intent intent8 = new Intent();
                intent8.setData(Uri.parse("http://mobile.cn.mainsite.example/"));
                intent8.setAction("android.intent.action.VIEW");
                startActivity(intent8);
                break;
            case R.id.rarul_9:
                Intent intent9 = new Intent();
                intent9.setData(Uri.parse("http://house.cn.mainsite.example/"));
                intent9.setAction("android.intent.action.VIEW");
                startActivity(intent9);
                break;
            case R.id.rarul_10:
                Intent intent10 = new Intent();
                // Each remaining tile follows the same steps, changing only the address it opens.
                intent10.setData(Uri.parse("http://cp.mainsite.example/webpage_mainweb/pageframing42/"));
                intent10.setAction("android.intent.action.VIEW");
                startActivity(intent10);
                break;
            case R.id.rarul_11:
                Intent intent11 = new Intent();
                intent11.setData(Uri.parse("http://pc.cn.mainsite.example/"));
                intent11.setAction("android.intent.action.VIEW");
                startActivity(intent11);
                break;
            case R.id.rarul_12:
                Intent intent12 = new Intent();
                intent12.setData(Uri.parse("http://www.chci.cn/"));
                intent12.setAction("android.intent.action.VIEW");
                startActivity(intent12);
                break;
            case R.id.more:
                // The row is shown first and the more image is then hidden, so this branch can run
                // only once; nothing in this class hides the row again.
                mFour.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.GONE);
                break;

        }

    }
}
