/*
 * Shows the exhibits of one booth in a list with a header view. onCreate builds the view and sends
 * one request for the booth named in the launch intent. The reply, parsed as MyExhibition, arrives
 * in onReceiveMsg under request code 0 and either fills the list or shows a toast.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.MyExhibitionAdapter;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionExhibit;
import com.belviro.android.tradecircle.entity.myArea.MyExhibition;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的展品
 */

public class MyExhibitsActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Starts empty and is replaced by the server's list on a successful reply.
     */
    private List<ExhibitionExhibit> exhibits;
    private MyExhibitionAdapter adapter;
    private View headView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exhibits);
        exhibits = new ArrayList<>();
        initView();
        getExhibitionData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list);
        headView = View.inflate(this,R.layout.edit_exhibi_head_view_layout,null);
        // The header is added before any adapter is set, which ListView on older Android versions
        // requires.
        mListView.addHeaderView(headView);

    }

    private void getExhibitionData() {

        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST+"/phone/exhibit/getExhibit.do");
        params.addQueryStringParameter("wd","xUtils");
        // The booth is the one the screen is opened for, the "boothId" extra (a string, as for
        // SingleExhibiDetailActivity); allValid 0 lists its exhibits under review too.
        params.addBodyParameter("boothId", getIntent().getStringExtra("boothId"));
        params.addBodyParameter("allValid","0");

        // Request code 0 is the one that onReceiveMsg handles.
        PostEntity postEntity = new PostEntity(this,0, MyExhibition.class,params);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    /**
     * State -1 shows a default toast, state 0 replaces the list and sets a new adapter, and any
     * other state shows the server's message. Replies that are not a MyExhibition, null included,
     * are dropped.
     */
    @Override
    public void onReceiveMsg(Object t, int what) {
        Log.e("","");
        MyExhibition exhibition;
        switch (what){
            case 0:
                if (t instanceof MyExhibition) {
                    exhibition = (MyExhibition) t;
                    if(-1==exhibition.getState()) {
                        ToastTools.show(this);
                    }else if (exhibition.getState() == 0) {
                        exhibits = exhibition.getResInfo().getExhibits();
                        adapter = new MyExhibitionAdapter(this,exhibits);
                        mListView.setAdapter(adapter);
                    }else {
                        Toast.makeText(this, exhibition.getStateInfo(), Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }

    }




}
