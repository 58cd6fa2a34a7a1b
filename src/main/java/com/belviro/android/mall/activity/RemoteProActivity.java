/*
 * Shows products recommended for a chosen area, with first-level categories as tabs, second-level
 * categories in a popup grid, and a paged list that can load more rows. The area layer comes from
 * the application, then the intent, the address popup or an activity result, and each change
 * re-requests categories through getRemoteCate. When the category response arrives, setTab builds
 * the tabs; selecting a tab either refetches products or opens the grid, and submit refetches with
 * the checked grid entry. Every request passes a status tag to PostEntity, and onReceiveMsg
 * branches on that tag to build tabs, replace rows (REFRESH), append rows (LOAD), fill the spec
 * popup (7) or report a cart result (8). The spec popup from getSpecPopu shares cSpec, sSpec,
 * parent1, parent2 and values with the click handlers that pick a spec and post it to the cart,
 * while setSecected posts collect changes and updates matching rows itself.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.common.view.FlowLayout;
import com.belviro.android.mall.adapter.RemoteProAdapter;
import com.belviro.android.mall.adapter.SpecAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AppMessage;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.RemoteCateEntity;
import com.belviro.android.mall.entity.Specification.ColorNames;
import com.belviro.android.mall.entity.Specification.FatherData;
import com.belviro.android.mall.entity.Specification.SizeNames;
import com.belviro.android.mall.entity.Specification.Specification;
import com.belviro.android.mall.entity.Specification.Values;
import com.belviro.android.mall.entity.shopCar.CommitResInfo;
import com.belviro.android.mall.utils.ModleJump;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.LoadMoreRecyclerView;
import com.belviro.android.news.entity.AreaEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for its own views and as the confirm callback of the address popup,
 * so confirmAddress receives the area the user picks.
 */
public class RemoteProActivity extends BaseActivity implements View.OnClickListener, SelecectAddressPop.ConFirmAddressInterface {

    private LinearLayout lyBack;
    private LoadMoreRecyclerView rcPro;
    private List<ProductInfo> remoteList;
    private RemoteProAdapter remoteAdapter;
    private TabLayout tabLayout;
    private LinearLayout lyTab;
    private PopupWindow tabPup;
    private SecCategoryAdapter secCategoryAdapter;
    private GridView secCateGv;
    private View pupView;
    /**
     * A layer string sent as cateLayer with each product request; it is empty for the recommended
     * tab, and setSecCategory assigns it before the grid adapter is first created, because getView
     * compares against it.
     */
    private String selectSecCate; //二级类目选中的值

    /**
     * pageNo is the page about to be requested, and currentPage is the page the last response
     * reported. Load-more asks for currentPage + 1, and REFRESH forces pageNo back to 1.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 12;
    private int currentPage = 1; //记录当先页面为几
    /**
     * True unless the last response reported isLastPage as -1.
     */
    private boolean hasNext = false;
    /**
     * Starts from the application's mall area and is replaced by the intent extra, the address
     * popup, an activity result or setDistanceArea; both category and product requests send it.
     */
    private String areaLayer; //mall-请求二级类目时所需参数
    /**
     * Readable area path shown after "当前：", such as "A>B>C" produced by detailNameFromat.
     */
    private String lastAreaName;
    private TextView tvDistanceArea;
    private SelecectAddressPop selecectAddressPop;
    private TextView tvReset;
    private TextView tvSubmit;
    private boolean isArea = true; //判断是选择地区    还是 选择类目
    private TextView tvTop;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Area the address picker opens on; it stays null until the intent supplies one, the user
     * confirms one, or the first ly_tab click builds a default.
     */
    private AreaEntity currentAreaEntity;
    private AppBarLayout appBarLayout;
    private ImageView flTotop;

    /**
     * Status tags handed to PostEntity and matched again in onReceiveMsg to choose how the
     * response is used.
     */
    private static final int CATEGORY = 0;
    private static final int LOAD = 1;
    private static final int REFRESH = 2;
    /**
     * Rows behind the list: LOAD appends to it, REFRESH clears it and then points it at the new
     * response list, and setSecected searches it by product id.
     */
    private List<ProductInfo> productInfos;

    /**
     * Finds every view, including those inside the category popup, which is inflated separately
     * here; initData must run last because it attaches listeners to these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_pro);
        productInfos = new ArrayList<>();
        tabLayout = findViewById(R.id.tl_first_lable);
        rcPro = findViewById(R.id.rc_pro);
        coordinatorLayout = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.id_appbarlayout);
        lyBack = findViewById(R.id.ly_back);
        lyTab = findViewById(R.id.ly_tab);
        flTotop = findViewById(R.id.fb_to_top);
        tvDistanceArea = findViewById(R.id.tv_distance_area);
        // Inflated once and reused for every showing, because initData wraps this same view in
        // tabPup.
        pupView = View.inflate(this, R.layout.remote_pro_pup, null);
        secCateGv = pupView.findViewById(R.id.gv_sec_cate);
        tvReset = pupView.findViewById(R.id.tv_reset);
        tvSubmit = pupView.findViewById(R.id.tv_submit);

        //遮盖模块
        ModleJump modleJump = new ModleJump(this);
        addContentView(modleJump.getBaseView(),modleJump.getParms());

        // The address popup is anchored to the area bar, and this activity is registered as its
        // confirm callback.
        selecectAddressPop = new SelecectAddressPop(this, lyTab, "");
        selecectAddressPop.setConFirmAddressInterface(this);

        initData();
    }

    /**
     * Wires listeners, builds the category popup, settles the starting area and issues the first
     * category request; the tab, grid and load-more listeners drive all later product requests.
     */
    public void initData() {
        lyBack.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        lyTab.setOnClickListener(this);
        flTotop.setOnClickListener(this);

        // Built full-screen; showtabPup later cuts the height to the space under the tab bar on
        // newer APIs.
        tabPup = new PopupWindow(pupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rcPro.setHasFixedSize(true);
        rcPro.setAutoLoadMoreEnable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置竖直布局
        // Application-wide area as the default; an "areaEntity" intent extra overrides it just
        // below.
        areaLayer = MyApplication.instance.getMallAreaEntity().getLayer();
        lastAreaName = MyApplication.instance.getMallAreaEntity().getName();

        Intent intent = getIntent();
        currentAreaEntity = (AreaEntity) intent.getSerializableExtra("areaEntity");
        if (currentAreaEntity != null) {
            // The detail name is dash-separated, so "A-B-C" becomes "A>B>C" for display.
            lastAreaName = detailNameFromat(currentAreaEntity.getDetailName());
            areaLayer = currentAreaEntity.getLayer();
        }
        tvDistanceArea.setText("当前：" + lastAreaName);
        rcPro.setLayoutManager(linearLayoutManager);

        // The response reaches onReceiveMsg as CATEGORY and goes to setTab; no products are
        // requested until a tab gets selected.
        getRemoteCate(CATEGORY);

        //tablayou 的选中  取消选中回调
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
                textView.setTextColor(Color.parseColor("#e54247"));
                // The tag is the FirstGradleCate attached in setTab, including the local entries
                // from addLocalCate.
                RemoteCateEntity.FirstGradleCate fi = (RemoteCateEntity.FirstGradleCate) tab.getTag();
                if (fi != null) {
                    // "为您推荐" is the local tab inserted by addLocalCate; it has no real
                    // sub-categories, so it clears the category filter and refetches straight away
                    // instead of opening the grid.
                    if ("为您推荐".equals(fi.getText())) {
                        if(tabPup.isShowing()){
                            tabPup.dismiss();
                        }
                        selectSecCate = "";
                        getRemoteDate(REFRESH);
                    } else {
                        if(!tabPup.isShowing()){
                            showtabPup();
                        }
                        // Other tabs fill the grid with their children, which always start with
                        // the "全部商品" entry added in addLocalCate.
                        List<RemoteCateEntity.SecGradleCate> list = fi.getChildCates();
                        setSecCategory(list);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the normal title color, so only the selected tab is highlighted.
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
                textView.setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again closes an open popup and refreshes with the grid
                // entry currently checked, like submit; with the popup closed it reopens it,
                // unless the tab is the recommended one, which just refreshes.
                RemoteCateEntity.FirstGradleCate fi = (RemoteCateEntity.FirstGradleCate) tab.getTag();
                if (fi != null) {
                    if(tabPup.isShowing() || "为您推荐".equals(fi.getText())){
                        tabPup.dismiss();
                        getRemoteDate(REFRESH);
                    }else{
                        showtabPup();
                    }
                }
            }
        });

        //二级类目选择
        secCateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read back from the grid, so the click handler works with whatever
                // list setSecCategory last gave it.
                BaseAdapter baseAdapter = (BaseAdapter) parent.getAdapter();
                RemoteCateEntity.SecGradleCate secGradleCate = (RemoteCateEntity.SecGradleCate) baseAdapter.getItem(position);
                if (secGradleCate != null) {
                    // Only the check mark moves here; no request is sent until submit or a
                    // reselect of the tab.
                    selectSecCate = secGradleCate.getLayer();
                    baseAdapter.notifyDataSetChanged();
                }
            }
        });

        // Triggered by LoadMoreRecyclerView near the end of the list; the LOAD response is
        // appended by insertProDate.
        rcPro.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo = currentPage + 1;
                getRemoteDate(LOAD);
            }
        });
    }

    private void showtabPup() {
        // From API 24 the popup is placed under the tab bar by hand, with its height cut to the
        // screen space left. For example, a 1920 px window with the tab bar at y 300 and 120 px
        // tall gives a height of 1500 at y 420.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            tabLayout.getLocationOnScreen(location);
            int windowHight = getWindowManager().getDefaultDisplay().getHeight();
            int pupHight = windowHight - location[1] - tabLayout.getHeight();
            tabPup.setHeight(pupHight);
            tabPup.showAtLocation(tabLayout, 0, 0, location[1] + tabLayout.getHeight());
        } else {
            // Below API 24 the popup simply drops down from the tab bar and keeps its full-screen
            // height.
            tabPup.showAsDropDown(tabLayout);
        }
    }

    /**
     * 初始化二级类目的gridview
     *
     * @param list
     */
    public void setSecCategory(List<RemoteCateEntity.SecGradleCate> list) {
        // Defaults the filter to the first child; for lists built by addLocalCate that is "全部商品",
        // whose layer is the parent's own layer, so the whole parent category is selected.
        RemoteCateEntity.SecGradleCate secGradleCate = list.get(0);
        selectSecCate = secGradleCate.getLayer();
        // The adapter is created once; later calls swap its contents through setList.
        if (secCategoryAdapter == null) {
            secCategoryAdapter = new SecCategoryAdapter(list);
            secCateGv.setAdapter(secCategoryAdapter);
        } else {
            secCategoryAdapter.setList(list);
            secCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加本地类目
     *
     * @param list
     * @return
     */
    public List<RemoteCateEntity.FirstGradleCate> addLocalCate(List<RemoteCateEntity.FirstGradleCate> list) {
        RemoteCateEntity remoteCateEntity = new RemoteCateEntity();
        // FirstGradleCate and SecGradleCate are inner classes, so each instance is created through
        // an outer RemoteCateEntity.
        RemoteCateEntity.FirstGradleCate first = remoteCateEntity.new FirstGradleCate();
        first.setText("为您推荐");
        first.setChildCates(new ArrayList<>());
        list.add(0, first);

        for (RemoteCateEntity.FirstGradleCate fir : list) {
            RemoteCateEntity.SecGradleCate sec = remoteCateEntity.new SecGradleCate();
            sec.setText("全部商品");
            sec.setLayer(fir.getLayer());
            List<RemoteCateEntity.SecGradleCate> chirdren = fir.getChildCates();
            chirdren.add(0, sec);
        }

        return list;
    }

    /**
     * 设置类目tab
     *
     * @param list
     */
    public void setTab(List<RemoteCateEntity.FirstGradleCate> list) {
        List<RemoteCateEntity.FirstGradleCate> list1 = addLocalCate(list);
        // Clears the previous area's tabs, so the tab bar empties and the first tab added below
        // becomes selected again, which triggers a fresh product load.
        tabLayout.removeAllTabs();
        for (RemoteCateEntity.FirstGradleCate firstGradleCate : list1) {
            String tit = firstGradleCate.getText();
            TabLayout.Tab tab = tabLayout.newTab();
            View cusView = View.inflate(this, R.layout.mall_remote_tab, null);
            TextView textView = cusView.findViewById(R.id.tv_tab_title);
            textView.setText(tit);
            tab.setCustomView(cusView);
            tab.setTag(firstGradleCate);
            tabLayout.addTab(tab);
        }
    }

    /**
     * 获取远程推荐  产品信息
     *
     * @param status
     */
    public void getRemoteDate(int status) {
        if (status == REFRESH) {
            pageNo = 1;
        }
        String url = MyApplication.MALL_HOST + "/product/remoteProducts";
        String[] keys = new String[]{"areaLayer"};
        RequestParams requestParams = new RequestParams(url, null, null, keys);
        // Every request in this activity adds this same query parameter.
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("areaLayer", areaLayer);
        requestParams.addBodyParameter("pageNo", pageNo + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("cateLayer", selectSecCate);
        requestParams.addBodyParameter("flag", "");
        PostEntity postEntity = new PostEntity(this, status, MoreProductList.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 获取远程推荐  类目信息
     *
     * @param status
     */
    private void getRemoteCate(int status) {
        String url = MyApplication.MALL_HOST + "/productCategory/areaRemoteCates";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("areaLayer", areaLayer);
        PostEntity postEntity = new PostEntity(this, status, RemoteCateEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    //插入产品数据
    public void insertProDate(MoreProductList.ProductWithPage resInfo) {
        List<ProductInfo> list = resInfo.getList();
        int isLastPage = resInfo.getIsLastPage();
        hasNext = false;
        currentPage = resInfo.getPageNo();
        if (isLastPage != -1) {
            hasNext = true;
        }
        if (list != null) {
            // Rows go into productInfos, the list setProData handed to the current adapter.
            productInfos.addAll(list);
            if (remoteAdapter == null) {
                remoteAdapter = new RemoteProAdapter(this, productInfos);
                rcPro.setAdapter(remoteAdapter);
            } else {
                // Ends the load-more spinner and tells the list whether another page exists.
                rcPro.notifyMoreFinish(hasNext);
            }
        }
    }

    //设置 产品数据
    public void setProData(MoreProductList.ProductWithPage resInfo) {
        List<ProductInfo> list = resInfo.getList();
        int isLastPage = resInfo.getIsLastPage();
        hasNext = false;
        currentPage = resInfo.getPageNo();

        if (isLastPage != -1) {
            hasNext = true;
        }
        if (list != null) {
            // productInfos now points at the response list, so a later LOAD appends to it and a
            // later REFRESH clears it.
            productInfos = list;
            remoteAdapter = new RemoteProAdapter(this, productInfos);
            rcPro.setAutoLoadMoreEnable(hasNext);
            rcPro.setAdapter(remoteAdapter);
            remoteAdapter.setOnItemClickListener(new RemoteProAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                    if (object != null) {
                        ProductInfo productInfo = (ProductInfo) object;
                        Intent intent = new Intent(RemoteProActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("productInfo", productInfo);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == CATEGORY) {
            RemoteCateEntity remoteCateEntity = (RemoteCateEntity) t;
            List<RemoteCateEntity.FirstGradleCate> firstGradleCates = remoteCateEntity.getResInfo();
            setTab(firstGradleCates);
        }

        if (status == LOAD) {
            MoreProductList moreProductList = (MoreProductList) t;
            MoreProductList.ProductWithPage resInfo = moreProductList.getResInfo();
            insertProDate(resInfo);
        }

        if (status == REFRESH) {
            // The old rows are cleared before the new page is set. If the new list is null,
            // setProData leaves the adapter, which is told of the cleared rows here.
            productInfos.clear();
            MoreProductList moreProductList = (MoreProductList) t;
            MoreProductList.ProductWithPage resInfo = moreProductList.getResInfo();
            setProData(resInfo);
            if (remoteAdapter != null) {
                remoteAdapter.notifyDataSetChanged();
            }
        }

        // The spec response for the product in the popup; the popup views must already exist,
        // because getSpecPopu creates them before it sends this request.
        if (status == 7) {
            Specification specification = (Specification) t;
            parent1 = new ArrayList<>();
            parent2 = new ArrayList<>();
            // Cleared so that a row missing in this product sends no leftover selection from the
            // previous product.
            cSpec = null;
            sSpec = null;
            String specSku = specification.getResInfo().getSpecSku();
            List<Values> value = specification.getResInfo().getValues();

            if (value != null && !value.isEmpty()) {
                for (int i = 0; i < value.size(); i++) {
                    String tempValue = value.get(i).getSku();
                    // Shows the stock of the default SKU; the plus button later parses this text
                    // as an int.
                    if (tempValue.equals(specSku)) {
                        mGoodsStock.setText(value.get(i).getStock() + "");
                        break;
                    }
                }
            }

            if (specification != null) {
                if (specSku != null && !TextUtils.isEmpty(specSku)) {
                    // A combined SKU splits at the first dash: "c1-s2" gives color "c1" and size
                    // "s2", and both become the preselected cart values.
                    if (specSku.contains("-")) {
                        originalColor = specSku.substring(0, specSku.indexOf("-"));
                        originalSize = specSku.substring(specSku.indexOf("-") + 1, specSku.length());
                        cSpec = originalColor;
                        sSpec = originalSize;
                    } else {
                        originalColor = specSku;
                        originalSize = specSku;
                        // Without a dash, the same string is used to find the preselected entry in
                        // both rows, and its first letter decides which cart value it fills: "s3"
                        // sets sSpec only and leaves cSpec null.
                        String str = specSku.substring(0, 1);
                        if ("c".equals(str)) {
                            cSpec = specSku;
                        }
                        if ("s".equals(str)) {
                            sSpec = specSku;
                        }
                    }
                }

                if (specification.getResInfo().getColorNames().size() != 0 && !specification.getResInfo().getColorNames().isEmpty()) {
                    // Stays -1 when no color SKU equals originalColor, so addItem highlights
                    // nothing.
                    int selectItem = -1; //在那个位置显示下划线
                    mGoodsItem1.setVisibility(View.VISIBLE);
                    mFlowLayout_1.setVisibility(View.VISIBLE);
                    mGoodsItem1.setText(specification.getResInfo().getColor());
                    for (int i = 0; i < specification.getResInfo().getColorNames().size(); i++) {
                        parent1.add(specification.getResInfo().getColorNames().get(i));
                        String tempColor = specification.getResInfo().getColorNames().get(i).getSku();
                        if (originalColor != null && originalColor.equals(tempColor)) {
                            selectItem = i;
                        }
                    }
                    // Type 0 puts the color entries into mFlowLayout_1.
                    addItem(parent1, 0, selectItem);
                } else {
                    mGoodsItem1.setVisibility(View.GONE);
                    mFlowLayout_1.setVisibility(View.GONE);
                }

                if (specification.getResInfo().getSizeNames().size() != 0 && !specification.getResInfo().getSizeNames().isEmpty()) {
                    int selectItem = -1; //在那个位置显示下划线
                    mGoodsItem2.setVisibility(View.VISIBLE);
                    mFlowLayout_2.setVisibility(View.VISIBLE);
                    mGoodsItem2.setText(specification.getResInfo().getSize());
                    for (int j = 0; j < specification.getResInfo().getSizeNames().size(); j++) {
                        parent2.add(specification.getResInfo().getSizeNames().get(j));
                        String tempColor = specification.getResInfo().getSizeNames().get(j).getSku();
                        if (originalSize != null && originalSize.equals(tempColor)) {
                            selectItem = j;
                        }
                    }
                    // Type 1 puts the size entries into mFlowLayout_2.
                    addItem(parent2, 1, selectItem);

                } else {
                    mGoodsItem2.setVisibility(View.GONE);
                    mFlowLayout_2.setVisibility(View.GONE);
                }
                if (specification.getResInfo().getValues() != null) {
                    // Kept for setColorData and setSizeData, which look up the price and stock of
                    // a chosen combination here.
                    values = specification.getResInfo().getValues();
                }
            }

            /**
             * 加入购物车过程，回调提交数据，参数包括产品型号，颜色，尺寸，购买数量
             */
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/inCart");
                    params.setMultipart(true);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("productId", commitProductId);

                    if (parent1.size() != 0) {
                        params.addBodyParameter("sku", cSpec);
                    }

                    if (parent2.size() != 0) {
                        params.addBodyParameter("sku1", sSpec);
                    }
                    String count = "1";
                    if (myCount != null) {
                        count = myCount.getText().toString();
                    }
                    params.addBodyParameter("amount", count);

                    String userId = "1";
                    params.addBodyParameter("token", userId);
                    PostEntity postEntity = new PostEntity(RemoteProActivity.this, 8, CommitResInfo.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                    popupWindow.dismiss();
                    cSpec = null;
                    sSpec = null;
                }
            });

        }
        if (status == 8) {
            CommitResInfo resInfo = (CommitResInfo) t;
            // A success toast appears only for state 0 with "success"; a nonzero state shows the
            // server text unless it is "fail", and every other combination shows nothing.
            if (resInfo.getState() == 0 && "success".equals(resInfo.getStateInfo())) {
                Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
            if (resInfo.getState() != 0 && !"fail".equals(resInfo.getStateInfo())) {
                Toast.makeText(this, resInfo.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 提交筛选的类目
     */
    public void submit() {
        if (tabPup.isShowing()) {
            tabPup.dismiss();
        }
        getRemoteDate(REFRESH);
    }

    /**
     * Builds a ">"-joined path from the levels that are present, and areaLayer ends up as the
     * deepest present level's layer. For example nation N, province P, no city, country C gives
     * "N>P>C" and C's layer; with no nation the text starts with ">". A null map changes nothing,
     * and the area label is not updated here.
     */
    private void setDistanceArea(AddressLinkedMap addressLinkedMap) {
        String areaStr = "";
        if (addressLinkedMap != null) {
            AddressChildHost nation = addressLinkedMap.getNation();
            AddressChildHost province = addressLinkedMap.getProvince();
            AddressChildHost city = addressLinkedMap.getCity();
            AddressChildHost country = addressLinkedMap.getCountry();
            AddressChildHost town = addressLinkedMap.getTown();
            AddressChildHost street = addressLinkedMap.getStreet();

            if (nation != null) {
                areaStr = areaStr + nation.getText();
                areaLayer = nation.getLayer();
            }

            if (province != null) {
                areaStr = areaStr + ">" + province.getText();
                areaLayer = province.getLayer();
            }

            if (city != null) {
                areaStr = areaStr + ">" + city.getText();
                areaLayer = city.getLayer();
            }

            if (country != null) {
                areaStr = areaStr + ">" + country.getText();
                areaLayer = country.getLayer();
            }

            if (town != null) {
                areaStr = areaStr + ">" + town.getText();
                areaLayer = town.getLayer();
            }

            if (street != null) {
                areaStr = areaStr + ">" + street.getText();
                areaLayer = street.getLayer();
            }
            lastAreaName = areaStr;
        }
    }

    /**
     * 清除没有提交选中的类目  (远程推荐 静默)
     */
    public void resetCate() {
        int selectPosition = tabLayout.getSelectedTabPosition();
        TabLayout.Tab tab = tabLayout.getTabAt(selectPosition);
        RemoteCateEntity.FirstGradleCate fi = (RemoteCateEntity.FirstGradleCate) tab.getTag();
        if (fi != null) {
            selectSecCate = fi.getLayer();
            secCategoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_to_top:
                rcPro.scrollToPosition(0);
                // The app bar is expanded as well, so the header shows again together with the
                // first row.
                appBarLayout.setExpanded(true);
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.ly_tab:
                if (currentAreaEntity == null) {
                    // With no area yet, a default root entry is built and kept, so later clicks
                    // open the picker on it too.
                    currentAreaEntity = new AreaEntity();
                    currentAreaEntity.setName("中国");
                    currentAreaEntity.setLayer("bbbbbbbb");
                    currentAreaEntity.setFatherLayer(null);
                    currentAreaEntity.setIsLast(false);
                }
                selecectAddressPop.showNew(currentAreaEntity);
                break;
            case R.id.tv_reset:
                resetCate();
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the dash-separated parts with ">": "A-B-C" gives "A>B>C" and "A" stays "A". A null
     * name gives an empty string, and because split drops trailing empty parts, "A-B-" gives
     * "A>B".
     */
    public String detailNameFromat(String detailName) {
        String s = "";
        if (detailName == null) {
            return s;
        }
        String[] s1 = detailName.split("-");
        for (int i = 0; i < s1.length; i++) {
            s += s1[i];
            if (i != s1.length - 1) {
                s += ">";
            }
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //商品类目动态添加
        if (Activity.RESULT_OK == resultCode && 0 == requestCode) {
            AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
            areaLayer = data.getStringExtra("addressUrl");
            lastAreaName = data.getStringExtra("lastName");
            String detailName = areaEntity.getDetailName();

            areaLayer = areaEntity.getLayer();
            lastAreaName = detailNameFromat(detailName);
            tvDistanceArea.setText("当前：" + lastAreaName);

            getRemoteCate(CATEGORY);
        }
    }

    @Override
    public void confirmAddress(AreaEntity areaEntity) {
        String detailName = areaEntity.getDetailName();
        areaLayer = areaEntity.getLayer();
        lastAreaName = detailNameFromat(detailName);
        tvDistanceArea.setText("当前：" + lastAreaName);
        getRemoteCate(CATEGORY);
        currentAreaEntity = areaEntity;
    }

    /**
     * Grid adapter for second-level categories; it marks the entry whose layer equals
     * selectSecCate.
     */
    class SecCategoryAdapter extends BaseAdapter {

        List<RemoteCateEntity.SecGradleCate> list;

        public SecCategoryAdapter(List<RemoteCateEntity.SecGradleCate> list) {
            // Copied into the adapter's own list, so the clear in setList cannot empty the child
            // list held by the tab's FirstGradleCate.
            List list1 = (list == null) ? new ArrayList() : list;
            this.list = new ArrayList<>();
            this.list.addAll(list1);
        }

        void setList(List<RemoteCateEntity.SecGradleCate> list) {
            // A null list leaves the current contents in place.
            if (list != null) {
                this.list.clear();
                this.list.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // starts unchecked and only the matching one needs styling.
            View view = View.inflate(RemoteProActivity.this, R.layout.remote_cate_gv_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_category);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_checked);

            RemoteCateEntity.SecGradleCate secGradleCate = list.get(position);
            String layer = secGradleCate.getLayer();
            // selectSecCate has to be non-null here, since equals is called on it.
            if (selectSecCate.equals(layer)) {
                textView.setTextColor(Color.parseColor("#e54247"));
                imageView.setVisibility(View.VISIBLE);
            }
            textView.setText(secGradleCate.getText());

            return view;
        }
    }


    /*#################################################远程推荐,弹窗购物车#########################################*/
    /*##########################################################################################*/

    // 弹窗界面
    public FlowLayout mFlowLayout_1;
    /**
     * Color and size rows of the spec popup; they are filled by addItem and rebuilt on each click.
     */
    public FlowLayout mFlowLayout_2;
    private PopupWindow popupWindow;
    private TextView mGoodsPrice;
    private TextView mGoodsStock;
    private TextView mGoodsItem1;
    private TextView mGoodsItem2;
    private Button commit;
    private TextView myCount;
    private SpecAdapter specColorAdapter;
    private SpecAdapter specSizeAdapter;
    public String pid;

    private String commitProductId; //购物车 产品id
    /**
     * Collects the chosen SKU text in setColorData and setSizeData.
     */
    private StringBuilder specPrice; //购物车 产品型号

    /**
     * Color and size entries from the last spec response; an empty list means that row is hidden
     * and that its SKU is left out of the cart post.
     */
    private List<FatherData> parent1;
    private List<FatherData> parent2;
    /**
     * Price and stock for each SKU or combined SKU of the product.
     */
    private List<Values> values;
    private String originalColor = ""; //圈选 型号
    private String originalSize = "";  //圈选 尺寸
    private Double douPrice = 0.0;

    private ColorNames color;
    /**
     * Chosen color SKU; it is null when no color is chosen.
     */
    public String cSpec; //购物车 产品型号
    public String sSpec; //购物车 产品尺寸

    /**
     * Status tags for PostEntity requests made from the popup.
     */
    public static final int ADDTOCART = 8; //加入购物车
    public static final int COLLECT = 9; //加入收藏
    public static final int GETSPEC = 7; //获取规格型号

    /**
     * Opens a bottom popup for one product showing its image, name, code and price, wires the
     * count buttons, records the product id for the cart post and requests its specs. The spec
     * response then fills the rows and the commit button, and the window stays dimmed to 0.6 until
     * the popup is dismissed.
     */
    public void getSpecPopu(ProductInfo productInfo) {
        String productId = productInfo.getProductId() + "";
        String imgUrl = productInfo.getImage();
        String goodsName = productInfo.getName();
        String code = productInfo.getCode() + "";
        Double price = productInfo.getSellPrice();

        View view = LayoutInflater.from(this).inflate(R.layout.select_item_layout, null);
        ImageView GoodsImg = view.findViewById(R.id.image);
        TextView GoodsName = view.findViewById(R.id.id_name);
        mGoodsPrice = view.findViewById(R.id.id_price);
        mGoodsStock = view.findViewById(R.id.id_stock);
        TextView GoodsNumber = view.findViewById(R.id.id_goods_no);
        mGoodsItem1 = view.findViewById(R.id.item1);
        mGoodsItem2 = view.findViewById(R.id.item2);
        mFlowLayout_1 = view.findViewById(R.id.item_gv_1);
        mFlowLayout_2 = view.findViewById(R.id.item_gv_2);
        commit = view.findViewById(R.id.id_commit);
        specPrice = new StringBuilder();
        // 添加商品数量
        ImageView minCount = view.findViewById(R.id.id_count_down);
        myCount = view.findViewById(R.id.id_count);
        ImageView addCount = view.findViewById(R.id.id_count_up);
        // Both the count and stock texts are parsed as ints; the stock text comes from the spec
        // response or from the last spec picked.
        addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int num = Integer.parseInt(count);
                String stock = mGoodsStock.getText().toString();
                int intStock = Integer.parseInt(stock);
                num += 1;
                // True only when the new count is above stock: with stock 5, a count of 4 becomes
                // 5, while a count of 5 shows the out-of-stock toast and stays at 5.
                if (num >= intStock && num != intStock) {
                    Toast.makeText(RemoteProActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    myCount.setText(num + "");
                }

            }
        });
        minCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int num = Integer.parseInt(count);
                // At 1 only the toast appears; the count never goes below 1.
                if (num == 1) {
                    Toast.makeText(RemoteProActivity.this, "抱歉，商品数量不能小于1件", Toast.LENGTH_SHORT).show();
                }
                Double price = 0.0;
                if (num > 1) {
                    num -= 1;
                    myCount.setText(num + "");
                }
            }
        });
        // Read by the commit click handler that the spec response sets up.
        commitProductId = productId;

        x.image().bind(GoodsImg, imgUrl);
        GoodsName.setText("" + goodsName + "");
        GoodsNumber.setText("商品编号:" + code);

        // Drops trailing zeros and avoids exponent form: 12.50 shows as "12.5" and 100.0 as "100".
        BigDecimal bgPrice = BigDecimal.valueOf(price).stripTrailingZeros();
        mGoodsPrice.setText("¥" + bgPrice.toPlainString());
        getSpecification(productId);

        // The last argument makes the popup focusable, so it receives touches and key events.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f; //设置半透明
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity, undoing the dimming applied when the popup opened.
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the bottom of the window; lyBack only serves as the anchor view.
        popupWindow.showAtLocation(lyBack, Gravity.BOTTOM, 0, 0);
    }


    //添加款式
    public void addItem(final List<FatherData> parent, final int type, final int selected) {

        for (int i = 0; i < parent.size(); i++) {
            final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.market_spec_item_layout, null);

            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are in pixels.
            params.setMargins(5, 5, 5, 5);
            textView.setLayoutParams(params);

            if (type == 0) {
                ColorNames colorType = (ColorNames) parent.get(i);
                textView.setText(colorType.getValue());
                textView.setTag(colorType);
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorNames c = (ColorNames) v.getTag();
                        setColorData(c);
                        mFlowLayout_1.removeAllViews();
                        addItem(parent, type, finalI);
                    }
                });
                mFlowLayout_1.addView(textView);
            } else if (1 == type) {
                SizeNames sizeType = (SizeNames) parent.get(i);
                textView.setText(sizeType.getValue());
                textView.setTag(sizeType);
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SizeNames s = (SizeNames) v.getTag();
                        setSizeData(s);
                        mFlowLayout_2.removeAllViews();
                        addItem(parent, type, finalI);
                    }
                });
                mFlowLayout_2.addView(textView);
            }
            if (i == selected) {
                textView.setBackgroundResource(R.drawable.spec_select_bg);
                textView.setTextColor(getResources().getColor(R.color.mid_item_search));
            } else {
                textView.setBackgroundResource(R.drawable.spec_blank_bg);
                textView.setTextColor(getResources().getColor(R.color.mall_spec_cell_text_color));
            }
        }
    }

    //选中后，为规格赋值
    private void setColorData(ColorNames myColor) {
        color = myColor;
        specPrice.append(color.getSku());
        cSpec = color.getSku();
        if (parent1.size() != 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec + "-" + sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }
            }
        }
        if (parent1.size() != 0 && parent2.size() == 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }
            }
        }
        if (parent1.size() == 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }
            }
        }
    }

    /**
     * The same lookup for a size. specPrice gets "-" plus the size SKU when a color was chosen,
     * and is reset to just the size SKU otherwise, so color "c1" then size "s2" gives "c1-s2".
     */
    private void setSizeData(SizeNames mySize) {
        SizeNames size = mySize;
        if (specPrice != null) {
            if (color != null) {
                specPrice.append("-");
            } else {
                specPrice.delete(0, specPrice.length());
            }
            sSpec = "";
            specPrice.append(size.getSku());
        }
        sSpec = size.getSku();
        if (parent1.size() != 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec + "-" + sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }

            }
        }
        if (parent1.size() != 0 && parent2.size() == 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }

            }
        }
        if (parent1.size() == 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }

            }
        }
    }

    // 请求规格
    private void getSpecification(String productId) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/productSpec/spec");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);

        PostEntity postEntity = new PostEntity(this, GETSPEC, Specification.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * @param productId 提交 产品id，数量
     * @param count
     */
    public void commitUnSpecData(String productId, String count) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/inCart");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("amount", count);
        PostEntity postEntity = new PostEntity(RemoteProActivity.this, ADDTOCART, CommitResInfo.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * @param productId
     * @param state     0 为收藏！！！ 1为取消收藏
     */
    //收藏/取消收藏操作
    public void setSecected(final String productId, int state) {
        String url = "";
        if (state == 0) {
            url = MyApplication.MALL_HOST + "/trunkProCollect/collect20";
        } else if (state == 1) {
            url = MyApplication.MALL_HOST + "/product/deleteCollectedProduct";
        }

        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("SSOID", MyApplication.instance.getTicketKey());
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId + "");
        // The same id is sent under both parameter names.
        params.addBodyParameter("ids", productId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Responses are ignored while there are no rows or no adapter to update.
                if (productInfos == null || productInfos.size() == 0 || remoteAdapter == null) {
                    return;
                }
                Gson gson = new Gson();
                AppMessage appMessage = gson.fromJson(result, AppMessage.class);
                if ("success".equals(appMessage.getStateInfo())) {
                    for (int i = 0; i < productInfos.size(); i++) {
                        ProductInfo productInfo = productInfos.get(i);
                        // Matches on the string form of each row's product id, and only the first
                        // match is updated.
                        if (productId.equals(productInfo.getProductId() + "")) {
                            if (state == 0) {
                                Toast.makeText(RemoteProActivity.this, "已收藏成功", Toast.LENGTH_SHORT).show();
                                productInfo.setIsCollect(1);
                            } else if (state == 1) {
                                Toast.makeText(RemoteProActivity.this, "已取消成功", Toast.LENGTH_SHORT).show();
                                productInfo.setIsCollect(0);
                            }
                            rcPro.getAdapter().notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    // State -1 is handed to ToastTools.show.
                    if (appMessage.getState() == -1) {
                        ToastTools.show(RemoteProActivity.this);
                    }
                    if (appMessage.getState() == 1 && "collected".equals(appMessage.getStateInfo())) {
                        Toast.makeText(RemoteProActivity.this, "已收藏成功", Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < productInfos.size(); i++) {
                            ProductInfo productInfo = productInfos.get(i);
                            if (productId.equals(productInfo.getProductId() + "")) {
                                // Only a row marked 0 is switched to collected; the list is
                                // redrawn either way.
                                if (productInfo.getIsCollect() == 0)
                                    productInfo.setIsCollect(1);
                                rcPro.getAdapter().notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }

            // Network errors, cancellation and completion show nothing, so a failed request leaves
            // the rows as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
