/*
 * Builds the mall home screen: a pull-to-refresh list whose header holds a carousel, category and
 * nearby-store strips and three product grids, and whose rows are remote products for the current
 * area. Each section is fetched by posting a PostEntity through HttpUtils with a status code, and
 * the reply returns to onReceiveMsg, which branches on that code to fill the matching view.
 * setLayer copies the area layer from MyApplication into a field; every request sends that layer,
 * and the app's area entity also picks between plain and area endpoints. A spec popup built by
 * getSpecPopu shares fields with the GETSPEC reply, the chip clicks and the add-to-cart button,
 * and the collect calls flip flags in remoteList and redraw the feed.
 */
package com.belviro.android.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.FlowLayout;
import com.belviro.android.mall.activity.AccurateCountActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.RemoteProActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.adapter.GalleryAdapter;
import com.belviro.android.mall.adapter.HotSaleAdapter;
import com.belviro.android.mall.adapter.NearStoreAdapter;
import com.belviro.android.mall.adapter.NewCommodityAdapter;
import com.belviro.android.mall.adapter.ProductClassfyAdapter;
import com.belviro.android.mall.adapter.RemoteAdapter;
import com.belviro.android.mall.adapter.SpecAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AppMessage;
import com.belviro.android.mall.entity.Carousel;
import com.belviro.android.mall.entity.CategoryList;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.NearStoreList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.ProductList;
import com.belviro.android.mall.entity.Specification.ColorNames;
import com.belviro.android.mall.entity.Specification.FatherData;
import com.belviro.android.mall.entity.Specification.SizeNames;
import com.belviro.android.mall.entity.Specification.Specification;
import com.belviro.android.mall.entity.Specification.Values;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.mall.entity.shopCar.CommitResInfo;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as the list's refresh and load-more listener, the click listener for the header's more
 * links, footer and area tab, and the address popup's confirm callback.
 */
public class HomeFragment extends BaseFragment
        implements View.OnClickListener, XScrollView.IXScrollViewListener, XListView.IXListViewListener,
        SelecectAddressPop.ConFirmAddressInterface {
    /**
     * Root view, inflated once; later initViews calls return it as is, so views, adapters and
     * loaded data outlive a recreated fragment view.
     */
    private View fragView;
    /**
     * Header layout holding carousel, strips and grids; it is added to lvContent as a header, so
     * it scrolls together with the remote rows.
     */
    private View mainView;
    private View popupView;
    /**
     * Shared by popupWindow(View) and getSpecPopu; whichever assigned it last is the one the
     * add-to-cart button dismisses.
     */
    private PopupWindow popupWindow;
    private RelativeLayout rlNews;
    private RecyclerView classfyRecyclerView;
    private GalleryAdapter classfyAdapter;
    private RecyclerView nearStoreRecyclerView;
    /**
     * The three more links start hidden in initdata1 and are shown by onReceiveMsg only when their
     * section has more to show.
     */
    private TextView tvNewCommodityMore, tvAccurateCountMore, tvHotSaleMore, tvGoAwayMore, tvDistanceArea;
    /**
     * Headings of the color and size rows in the spec popup; reassigned each time getSpecPopu
     * inflates a new popup.
     */
    private TextView mGoodsItem1, mGoodsItem2;
    /**
     * Chip rows for colors and sizes; addItem only appends to them, so they are cleared before
     * each rebuild.
     */
    public FlowLayout mFlowLayout_1, mFlowLayout_2;
    private ListView listView;
    private ScrollView scrollView;

    /**
     * Set to true when the chosen area is not a leaf; passed on to refreshPage on each reload.
     */
    private boolean isArea;
    /**
     * Area layer the sections were last loaded for; every request sends it as areaLayer, and
     * setLayer compares the app's layer with it.
     */
    private String layer;
    /**
     * Deepest level of the remote area map, built by setDistanceArea; handed to the address popup
     * when the area tab is tapped.
     */
    private AreaEntity currentAreaEntity;
    /**
     * Written first with the REMOTE reply's message and then overwritten by setDistanceArea when
     * the reply carries an area map.
     */
    private String remoteLayer;
    private String remoteName;
    /**
     * Quantity text in the spec popup; the add-to-cart click reads its text as the amount.
     */
    private TextView myCount;
    private TextView mGoodsPrice;
    private TextView mGoodsStock;
    private LinearLayout lyTab, lyDisFoot;
    private Button commit;
    /**
     * Footer below the remote rows; tapping its inner layout opens RemoteProActivity for the
     * remote area.
     */
    private View distanceFoot;
    /**
     * Outer pull-to-refresh list: mainView is its header, distanceFoot its footer and
     * remoteAdapter fills its rows.
     */
    private XListView lvContent;
    /**
     * Last page of remote products; the collect callbacks search it by product id to update the
     * isCollect flag shown in the feed.
     */
    private List<ProductInfo> remoteList;
    private SelecectAddressPop selecectAddressPop;
    /**
     * Area map from the REMOTE reply; passed to RemoteProActivity when the footer is tapped.
     */
    private AddressLinkedMap remoteAreaEntity;

    /**
     * Status codes: each request carries one and onReceiveMsg branches on it, so the ten values
     * must stay distinct.
     */
    private static final int NEWSCOMMDITY = 0;
    private static final int ACCURATECOUNT = 1;
    private static final int HOTSALE = 2;
    private static final int CLASSFY = 3;
    private static final int NEARSTORE = 4;
    private static final int CAROUSEL = 5;
    private static final int REMOTE = 6;
    public static final int GETSPEC = 7;
    public static final int ADDTOCART = 8;
    public static final int COLLECT = 9;
    /**
     * Values of state, guarding against overlapping refreshes; LOADING is also the what-code of
     * the carousel tick message.
     */
    private static final int LOADING = 0;
    private static final int START = 1;
    private int requestStatus = -1;
    private boolean carouselFlag = true;
    /**
     * START while idle, LOADING from a pull refresh until the first request finishes; onRefresh
     * only starts a reload from START.
     */
    private int state = START;
    private CirclePageIndicator circlePageIndicator;
    private ViewPager viewPager;
    private GridView gridView1, gridView2, gridView3;
    /**
     * Last color chip tapped; setSizeData uses it to decide whether the size code is joined after
     * a color code in specPrice.
     */
    private ColorNames color;
    /**
     * Color and size sku picked in the spec popup; both are cleared on each GETSPEC reply and
     * after add-to-cart, and when both option lists exist they are joined as color-size to find a
     * Values row.
     */
    public String cSpec, sSpec;
    /**
     * Codes of the chips tapped in the current popup; created anew by getSpecPopu.
     */
    private StringBuilder specPrice;
    /**
     * Color and size options of the current product; whether each is empty picks the key form
     * searched in values and whether sku and sku1 are sent to the cart.
     */
    private List<FatherData> parent1, parent2;

    /**
     * Price and stock per sku from the GETSPEC reply; setColorData and setSizeData scan it on each
     * chip tap.
     */
    private List<Values> values;
    /**
     * Parts of the product's default sku, used to preselect one chip in each row.
     */
    private String originalColor = "";
    private String originalSize = "";
    /**
     * Product id of the open spec popup, set by getSpecPopu and sent by the add-to-cart click.
     */
    private String commitProductId;

    private Double douPrice = 0d;

    private Integer index = 0;
    private SpecAdapter specColorAdapter;
    private SpecAdapter specSizeAdapter;

    private NewCommodityAdapter newCommodityAdapter;
    private AccurateCountAdapter accurateCountAdapter;
    private HotSaleAdapter hotSaleAdapter;
    private NearStoreAdapter nearStoreAdapter;
    private RemoteAdapter remoteAdapter;

    /**
     * Set by setLayer: true when the app's area layer differs from the one the sections were
     * loaded for.
     */
    private boolean needRefresh;

    public String pid;

    /**
     * Points to this fragment once its views are built.
     */
    public HomeFragment homeFragment;


    @Override
    public View initViews() {
        // Runs before either branch so layer holds the app's current layer before any request
        // reads it. On the first call layer is null, so a non-null new layer makes needRefresh
        // true.
        setLayer();
        if (fragView != null) {
            if (needRefresh) {
                // The cached tree is kept; the list's refresh is started only when the layer moved
                // since the last load.
                lvContent.autoRefresh();
            }
        } else {
            fragView = View.inflate(mActivity, R.layout.fragment_mall_home2, null);
            lvContent = fragView.findViewById(R.id.lv_all);
            lvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Pull-up loading is off; the feed shows only the first page and the footer leads to
            // the full remote list.
            lvContent.setPullLoadEnable(false);
            lvContent.setXListViewListener(this);

            mainView = View.inflate(mActivity, R.layout.fragment_mall_home, null);

            rlNews = mainView.findViewById(R.id.rl_new_commodity);
            classfyRecyclerView = mainView.findViewById(R.id.rv_com_classfy);
            nearStoreRecyclerView = mainView.findViewById(R.id.rv_near_store);

            tvNewCommodityMore = mainView.findViewById(R.id.tv_new_more);
            tvAccurateCountMore = mainView.findViewById(R.id.tv_accurate_more);
            tvHotSaleMore = mainView.findViewById(R.id.tv_hotsale_more);
            tvGoAwayMore = mainView.findViewById(R.id.tv_goaway_more);

            viewPager = mainView.findViewById(R.id.vp_carousel);
            circlePageIndicator = mainView.findViewById(R.id.indicator);
            gridView1 = mainView.findViewById(R.id.gv1);
            gridView2 = mainView.findViewById(R.id.gv2);
            gridView3 = mainView.findViewById(R.id.gv3);

            listView = mainView.findViewById(R.id.lv4);
            tvDistanceArea = mainView.findViewById(R.id.tv_distance_area);
            lyTab = mainView.findViewById(R.id.ly_tab);

            // Footer and header are both added before setAdapter is called, which older Android
            // ListView versions require.
            distanceFoot = View.inflate(mActivity, R.layout.disable_list_footview, null);
            lyDisFoot = distanceFoot.findViewById(R.id.ly_disable_foot);
            lvContent.addFooterView(distanceFoot);

            tvGoAwayMore = mainView.findViewById(R.id.tv_goaway_more);
            // getManager returns a new manager on each call, since one LayoutManager can serve
            // only one RecyclerView.
            classfyRecyclerView.setLayoutManager(getManager());
            nearStoreRecyclerView.setLayoutManager(getManager());

            popupView = View.inflate(mActivity, R.layout.hmt_home_popup, null);
            // Runs after all find calls above because it sets listeners on those views;
            // refreshPage then starts the requests that fill them.
            initdata1();
            refreshPage(isArea);

            lvContent.addHeaderView(mainView);
            // Created once with an empty list; the REMOTE reply later hands its rows to this same
            // adapter.
            remoteAdapter = new RemoteAdapter(mActivity, new ArrayList<>(), this);
            lvContent.setAdapter(remoteAdapter);

            homeFragment = this;
        }
        return fragView;
    }

    /**
     * Fires seven independent requests, one per section; each reply reaches onReceiveMsg under its
     * own status code in whatever order the network returns them. getProducts and getGallaryData
     * pick their endpoints from the app's area entity.
     */
    public void refreshPage(boolean isArea) {
        getProducts("0", NEWSCOMMDITY, isArea);
        getProducts("1", ACCURATECOUNT, isArea);
        getProducts("2", HOTSALE, isArea);
        getGallaryData(1, CLASSFY, isArea);
        getGallaryData(2, NEARSTORE, isArea);
        getCarousel(CAROUSEL);
        getRemoteDate();
    }

    /**
     * Re-reads the area layer and reloads all sections only when that layer changed, so picking
     * the same area again costs no requests.
     */
    public void refreshPage(AddressLinkedMap addressLinkedMap, AreaEntity areaEntity) {
        isArea = !areaEntity.isLast();
        setLayer();
        if (needRefresh) {
            refreshPage(isArea);
        }
    }

    /**
     * Example: with layer "A", a new layer "A" leaves needRefresh false; a new layer "B" sets it
     * to true and stores "B", so a second call right after returns false.
     */
    private void setLayer() {
        String newLayer = MyApplication.instance.getAreaEntity().getLayer();
        needRefresh = !newLayer.equals(layer);
        layer = newLayer;
    }

    /**
     * Walks the six levels from nation down to street, appending each present level's text with a
     * ">" separator. Each present level overwrites remoteLayer and currentAreaEntity, so both end
     * at the deepest level. Example: nation N, province P, no city, town T gives the label "N>P>T"
     * and the layer of T. A null map changes nothing.
     */
    private void setDistanceArea(AddressLinkedMap addressLinkedMap) {
        if (addressLinkedMap != null) {
            AddressChildHost nation = addressLinkedMap.getNation();
            AddressChildHost province = addressLinkedMap.getProvince();
            AddressChildHost city = addressLinkedMap.getCity();
            AddressChildHost country = addressLinkedMap.getCountry();
            AddressChildHost town = addressLinkedMap.getTown();
            AddressChildHost street = addressLinkedMap.getStreet();
            String areaStr = "";
            if (nation != null) {
                areaStr = areaStr + nation.getText();
                remoteLayer = nation.getLayer();
                currentAreaEntity = getCurrentAreaEntity(nation);
            }
            if (province != null) {
                areaStr = areaStr + ">" + province.getText();
                remoteLayer = province.getLayer();
                currentAreaEntity = getCurrentAreaEntity(province);
            }
            if (city != null) {
                areaStr = areaStr + ">" + city.getText();
                remoteLayer = city.getLayer();
                currentAreaEntity = getCurrentAreaEntity(city);
            }
            if (country != null) {
                areaStr = areaStr + ">" + country.getText();
                remoteLayer = country.getLayer();
                currentAreaEntity = getCurrentAreaEntity(country);
            }
            if (town != null) {
                areaStr = areaStr + ">" + town.getText();
                remoteLayer = town.getLayer();
                currentAreaEntity = getCurrentAreaEntity(town);
            }
            if (street != null) {
                areaStr = areaStr + ">" + street.getText();
                remoteLayer = street.getLayer();
                currentAreaEntity = getCurrentAreaEntity(street);
            }
            remoteName = areaStr;
            // The label shown above the remote feed is the joined path with a fixed prefix.
            tvDistanceArea.setText("当前：" + areaStr);
        }
    }

    /**
     * Copies the level's text and layer into a new AreaEntity and always marks it as not last.
     */
    public AreaEntity getCurrentAreaEntity(AddressChildHost addressChildHost) {
        AreaEntity areaEntity = new AreaEntity();
        areaEntity.setName(addressChildHost.getText());
        areaEntity.setLayer(addressChildHost.getLayer());
        areaEntity.setIsLast(false);
        return areaEntity;
    }

    public LinearLayoutManager getManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    /**
     * Posts the current layer to the carousel endpoint; the reply arrives as CAROUSEL. Home
     * sections use postCacheEntity while spec and cart requests use postEntity.
     */
    public void getCarousel(int status) {
        String url = MyApplication.MALL_HOST + "/businessAdv/carousel";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        String layer = this.layer;
        requestParams.addBodyParameter("areaLayer", this.layer);
        PostEntity postEntity = new PostEntity(this, status, Carousel.class, requestParams);
        HttpUtils.getInstance().postCacheEntity(postEntity);
    }

    /**
     * Type "0", "1" and "2" ask for the new, accurate-count and hot-sale lists; the reply comes
     * back under the given status. When the app's area is not a leaf, the area variant of the
     * endpoint is used.
     */
    public void getProducts(String type, int status, boolean isArea) {
        String url = MyApplication.MALL_HOST + "/product/productList";
        if (!MyApplication.instance.getAreaEntity().isLast()) {
            url = MyApplication.MALL_HOST + "/product/areaProductList";
        }
        String[] keys = {"type", "areaLayer"};
        RequestParams requestParams = new RequestParams(url, null, null, keys);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("areaLayer", layer);
        requestParams.addBodyParameter("type", type);
        PostEntity postEntity = new PostEntity(this, status, ProductList.class, requestParams);
        HttpUtils.getInstance().postCacheEntity(postEntity);
    }

    /**
     * Always asks for the first page of 15 remote products for the current layer; the reply
     * arrives as REMOTE.
     */
    public void getRemoteDate() {
        String url = MyApplication.MALL_HOST + "/product/remoteProducts";
        String[] keys = {"areaLayer"};
        RequestParams requestParams = new RequestParams(url, null, null, keys);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("areaLayer", layer);
        requestParams.addBodyParameter("pageNo", "1");
        requestParams.addBodyParameter("pageSize", "15");
        PostEntity postEntity = new PostEntity(this, REMOTE, MoreProductList.class, requestParams);
        HttpUtils.getInstance().postCacheEntity(postEntity);
    }

    /**
     * Type 1 loads categories, any other value loads nearby stores; both switch to the area
     * endpoint when the app's area is not a leaf, and classObj is the type the reply is parsed
     * into.
     */
    public void getGallaryData(int type, int status, boolean isArea) {
        String url;
        Class classObj;
        if (type == 1) {
            url = MyApplication.MALL_HOST + "/productCategory/listCates";
            if (!MyApplication.instance.getAreaEntity().isLast()) {
                url = MyApplication.MALL_HOST + "/productCategory/areaListCates";
            }
            classObj = CategoryList.class;
        } else {
            url = MyApplication.MALL_HOST + "/storeAptitude/nearStore";
            if (!MyApplication.instance.getAreaEntity().isLast()) {
                url = MyApplication.MALL_HOST + "/storeAptitude/areaNearStore";
            }
            classObj = NearStoreList.class;
        }
        String[] keys = {"areaLayer"};
        RequestParams requestParams = new RequestParams(url, null, null, keys);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("areaLayer", layer);
        PostEntity postEntity = new PostEntity(this, status, classObj, requestParams);
        HttpUtils.getInstance().postCacheEntity(postEntity);
    }

    // Advances the carousel to the next page every 3 seconds, wrapping around at the end
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: with 4 pages, item 2 moves to 3 and item 3 wraps to 0. With no adapter yet
            // the item stays as it is and the loop keeps ticking until the carousel loads.
            int currentItem = viewPager.getCurrentItem();

            if (viewPager.getAdapter() != null) {
                if (currentItem < viewPager.getAdapter().getCount() - 1) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
            }

            viewPager.setCurrentItem(currentItem);
            // Re-posts itself so the loop continues; onPause removes the pending tick to stop it.
            mHandler.sendEmptyMessageDelayed(LOADING, 3000);

        }
    };

    public void initdata1() {

        // Address popup anchored on the new-commodity more link; its confirm comes back through
        // confirmAddress.
        selecectAddressPop = new SelecectAddressPop(mActivity, tvNewCommodityMore, "");
        selecectAddressPop.setConFirmAddressInterface(this);

        // Hidden until a product reply decides that its section has more to show.
        tvNewCommodityMore.setVisibility(View.GONE);
        tvHotSaleMore.setVisibility(View.GONE);
        tvAccurateCountMore.setVisibility(View.GONE);

        tvNewCommodityMore.setOnClickListener(this);
        tvHotSaleMore.setOnClickListener(this);
        tvAccurateCountMore.setOnClickListener(this);
        lyDisFoot.setOnClickListener(this);
        lyTab.setOnClickListener(this);

        // Each grid item is a ProductInfo from its adapter and opens the detail page; a null item
        // is ignored.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProductInfo productInfo = (ProductInfo) adapterView.getAdapter().getItem(position);
                if (productInfo != null) {
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            }
        });

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProductInfo productInfo = (ProductInfo) adapterView.getAdapter().getItem(position);
                if (productInfo != null) {
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            }
        });

        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProductInfo productInfo = (ProductInfo) adapterView.getAdapter().getItem(position);
                if (productInfo != null) {
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            }
        });

        // Positions here count the header and footer; through the wrapping adapter those positions
        // yield null items, so the null check keeps header and footer taps from opening a detail
        // page.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProductInfo productInfo = (ProductInfo) adapterView.getAdapter().getItem(position);
                if (productInfo != null) {
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Dims the activity window to 0.8 alpha while a popup shows and restores 1.0 on dismiss;
     * popupWindow must already be assigned because the dismiss listener is set on it.
     */
    public void setWindowBackground() {
        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.8f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Closes any popup still open, then shows popupView below the given view as a focusable
     * wrap-content popup.
     */
    public void popupWindow(View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set because on older Android versions a PopupWindow without one
        // does not close on outside touch or back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] loaction = new int[2];
        view.getLocationInWindow(loaction);
        setWindowBackground();
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // The three product sections share one rule: more than 6 items are cut to the first 6 and
        // the more link shows. Example: 9 items show 6 plus the link; 4 items show 4 and no link,
        // unless the app's area is a leaf, which always shows the link.
        if (status == NEWSCOMMDITY | status == ACCURATECOUNT | status == HOTSALE) {
            ProductList productList = (ProductList) t;
            List<ProductInfo> list = productList.getResInfo();
            // A reply without a list leaves the section as it was.
            if (list == null) {
                return;
            }
            boolean hasMore = false;
            if (list.size() > 6) {
                hasMore = true;
            }
            if (hasMore) {
                list = list.subList(0, 6);
            }
            if (MyApplication.instance.getAreaEntity().isLast()) {
                hasMore = true;
            }
            if (status == NEWSCOMMDITY) {
                if (hasMore) {
                    tvNewCommodityMore.setVisibility(View.VISIBLE);
                } else {
                    tvNewCommodityMore.setVisibility(View.GONE);
                }
                // A new adapter per reply replaces the grid's content in full.
                newCommodityAdapter = new NewCommodityAdapter(mActivity, list, gridView1);
                ViewGroup.LayoutParams layoutParams = gridView1.getLayoutParams();
                if (list.size() > 0 && list.size() <= 3) {
                } else if (list.size() > 3 && list.size() <= 6) {
                } else {

                }
                gridView1.setAdapter(newCommodityAdapter);
            }
            if (status == ACCURATECOUNT) {
                if (hasMore) {
                    tvAccurateCountMore.setVisibility(View.VISIBLE);
                } else {
                    tvAccurateCountMore.setVisibility(View.GONE);
                }
                accurateCountAdapter = new AccurateCountAdapter(mActivity, list);
                ViewGroup.LayoutParams layoutParams1 = gridView2.getLayoutParams();
                if (list.size() > 0 && list.size() <= 3) {
                } else if (list.size() > 3 && list.size() <= 6) {
                } else {
                }
                gridView2.setAdapter(accurateCountAdapter);
            }
            if (status == HOTSALE) {
                if (hasMore) {
                    tvHotSaleMore.setVisibility(View.VISIBLE);
                } else {
                    tvHotSaleMore.setVisibility(View.GONE);
                }
                hotSaleAdapter = new HotSaleAdapter(mActivity, list, this);
                ViewGroup.LayoutParams layoutParams2 = gridView3.getLayoutParams();
                if (list.size() > 0 && list.size() <= 2) {
                } else if (list.size() > 2 && list.size() <= 4) {
                } else if (list.size() > 4 && list.size() <= 6) {
                } else {

                }
                gridView3.setAdapter(hotSaleAdapter);
            }
        }

        // The reply's message goes into both remoteName and remoteLayer; setDistanceArea then
        // overwrites both when the reply carries an area map, so this order matters.
        if (status == REMOTE) {
            MoreProductList moreProductList = (MoreProductList) t;
            MoreProductList.ProductWithPage productWithPage = moreProductList.getResInfo();
            List<ProductInfo> list = productWithPage.getList();
            remoteName = productWithPage.getMsg();
            remoteLayer = productWithPage.getMsg();
            remoteAreaEntity = productWithPage.getArea();
            setDistanceArea(remoteAreaEntity);
            remoteList = list;
            // The adapter set in initViews takes the list: a new adapter would reset the feed list,
            // and the header's grids, attached again, would ignore taps until laid out anew.
            remoteAdapter.setList(list == null ? new ArrayList<ProductInfo>() : list);
            remoteAdapter.notifyDataSetChanged();
        }

        // Category taps hand the category's layer, image and name to the host activity's setItem
        // to switch to the market page, so the host must be a MainMarketActivity for the cast to
        // hold.
        if (status == CLASSFY) {
            CategoryList categoryList = (CategoryList) t;
            if (categoryList == null) {
                return;
            }
            List<CategoryList.CategoryInfo> list = categoryList.getResInfo();
            classfyAdapter = new ProductClassfyAdapter(mActivity, list);
            classfyRecyclerView.setAdapter(classfyAdapter);
            classfyAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position, Object object) {
                    TreasureExploreUtils.INSTANCE.explore(1116);
                    CategoryList.CategoryInfo categoryInfo = (CategoryList.CategoryInfo) object;
                    MainMarketActivity mainMarketActivity = (MainMarketActivity) getActivity();
                    String image = categoryInfo.getImage();
                    String layer = categoryInfo.getLayer();
                    String name = categoryInfo.getText();
                    mainMarketActivity.setItem(layer, MainMarketActivity.MARKET, image, name);
                }
            });
        }

        // More than 15 stores add a footer action that switches the host to its shop page.
        // Example: 16 stores set the listener; 15 do not.
        if (status == NEARSTORE) {
            NearStoreList nearStoreList = (NearStoreList) t;
            if (nearStoreList == null) {
                return;
            }
            List<StoreEntity> list = nearStoreList.getResInfo();
            nearStoreAdapter = new NearStoreAdapter(mActivity, list);
            boolean hasFoot = list.size() > 15;
            if (hasFoot) {
                nearStoreAdapter.setFootClicklistener(new NearStoreAdapter.OnFootClickListener() {
                    @Override
                    public void footClick() {
						((MainMarketActivity)mActivity).setSelectPage(MainMarketActivity.SHOP);
                    }
                });
            }
            nearStoreRecyclerView.setAdapter(nearStoreAdapter);

            nearStoreAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position, Object object) {
                    StoreEntity storeEntity = (StoreEntity) object;
                    Intent intent = new Intent(mActivity, StoreDetailsActivity.class);
                    int id = ((StoreEntity) object).getId();
                    // The store id travels as a string extra.
                    intent.putExtra("storeId", "" + id);
                    startActivity(intent);
                }
            });
        }

        // Each reply gets a new pager adapter; the indicator is bound after the adapter is set,
        // and the next carousel tick wraps using the new count.
        if (status == CAROUSEL) {
            Carousel carousel = (Carousel) t;
            List<Carousel.ResInfo> resInfo = carousel.getResInfo();
            viewPager.setAdapter(new VpAdapter(resInfo));
            circlePageIndicator.setViewPager(viewPager);
        }


        // Fills the open spec popup. The default sku is split on its first dash: "c1-s2" gives
        // color "c1" and size "s2"; without a dash, "c3" goes into cSpec because it starts with
        // "c", and "s4" goes into sSpec. The default sku's stock is shown first, and the matching
        // chips are preselected.
        if (status == GETSPEC) {
            Specification specification = (Specification) t;
            parent1 = new ArrayList<>();
            parent2 = new ArrayList<>();
            cSpec = null;
            sSpec = null;

            String specSku = specification.getResInfo().getSpecSku();
            List<Values> value = specification.getResInfo().getValues();
            if (value == null || value.isEmpty()) {

            } else {
                // Stops at the first row whose sku equals the default sku and shows its stock;
                // with no match the stock text stays as it was.
                for (int i = 0; i < value.size(); i++) {
                    String tempValue = value.get(i).getSku();
                    if (tempValue.equals(specSku)) {
                        mGoodsStock.setText("" + value.get(i).getStock());
                        break;
                    }
                }
            }

            if (specification == null) {
                return;
            } else {
                if (specSku != null && !TextUtils.isEmpty(specSku)) {
                    if (specSku.contains("-")) {
                        originalColor = specSku.substring(0, specSku.indexOf("-"));
                        originalSize = specSku.substring(specSku.indexOf("-") + 1, specSku.length());
                        cSpec = originalColor;
                        sSpec = originalSize;
                    } else {
                        originalColor = specSku;
                        originalSize = specSku;
                        String str = specSku.substring(0, 1);
                        if ("c".equals(str)) {
                            cSpec = specSku;
                        }
                        if ("s".equals(str)) {
                            sSpec = specSku;
                        }
                    }
                }
                // The color row shows only when the product has colors; the chip whose sku equals
                // originalColor is passed to addItem as selected, and -1 selects none.
                if (specification.getResInfo().getColorNames().size() == 0 || specification.getResInfo().getColorNames().isEmpty()) {
                    mGoodsItem1.setVisibility(View.GONE);
                    mFlowLayout_1.setVisibility(View.GONE);
                } else {
                    mGoodsItem1.setVisibility(View.VISIBLE);
                    mFlowLayout_1.setVisibility(View.VISIBLE);
                    mGoodsItem1.setText(specification.getResInfo().getColor());
                    int selectItem = -1;
                    for (int i = 0; i < specification.getResInfo().getColorNames().size(); i++) {
                        parent1.add(specification.getResInfo().getColorNames().get(i));
                        String tempColor = specification.getResInfo().getColorNames().get(i).getSku();
                        if (originalColor != null) {
                            if (originalColor.equals(tempColor)) {
                                selectItem = i;
                            }
                        }
                    }
                    addItem(parent1, 0, selectItem);
                }

                // Same as for colors, with sizes matched against originalSize.
                if (specification.getResInfo().getSizeNames().size() == 0 || specification.getResInfo().getSizeNames().isEmpty()) {
                    mGoodsItem2.setVisibility(View.GONE);
                    mFlowLayout_2.setVisibility(View.GONE);
                } else {
                    mGoodsItem2.setVisibility(View.VISIBLE);
                    mFlowLayout_2.setVisibility(View.VISIBLE);
                    mGoodsItem2.setText(specification.getResInfo().getSize());
                    int selectItem = -1;
                    for (int i = 0; i < specification.getResInfo().getSizeNames().size(); i++) {
                        parent2.add(specification.getResInfo().getSizeNames().get(i));
                        String tempColor = specification.getResInfo().getSizeNames().get(i).getSku();
                        if (originalSize != null) {
                            if (originalSize.equals(tempColor)) {
                                selectItem = i;
                            }
                        }
                    }
                    addItem(parent2, 1, selectItem);
                }
                // Kept for the chip clicks, which look up price and stock in it.
                if (specification.getResInfo().getValues() != null) {
                    values = specification.getResInfo().getValues();
                }
            }

            // Rebound on each spec reply. sku is sent only when colors exist and sku1 only when
            // sizes exist; the amount comes from the count text or defaults to "1". The reply
            // arrives as ADDTOCART, and the popup closes with both selections cleared.
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = MyApplication.MALL_HOST + "/buyCart/inCart";
                    RequestParams params = new RequestParams(url);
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
                    params.addBodyParameter("token", "1");

                    PostEntity postEntity = new PostEntity(HomeFragment.this, ADDTOCART, CommitResInfo.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                    popupWindow.dismiss();
                    cSpec = null;
                    sSpec = null;
                }
            });
        }

        // State 0 with "success" shows a success toast; any other state shows the server's
        // stateInfo unless it is "fail"; other combinations stay silent. commitUnSpecData ends up
        // here as well.
        if (status == ADDTOCART) {
            CommitResInfo commitResInfo = (CommitResInfo) t;
            if (commitResInfo.getState() == 0 && "success".equals(commitResInfo.getStateInfo())) {
                Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
            if (commitResInfo.getState() != 0 && !"fail".equals(commitResInfo.getStateInfo())) {
                Toast.makeText(mActivity, commitResInfo.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Appends one chip per option: type 0 fills the color row, type 1 the size row, and the chip
     * at index selected gets the highlighted style. A chip tap records the choice, clears its row
     * and rebuilds it from the same list with that chip's index, so exactly one chip in the row
     * stays highlighted.
     */
    public void addItem(List<FatherData> parent, int type, int selected) {
        for (int i = 0; i < parent.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.market_spec_item_layout, null);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 5, 5, 5);
            textView.setLayoutParams(layoutParams);
            if (type == 0) {
                ColorNames colorType = (ColorNames) parent.get(i);
                textView.setText(colorType.getValue());
                textView.setTag(colorType);
                // Captures the loop index so the click handler can rebuild the row with this chip
                // selected.
                int finalI = i;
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
                int finalI = i;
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
            // Style goes by position alone, so a selected value of -1 or out of range leaves every
            // chip plain.
            if (i == selected) {
                textView.setBackgroundResource(R.drawable.spec_select_bg);
                textView.setTextColor(getResources().getColor(R.color.mid_item_search));
            } else {
                textView.setBackgroundResource(R.drawable.spec_blank_bg);
                textView.setTextColor(getResources().getColor(R.color.mall_spec_cell_text_color));
            }

        }

    }


    /**
     * Stores the picked color, then looks up a Values row by the key form the option lists call
     * for: both lists give "color-size", colors only give the color sku, sizes only give the size
     * sku. Example: cSpec "c2" and sSpec "s1" search for "c2-s1". The first match sets price and
     * stock; no match leaves both unchanged.
     */
    private void setColorData(ColorNames myColor) {
        color = myColor;
        specPrice.append(color.getSku());
        cSpec = color.getSku();
        if (parent1.size() != 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec + "-" + sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText("" + values.get(i).getStock());
                    break;
                }
            }
        }
        if (parent1.size() != 0 && parent2.size() == 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText("" + values.get(i).getStock());
                    break;
                }
            }
        }

        if (parent1.size() == 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText("" + values.get(i).getStock());
                    break;
                }
            }
        }
    }

    /**
     * Stores the picked size and searches values the same way as setColorData. In specPrice the
     * size code follows a dash when a color was picked before; otherwise the builder is emptied
     * first and holds only the size code.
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
                    mGoodsStock.setText("" + values.get(i).getStock());
                    break;
                }
            }
        }
        if (parent1.size() != 0 && parent2.size() == 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText("" + values.get(i).getStock());
                    break;
                }
            }
        }

        if (parent1.size() == 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText("" + values.get(i).getStock());
                    break;
                }
            }
        }

    }


    /**
     * Called as the requests finish; it returns state to START and ends the refresh animation, so
     * the first reply to finish closes a pull refresh.
     */
    @Override
    public void onFinished() {
        state = START;
        lvContent.stopRefresh();
    }

    /**
     * Routes header, footer and tab taps: the area tab opens the address popup, the more links
     * open the full list pages and the footer opens the remote product page.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, AccurateCountActivity.class);
        switch (v.getId()) {
            case R.id.ly_tab:
                // Before any remote reply has set an area, the popup opens at a root entity built
                // here.
                if (currentAreaEntity == null) {
                    currentAreaEntity = new AreaEntity();
                    currentAreaEntity.setName("中国");
                    currentAreaEntity.setLayer("bbbbbbbb");
                    currentAreaEntity.setFatherLayer(null);
                    currentAreaEntity.setIsLast(false);
                }

                selecectAddressPop.showNew(currentAreaEntity);
                break;
            case R.id.tv_new_more:
                TreasureExploreUtils.INSTANCE.explore(1118);
                // The pageType values 0, 1 and 2 match the type codes getProducts sends for the
                // same sections; isArea is true when the app's area is not a leaf.
                intent.putExtra("pageType", 0);
                boolean hasFoot = !MyApplication.instance.getAreaEntity().isLast();
                intent.putExtra("isArea", hasFoot);
                startActivity(intent);
                break;
            case R.id.tv_accurate_more:
                TreasureExploreUtils.INSTANCE.explore(1118);
                intent.putExtra("pageType", 1);
                boolean hasFoot2 = !MyApplication.instance.getAreaEntity().isLast();
                intent.putExtra("isArea", hasFoot2);
                startActivity(intent);
                break;
            case R.id.tv_hotsale_more:
                TreasureExploreUtils.INSTANCE.explore(1118);
                intent.putExtra("pageType", 2);
                boolean hasFoot3 = !MyApplication.instance.getAreaEntity().isLast();
                intent.putExtra("isArea", hasFoot3);
                startActivity(intent);
                break;
            case R.id.ly_disable_foot:
                Intent remoteIntent = new Intent(mActivity, RemoteProActivity.class);
                remoteIntent.putExtra("remoteAreaEntity", remoteAreaEntity);
                startActivity(remoteIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The state guard keeps repeated pull gestures from re-firing all seven requests while a
     * reload is running.
     */
    @Override
    public void onRefresh() {
        if (state != LOADING) {
            state = LOADING;
            refreshPage(isArea);
        }
    }


    /**
     * Pull-up loading is disabled in initViews, so nothing loads here.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel loop runs while the fragment is resumed; each tick posts the next one.
        mHandler.removeMessages(LOADING);
        mHandler.sendEmptyMessageDelayed(LOADING, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending tick so the carousel stops while the fragment is not visible.
        mHandler.removeMessages(LOADING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                Intent remoteIntent = new Intent(mActivity, RemoteProActivity.class);
                AddressLinkedMap addressLinkedMap = (AddressLinkedMap) data.getSerializableExtra("addressLinkedMap");
                AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                remoteIntent.putExtra("remoteAreaEntity", addressLinkedMap);
                remoteIntent.putExtra("areaEntity", areaEntity);
                startActivity(remoteIntent);
            }
        }
    }

    @Override
    public void confirmAddress(AreaEntity areaEntity) {

        Intent remoteIntent = new Intent(mActivity, RemoteProActivity.class);
        remoteIntent.putExtra("areaEntity", areaEntity);
        startActivity(remoteIntent);
    }


    /**
     * Downloads the image with a blocking HTTP request and a 6-second connect timeout, so it must
     * run off the main thread, where Android forbids network calls. The result is set on the view
     * on the UI thread; on any failure the bitmap is null and the view is cleared.
     */
    public Bitmap getHttpBitmap(final String url, final ImageView imageView) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Bitmap finalBitmap = bitmap;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(finalBitmap);
            }
        });

        return bitmap;
    }

    /**
     * Builds the spec popup for a product: it binds the new views to the shared fields, fills
     * image, name, code and base price, and requests the spec list, whose GETSPEC reply fills the
     * chip rows of this popup. It then shows the popup full-screen from the bottom with the window
     * dimmed to 0.6.
     */
    public void getSpecPopu(ProductInfo productInfo) {

        final String productId = "" + productInfo.getProductId();
        String imgUrl = productInfo.getImage();
        String goodsName = productInfo.getName();
        String code = "" + productInfo.getCode();
        Double price = productInfo.getSellPrice();


        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_item_layout, null);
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

        ImageView minCount = view.findViewById(R.id.id_count_down);
        myCount = view.findViewById(R.id.id_count);
        ImageView addCount = view.findViewById(R.id.id_count_up);

        // Both texts are parsed as integers, so they must hold plain numbers. Example: count 3
        // with stock 3 tries 4, shows the low-stock toast and leaves the count at 3.
        addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                String stock = mGoodsStock.getText().toString();
                int intStock = Integer.parseInt(stock);
                a++;
                if (a > intStock) {
                    Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    myCount.setText("" + a);
                }
            }
        });
        // The count never drops below 1: at 1 only the toast shows, and above 1 it goes down by
        // one.
        minCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                if (a == 1) {
                    Toast.makeText(mActivity, "抱歉，商品数量不能小于1件", Toast.LENGTH_SHORT).show();
                }
                if (a > 1) {
                    a--;
                    myCount.setText("" + a);
                }
            }
        });

        commitProductId = productId;
        x.image().bind(GoodsImg, imgUrl);
        GoodsName.setText(goodsName + "");
        GoodsNumber.setText("商品编号:" + code);

        // Prints the price without trailing zeros or exponent: 12.50 gives "12.5", and 20.0 strips
        // to 2E+1, which toPlainString prints as "20".
        String bgPrice = BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
        mGoodsPrice.setText("¥" + bgPrice);

        // Sent before the popup is shown; the reply later writes into the views assigned above.
        getSpecification(productId);

        // The third argument makes the popup focusable, so it takes key and touch input while
        // open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(fragView, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Asks for the product's colors, sizes and per-sku values; the reply arrives as GETSPEC.
     */
    private void getSpecification(String productId) {
        String url = MyApplication.MALL_HOST + "/productSpec/spec";
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);

        PostEntity postEntity = new PostEntity(this, GETSPEC, Specification.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    /**
     * Adds a product with no spec selection to the cart; the result comes back through ADDTOCART.
     */
    public void commitUnSpecData(String productId, String count) {
        String url = MyApplication.MALL_HOST + "/buyCart/inCart";
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");

        params.addBodyParameter("productId", productId);
        params.addBodyParameter("amount", count);


        PostEntity postEntity = new PostEntity(this, ADDTOCART, CommitResInfo.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    /**
     * State 0 calls the collect endpoint and state 1 the delete endpoint, sending the product id
     * both as productId and as ids. xUtils delivers the callbacks on the main thread, which lets
     * onSuccess touch views directly.
     */
    public void setSecected(final String productId, final int state) {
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
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("ids", productId);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Without a loaded remote list or adapter there is no row to update.
                if (remoteList == null || remoteList.size() == 0) {
                    return;
                }
                if (remoteAdapter == null) {
                    return;
                }
                Gson gson = new Gson();
                AppMessage appMessage = gson.fromJson(result, AppMessage.class);
                // On success the matching row's isCollect becomes 1 for collect or 0 for delete
                // and the feed redraws; only the first matching row changes.
                if ("success".equals(appMessage.getStateInfo())) {
                    for (ProductInfo info : remoteList) {
                        String strPid = "" + info.getProductId();
                        if (productId.equals(strPid)) {
                            if (state == 0) {
                                info.setIsCollect(1);
                                Toast.makeText(mActivity, "已收藏成功", Toast.LENGTH_SHORT).show();
                            } else if (state == 1) {
                                info.setIsCollect(0);
                                Toast.makeText(mActivity, "已取消成功", Toast.LENGTH_SHORT).show();
                            }
                            remoteAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    // State -1 goes to ToastTools.show; state 1 with "collected" means the product
                    // was already collected, so the row is marked collected.
                    if (appMessage.getState() == -1) {
                        ToastTools.show(mActivity);
                    }
                    if (appMessage.getState() == 1 && "collected".equals(appMessage.getStateInfo())) {
                        Toast.makeText(mActivity, "已收藏成功", Toast.LENGTH_SHORT).show();

                        for (ProductInfo info : remoteList) {
                            String strPid = "" + info.getProductId();
                            if (productId.equals(strPid)) {
                                int isCollect = info.getIsCollect();
                                if (isCollect == 0) {
                                    info.setIsCollect(1);
                                }
                                remoteAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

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


    /**
     * Posts to the collect endpoint and, on success, flips the matching row's isCollect: 0 becomes
     * 1 and any other value becomes 0.
     */
    public void cancelSelected(final String productId) {

        String url = MyApplication.MALL_HOST + "/trunkProCollect/collect20";
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("SSOID", MyApplication.instance.getTicketKey());
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId + "");

        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                if (remoteList == null || remoteList.size() == 0) {
                    return;
                }
                if (remoteAdapter == null) {
                    return;
                }
                Gson gson = new Gson();
                AppMessage appMessage = gson.fromJson(result, AppMessage.class);
                if ("success".equals(appMessage.getStateInfo())) {

                    for (ProductInfo info : remoteList) {
                        String strPid = "" + info.getProductId();
                        if (productId.equals(strPid)) {
                            int isCollect = info.getIsCollect();
                            if (isCollect == 0) {
                                info.setIsCollect(1);
                            } else {
                                info.setIsCollect(0);
                            }
                            remoteAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    if (appMessage.getState() == -1) {
                        ToastTools.show(mActivity);
                    }
                    // An already-collected reply leaves the row marked as collected and redraws
                    // the feed.
                    if (appMessage.getState() == 1 && "collected".equals(appMessage.getStateInfo())) {
                        Toast.makeText(mActivity, "产品已收藏", Toast.LENGTH_SHORT).show();

                        for (ProductInfo info : remoteList) {
                            String strPid = "" + info.getProductId();
                            if (productId.equals(strPid)) {
                                int isCollect = info.getIsCollect();
                                if (isCollect == 0) {
                                    info.setIsCollect(1);
                                }
                                remoteAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Pager adapter for the carousel: one ImageView per entry, created as pages are needed and
     * removed when the pager drops them.
     */
    class VpAdapter extends PagerAdapter {

        private List<Carousel.ResInfo> carouselList;

        public VpAdapter(List<Carousel.ResInfo> list) {
            this.carouselList = list;
        }

        @Override
        public int getCount() {
            return carouselList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mActivity);
            String url = carouselList.get(position).getImage();
            // Each image fades in from 0.1 to full opacity over 500 ms once loaded, scaled to fill
            // the page.
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(500);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setAnimation(animation)
                    .setConfig(null)
                    .build();
            x.image().bind(imageView, url, imageOptions);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
