/*
 * Shows a seller's review detail screen for one product: the product's image and name,
 * good/medium/poor rate bars, and a four-tab pager of review lists. onCreate reads the product id,
 * builds the views and JudgeFragments, then posts one request for comment data. The reply arrives
 * in dealData, which fills the header and the per-tab count badges. Tab selection, whether by tap
 * or by swipe through the pager listener, moves the pager and asks that tab's fragment to load its
 * data.
 */
package com.belviro.android.seller.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseFragmentActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.adapter.StockPagerAdapter;
import com.belviro.android.seller.entity.CommentEntity;
import com.belviro.android.seller.entity.CommentResInfo;
import com.belviro.android.seller.entity.CommentStatistics;
import com.belviro.android.seller.entity.JudgeListProduct;
import com.belviro.android.seller.fragment.JudgeFragment;
import com.belviro.android.seller.view.SellerJudgePercentItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Package: com.belviro.android.seller.activity
 * @ClassName: SellerJudegeDetailActivity
 * @Description: 卖家评价详情
 */
public class SellerJudegeDetailActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener {
    private RelativeLayout back_malls;//返回

    private ViewPager viewPager;
    private TabLayout tablayout;

    private JudgeFragment allJudgeFragment;
    private JudgeFragment goodJudgeFragment;
    private JudgeFragment normalJudgeFragment;
    private JudgeFragment badJudgeFragment;
    private List<Fragment> fragmentList;
    private List<String> titleList;
    private TextView adress_name;//标题
    private ImageView addressPic;//返回按钮
    private TextView address_text;//返回
    private TextView adress_finish;//完成
    //顶部商品信息
    private ImageView store_image;
    private TextView title;//商品名称
    private SellerJudgePercentItem good_judge;
    private SellerJudgePercentItem normal_judge;
    private SellerJudgePercentItem bad_judge;



    /**
     * Request code passed with the comment request and matched again in dealData's switch.
     */
    private static final int STATUS_GET_COMMENT = 0;

    //评价商品传递
    public static int pid;

    /**
     * Comment summary endpoint; the product id is sent to it as a body parameter.
     */
    private String getCommentUrl = MyApplication.MALL_HOST + "/product/getCommentDto";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_judege_detail);

        // Order matters: pid must be read before initData sends it, and the views must exist
        // before the reply reaches dealData and writes into them.
        getDataFromIntent();
        initView();
        initData();

    }


    private void initView() {
        View topView = this.findViewById(R.id.top);
        topView.setBackgroundColor(getResources().getColor(R.color.common_red));

        back_malls = (RelativeLayout) findViewById(R.id.back_malls);

        addressPic = ( ImageView)findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));

        adress_finish = (TextView)findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);

        adress_name = (TextView)findViewById(R.id.adress_name);
        adress_name.setText("评价详情");
        adress_name.setTextColor(getResources().getColor(R.color.white));

        store_image = (ImageView)findViewById(R.id.store_image);
        title = (TextView)findViewById(android.support.v4.R.id.title);

        good_judge = (SellerJudgePercentItem)findViewById(R.id.good_judge);
        normal_judge = (SellerJudgePercentItem)findViewById(R.id.normal_judge);
        bad_judge = (SellerJudgePercentItem)findViewById(R.id.bad_judge);

        back_malls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();

        //标签标题
        titleList.add("全部评价");
        titleList.add("好评");
        titleList.add("中评");
        titleList.add("差评");


        // Tabs are added before the listener is set at the end of this method, so selecting the
        // first tab on add does not reach onTabSelected.
        for (String title : titleList) {
            getTab(title, 0);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_view);


        allJudgeFragment = JudgeFragment.newInstance(0);
        fragmentList.add(allJudgeFragment);
        goodJudgeFragment = JudgeFragment.newInstance(1);
        fragmentList.add(goodJudgeFragment);
        normalJudgeFragment = JudgeFragment.newInstance(2);
        fragmentList.add(normalJudgeFragment);
        badJudgeFragment = JudgeFragment.newInstance(3);
        fragmentList.add(badJudgeFragment);


        FragmentManager fragmentManager = getSupportFragmentManager();
        StockPagerAdapter viewPagerAdapter = new StockPagerAdapter(fragmentManager, fragmentList, 4);
        viewPager.setAdapter(viewPagerAdapter);
        // Swiping the pager selects the matching tab, which in turn calls onTabSelected below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));

        tablayout.setOnTabSelectedListener(this);

        // The first tab is already selected and no tab event fired for it, so its fragment is
        // asked for data directly, with false where tab selections pass true.
        JudgeFragment fragment = (JudgeFragment) fragmentList.get(0);
        fragment.initData1(false);

    }

    /**
     * Inflates a tab view with its title and appends it; the count badge stays untouched until
     * changeCount runs after the server reply.
     */
    private void getTab(String str, int size) {
        View v = LayoutInflater.from(SellerJudegeDetailActivity.this).inflate(R.layout.item_detail_judge_count, null);
        TextView title = (TextView) v.findViewById(android.support.v4.R.id.title);
        title.setText(str);
        TabLayout.Tab tab = tablayout.newTab();
        tab.setCustomView(v);
        tablayout.addTab(tab);
    }

    /**
     * Zero hides the badge entirely; any other value is shown as plain text, e.g. 12 gives "12".
     */
    private void changeCount(View v, int size) {
        LinearLayout ll_count = (LinearLayout) v.findViewById(R.id.ll_count);
        TextView count = (TextView) v.findViewById(R.id.count);

        if (size == 0) {
            ll_count.setVisibility(View.GONE);
        } else {
            ll_count.setVisibility(View.VISIBLE);
            count.setText(size + "");
        }
    }

    /**
     * A missing "pid" extra leaves -1, which initData sends as "-1". The field is static, so each
     * new launch overwrites the value for every reader.
     */
    public void getDataFromIntent(){
        pid = getIntent().getIntExtra("pid",-1);
    }
    private void initData() {

        // The id goes out as a string body parameter, e.g. pid 305 becomes productId=305.
        RequestParams requestParams = new RequestParams(getCommentUrl);
        requestParams.addBodyParameter("productId", pid+"");
        getDataFromNet(requestParams, STATUS_GET_COMMENT, CommentEntity.class);

    }

    /**
     * Every request from this screen gets an 8000 ms connect timeout and up to 5 retries. The type
     * travels with the PostEntity so the reply can be told apart in dealData.
     */
    private void getDataFromNet(RequestParams requestParams, int type, Class clazz) {
        requestParams.setConnectTimeout(8000);
        requestParams.setMaxRetryCount(5);

        PostEntity postEntity = new PostEntity(SellerJudegeDetailActivity.this, type, clazz, requestParams, SellerJudegeDetailActivity.this );
        HttpUtils.getInstance().newPostEntity(postEntity);
    }


    /**
     * Handles server replies by request code; only STATUS_GET_COMMENT is handled and other codes
     * are ignored.
     */
    @Override
    protected void dealData(Object t, int mWhat) {
        switch (mWhat) {
            case STATUS_GET_COMMENT:
                CommentEntity commentEntity = (CommentEntity) t;
                // State 1 is treated as a failure: the server's message is toasted and neither the
                // header nor the badges are filled.
                if (1 == commentEntity.getState()) {
                    ToastTools.show(SellerJudegeDetailActivity.this, commentEntity.getStateInfo());
                    return;
                }

                CommentResInfo resInfo = commentEntity.getResInfo();
                CommentStatistics commentStatistics = resInfo.getCommentStatistics();
                JudgeListProduct product = resInfo.getProduct();

                //顶部初始化
                x.image().bind(store_image, product.getImage());
                title.setText(product.getName());
                // Rates arrive as fractions; the whole percent is truncated, not rounded, e.g.
                // 0.856 gives 85 while 0.856 itself is also passed on.
                good_judge.setContent("好评：", (int)(commentStatistics.getGoodRate()*100), commentStatistics.getGoodRate());
                normal_judge.setContent("中评：",(int)(commentStatistics.getMediumRate()*100), commentStatistics.getMediumRate());
                bad_judge.setContent("差评：",(int)(commentStatistics.getPoorRate()*100), commentStatistics.getPoorRate());

                // Positions 1–3 follow the titleList order (good, medium, poor).
                for (int i = 0; i < tablayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tablayout.getTabAt(i);
                    if (tab != null) {
                        View v = tab.getCustomView();

                        if (tab.getPosition() == 0) {
                            // The "all reviews" tab never shows a count badge.
                            changeCount(v, 0);
                        } else if (tab.getPosition() == 1) {
                            changeCount(v, commentStatistics.getGoodCount());
                        } else if (tab.getPosition() == 2) {
                            changeCount(v, commentStatistics.getMediumCount());
                        } else if (tab.getPosition() == 3) {
                            changeCount(v, commentStatistics.getPoorCount());
                        }

                    }

                }
                break;

        }


    }




    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager and the tab position share the same index as fragmentList. Each selection
        // reloads the fragment, including returning to a tab already visited.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
        ((JudgeFragment) fragmentList.get(position)).initData1(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
