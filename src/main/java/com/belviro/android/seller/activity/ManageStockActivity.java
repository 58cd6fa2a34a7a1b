/*
 * Runs the seller's stock screen: three ManageStockFragment pages (on sale, presale, off shelf) in
 * a ViewPager tied to a TabLayout, a header of product counts, and a bottom bar that changes the
 * state of the checked products. Fragments report each checked or unchecked product through
 * addSelect, which fills saleList. The bar's buttons turn that list into a change-state request.
 * Each request goes through getDataFromNet with a status code, and onReceiveMsg(Object, int)
 * switches on that code to fill the header, refresh the page after a state change, or fill the
 * category dropdown, whose chosen id is reused whenever a page reloads.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.adapter.AllCateGoryAdapter;
import com.belviro.android.seller.adapter.StockPagerAdapter;
import com.belviro.android.seller.entity.AllCateListEntity;
import com.belviro.android.seller.entity.FromSaleEntity;
import com.belviro.android.seller.entity.SockSaleEntity;
import com.belviro.android.seller.entity.SortResInfo;
import com.belviro.android.seller.entity.StateCountEntity;
import com.belviro.android.seller.entity.StateCountResInfo;
import com.belviro.android.seller.fragment.ManageStockFragment;
import com.belviro.android.seller.view.SellerStockItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ManageStockActivity extends FragmentActivity implements TabLayout.OnTabSelectedListener, JsonInterface, View.OnClickListener, ManageStockFragment.AddSelect, AdapterView.OnItemClickListener {

    private TabLayout tablayout;
    /**
     * titleList and fragmentList share indices: 0 is on sale, 1 is presale, 2 is off shelf, and
     * the tab and ViewPager positions use the same numbering.
     */
    private ArrayList<String> titleList;
    private ArrayList<Fragment> fragmentList;
    private ViewPager viewPager;
    private RelativeLayout back_malls, rl_search, all_sort, rl_all_sort;
    private ImageView addressPic;
    private TextView address_text, adress_finish, adress_name;
    private CheckBox select_all;
    private Button delete_sale, start_sale, from_sell, confirm_delete, cancle_delete;
    private TextView title;
    private LinearLayout ll_select_all;
    /**
     * Each fragment is created with its own page index, so fragmentList.get(position) always
     * returns the fragment for that tab.
     */
    private ManageStockFragment saleManageStockFragment, fromSaleManageStockFragment, advanceSaleManageStockFragment;
    private SellerStockItem total_count, sale_count, from_sell_count, advance_sell_count;
    private ListView all_sort_listview;
    private View popupWindow_view;
    private TextView pop_title, delete_message;
    /**
     * Products checked on the visible page. It is cleared on every tab change, after every
     * state-change reply, and when select-all is turned off.
     */
    private List<SockSaleEntity> saleList;

    /**
     * Passed with each request and returned as the second argument of onReceiveMsg, telling the
     * switch there which request the reply belongs to.
     */
    private static final int STATUS_COUNT_STATE = 0;
    private static final int STATUS_FROM_SALE = 1;
    private static final int STATUS_START_SALE = 2;
    private static final int STATUS_DELETE_SALE = 3;
    private static final int STATUS_GET_ALL_CATELIST = 4;

    private String countStateUrl = MyApplication.MALL_HOST + "/product/statsProCount";
    private String changeStateUrl = MyApplication.MALL_HOST + "/product/changeProductState";
    private String allCateListUrl = MyApplication.MALL_HOST + "/storeCategory/cateList";

    private List<SortResInfo> sortRelationsList;//全部分类下的列表
    private AllCateGoryAdapter allCateGoryAdapter;//全部分类的适配器
    /**
     * A new window is built on each delete prompt. The field is kept so clicks and replies can
     * check whether the prompt is showing and dismiss it.
     */
    private PopupWindow deleteSortWindow;
    /**
     * 0 is also the id of the "全部分类" row prepended to the category list, so choosing that row
     * returns to the unfiltered starting value.
     */
    private int currentCateId = 0;//当前分类ID

    /**
     * initView must run before initListners, because the listeners are attached to views and
     * fragments that initView finds and creates. initData then asks for the header counts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_stock);
        initView();
        initListners();
        initData();
    }

    private void initView() {
        // The shared top bar is restyled here: red background, white back icon and texts, the
        // finish text hidden, and the title set to stock management.
        View view = findViewById(R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.common_red));
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);

        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("库存管理");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        total_count = (SellerStockItem) findViewById(R.id.total_count);
        sale_count = (SellerStockItem) findViewById(R.id.sale_count);
        advance_sell_count = (SellerStockItem) findViewById(R.id.advance_sell_count);
        from_sell_count = (SellerStockItem) findViewById(R.id.from_sell_count);

        title = (TextView) findViewById(R.id.title);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        rl_all_sort = (RelativeLayout) findViewById(R.id.rl_all_sort);

        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        titleList.add("出售中");
        titleList.add("预售");
        titleList.add("已下架");

        viewPager = (ViewPager) findViewById(R.id.vp_view);
        //创建展示的Fragment
        saleManageStockFragment = ManageStockFragment.newInstance(0);
        saleManageStockFragment.setOnclick(this);
        fragmentList.add(saleManageStockFragment);
        advanceSaleManageStockFragment = ManageStockFragment.newInstance(1);
        advanceSaleManageStockFragment.setOnclick(this);
        fragmentList.add(advanceSaleManageStockFragment);
        fromSaleManageStockFragment = ManageStockFragment.newInstance(2);
        fromSaleManageStockFragment.setOnclick(this);
        fragmentList.add(fromSaleManageStockFragment);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The page count of 3 matches the three fragments added above.
        StockPagerAdapter pagerAdapter = new StockPagerAdapter(supportFragmentManager, fragmentList, 3);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are added by hand with custom views. Tab and page are kept in step by the two
        // listeners attached in initListners.
        for (String title : titleList) {
            getTab(title);
        }

        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        select_all = (CheckBox) findViewById(R.id.select_all);
        start_sale = (Button) findViewById(R.id.start_sale);
        from_sell = (Button) findViewById(R.id.from_sell);
        delete_sale = (Button) findViewById(R.id.delete_sale);
        all_sort = (RelativeLayout) findViewById(R.id.all_sort);
        saleList = new ArrayList<>();
        //查询哪种商品显示
        int state = getIntent().getIntExtra("state", -1);
        if (state == 0) {
            viewPager.setCurrentItem(1);
            TabLayout.Tab tab = tablayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
            ManageStockFragment manageStockFragment = (ManageStockFragment) fragmentList.get(1);
            manageStockFragment.setCurrentPage(1);
            manageStockFragment.initData1(false, 0);
        } else {
            viewPager.setCurrentItem(0);
            ManageStockFragment manageStockFragment = (ManageStockFragment) fragmentList.get(0);
            manageStockFragment.setCurrentPage(0);
            manageStockFragment.initData1(false, 0);
        }
        // Button labels depend on the page. Page 0 shows "to presale" and "off shelf", page 1
        // "start selling" and "off shelf", page 2 "start selling" and "to presale". onTabSelected
        // repeats this table, and onClick sends the state codes that match these labels.
        final int current = viewPager.getCurrentItem();
        if (current == 0) {
            start_sale.setVisibility(View.VISIBLE);
            start_sale.setText("转预售");
            from_sell.setText("下架");
        } else if (current == 1) {
            start_sale.setVisibility(View.VISIBLE);
            start_sale.setText("开始销售");
            from_sell.setText("下架");
        } else if (current == 2) {
            start_sale.setVisibility(View.VISIBLE);
            start_sale.setText("开始销售");
            from_sell.setText("转预售");
        }
        all_sort_listview = (ListView) findViewById(R.id.all_sort_listview);
        //弹出框的界面
        popupWindow_view = this.getLayoutInflater()
                .inflate(R.layout.pop_add_receipt_address, null, false);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setText("删除产品");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确认删除该吗？");
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
    }

    /**
     * Inflates a tab view showing the title and appends it, so tabs appear in titleList order.
     */
    private void getTab(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText(title);
        TabLayout.Tab tab = tablayout.newTab();
        tab.setCustomView(view);
        tablayout.addTab(tab);
    }

    private void initListners() {
        back_malls.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        ll_select_all.setOnClickListener(this);
        start_sale.setOnClickListener(this);
        from_sell.setOnClickListener(this);
        delete_sale.setOnClickListener(this);
        all_sort.setOnClickListener(this);
        // Swiping a page selects the matching tab. The line below makes tab selection move the
        // page, which keeps both in step in either direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(this);
        all_sort_listview.setOnItemClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
    }

    /**
     * Requests the per-state product counts. It runs at creation and again after every
     * state-change reply, so the header follows the changes.
     */
    private void initData() {
        //表示类型
        Class<StateCountEntity> c = StateCountEntity.class;
        RequestParams params = new RequestParams(countStateUrl);
        getDataFromNet(STATUS_COUNT_STATE, c, params);
    }

    /**
     * Every request gets an 8000 ms connect timeout and up to 5 retries. It is wrapped with this
     * activity as callback, plus the status code and the class the reply is parsed into.
     */
    private void getDataFromNet(final int status, final Class aClass, RequestParams params) {
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity entity = new PostEntity(ManageStockActivity.this, status, aClass, params, this);
        HttpUtils.getInstance().newPostEntity(entity);
    }

    /**
     * Joins the product ids with commas and cuts the trailing one: ids 12 and 15 give
     * "12,,"→"12,15". toState is sent as text. Codes used by callers are 0 presale, 1 on sale, 2
     * off shelf and 3 delete. The list must hold at least one entry, because the cut on an empty
     * string would throw. The button handlers check saleList first.
     */
    @Nullable
    private RequestParams getChangeStateRequestParams(List<SockSaleEntity> list, int changeState) {
        RequestParams params = new RequestParams(changeStateUrl);
        StringBuilder builder = new StringBuilder();
        for (SockSaleEntity sockSaleEntity : list) {
            builder.append(sockSaleEntity.getId()).append(",");
        }
        String ids = builder.toString();
        ids = ids.substring(0, ids.length() - 1);//截掉最后一个逗号
        params.addBodyParameter("ids", ids);
        params.addBodyParameter("toState", "" + changeState);
        return params;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
        select_all.setChecked(false);
        saleList.clear();
        if (position == 0) {
            start_sale.setVisibility(View.VISIBLE);
            start_sale.setText("转预售");
            from_sell.setText("下架");
        } else if (position == 1) {
            start_sale.setVisibility(View.VISIBLE);
            start_sale.setText("开始销售");
            from_sell.setText("下架");
        } else if (position == 2) {
            start_sale.setVisibility(View.VISIBLE);
            start_sale.setText("开始销售");
            from_sell.setText("转预售");
        }
        ManageStockFragment manageStockFragment = (ManageStockFragment) fragmentList.get(position);
        manageStockFragment.initData1(true, currentCateId);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * A state of 1 is shown as a toast with its message, but the header is still filled from
     * resInfo. P1 is on sale, P0 presale, P2 off shelf.
     */
    @Override
    public void onReceiveMsg(Object t, int i) {
        switch (i) {
            case STATUS_COUNT_STATE:
                StateCountEntity stateCountEntity = (StateCountEntity) t;
                int state = stateCountEntity.getState();
                if (state == 1) {
                    ToastTools.show(this, stateCountEntity.getStateInfo());
                }
                StateCountResInfo stateCountResInfo = stateCountEntity.getResInfo();
                total_count.setContent("商品总数", stateCountResInfo.getTotal() + "件", true);
                sale_count.setContent("出售中商品", stateCountResInfo.getP1() + "件", true);
                advance_sell_count.setContent("预售中商品", stateCountResInfo.getP0() + "件", true);
                from_sell_count.setContent("下架商品", stateCountResInfo.getP2() + "件", true);
                break;
            case STATUS_FROM_SALE:
                FromSaleEntity fromSaleEntity = (FromSaleEntity) t;
                changeStateSuccess(fromSaleEntity, STATUS_FROM_SALE);
                break;
            case STATUS_START_SALE:
                FromSaleEntity fromSaleEntity1 = (FromSaleEntity) t;
                changeStateSuccess(fromSaleEntity1, STATUS_START_SALE);
                break;
            // The delete prompt stays open until the server answers and is closed here, before the
            // page refresh.
            case STATUS_DELETE_SALE:
                FromSaleEntity fromSaleEntity2 = (FromSaleEntity) t;
                if (deleteSortWindow != null && deleteSortWindow.isShowing()) {
                    deleteSortWindow.dismiss();
                }
                changeStateSuccess(fromSaleEntity2, STATUS_DELETE_SALE);
                break;
            // On success a row with id 0 is prepended as "全部分类", so position 0 always means all
            // categories. A new adapter is built on every reply because the list is fetched again
            // on each dropdown click.
            case STATUS_GET_ALL_CATELIST:
                AllCateListEntity allCateListEntity = (AllCateListEntity) t;
                if (allCateListEntity.getState() == 1) {
                    ToastTools.show(this, allCateListEntity.getStateInfo());
                } else {
                    sortRelationsList = allCateListEntity.getResInfo();
                    SortResInfo sortResInfo = new SortResInfo(0, "全部分类");
                    sortRelationsList.add(0, sortResInfo);
                    allCateGoryAdapter = new AllCateGoryAdapter(this, sortRelationsList);
                    all_sort_listview.setAdapter(allCateGoryAdapter);
                }
                break;
        }
    }

    //发送请求成功
    private void changeStateSuccess(FromSaleEntity t, int i) {
        FromSaleEntity fromSaleEntity2 = t;
        if (fromSaleEntity2.getState() == 1) {
            ToastTools.show(this, fromSaleEntity2.getStateInfo());
        }
        int current = viewPager.getCurrentItem();
        saleList.clear();
        ManageStockFragment manageStockFragment = (ManageStockFragment) fragmentList.get(current);
        manageStockFragment.changeStateSuccess(viewPager.getCurrentItem(), i);
        initData();
        if (select_all.isChecked()) {
            select_all.setChecked(false);
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> listt) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> listt, int i) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int i) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onClick(View v) {
        RequestParams params;
        Class aClass;
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
            case R.id.rl_search:
                Intent intent = new Intent(this, SearchStockActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_select_all:
                // The row, not the checkbox, receives the click, so the check is flipped by hand
                // before the fragment is told to check or uncheck all. Unchecking also empties
                // saleList here.
                select_all.setChecked(select_all.isChecked() ? false : true);
                int current = viewPager.getCurrentItem();
                ManageStockFragment manageStockFragment = (ManageStockFragment) fragmentList.get(current);
                manageStockFragment.selectAll(current, select_all.isChecked());
                if (!select_all.isChecked()) {
                    saleList.clear();
                }
                break;
            case R.id.start_sale:
                //获取选中的商品,转换状态
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (saleList == null || saleList.isEmpty()) {
                        ToastTools.show(this, "你还没有选择商品");
                    } else {
                        int current1 = viewPager.getCurrentItem();
                        // Page 0 sends state 0 (to presale) under STATUS_FROM_SALE. Pages 1 and 2
                        // send state 1 (start selling) under STATUS_START_SALE. Both replies end
                        // in changeStateSuccess.
                        if (current1 == 0) {
                            //表示类型
                            aClass = FromSaleEntity.class;
                            params = getChangeStateRequestParams(saleList, 0);
                            getDataFromNet(STATUS_FROM_SALE, aClass, params);
                        } else {
                            aClass = FromSaleEntity.class;
                            params = getChangeStateRequestParams(saleList, 1);
                            getDataFromNet(STATUS_START_SALE, aClass, params);
                        }
                    }
                }
                break;
            case R.id.from_sell:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (saleList == null || saleList.isEmpty()) {
                        ToastTools.show(this, "你还没有选择商品");
                    } else {
                        int current2 = viewPager.getCurrentItem();
                        // Pages 0 and 1 send state 2 (off shelf) and page 2 sends state 0
                        // (presale), all under STATUS_FROM_SALE.
                        if (current2 == 0) {
                            //表示类型
                            aClass = FromSaleEntity.class;
                            params = getChangeStateRequestParams(saleList, 2);//下架
                            getDataFromNet(STATUS_FROM_SALE, aClass, params);
                        } else if (current2 == 1) {
                            //表示类型
                            aClass = FromSaleEntity.class;
                            params = getChangeStateRequestParams(saleList, 2);
                            getDataFromNet(STATUS_FROM_SALE, aClass, params);
                        } else if (current2 == 2) {
                            //表示类型
                            aClass = FromSaleEntity.class;
                            params = getChangeStateRequestParams(saleList, 0);//设为预售
                            getDataFromNet(STATUS_FROM_SALE, aClass, params);
                        }
                    }
                }
                break;
            case R.id.delete_sale:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (saleList == null || saleList.isEmpty()) {
                        ToastTools.show(this, "你还没有选择商品");
                    } else {
                        // While the prompt is already showing, a further tap does nothing, so
                        // prompts never stack.
                        if (deleteSortWindow != null && deleteSortWindow.isShowing()) {

                        } else {
                            //删除
                            delteSort();
                        }
                    }
                }
                break;
            case R.id.cancle_delete:
                if (deleteSortWindow != null && deleteSortWindow.isShowing()) {
                    deleteSortWindow.dismiss();
                }
                break;
            case R.id.confirm_delete:
                // Deletion is sent as state 3 for the checked products. The prompt is dismissed
                // only when the STATUS_DELETE_SALE reply arrives.
                params = getChangeStateRequestParams(saleList, 3);
                aClass = FromSaleEntity.class;
                getDataFromNet(STATUS_DELETE_SALE, aClass, params);
                break;
            case R.id.all_sort:
                // Each click fetches the category list again. It also toggles the list and its
                // container together, so a second click hides them.
                Class allCateClass = AllCateListEntity.class;
                RequestParams allCateParams = new RequestParams(allCateListUrl);
                getDataFromNet(STATUS_GET_ALL_CATELIST, allCateClass, allCateParams);
                if (all_sort_listview.getVisibility() == View.GONE) {
                    all_sort_listview.setVisibility(View.VISIBLE);
                    rl_all_sort.setVisibility(View.VISIBLE);
                } else {
                    all_sort_listview.setVisibility(View.GONE);
                    rl_all_sort.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Shows a focusable prompt 260 dp wide, centred on the window that holds start_sale. The
     * activity is dimmed to 0.6 alpha. The dismiss listener restores full alpha whether the prompt
     * closes by cancel, by reply, or by an outside touch.
     */
    public void delteSort() {
        deleteSortWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deleteSortWindow.setBackgroundDrawable(new BitmapDrawable());
        deleteSortWindow.setFocusable(true);
        deleteSortWindow.setOutsideTouchable(true);
        backgroundAlpha(0.6f);
        deleteSortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        deleteSortWindow.showAtLocation(start_sale, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //当前选中要处理的商品
    @Override
    public void addSelect(SockSaleEntity sockSaleEntity, int currentPage, boolean add, boolean isAll) {
        saveOrDeleteId(sockSaleEntity, add, saleList, isAll);
    }

    /**
     * The select-all checkbox mirrors the fragment's isAll flag on each call. Adding appends;
     * removing drops the first element equal to the given entity, as List.remove(Object) does.
     */
    private void saveOrDeleteId(SockSaleEntity sockSaleEntity, boolean add, List<SockSaleEntity> saleList, boolean isAll) {
        select_all.setChecked(isAll);
        if (add) {
            saleList.add(sockSaleEntity);
        } else {
            saleList.remove(sockSaleEntity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        allCateGoryAdapter.setSelectItem(position);
        allCateGoryAdapter.notifyDataSetChanged();
        List<SortResInfo> list = allCateGoryAdapter.getList();
        SortResInfo sortResInfo = list.get(position);
        title.setText(sortResInfo.getName());
        currentCateId = sortResInfo.getId();
        int index = viewPager.getCurrentItem();
        ManageStockFragment manageStockFragment = (ManageStockFragment) fragmentList.get(index);
        manageStockFragment.initData1(true, currentCateId);
    }
}
