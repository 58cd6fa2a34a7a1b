/*
 * Product detail screen that reads a ProductInfo and an entry type from its intent. It builds
 * three pages (summary, detail and reviews), passes each the same product id in a Bundle, and
 * hosts them in a ViewPager linked to a TabLayout. Bottom-bar clicks first check the login state,
 * then hand cart, buy, save, chat and shop actions to a BuyOrAddGoods callback registered through
 * setBuyOrAddGoods. Through SaveOrDelete callbacks it updates the favourite icon and the cart
 * badge. Through ShareOperationInterface it routes the share platform the user picks.
 * getDataFromIntent must run before InitViews, because the page arguments read productInfo and
 * type.
 */
package com.belviro.android.mall.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.Interface.SaveOrDelete;
import com.belviro.android.mall.adapter.GoodsDetailPagerAdapter;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.fragment.GoodsDetailFragment;
import com.belviro.android.mall.fragment.GoodsFragment;
import com.belviro.android.mall.fragment.GoodsJudgeFragment;
import com.belviro.android.mall.utils.ModleJump;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsDetailActivity extends FragmentActivity implements View.OnClickListener,ShareOperationInterface,PlatformActionListener,SaveOrDelete {

    public LinearLayout ll_privateChat, ll_save, ll_shop;//联系商家 保存商品 进入店铺
    public Button addToCart;//加入购物车
    public Button order_now;//立即购买
    public static final int TYPE_PURCHASE = 1;
    public static final String PURCHASE = "PURCHASE";
    /**
     * When this equals TYPE_PURCHASE (1), the pages get getId() as pid. Any other value, including
     * the default 0 when the extra is absent, makes them use getProductId().
     */
    private int type;//区分从那个页面进入的
    private ImageView share;//分享
    private int bmpW;// 游标宽度
    private int offset;// 动画图片偏移量
    public static final String GOODS_DETAIL_URL = "http://shop.example/product/detail/";//详情链接
    //商品信息详情
    private ArrayList<Fragment> goodsFragmentList;//存放fraagment的集合
    private GoodsFragment goodsFragment;//商品简介
    private GoodsDetailFragment goodsDetailFragment;//商品详情
    private GoodsJudgeFragment goodsJudgeFragment;//商品评价
    private ArrayList<String> titleList;//title
    private TextView textView1, textView2, textView3;//title
    private ViewPager goodsViewPager;//商品管理容器
    private ImageView viewPagerIndicator;//动画
    private ProductInfo productInfo;//商品信息
    private FrameLayout fl_jumptoshopcar;//进入购物车
    private TextView shopcart_count;//购物车数量

    private TextView top_tv;//标题
    private TabLayout tablayout;
    private LinearLayout ly_back;
    private ImageView top_iv_right;
    private ImageView adress;

    /**
     * Set only through setBuyOrAddGoods. onClick calls it for five buttons, so a receiver must be
     * registered before the user presses them.
     */
    private BuyOrAddGoods buyOrAddGoods;//接口对象
    private int currIndex;//当前页面的编号
    public ImageView saveShop;//收藏按钮
    /**
     * Running total built only from addCartSuccess calls. It starts at 0 for each instance of this
     * activity.
     */
    private int totaoCount;//购物车数量
    private PhoneProving phoneProving;
    private PagerTabStrip pagerTabStrip;
    private PagerTitleStrip pagerTitleStrip;
    public PictureViewerUtils pictureViewerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        getDataFromIntent();
        InitViews();
        initListners();
        TreasureExploreUtils.INSTANCE.explore(1117);


        ModleJump modleJump = new ModleJump(this);
        // Lays the ModleJump view over the inflated layout with its own layout params, leaving the
        // main content in place.
        this.addContentView(modleJump.getBaseView(),modleJump.getParms());

    }
    /**
     * 监听点击事件
     */
    private void initListners() {
        ll_privateChat.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        addToCart.setOnClickListener(this);
        order_now.setOnClickListener(this);
        share.setOnClickListener(this);
        fl_jumptoshopcar.setOnClickListener(this);

    }

    /**
     * 从intent中取得数据
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        // InitViewPager reads productInfo with no null check, so callers have to supply the
        // "productInfo" extra.
        productInfo = (ProductInfo) intent.getSerializableExtra("productInfo");
        type = intent.getIntExtra(PURCHASE, 0);
    }

    /**
     * 初始化控件
     */
    private void InitViews() {

        InitViewPager();
        top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
        top_iv_right.setVisibility(View.GONE);
        adress = (ImageView) findViewById(R.id.adress);
        adress.setVisibility(View.GONE);
        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("产品详情");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.this.finish();
            }
        });
        //下面的按钮
        ll_privateChat = (LinearLayout) findViewById(R.id.ll_privateChat);//联系商家
        ll_save = (LinearLayout) findViewById(R.id.ll_save);//收藏产品
        saveShop = (ImageView) findViewById(R.id.saveShop);//收藏按钮
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);//逛逛小铺
        addToCart = (Button) findViewById(R.id.addToCart);//加入购物袋
        order_now = (Button) findViewById(R.id.order_now);//立即购买
        share = (ImageView) findViewById(R.id.iv_share);//分享

        share.setVisibility(View.VISIBLE);
        pictureViewerUtils = new PictureViewerUtils(this);
        fl_jumptoshopcar = (FrameLayout) findViewById(R.id.fl_jumptoshopcar);//进入购物车
        shopcart_count = (TextView) findViewById(R.id.shopcart_count);
        fl_jumptoshopcar.setVisibility(View.VISIBLE);

        //手机认证框
        phoneProving = new PhoneProving(this, share);
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        goodsViewPager = (ViewPager) findViewById(R.id.goods_fl_container);
        // A limit of 2 keeps all three pages alive, because from any page the other two are at
        // most two positions away.
        goodsViewPager.setOffscreenPageLimit(2);
        goodsFragmentList = new ArrayList<Fragment>();
        //商品简介fragment
        goodsFragment = new GoodsFragment();
        Bundle goodsBundle = new Bundle();
        // Appending "" turns the numeric id into a String. With type 1 and getId() returning 42,
        // pid becomes "42".
        goodsBundle.putString("pid", type == TYPE_PURCHASE ? productInfo.getId() + "" : productInfo.getProductId() + "");
        goodsBundle.putString("cateLayer", productInfo.getCategoryLayer());
        goodsBundle.putString("storeId", productInfo.getStoreId() + "");
        goodsFragment.setArguments(goodsBundle);
        goodsFragmentList.add(goodsFragment);


        goodsDetailFragment = new GoodsDetailFragment();
        Bundle goodsDetailBundle = new Bundle();
        goodsDetailBundle.putString("pid", type == TYPE_PURCHASE ? productInfo.getId() + "" : productInfo.getProductId() + "");
        goodsDetailFragment.setArguments(goodsDetailBundle);
        goodsFragmentList.add(goodsDetailFragment);
        //商品评价fragment
        goodsJudgeFragment = new GoodsJudgeFragment();
        Bundle goodsJudgeBundle = new Bundle();
        goodsJudgeBundle.putString("pid", type == TYPE_PURCHASE ? productInfo.getId() + "" : productInfo.getProductId() + "");
        goodsJudgeFragment.setArguments(goodsJudgeBundle);
        goodsFragmentList.add(goodsJudgeFragment);


        //主布局包裹viewpager 传入fragment管理器和商品详情的fragment集合 以及副标题集合
        String [] titles={"商品","详情","评价"};
        FragmentManager fragmentManager = getSupportFragmentManager();
        //找到Tablayout控件
        tablayout=(TabLayout)findViewById(R.id.tablayout);
        //设置tablayout相关属性
        GoodsDetailPagerAdapter goodsDetailPagerAdapter=new GoodsDetailPagerAdapter(fragmentManager,goodsFragmentList,titles);
        goodsViewPager.setAdapter(goodsDetailPagerAdapter);
        goodsViewPager.setCurrentItem(0);
        // The tabs are built from the adapter's page titles, so this call has to come after
        // setAdapter.
        tablayout.setupWithViewPager(goodsViewPager);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.addToCart:
                // A user who is not logged in is only sent to LoginActivity and returns early. The
                // action is not repeated afterwards, so the user must tap again.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    buyOrAddGoods.addGoods();
                }

                break;
            case R.id.ll_save:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    // Saving also needs a validated phone number. If it is missing, provPhone
                    // shows its popup and the save is skipped.
                    boolean isProveSave = provPhone();
                    if (isProveSave) {
                        buyOrAddGoods.saveGoods();
                    }
                }
                break;
            case R.id.order_now:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    buyOrAddGoods.buyGoods();
                }
                break;
            case R.id.fl_jumptoshopcar:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    Intent intent = new Intent(this, MainMarketActivity.class);
                    // Opens the market screen on its cart page, selected by the pageNum extra.
                    intent.putExtra("pageNum", MainMarketActivity.CART);
                    startActivity(intent);
                }

                break;
            // Chat and shop go to the callback directly, without the login check the other buttons
            // use.
            case R.id.ll_privateChat:
                buyOrAddGoods.jumpToChat();
                break;
            case R.id.ll_shop:
                buyOrAddGoods.jumpToShop();
                break;

            case R.id.iv_share:
                // Sharing needs both productInfo and the summary page's loaded proDetail. Until
                // the summary page has loaded that detail, only a hint toast is shown.
                if (productInfo == null) {
                    ToastTools.show(MainActivity.mActivity, "正在加载产品信息,还不能分享");
                } else {
                    if (this == null) {
                        ToastTools.show(MainActivity.mActivity, " GoodsDetailActivity.this null");
                    } else {
                        if (goodsFragment.proDetail==null){
                            ToastTools.show(MainActivity.mActivity, "先看看商品吧，别急着分享");
                        }  else {
                            String title=goodsFragment.proDetail.getName();
                            // The link always uses getProductId(), whatever the entry type, unlike
                            // the pid passed to the pages.
                            String url=GOODS_DETAIL_URL+productInfo.getProductId();
                            String picUrl=goodsFragment.proDetail.getImage();
                            // The price is prefixed with the yuan sign: a sell price of 99 gives
                            // "￥99".
                            String summary="￥"+goodsFragment.proDetail.getSellPrice();
                            ShareTools.ShareUrlModel shareUrlModel=new ShareTools.ShareUrlModel(title,url,picUrl,summary,"GOODS","share");
                            // The activity is passed as the operation handler, so the platform the
                            // user picks comes back through process or processMore.
                            ShareTools.share(this,share,this,shareUrlModel);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 三个视图的点击事件
     */
    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Page index that this tab-title listener switches the ViewPager to.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            goodsViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页面跳转的监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Both distances are computed once, when the listener is built, from offset and bmpW at
         * that moment. With offset 10 and bmpW 60, one is 80 and two is 160.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.e("das","asda");
        }

        @Override
        public void onPageSelected(int position) {
            // Slides from the current tab's slot to the new one: going from page 0 to page 2 with
            // one = 80 moves 0 to 160. currIndex is updated afterwards, so the next slide starts
            // where this one ended. setFillAfter keeps the indicator at its end position.
            TranslateAnimation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            viewPagerIndicator.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.e("das","asda");
        }

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        //分享成功

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        //分享失败

    }

    @Override
    public void onCancel(Platform platform, int i) {
        //分享分消
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        // Only this platform name goes to the in-app share chooser, which needs a login. Every
        // other name is shared as a URL through ShareTools.
        if("HMCOUDY".equals(platFormName)){

            //函米云
            if (!MyApplication.instance.isLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
                // Request code 2 matches the case in onActivityResult, which forwards the model to
                // the chooser once login succeeds.
                startActivityForResult(intent, 2);
            }else{
                Intent intent = new Intent(this, ShareToChooseActivity.class);
                intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
                startActivity(intent);
            }

        } else{
            ShareTools.ShareUrlModel shareDataModel=(ShareTools.ShareUrlModel)transferObj;
            ShareTools.shareURL(platFormName,shareDataModel,this);
        }

    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // Hands the object's toString() text to the system share, not a structured model.
        ShareTools.shareSystem(this,transferObj.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Intent intent = new Intent(this, ShareToChooseActivity.class);
                    // Reads "transferObj" from the result intent, so LoginActivity has to return
                    // it in its data for the chooser to get the model.
                    intent.putExtra("transferObj",data.getSerializableExtra("transferObj"));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void changeSaveStatus(int ResourceId, boolean isAnim) {
        // The icon is always replaced. The fade-and-grow animation plays only when isAnim is true.
        saveShop.setImageResource(ResourceId);
        AnimatorSet anim;
        if (isAnim) {
            anim = getEnterAnimator(saveShop);
            anim.start();
        }
    }

    @Override
    public void addCartSuccess(int goodsCount) {
        // goodsCount is added as given, so a negative value lowers the total. Adding 2 and then -2
        // leaves 0, which hides the badge.
        totaoCount += goodsCount;
        if (totaoCount <= 0) {
            shopcart_count.setVisibility(View.GONE);
        } else {
            shopcart_count.setVisibility(View.VISIBLE);
        }
        shopcart_count.setText(totaoCount + "");
    }

    public void setBuyOrAddGoods(BuyOrAddGoods buyOrAddGoods) {
        this.buyOrAddGoods = buyOrAddGoods;
    }

    public interface BuyOrAddGoods {
        public void addGoods();

        public void buyGoods();

        public void saveGoods();

        public void jumpToChat();

        public void jumpToShop();

    }

    public boolean provPhone() {
        // Returns true only for the two statuses that include phone validation. Any other status,
        // including null, shows the popup and returns false.
        String Validatestatu = MyApplication.instance.getCurrentUser().getValidatestatus();
        boolean isProv = false;
        if ("ONLY_VALIDATE_MOBLIEPHONE".equals(Validatestatu) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(Validatestatu)) {
            isProv = true;
        } else {
            phoneProving.popupWindow();
            isProv = false;
        }
        return isProv;
    }

    // 收藏添加动画
    private AnimatorSet getEnterAnimator(final View target) {
        // Alpha and both scales go from 0.2 to 1 together, over 500 ms and at a constant rate.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setTarget(target);
        return animatorSet;
    }

}
