/*
 * Hosts the mall's bottom-tab shell: a ViewPager holds six fragments (home, market, shop, cart,
 * buyer page and seller page) at the positions given by the HOME to SELLER constants. Tab clicks,
 * the back key and results from other screens all go through setSelectPage or setSelect to change
 * the page and the tab highlight. memList is a history of visited page indices that backAction
 * walks backwards, and userState records whether the "mine" tab shows the buyer or the seller
 * page. Server replies for the role switch and the seller application come back through
 * onReceiveMsg, keyed by flags 0 and 1. Area choices and location fixes reset the title and
 * refresh fragments through refreshAll.
 */
package com.belviro.android.mall.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.PermissionDenyUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.base.BaseFragmentActivity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.fragment.HomeFragment;
import com.belviro.android.mall.fragment.MarketFragment;
import com.belviro.android.mall.fragment.MineFragment;
import com.belviro.android.mall.fragment.ShopCarFragment;
import com.belviro.android.mall.fragment.ShopFragment;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.ModleJump;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.SpRememberLayer;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.seller.activity.ReviewingActivity;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.android.seller.entity.SwitchUserEntity;
import com.belviro.android.seller.fragment.MineSellFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * The activity is its own click listener for every view registered in initEvent, and it receives
 * the one-shot location callbacks requested from MapUtils.
 */
public class MainMarketActivity extends BaseFragmentActivity implements View.OnClickListener,
        MapLocationInterface {

    /**
     * Set in onCreate and set back to null in onDestroy, so it holds the most recently created
     * activity while that one is alive.
     */
    public static MainMarketActivity instance;

    private LinearLayout lyBack;
    private ImageView ivBack;
    private TextView tvBack;
    private RelativeLayout rlTopFa;
    private TextView tvTop;
    private ImageView ivTriangleDown;
    private LinearLayout lySelectIcon;
    private ImageView ivAddress;

    /**
     * 中间的viewpager
     */
    private ViewPager viewPager;

    /**
     * Each page fragment is created once in initview, and the casts to HomeFragment,
     * MarketFragment, ShopFragment and ShopCarFragment elsewhere rely on these concrete types.
     */
    private Fragment mHomeFragment;
    private Fragment mMarketFragment;
    private Fragment mShopFragment;
    private Fragment mShopCarFragment;
    private Fragment mMineFragment;
    private Fragment sellerFragment;

    /**
     * The order of this list must match the HOME to SELLER constants, because the adapter turns a
     * pager position straight into a list index.
     */
    private List<Fragment> mList;

    /**
     * Stays 0 until the first result with request code 3 supplies a category. It is then set to 1,
     * and later such results only switch to the market page.
     */
    public int mMarketCate;

    private FragmentPagerAdapter mAdapter;

    private LinearLayout homeTab;
    private LinearLayout marketTab;
    private LinearLayout shoppingTab;
    private RelativeLayout carTab;
    private LinearLayout mineTab;
    private ImageView mHome, mMarket, mShop, mCar, mMine, rightIcon, rightIconGlass;
    private TextView mTvHome, mTvMarket, mTvShop, mTvCar, mTvMine, shopCarCount, topIvRight3;

    /**
     * These page indices serve both as ViewPager positions and as memList entries. SELLER has no
     * bottom tab of its own and shares the "mine" tab's highlight.
     */
    public static final int HOME = 0;
    public static final int MARKET = 1;
    public static final int SHOP = 2;
    public static final int CART = 3;
    public static final int MINE = 4;
    public static final int SELLER = 5;

    private RelativeLayout rlTop;
    private View popupView;
    private PopupWindow popupWindow;
    private LinearLayout lySearch;
    private LinearLayout lyWishList;
    private LinearLayout lyMessage;
    private LinearLayout lyScan;
    /**
     * Points at the "mall_guide_page" preferences, which setLastLayer reads for its
     * "isfirstGuidArea" flag.
     */
    private SharedPreferences sharedPreferences;

    private DbManager dm = Dbutils.getInstance().getDM();
    /**
     * Phone-validation popup shown by provPhone. Its cancel listener, set in initview, returns the
     * pager to home.
     */
    private PhoneProving phoneProving;

    /**
     * Holds MINE or SELLER. It picks the page the "mine" tab opens, and it is the page backAction
     * and saveInstance show for any MINE or SELLER history entry.
     */
    private int userState;
    /**
     * History of page indices. It starts as [0], its last element is the page last recorded, and
     * backAction treats a size of 1 as being at the root.
     */
    private List<Integer> memList;

    private String storeId;//卖家端的id

    /**
     * Created when the switch entry is clicked in buyer mode, and closed in onFinished.
     */
    private SFProgrssDialog sfProgrssDialog;
    private LinearLayout lySwitchSeller;

    //切换用户
    private View switchPupView;
    private Button btSwitchCancel;
    private Button btSwitchSubmit;
    private TextView tvPrompt;
    /**
     * Set only from the "a", "b" and "d" reply codes in onReceiveMsg, then forwarded to
     * UpLoadApplyImgActivity in the flag-1 branch. It is null if none of those codes has been
     * seen.
     */
    private String switchUserState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        instance = this;
        ModleJump modleJump = new ModleJump(this);
        // The ModleJump view is added on top of the inflated layout instead of replacing it.
        addContentView(modleJump.getBaseView(), modleJump.getParms());

        // 初始化view的申明
        initview();
        // 初始化事件
        initEvent();

        // Buyer mode is the default. saveInstance overwrites it when the activity is rebuilt from
        // saved state.
        userState = MINE;

        mHome.setImageResource(R.mipmap.home_focus);
        mTvHome.setTextColor(Color.parseColor("#ec2727"));


        // 默认为首页
        int intExtra = getIntent().getIntExtra("pageNum", -1);
        // A missing "pageNum" reads as -1 and opens home. Either way the start page is not added
        // to memList, which already holds only home.
        int startPage = intExtra != -1 ? intExtra : HOME;
        // setSelect is called directly so the tab highlight matches the start page without
        // depending on the page listener.
        viewPager.setCurrentItem(startPage, false);
        setSelect(startPage);

        if (savedInstanceState != null) {
            // This runs after initview has already built a fresh memList of [0], so the saved
            // history and role replace those defaults.
            saveInstance(savedInstanceState);
        }

    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Reads the remembered area from SpRememberLayer and stores it in the application as the mall
     * area. Only when ischangeAll is true does it also pass that area to ChangeAllArea with the
     * MANUALMANUAL status.
     */
    private void setMallArea(boolean ischangeAll) {
        AreaEntity areaEntity = SpRememberLayer.getRemLayer(this);
        MyApplication.instance.setMallAreaEntity(areaEntity);
        if (ischangeAll) ChangeAllArea.changAll(areaEntity,
                EnumLocationStatus.MANUALMANUAL);
    }

    private void saveInstance(Bundle savedInstanceState) {
        // The cast is unchecked. onSaveInstanceState writes this key as an ArrayList of Integer.
        memList = (List<Integer>) savedInstanceState
                .getSerializable("memList");
        userState = savedInstanceState.getInt("userState");
        // The last history entry picks the highlight, while MINE and SELLER entries move the pager
        // to userState. For example, memList [0, 2, 4] with userState SELLER highlights the mine
        // tab and shows page 5.
        if (memList.size() > 0) {
            int curentPage = memList.get(memList.size() - 1);
            setSelect(curentPage);
            if (curentPage == MINE || curentPage == SELLER) {
                viewPager.setCurrentItem(userState, false);
            } else {
                viewPager.setCurrentItem(curentPage, false);
            }
        }
    }

    /**
     * 初始化View的申明
     */
    private void initview() {
        sharedPreferences = getSharedPreferences("mall_guide_page", MODE_PRIVATE);

        tvTop = findViewById(R.id.top_tv);
        lyBack = findViewById(R.id.ly_back);
        ivBack = findViewById(R.id.top_iv_left);
        tvBack = findViewById(R.id.tv_back);
        rlTopFa = findViewById(R.id.rl_top_father);
        ivTriangleDown = findViewById(R.id.triangle_down);
        lySelectIcon = findViewById(R.id.ly_select_icon);
        ivAddress = findViewById(R.id.adress);

        viewPager = findViewById(R.id.viewPager);
        homeTab = findViewById(R.id.bottom_rc);
        marketTab = findViewById(R.id.bottom_cp);
        shoppingTab = findViewById(R.id.bottom_sp);
        carTab = findViewById(R.id.bottom_ac);
        mineTab = findViewById(R.id.bottom_ia);
        mHome = findViewById(R.id.home);
        mMarket = findViewById(R.id.market);
        mShop = findViewById(R.id.shop);
        mCar = findViewById(R.id.shop_car);
        mMine = findViewById(R.id.mine);
        rightIcon = findViewById(R.id.top_iv_right);
        rightIconGlass = findViewById(R.id.top_iv_right2);

        mTvHome = findViewById(R.id.tv_home);
        topIvRight3 = findViewById(R.id.top_iv_right3);
        // The tag holds a Boolean that clickEdit casts. True means the next click enters edit mode
        // and the button reads "编辑"; false means edit mode is on and it reads "完成".
        topIvRight3.setTag(true);
        topIvRight3.setVisibility(View.GONE);
        mTvMarket = findViewById(R.id.tv_market);
        mTvShop = findViewById(R.id.tv_shop);
        mTvCar = findViewById(R.id.tv_car);
        mTvMine = findViewById(R.id.tv_mine);

        rlTop = findViewById(R.id.rl_top);
        // Inflated once and reused by every PopupWindow that popupWindow(View) creates.
        popupView = View.inflate(this, R.layout.mall_home_pup, null);
        lySearch = popupView.findViewById(R.id.ly_search);
        lyWishList = popupView.findViewById(R.id.ly_wishlist);
        lyMessage = popupView.findViewById(R.id.ly_message);
        lyScan = popupView.findViewById(R.id.ly_scan);
        shopCarCount = findViewById(R.id.id_shop_car_count);

        //switch
        switchPupView = View.inflate(this, R.layout.mall_switch_user_pup, null);
        btSwitchCancel = switchPupView.findViewById(R.id.bt_cancel);
        btSwitchSubmit = switchPupView.findViewById(R.id.bt_submit);
        tvPrompt = switchPupView.findViewById(R.id.tv_prompt);

        lySwitchSeller = findViewById(R.id.ly_order);

        phoneProving = new PhoneProving(this, lyBack);

        // Home is the only starting history entry, which backAction treats as the root.
        memList = new ArrayList<>();
        memList.add(0);

        mHomeFragment = new HomeFragment();
        mMarketFragment = new MarketFragment();
        mShopFragment = new ShopFragment();
        mShopCarFragment = new ShopCarFragment();
        mMineFragment = new MineFragment();
        sellerFragment = new MineSellFragment();

        // This assumes the application already holds a non-null area entity, since its name is
        // read here without a check.
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        ivAddress.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        lySelectIcon.setVisibility(View.VISIBLE);

        mList = new ArrayList<>();
        mList.add(mHomeFragment);
        mList.add(mMarketFragment);
        mList.add(mShopFragment);
        mList.add(mShopCarFragment);
        mList.add(mMineFragment);
        mList.add(sellerFragment);

        // getItem returns the prebuilt fragment for a position, and getCount is six, the size of
        // mList.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mList.get(position);
            }

            @Override
            public int getCount() {
                return mList.size();
            }
        };

        viewPager.setAdapter(mAdapter);

        phoneProving.setCancelOnclickListener(new PhoneProving.CancelClickListener() {

            @Override
            public boolean cancelClick() {
                // Cancelling phone validation moves to home, and because the target is HOME,
                // setSelectPage clears the history.
                setSelectPage(0);
                return true;
            }
        });

        // 设置ViewPager的滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTab(position);
                // The dark bar is the default. Only MINE and SELLER switch to the white style
                // below.
                setTopStyle(false);
                rightIcon.setVisibility(View.GONE);
                ivAddress.setVisibility(View.GONE);
                rightIconGlass.setVisibility(View.GONE);
                ivTriangleDown.setVisibility(View.GONE);
                lySwitchSeller.setVisibility(View.GONE);
                topIvRight3.setVisibility(View.GONE);
                hideEdit();
                switch (position) {
                    case HOME:
                        rightIcon.setVisibility(View.VISIBLE);
                        ivAddress.setVisibility(View.VISIBLE);
                        ivTriangleDown.setVisibility(View.VISIBLE);
                        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
                        break;
                    case MARKET:
                        rightIconGlass.setVisibility(View.VISIBLE);
                        ivAddress.setVisibility(View.VISIBLE);
                        ivTriangleDown.setVisibility(View.VISIBLE);
                        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
                        break;
                    case SHOP:
                        rightIconGlass.setVisibility(View.VISIBLE);
                        ivAddress.setVisibility(View.VISIBLE);
                        ivTriangleDown.setVisibility(View.VISIBLE);
                        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
                        break;
                    case CART:
                        //编辑
                        showEdit();
                        tvTop.setText("购物车");
                        break;
                    case MINE:
                        setTopStyle(true);
                        // The role-switch entry is shown only to users with a "CHCI" identity.
                        if (isChciUser()) {
                            lySwitchSeller.setVisibility(View.VISIBLE);
                        }
                        tvTop.setText("买家369");
                        break;
                    case SELLER:
                        setTopStyle(true);
                        if (isChciUser()) {
                            lySwitchSeller.setVisibility(View.VISIBLE);
                        }
                        tvTop.setText("卖家369");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Automatic location applies only when the area status is AUTO. With permission already
        // granted, one fix is requested now. REQUEST_LOCATION is the code the location branch of
        // onRequestPermissionsResult matches before starting the same fix.
        if (EnumLocationStatus.AUTO == MyApplication.instance.getAreaEntity().getEnumLocationStatus()) {
            boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
            if (hasPermission) {
                MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
            }
        }
    }

    /**
     * 买家切换到卖家
     */
    public void getSellerInfo(int flag) {
        // The flag travels inside the PostEntity. onClick passes 0, the value under which
        // onReceiveMsg treats the reply as a SwitchUserEntity, and this activity is also passed as
        // the last argument.
        String httpHead = MyApplication.MALL_HOST + "/storeAptitude/switchCharacter";
        RequestParams params = new RequestParams(httpHead);
        params.setMultipart(true);
        PostEntity postEntity = new PostEntity(this, flag, SwitchUserEntity.class, params, this);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    public void toAptitudePage() {
        // Uses request flag 1 with AppSellerData, which matches the flag-1 branch of onReceiveMsg
        // that opens the upload screen.
        String httpHead = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
        RequestParams params = new RequestParams(httpHead);
        params.addQueryStringParameter("wd", "xUtils");
        PostEntity postEntity = new PostEntity(this, 1, AppSellerData.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * True gives the white bar with dark text and a black back arrow, as used by the buyer and
     * seller pages. False gives the mall-coloured bar with white text.
     */
    public void setTopStyle(boolean isTopWhite) {
        if (isTopWhite) {
            rlTopFa.setBackgroundResource(R.color.mid_item_search);
            tvBack.setTextColor(Color.parseColor("#333333"));
            tvTop.setTextColor(Color.parseColor("#333333"));
            ivBack.setImageResource(R.mipmap.back_top_black);
        } else {
            rlTopFa.setBackgroundResource(R.color.mall_bg);
            tvBack.setTextColor(Color.parseColor("#ffffff"));
            tvTop.setTextColor(Color.parseColor("#ffffff"));
            ivBack.setImageResource(R.mipmap.back_top1);
        }
    }

    /**
     * Every clickable view is routed to onClick. This must run after initview, which assigns all
     * of these fields.
     */
    private void initEvent() {
        homeTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        shoppingTab.setOnClickListener(this);
        carTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        rightIconGlass.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        rlTop.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        lySearch.setOnClickListener(this);
        lyWishList.setOnClickListener(this);
        lyMessage.setOnClickListener(this);
        lyScan.setOnClickListener(this);

        //switch
        btSwitchSubmit.setOnClickListener(this);
        btSwitchCancel.setOnClickListener(this);

        lySwitchSeller.setOnClickListener(this);

        topIvRight3.setOnClickListener(this);
    }

    /**
     * 使用存有缺省区域的最近一次商城地址
     */
    public void setLastLayer() {
        // The stored area is applied only after the "isfirstGuidArea" flag has been set to false.
        // A missing flag reads as true, and then nothing happens.
        boolean isfirstGuidArea = sharedPreferences.getBoolean("isfirstGuidArea", true);
        if (!isfirstGuidArea) {
            try {
                // Picks the "mall" address rows ordered by date with the descending flag set, so
                // findFirst returns the newest row. With no row, the application area is left
                // unchanged.
                ChangeAddresssEntity changeAddresssEntity = dm.selector(ChangeAddresssEntity.class)
                        .where("type", "=", "mall").orderBy("date", true).findFirst();
                if (changeAddresssEntity != null) {
                    AreaEntity areaEntity = new AreaEntity();
                    String layer = changeAddresssEntity.getLayer();
                    String name = changeAddresssEntity.getText();
                    String detailName = changeAddresssEntity.getDetailFatherName();
                    areaEntity.setLayer(layer);
                    areaEntity.setName(name);
                    areaEntity.setDetailName(detailName);
                    areaEntity.setIsLast(changeAddresssEntity.isLast());
                    MyApplication.instance.setMallAreaEntity(areaEntity);
                }
            } catch (DbException e) {
                // A database error is only printed, and the current mall area stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换到指定页面，isChange为true时不记入返回栈
     */
    public void setSelectPage(int tabNum, boolean isChange) {
        // History changes only when the target differs from the current page. Going home first
        // clears the history; for example, [0, 1, 3] becomes [0]. With isChange true nothing is
        // added, which the role swaps use.
        if (viewPager.getCurrentItem() != tabNum) {
            if (tabNum == HOME) {
                memList.clear();
            }
            if (!isChange) {
                memList.add(tabNum);
            }
        }
        // The highlight and the page change still run when the target is already current, so
        // repeated taps simply refresh the highlight.
        setSelect(tabNum);
        viewPager.setCurrentItem(tabNum, false);
    }

    public void setSelectPage(int tabNum) {
        setSelectPage(tabNum, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_right3:
                // The edit button acts only on the cart page and passes true, so finishing an edit
                // there calls editFinish(true).
                if (viewPager.getCurrentItem() == CART) {
                    clickEdit(true);
                }
                break;
            case R.id.bt_submit:
                if (popupWindow != null) popupWindow.dismiss();
                // Confirming the switch prompt requests the application data, whose reply arrives
                // in onReceiveMsg as flag 1.
                toAptitudePage();
                break;
            case R.id.bt_cancel:
                if (popupWindow != null) popupWindow.dismiss();
                break;
            case R.id.ly_order:
                //切换
                if (userState == MINE) {
                    if (!isChciUser()) {
                        Toast.makeText(this, "你还不是CHCI用户", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getSellerInfo(0);
                    sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                    sfProgrssDialog.showCustomProgrssDialog("");
                } else {
                    userState = MINE;
                    setSelectPage(MINE, true);
                }
                break;
            case R.id.bottom_rc:
                setSelectPage(HOME);
                break;
            case R.id.bottom_cp:
                setSelectPage(MARKET);
                break;
            case R.id.bottom_sp:
                setSelectPage(SHOP);
                break;
            case R.id.bottom_ac:
                // A guest is sent to login with request code 1 and clickPosition "ac". Case 1 of
                // onActivityResult reads a clickPosition from the returned data to decide which
                // page to open.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(MainMarketActivity.this, LoginActivity.class);
                    intent.putExtra("clickPosition", "ac");
                    startActivityForResult(intent, 1);
                } else {
                    // provPhone may raise the validation popup, but the cart page opens either
                    // way.
                    provPhone();
                    setSelectPage(CART);
                }
                break;
            case R.id.bottom_ia:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(MainMarketActivity.this, LoginActivity.class);
                    intent.putExtra("clickPosition", "ia");
                    startActivityForResult(intent, 1);
                } else {
                    provPhone();
                    // The "mine" tab opens whichever page userState names.
                    if (userState == MINE) {
                        setSelectPage(MINE);
                    } else if (userState == SELLER) {
                        setSelectPage(SELLER);
                    }
                }
                break;
            case R.id.ly_back:
                backAction();
                break;
            case R.id.top_iv_right2:
                clickSearchGlass();
                break;
            case R.id.top_iv_right:
                popupWindow(rightIcon);
                break;
            case R.id.rl_top:
                int currentItem = viewPager.getCurrentItem();
                // Changing the address is offered only on home, market and shop. The chosen area
                // comes back under CHANGE_ADDRESS.
                if (currentItem == HOME || currentItem == MARKET
                        || currentItem == SHOP) {
                    MallChangeAddressActivity.startForResultFromMall(this,
                            CHANGE_ADDRESS, false);
                }
                break;
            case R.id.tv_cancel:
                // Closes the validation popup and returns home, the same as its cancel listener.
                phoneProving.dismiss();
                setSelectPage(0);
                break;
            case R.id.ly_search:// 搜索
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(MainMarketActivity.this,
                        SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_wishlist:// 心愿单
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // A guest logs in first with request code 2, and case 2 of onActivityResult then
                // runs MyWishProvPhone.
                if (MyApplication.instance.isLogin) {
                    MyWishProvPhone();// 先进行手机验证，再跳转到心愿单
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent2, 2);
                }
                break;
            case R.id.ly_message:// 消息
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // A guest logs in first with request code 4, and case 4 of onActivityResult then
                // opens HomeActivity.
                if (MyApplication.instance.isLogin) {
                    Intent intent1 = new Intent(this, HomeActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent1, 4);
                }
                break;
            case R.id.ly_scan:// 扫一扫
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The literal 100 equals CAMERA_PERMITION, the code onRequestPermissionsResult
                // checks before opening the scanner after a grant.
                boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, 100);
                if (hasPermission) {
                    Intent it = new Intent(this, MipcaActivityCapture.class);
                    startActivity(it);
                }
                break;
        }
    }

    /**
     * Toggles the Boolean tag. When it is true, the tag becomes false, the text becomes "完成" and
     * the fragment's edit() runs. A second click sets the tag back to true, shows "编辑" and calls
     * editFinish with isServerEdit.
     */
    public void clickEdit(boolean isServerEdit) {
        boolean isShowEdit = (Boolean) topIvRight3.getTag();
        if (isShowEdit) {
            topIvRight3.setTag(!isShowEdit);
            topIvRight3.setText("完成");
            if (mShopCarFragment != null)
                ((ShopCarFragment) mShopCarFragment).edit();
        } else {
            topIvRight3.setTag(!isShowEdit);
            topIvRight3.setText("编辑");
            if (mShopCarFragment != null)
                ((ShopCarFragment) mShopCarFragment).editFinish(isServerEdit);
        }
    }

    /**
     * Forces the non-edit state, telling the fragment editFinish(false), and hides the button. The
     * page listener calls this on every page change.
     */
    public void hideEdit() {
        //还原
        topIvRight3.setTag(true);
        topIvRight3.setText("编辑");
        if (mShopCarFragment != null) {
            ((ShopCarFragment) mShopCarFragment).editFinish(false);
        }
        topIvRight3.setVisibility(View.GONE);
    }

    /**
     * Reads the fragment's public list directly. If the list is null or empty, the button stays
     * hidden, so it appears only after the cart has been loaded with items.
     */
    public void showEdit() {
        if (viewPager.getCurrentItem() == CART) {
            List<ShopCarFatherEntity> shopCarAllList = ((ShopCarFragment) mShopCarFragment).shopCarAllList;
            if (shopCarAllList == null || shopCarAllList.isEmpty()) {
            }else {
                topIvRight3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A linear scan of the current user's identities that stops at the first "CHCI". An empty list
     * gives false, and the user and the list must be non-null.
     */
    public boolean isChciUser() {
        boolean isChciUser = false;
        List<UserIdentifys> userIdentifyList = MyApplication.instance.getCurrentUser().getUserIdentifys();
        for (UserIdentifys userIdentifys : userIdentifyList) {
            if ("CHCI".equals(userIdentifys.getIdentify())) {
                isChciUser = true;
                break;
            }
        }
        return isChciUser;
    }

    public void provPhone() {
        // Only the two listed validation statuses skip the popup. Any other status, including
        // null, raises phone validation.
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) ||
                "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {

        } else {
            phoneProving.popupWindow();// 进行手机验证
        }

    }

    public void MyWishProvPhone() {
        // Validated users go straight to the wish list. Others get a new PhoneProving whose
        // success callback opens it, so the field's cancel-to-home listener is not attached here.
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) ||
                "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
            Intent intentWish = new Intent(this, MyWishListActivity.class);
            startActivity(intentWish);
        } else {
            PhoneProving phoneProving = new PhoneProving(this, lyBack);
            phoneProving.setSubmitClickListener(new PhoneProving.SubmitClickListener() {
                @Override
                public boolean provSuccess() {
                    Intent intentWish = new Intent(MainMarketActivity.this, MyWishListActivity.class);
                    startActivity(intentWish);
                    return false;
                }
            });
            phoneProving.popupWindow();// 进行手机验证
        }
    }

    /**
     * Adds a pageType of "product" from the market page or "store" from the shop page. From any
     * other page the search opens without that extra.
     */
    public void clickSearchGlass() {
        Intent intent = new Intent(MainMarketActivity.this,
                SearchActivity.class);
        if (viewPager.getCurrentItem() == MARKET) {
            intent.putExtra("pageType", "product");
        } else if (viewPager.getCurrentItem() == SHOP) {
            intent.putExtra("pageType", "store");
        }
        startActivity(intent);
    }

    @Override
    public void onReceiveMsg(Object t, int flag) {
        // State 0 switches to the seller page without adding history and keeps resInfo as storeId.
        // State 1 acts on the resInfo code, and any other state shows the generic ToastTools
        // message.
        if (flag == 0) {//买家切换到卖家
            SwitchUserEntity switchUserEntity = (SwitchUserEntity) t;
            if (switchUserEntity.getState() == 0) {
                userState = SELLER;
                setSelectPage(SELLER, true);

                storeId = switchUserEntity.getResInfo();
            } else if (switchUserEntity.getState() == 1) {
                // This intent is used only for the "c" and "paramError" codes.
                Intent intent = new Intent(this, ReviewingActivity.class);
                String resInfo = switchUserEntity.getResInfo();
                // The prompt text is set before any popup opens, so the popup shows the server's
                // stateInfo.
                tvPrompt.setText(switchUserEntity.getStateInfo());

                // Codes "a", "b" and "d" remember themselves in switchUserState and show the
                // confirm popup, whose submit calls toAptitudePage. A code not listed in this
                // chain does nothing.
                if ("a".equals(resInfo)) {
                    switchUserState = "a";
                    popupWindow = PopupWindowUtils.popupWindow(lyBack, switchPupView, this);
                } else if ("b".equals(resInfo)) {
                    switchUserState = "b";
                    popupWindow = PopupWindowUtils.popupWindow(lyBack, switchPupView, this);
                } else if ("c".equals(resInfo)) {
                    startActivity(intent);
                } else if ("d".equals(resInfo)) {
                    switchUserState = "d";
                    popupWindow = PopupWindowUtils.popupWindow(lyBack, switchPupView, this);
                } else if ("e".equals(resInfo)) {
                    // 提示：您的店铺存在非法经营，已被关闭
                    Toast.makeText(this, "您的店铺存在非法经营，已被关闭", Toast.LENGTH_SHORT).show();
                } else if ("paramError".equals(resInfo)) {
                    // 参数错误
                    startActivity(intent);
                } else if ("f".equals(resInfo)) {
                    Toast.makeText(this, switchUserEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                } else if ("g".equals(resInfo)) {
                    Toast.makeText(this, switchUserEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                }

            } else {
                ToastTools.show(this);
            }
        }

        //申请
        if (flag == 1) {
            // A state of 0 gives "APPLY" and any other state gives "REFUSE". A version of 2 gives
            // "CLIENT" and any other version gives "UNIT"; for example, state 3 with version 1
            // sends REFUSE and UNIT.
            AppSellerData appSellerData = (AppSellerData) t;
            Intent intent = new Intent(this, UpLoadApplyImgActivity.class);
            intent.putExtra("appSellerData", appSellerData);
            intent.putExtra("APPLY_OR_REFUSE", appSellerData.getState() == 0 ? "APPLY" : "REFUSE");
            intent.putExtra("CLIENT_OR_UNIT", appSellerData.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT");
            //切换点击审核的状态
            intent.putExtra("switchUserState", switchUserState);
            startActivity(intent);
        }
    }

    @Override
    public void onFinished() {
        // Closes the progress dialog that the switch button creates in onClick; other requests
        // finish here too, before any dialog exists.
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }
    }

    /**
     * Time of the last back press at the root. Starting at 0 makes the first press always show the
     * toast.
     */
    private long currentBckeTime = 0;

    /**
     * At the root, two presses within 2000 ms finish the activity. For example, a press at 10000
     * ms with the stored value 0 only stores 10000 and shows the toast, and a press at 11500 ms
     * finishes.
     */
    public void backAction() {

        // 双击退出
        if (memList.size() == 1) {
            if (System.currentTimeMillis() - currentBckeTime > 2000) {
                currentBckeTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出鸿蒙云商城", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }

        // 返回上一个访问的页面
        if (memList.size() > 1) {
            // Shows the previous entry and then drops the last one; for example, [0, 3, 4] shows
            // the cart and becomes [0, 3]. An empty history makes back do nothing.
            int curentPage = memList.get(memList.size() - 2);
            setSelect(curentPage);
            if (curentPage == MINE || curentPage == SELLER) {
                viewPager.setCurrentItem(userState, false);
            } else {
                viewPager.setCurrentItem(curentPage, false);
            }
            memList.remove(memList.size() - 1);
        }

    }

    /**
     * Which fragments refresh depends on the current page. Home refreshes home and market; market
     * refreshes home, market and shop; shop refreshes market, shop and cart. Any other page
     * refreshes nothing, not even the title.
     */
    public void refreshAll(AddressLinkedMap addressLinkedMap, AreaEntity areaEntity) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == HOME) {
            tvTop.setText(MyApplication.instance.getAreaEntity().getName());
            ((HomeFragment) mHomeFragment).refreshPage(addressLinkedMap, areaEntity);
            ((MarketFragment) mMarketFragment).refresh(null, null, null);
        }
        if (currentItem == MARKET) {
            tvTop.setText(MyApplication.instance.getAreaEntity().getName());
            ((HomeFragment) mHomeFragment).refreshPage(addressLinkedMap, areaEntity);
            ((MarketFragment) mMarketFragment).refresh(null, null, null);
            ((ShopFragment) mShopFragment).refresh(areaEntity);
        }
        if (currentItem == SHOP) {
            tvTop.setText(MyApplication.instance.getAreaEntity().getName());
            ((MarketFragment) mMarketFragment).refresh(null, null, null);
            ((ShopFragment) mShopFragment).refresh(areaEntity);
            ((ShopCarFragment) mShopCarFragment).refresh();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled. Cancelled logins and address
        // screens fall through silently.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case CHANGE_ADDRESS:

                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    // The chosen area is applied with the MANUALMANUAL status, and its layer URL
                    // and name are saved through SpRememberLayer before the fragments refresh.
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                    MyApplication.instance.setMallAreaEntity(areaEntity);

                    AddressLinkedMap addressLinkedMap = (AddressLinkedMap) data.getSerializableExtra("addressLinkedMap");
                    String lastName = data.getStringExtra("lastName");
                    String addressUrl = data.getStringExtra("addressUrl");
                    SpRememberLayer.setRemLayer(this, addressUrl, lastName);
                    refreshAll(addressLinkedMap, areaEntity);
                    break;

                // 跳转到心愿单
                case 2:
                    MyWishProvPhone();
                    break;
                // 跳转到消息
                case 4:
                    Intent intent1 = new Intent(this, HomeActivity.class);
                    startActivity(intent1);
                    break;
                // 登录后返回
                case 1:
                    ((HomeFragment) mHomeFragment).getRemoteDate();
                    String clickPos = data.getStringExtra("clickPosition");
                    if ("ac".equals(clickPos)) {
                        provPhone();
                        setSelectPage(CART);
                    } else if ("ia".equals(clickPos)) {
                        provPhone();
                        setSelectPage(MINE);
                    }
                    break;
                case 3:
                    // Only the first category result calls firstCate with the "img", "name" and
                    // "cateLayer" extras. Later results just show the market page.
                    if (mMarketCate == 0) {
                        mMarketCate = 1;
                        Bundle b = data.getExtras();
                        String img = b.getString("img");
                        String name = b.getString("name");
                        String cateLayer = b.getString("cateLayer");
                        ((MarketFragment) mMarketFragment).firstCate(img,
                                name, cateLayer);
                        setSelectPage(MARKET);
                    } else {
                        setSelectPage(MARKET);

                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cast holds because memList is always an ArrayList, built in initview or restored
        // from this same key.
        outState.putSerializable("memList", (ArrayList<Integer>) memList);
        outState.putInt("userState", userState);
    }

    /**
     * 跳转到指定的tab
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries "pageNum" moves the pager, and it scrolls smoothly. memList
        // is not updated, so back returns to the previously recorded page.
        int intExtra = intent.getIntExtra("pageNum", -1);
        if (intExtra != -1 && viewPager != null) {
            viewPager.setCurrentItem(intExtra);
            setSelect(intExtra);
        }
    }


    /**
     * 选中每一个底部按钮
     *
     * @param i（第几个按钮）
     */
    private void setSelect(int i) {
        // Resets every tab first. An index outside 0 to 5 leaves no tab highlighted.
        reSetImg();
        // SELLER shares the "mine" highlight, so the bottom bar looks the same for buyer and
        // seller.
        switch (i) {
            case HOME:
                mHome.setImageResource(R.mipmap.home_focus);
                mTvHome.setTextColor(Color.parseColor("#ec2727"));
                break;
            case MARKET:
                mMarket.setImageResource(R.mipmap.market_focus);
                mTvMarket.setTextColor(Color.parseColor("#ec2727"));
                break;
            case SHOP:
                mShop.setImageResource(R.mipmap.shop_focus);
                mTvShop.setTextColor(Color.parseColor("#ec2727"));
                break;
            case CART:
                mCar.setImageResource(R.mipmap.shop_car_focus);
                mTvCar.setTextColor(Color.parseColor("#ec2727"));
                break;
            case MINE:
                mMine.setImageResource(R.mipmap.mine_focus);
                mTvMine.setTextColor(Color.parseColor("#ec2727"));
                break;
            case SELLER:
                mMine.setImageResource(R.mipmap.mine_focus);
                mTvMine.setTextColor(Color.parseColor("#ec2727"));
                break;
        }
    }

    /**
     * 设置每一个底部按钮的状态
     *
     * @param id
     */
    private void setTab(int id) {
        // Maps pager positions 0 to 4, and also the five bottom tab view ids, to highlights. The
        // SELLER position has no case here. The paths that show the seller page call
        // setSelect(SELLER) themselves.
        switch (id) {
            case HOME:
                setSelect(HOME);
                break;
            case MARKET:
                setSelect(MARKET);
                break;
            case SHOP:
                setSelect(SHOP);
                break;
            case CART:
                setSelect(CART);
                break;
            case MINE:
                setSelect(MINE);
                break;

            case R.id.bottom_rc:
                setSelect(HOME);
                break;
            case R.id.bottom_cp:
                setSelect(MARKET);
                break;
            case R.id.bottom_sp:
                setSelect(SHOP);
                break;
            case R.id.bottom_ac:
                setSelect(CART);
                break;
            case R.id.bottom_ia:
                setSelect(MINE);
                break;
        }
    }

    /**
     * 将底部的button图片重置
     */
    private void reSetImg() {
        // 将图片设置为正常的图片
        mHome.setImageResource(R.mipmap.home);
        // Puts all five tab icons and labels back to their normal state, as setSelect does before
        // highlighting one.
        mMarket.setImageResource(R.mipmap.market);
        mShop.setImageResource(R.mipmap.shop);
        mCar.setImageResource(R.mipmap.shop_car);
        mMine.setImageResource(R.mipmap.mine);
        mTvHome.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvMarket.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvShop.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvCar.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvMine.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
    }

    public void setItem(String categoryId, int item, String markettitle,
                        String title) {
        // The page switch records history first. Only for MARKET are the category id and titles
        // passed on to MarketFragment.refresh.
        setSelectPage(item);
        if (item == MARKET) {
            ((MarketFragment) mMarketFragment).refresh(categoryId,
                    markettitle, title);
        }

    }

    public void setWindowBackground() {
        final WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Dims the activity window to alpha 0.8 and restores 1 when the popup is dismissed. This
        // must run after popupWindow is assigned, because it sets the dismiss listener on that
        // instance.
        params.alpha = 0.8f;
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    public void popupWindow(View view) {

        // Any open popup is closed before a new one is built around the shared popupView.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // -2 is WRAP_CONTENT for both sizes. Focus plus a background drawable lets a touch outside
        // the popup dismiss it.
        popupWindow = new PopupWindow(popupView, -2, -2);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] loaction = new int[2];
        view.getLocationInWindow(loaction);
        setWindowBackground();
        // The menu drops 2 px below the anchor, which onClick passes as the right top icon.
        popupWindow.showAsDropDown(view, 0, 2);

    }

    /**
     * 卖家端使用的storeId
     *
     * @return
     */
    public String getStoreId() {
        // Null until a successful role switch stores the server's resInfo.
        return storeId;
    }

    /**
     * Request codes: REQUEST_LOCATION for the location permission, CHANGE_ADDRESS for the address
     * screen's result, and CAMERA_PERMITION for the camera permission, matching the literal 100 in
     * onClick.
     */
    private static final int REQUEST_LOCATION = 1;
    public static final int CHANGE_ADDRESS = 0;

    private final int CAMERA_PERMITION = 100;//动态获取相机权限

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // The camera check runs before the switch. A camera result then falls into the switch's
        // default and reaches super as well.
        if (requestCode == CAMERA_PERMITION && grantResults.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent it = new Intent(this, MipcaActivityCapture.class);
            startActivity(it);
        }

        switch (requestCode) {
            case REQUEST_LOCATION: {
                // A grant starts one location fix. A denial shows the settings hint only when no
                // rationale should be shown, anchored on the home tab icon.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限被同意后,进行定位
                    MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
                } else {
                    //点击授权时的判断是否有弹授权弹窗的条件,若有则点击拒绝时还会收到此拒绝回调
                    //此处的判断是当前权限用户是拒绝并勾选<不再提醒>,否则弹窗
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "定位被禁用", "请前往设置中打开蝴蝶云的定位权限！", mHome);
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // The area is replaced only when the located layer differs from the current one, so an
        // unchanged position triggers no refresh. The current layer must be non-null.
        String lastLayer = MyApplication.instance.getAreaEntity().getLayer();
        String nowLayer = areaEntity.getLayer();
        if (!lastLayer.equals(nowLayer)) {
            ChangeAllArea.changAllUI(areaEntity);
            refreshAll(null, areaEntity);
        }
    }

    /**
     * Location errors are ignored, and the current area stays as it was.
     */
    @Override
    public void onLocationError(String errMsg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed activity is no longer held through it.
        instance = null;
    }
}
