/*
 * Shows one exhibition booth: the owner's avatar, nickname and join date above a swipeable pager
 * with one page per exhibit. onCreate builds the views, reads the boothId extra and posts a
 * request through HttpUtils with this activity as the JsonInterface callback, using request code
 * 0. The reply arrives in onReceiveMsg(Object, int), which fills the header and calls initEvent to
 * build the pages and show one indicator dot per page, up to five. The exhibits and boothVo fields
 * set by that reply are later read by onClick for the buy and contact buttons.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.SingleExhibitsPageradapter;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionExhibit;
import com.belviro.android.tradecircle.entity.myArea.ExhibitonResInfo;
import com.belviro.android.tradecircle.entity.myArea.MyExhibition;
import com.belviro.android.tradecircle.view.SingleExhibitsView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SingleExhibiDetailActivity extends FragmentActivity implements JsonInterface, View.OnClickListener {


    private LinearLayout ly_back;// app返回键
    private TextView top_tv;// 标题
    private ViewPager viewPager;// viewpager容器
    private List<ExhibitionExhibit> exhibits;// 展品列表
    private List<View> viewList;// 当前页面的view列表
    private ImageView exhiImg;//展区图片
    private TextView name;//展区名称
    private TextView time;//申请时间
    /**
     * Booth header data from the last successful reply; it stays null until then, and the contact
     * button checks for that before use.
     */
    private ExhibitionBoothVo boothVo;
    private RelativeLayout bottom;
    /**
     * Payload of the last reply; a null payload switches the screen to the empty placeholder
     * instead of booth data.
     */
    private ExhibitonResInfo exhibitonResInfo;
    /**
     * Exhibit status copied from the reply; the value 1 shows the bottom action bar and any other
     * value hides it.
     */
    private int exstatue;
    private RelativeLayout rl_contact;//联系商家
    private ImageView img0,img1,img2,img3,img4;//指示点

    private ImageView Single_Iv;//展品缺省
    private RelativeLayout RL_TV;//展品缺省
    private RelativeLayout rl_buy_now;//我要采购

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_exhibi_detail);
        // Both lists exist before the request is sent, so onClick's size check and initEvent have
        // a list to read even before a reply arrives.
        exhibits  = new ArrayList<>();
        viewList = new ArrayList<>();
        initView();
        String boothId = getIntent().getStringExtra("boothId");
        getData(boothId);
    }
    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) this.findViewById(R.id.top_tv);
        top_tv.setText("展品详情");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        exhiImg = findViewById(R.id.exhibition_img);
        bottom = findViewById(R.id.bottom);
        name = findViewById(R.id.exhibi_name);
        time = findViewById(R.id.exhibi_time);
        img0 = findViewById(R.id.img1);
        img1 = findViewById(R.id.img2);
        img2 = findViewById(R.id.img3);
        img3 = findViewById(R.id.img4);
        img4 = findViewById(R.id.img5);
        rl_contact = findViewById(R.id.rl_contact);
        rl_buy_now = findViewById(R.id.rl_buy_now);
        Single_Iv = findViewById(R.id.Single_Iv);
        RL_TV = findViewById(R.id.RL_TV);

        rl_contact.setOnClickListener(this);
        rl_buy_now.setOnClickListener(this);
        ly_back.setOnClickListener(this);
    }
    /**
     * Wraps each exhibit in a SingleExhibitsView page and installs the pages in a new adapter,
     * starting at page 0. viewList is appended to, not cleared, so each call adds pages after any
     * already present.
     */
    private void initEvent() {
        for (int i = 0; i < exhibits.size(); i++) {
            SingleExhibitsView single = new SingleExhibitsView(this, exhibits.get(i));
            viewList.add(single.initViews());
        }
        SingleExhibitsPageradapter pagerAdapter = new SingleExhibitsPageradapter(viewList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The page-change callbacks are empty, so the indicator dots set below do not change while
        // the user pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Shows as many dots as there are pages; for example, 3 pages make img0 to img2 visible.
        // Only five dots exist, so with 0 pages or more than 5 the chain matches nothing and no
        // dot changes.
        if (viewList.size() == 1){
            img0.setVisibility(View.VISIBLE);
        }else if (viewList.size() == 2){
            img0.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
        }else if (viewList.size() == 3){
            img0.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
        }else if (viewList.size() == 4){
            img0.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
        }else if (viewList.size() == 5){
            img0.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Posts boothId with allValid=1 to the exhibit endpoint on EXHIBATION_HOST. PostEntity carries
     * request code 0 and the result type MyExhibition, and onReceiveMsg checks both before
     * casting.
     */
    private void getData(String boothId){
        String url = "/phone/exhibit/getExhibit.do";
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST+url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("boothId",boothId);
        params.addBodyParameter("allValid","1");
        PostEntity postEntity = new PostEntity(this,0,MyExhibition.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    @Override
    public void onReceiveMsg(Object t) {

    }
    @Override
    public void onReceiveMsg(Object t, int status) {
        Log.e("","");
        // Only handles request code 0 with a MyExhibition body; any other reply is ignored.
        if (status == 0 && t instanceof MyExhibition){
            MyExhibition exhibition = (MyExhibition) t;
            exhibitonResInfo = exhibition.getResInfo();

            if(exhibitonResInfo == null){
                RL_TV.setVisibility(View.VISIBLE);
                Single_Iv.setImageResource(R.mipmap.hibition_no);
            }else {
                // State -1 shows a generic toast, 0 means success, and any other state shows the
                // server's stateInfo text.
                if(-1 == exhibition.getState()){
                    ToastTools.show(this);
                }else if (exhibition.getState() == 0){
                    exhibits = exhibition.getResInfo().getExhibits();
                    boothVo = exhibition.getResInfo().getBoothVo();
                    if (boothVo != null){
                        if (boothVo.getUser() != null){
                            // The avatar path from the reply is relative, so LOGIN_HOST is
                            // prefixed before xUtils loads it into the image view.
                            String pic = MyApplication.LOGIN_HOST+boothVo.getUser().getHeadpic();
                            x.image().bind(exhiImg,pic);
                            name.setText(boothVo.getUser().getNickname());
                        }
                        exstatue = exhibition.getResInfo().getExStatus();

                        // joinTime is shown as a yyyy-MM-dd date; a ParseException only leaves the
                        // time label unchanged.
                        try {
                            time.setText("申请时间："+ DateUtils.longToString(boothVo.getJoinTime(),"yyyy-MM-dd"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Bottom bar visibility is set only when boothVo is present; otherwise it
                        // keeps whatever the layout gave it.
                        if(1 == exstatue){
                            bottom.setVisibility(View.VISIBLE);
                        }else{
                            bottom.setVisibility(View.GONE);
                        }
                    }

                    // Runs on every successful reply even when boothVo is null, building the pager
                    // from the newly received exhibits list.
                    initEvent();
                }else{
                    Toast.makeText(this, exhibition.getStateInfo(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    private void setIndicator(int size, int position) {

    }
    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }
    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }
    @Override
    public void onError(Throwable ex) {

    }
    @Override
    public void onError(Throwable ex, int status) {

    }
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
    @Override
    public void onFinished() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.rl_buy_now:
                // Opens the current page's exhibit URL in a browser; the bounds check covers an
                // empty list or a page index past the end of the list.
                int currentPage = viewPager.getCurrentItem();
                if (currentPage >= exhibits.size())
                    break;
                String url = exhibits.get(currentPage).getUrl();
                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                    url = "http://" + url;
                Uri u = Uri.parse(url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, u);
                startActivity(browserIntent);
                break;
            case R.id.rl_contact:
                // The seller id passed on is the booth owner's user id as a string; nothing
                // happens until a reply has set boothVo with a user.
                if(boothVo != null && boothVo.getUser() != null){
                    ContactSellerUtils.contactSller(SingleExhibiDetailActivity.this, "" + boothVo.getUser().getId());
                }

                break;
            default:
                break;
        }
    }
}
