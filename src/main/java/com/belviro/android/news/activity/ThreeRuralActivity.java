/*
 * Shows a screen of nine tiles. Eight of them open external web pages through a VIEW intent, and
 * the ninth opens ExhibitionActivity inside the app. Each tile first calls
 * TreasureExploreUtils.explore with the same value, 1119, and then navigates. A login button
 * appears only while the user is logged out; it starts LoginActivity for a result, and
 * onActivityResult checks the login flag again to hide or show the button. initView must run
 * before initEvent, because the listeners are attached to the views that initView looks up.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;

public class ThreeRuralActivity extends Activity implements View.OnClickListener {
    private LinearLayout mRarul1;
    private LinearLayout mRarul2;
    private LinearLayout mRarul3;
    private LinearLayout mRarul4;
    private LinearLayout mRarul5;
    private LinearLayout mRarul6;
    private LinearLayout mRarul7;
    private LinearLayout mRarul8;
    private LinearLayout mRarul9;
    private LinearLayout mBack;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_rural);
        initView();
        initEvent();
        // The button's visibility follows the login flag at creation: hidden when logged in, shown
        // when logged out.
        if (MyApplication.instance.isLogin){
            mButton.setVisibility(View.GONE);
        }else {
            mButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every tile, the back view and the button share this activity as their single listener, and
     * onClick dispatches on the view id.
     */
    private void initEvent() {
        mRarul1.setOnClickListener(this);
        mRarul2.setOnClickListener(this);
        mRarul3.setOnClickListener(this);
        mRarul4.setOnClickListener(this);
        mRarul5.setOnClickListener(this);
        mRarul6.setOnClickListener(this);
        mRarul7.setOnClickListener(this);
        mRarul8.setOnClickListener(this);
        mRarul9.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mButton.setOnClickListener(this);

    }

    /**
     * Looks up the views from activity_three_rural; the fields stay null until this runs, so
     * initEvent must come after it.
     */
    private void initView() {
        mRarul1 = (LinearLayout) findViewById(R.id.ll_1);
        mRarul2 = (LinearLayout) findViewById(R.id.ll_2);
        mRarul3 = (LinearLayout) findViewById(R.id.ll_3);
        mRarul4 = (LinearLayout) findViewById(R.id.ll_4);
        mRarul5 = (LinearLayout) findViewById(R.id.ll_5);
        mRarul6 = (LinearLayout) findViewById(R.id.ll_6);
        mRarul7 = (LinearLayout) findViewById(R.id.ll_7);
        mRarul8 = (LinearLayout) findViewById(R.id.ll_8);
        mRarul9 = (LinearLayout) findViewById(R.id.ll_9);
        mBack = (LinearLayout) findViewById(R.id.back);
        mButton = (Button) findViewById(R.id.button);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back closes the activity without a result.
            case R.id.back:
                finish();
                break;
            case R.id.button:
                // Login is started only while logged out, with request code 1. If the user is
                // already logged in, the button is hidden and this branch does nothing.
                if(!MyApplication.instance.isLogin){
                    Intent user = new Intent(ThreeRuralActivity.this, LoginActivity.class);
                    startActivityForResult(user, 1);
                }
                break;
            case R.id.ll_1:
                // The explore call always comes before the page is opened, so it still runs even
                // if no app can show the page.
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent = new Intent();
                intent.setData(Uri.parse("http://sn.chci.cn/arglc_zixun/page_index.htm"));
                // A VIEW action with an http URI lets the system choose an app, normally a
                // browser, so the page opens outside this app.
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
                break;
            case R.id.ll_2:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://sn.chci.cn/arglc_product/page_index.html"));
                intent1.setAction("android.intent.action.VIEW");
                startActivity(intent1);
                break;
            case R.id.ll_3:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent2 = new Intent();
                intent2.setData(Uri.parse("http://cn.partnerhub.example/#threeAgriculture"));
                intent2.setAction("android.intent.action.VIEW");
                startActivity(intent2);
                break;
            case R.id.ll_4:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent3 = new Intent();
                intent3.setData(Uri.parse("http://sn.chci.cn/tsjj/page_index.htm"));
                intent3.setAction("android.intent.action.VIEW");
                startActivity(intent3);
                break;
            case R.id.ll_5:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent4 = new Intent();
                intent4.setData(Uri.parse("http://cnapda.chci.cn/"));
                intent4.setAction("android.intent.action.VIEW");
                startActivity(intent4);
                break;
            case R.id.ll_6:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent5 = new Intent();
                intent5.setData(Uri.parse("http://sn.chci.cn/npjg/page_index.htm"));
                intent5.setAction("android.intent.action.VIEW");
                startActivity(intent5);
                break;
            case R.id.ll_7:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent6 = new Intent();
                intent6.setData(Uri.parse("http://sn.chci.cn/ltqy/page_index.htm"));
                intent6.setAction("android.intent.action.VIEW");
                startActivity(intent6);
                break;
            case R.id.ll_8:
                TreasureExploreUtils.INSTANCE.explore(1119);
                Intent intent7 = new Intent();
                intent7.setData(Uri.parse("http://sn.chci.cn/snkj/index.html"));
                intent7.setAction("android.intent.action.VIEW");
                startActivity(intent7);
                break;
            case R.id.ll_9:
                TreasureExploreUtils.INSTANCE.explore(1119);
                // The ninth tile opens an in-app screen instead of a web page.
                Intent intent8 = new Intent(ThreeRuralActivity.this, ExhibitionActivity.class);
                startActivity(intent8);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button is refreshed only when the returning activity sends RESULT_OK along with
        // non-null data; a cancelled or empty result leaves it as it is. The request code is not
        // checked, so any such result refreshes it.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (MyApplication.instance.isLogin){
                    mButton.setVisibility(View.GONE);
                }else {
                    mButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
