/*
 * Shows one of three company information pages in a WebView, chosen by the "type" extra.
 * initVariables builds the address from MyApplication.OA_HOST, a path for that type and the
 * current ticket as the SSOID parameter. initView binds the views, and initData enables
 * JavaScript, loads the address and sets the matching title, so initData depends on the other two
 * having run.
 */
package com.belviro.android.oa.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;

/**
 * 公司信息activity（简介、制度、福利）
 */
public class CompanyInfoActivity extends OABaseActivity{

    private WebView webView;
    private String url;
    private RelativeLayout rlBack;
    private TextView tvTop;
    private int type = 0;//0:公司简介 1:公司制度 2:公司福利

    @Override
    public void initVariables() {
        type = getIntent().getIntExtra("type",0);
        String path = "";
        // A type other than 0, 1 or 2 leaves the path empty, so the page loads from the host root
        // with only the ticket query, and the title stays blank.
        if(type == 0){
            path = "/getProfile.do";
        }else if(type == 1){
            path = "/getPolicies.do";
        }else if(type == 2){
            path = "/getWelfare.do";
        }
        url = MyApplication.OA_HOST+path+"?SSOID="+MyApplication.instance.getTicketKey();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_info);
        webView = (WebView)findViewById(R.id.webview);
        rlBack = (RelativeLayout)findViewById(R.id.rl_back);
        tvTop = (TextView)findViewById(R.id.tv_top);
    }

    @Override
    public void initData() {
        // JavaScript is the only setting changed, and no client is installed, so links follow the
        // WebView's default handling.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        String titStr = "";
        if(type == 0){
            titStr = "公司简介";
        }else if(type == 1){
            titStr = "公司制度";
        }else if(type == 2){
            titStr = "公司福利";
        }
        tvTop.setText(titStr);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
    }
}
