/*
 * Shows the mall's category browser: a left list of top-level categories, a collapsible grid of
 * sub-categories, and a paged goods list on the right with pull-to-refresh and load-more. It also
 * shows a pop-up where the user picks a product's colour and size before adding it to the cart.
 * Every server call is a multipart RequestParams against MyApplication.MALL_HOST, wrapped in a
 * PostEntity tagged with a number and handed to HttpUtils. onReceiveMsg branches on the same
 * numbers: 1 sub-categories, 2 left categories, 3 first goods page, 4 collect, 5 specs, 6 cart, 7
 * next goods page. Whether the current area is a last-level area picks between the plain and the
 * area-scoped endpoints. The last goods query is kept in fields so refresh and load-more can
 * repeat it, and getSpecPopu must build the pop-up before the status 5 reply arrives, because that
 * reply fills the pop-up's views.
 */
package com.belviro.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.FlowLayout;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.adapter.SpecAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.AppMessage;
import com.belviro.android.mall.entity.CategoryGoods;
import com.belviro.android.mall.entity.GoodsList;
import com.belviro.android.mall.entity.GoodsListEntity;
import com.belviro.android.mall.entity.ProductCategory;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.SecondCategory;
import com.belviro.android.mall.entity.Specification.ColorNames;
import com.belviro.android.mall.entity.Specification.FatherData;
import com.belviro.android.mall.entity.Specification.SizeNames;
import com.belviro.android.mall.entity.Specification.Specification;
import com.belviro.android.mall.entity.Specification.Values;
import com.belviro.android.mall.entity.shopCar.CommitResInfo;
import com.belviro.android.mall.utils.ShopCarImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registered in initViews as the XListView's listener, so pulling the right list down calls
 * onRefresh and pulling it up calls onLoadMore.
 */
public class MarketFragment extends BaseFragment implements XListView.IXListViewListener {
    private View view;
    /**
     * Same object as this; it is the first argument of every PostEntity built here, and each
     * tagged reply is handled in onReceiveMsg.
     */
    private MarketFragment mFragment;
    /**
     * Set to the current instance on every initViews call, so it refers to whichever instance
     * built its views most recently.
     */
    public static MarketFragment marketFragment;

    public ListView leftListView;
    private XListView righttListView;
    private RelativeLayout subRelativeLayout;
    private GridView subGrid;
    /**
     * True means the sub-category panel is hidden and the next tap on the header or on the panel
     * will open it. Each toggle applies visibility from the current value first and flips the flag
     * afterwards.
     */
    private Boolean subDown = true;
    private ImageView up;
    private ImageView down;
    private ProgressBar mBar;
    private LinearLayout mNoData;
    private RelativeLayout topData;
    private TextView mLocation;
    private LinearLayout mFirstCate;
    private TextView mCateName;
    private RelativeLayout rl_category;
    private TextView mSecoName;
    private CategoryAdapter categoryAdapter;
    private CategoryAdapter11 categoryAdapter11;
    private StoryDetailAdapter storyDetailAdapter;
    /**
     * Top-level categories from the status 2 reply. It stays null until that reply arrives, which
     * is why the left click handler and refresh check it before indexing.
     */
    private List<CategoryGoods> list;
    /**
     * Parallel to the grid adapter's items: entry i holds the layer, type and col sent when grid
     * cell i is tapped. Both lists must therefore be rebuilt together and in the same order.
     */
    private List<SecondCategory> secondList;
    private String mCateImgUrl;
    private String mCateNameText;
    private String mCateLayer;
    private TextView mShopCarCount;
    /**
     * Default colour sku parsed from the spec reply's specSku (originalSize below is the size);
     * used only to pick which chip starts highlighted.
     */
    private String originalColor = "";
    private String originalSize = "";
    // 当前收藏商品id
    private Integer mCollectId;


    //规格弹窗
    private List<FatherData> parent1;
    /**
     * Colour options (parent1 above) and size options of the open pop-up. An empty list means the
     * product lacks that dimension, which decides the sku key built in setColorData and
     * setSizeData and which sku fields the commit sends.
     */
    private List<FatherData> parent2;
    private SpecAdapter specColorAdapter;
    private SpecAdapter specSizeAdapter;
    /**
     * Not read or written anywhere in this class.
     */
    private Double douPrice = 0.0;
    private TextView mGoodsItem1;
    private TextView mGoodsItem2;

    /**
     * START and LOADING are the two values of refreshState; LOADING blocks further pulls until
     * onFinished resets it.
     */
    public static final int START = 1;
    public static final int LOADING = 0;

    private List<ColorNames> colorNames;
    private List<SizeNames> sizeNames;
    private ColorNames color;
    private SizeNames size;
    /**
     * Sku rows with price and stock from the spec reply, searched by exact sku string whenever a
     * chip is tapped.
     */
    private List<Values> values;
    private List<ProductInfo> storySummary;
    private PopupWindow popupWindow;
    /**
     * Recreated empty each time getSpecPopu opens a pop-up, then extended by setColorData and
     * setSizeData with the chosen skus.
     */
    private StringBuilder specPrice;
    private TextView mGoodsPrice;
    /**
     * The shown stock is also the number the quantity and commit handlers read back with
     * Integer.parseInt, so it has to hold an integer string before those handlers run.
     */
    private TextView mGoodsStock;

    private Handler handler = new Handler();
    private Button commit;

    public FlowLayout mFlowLayout_1;
    public FlowLayout mFlowLayout_2;

    // 当前提交的商品id
    private String commitProductId;

    // 当前规格
    public String cSpec;
    /**
     * With cSpec above, the chosen size and colour skus. Both are reset to null when a spec reply
     * arrives and after a commit is sent, and are posted to the cart as sku1 and sku.
     */
    public String sSpec;

    /**
     * Written by CategoryAdapter.getView, for the highlighted row only.
     */
    private View firstView;// 选中时的图标，及状态栏背景
    private TextView tFirstView;
    private RelativeLayout bgFirstView;
    // 第一次加载的fragment选项
    private RelativeLayout topFlag;
    private View viewTopFlag;

    // 刷新的标记 0:不可刷新状态 1：可刷新状态
    private int refreshState = START;

    /**
     * Quantity view inside the pop-up, starting from whatever text the layout gives it; the plus,
     * minus and commit handlers all parse it as an integer.
     */
    private TextView myCount;
    /**
     * The current StoryDetailAdapter holds this same list object, so addAll on it in the status 7
     * branch followed by notifyDataSetChanged shows the new page.
     */
    private List<GoodsListEntity> mGoodsList;//商品信息集合


    // 刷新的标记
    private static final int REFRESHDATA = 0x0a;
    private static final int LOADINGDATA = 0x0b;

    /**
     * Every new category or group choice resets this to 1 before requesting; load-more sets it to
     * currentPage + 1.
     */
    private int pageNo = 1;// 默认查询第一页
    /**
     * A reply with -1 turns off pull-up loading in both the status 3 and status 7 branches; any
     * other value turns it back on.
     */
    private int pageFlag = 0;// 是否有下一页 0:有下一页 --1:无下一页
    private View grayView;
    private View grayViewTop;
    // 当前列表的查询参数
    private String fieldCateLayer="";
    /**
     * With fieldCateLayer above and fieldCol below, overwritten by every getGoodsList call.
     * onRefresh and onLoadMore therefore always repeat the most recent filters, including nulls
     * for filters that were not sent.
     */
    private String fieldType="";
    private String fieldCol="";
    private ShopCarImageUtils imageUtils;
    /**
     * Page number the server reports for the latest goods reply; load-more requests the page after
     * it, so 2 becomes 3.
     */
    private int currentPage;

    /**
     * Index of the highlighted colour chip, -1 when no chip matches the default sku; selectSize
     * below does the same for sizes.
     */
    private int selectColor=-1;

    private int selectSize=-1;

    /**
     * Inflates the layout, wires the tap handlers, and starts two requests: the default goods page
     * plus the fixed sub-category grid (getTotalData), and the left category list (status 2).
     */
    @Override
    public View initViews() {
        mFragment = this;
        marketFragment = this;
        view = View.inflate(mActivity, R.layout.fragment_market, null);
        leftListView = (ListView) view.findViewById(R.id.id_left_listview);

        righttListView = (XListView) view.findViewById(R.id.id_right_listview);
        grayViewTop = view.findViewById(R.id.right_gray_top);
        // Both pull directions start enabled; the first goods reply with pageFlag -1 turns pull-up
        // off.
        righttListView.setPullLoadEnable(true);
        righttListView.setPullRefreshEnable(true);
        righttListView.setXListViewListener(this);
        righttListView.setHeaderDividersEnabled(false);
        subRelativeLayout = (RelativeLayout) view.findViewById(R.id.sub_category);
        rl_category = (RelativeLayout) view.findViewById(R.id.rl_category);
        subGrid = (GridView) view.findViewById(R.id.sub_grid);
        mSecoName = (TextView) view.findViewById(R.id.second_cate_name);
        up = (ImageView) view.findViewById(R.id.id_market_right_up);
        down = (ImageView) view.findViewById(R.id.id_down);
        mBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        mNoData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        topData = (RelativeLayout) view.findViewById(R.id.id_top_data);
        mLocation = (TextView) view.findViewById(R.id.tv_go_shop);
        mFirstCate = (LinearLayout) view.findViewById(R.id.id_top_cate);
        mCateName = (TextView) view.findViewById(R.id.id_cate_name);
        // Looked up in the host activity's view tree rather than this fragment's inflated layout.
        mShopCarCount = (TextView) getActivity().findViewById(R.id.id_shop_car_count);
        //第一次加载的fragment选项
        viewTopFlag = view.findViewById(R.id.left_red_top_flag);
        topFlag = (RelativeLayout) view.findViewById(R.id.id_bg);

        imageUtils = new ShopCarImageUtils();
        colorNames = new ArrayList<>();
        sizeNames = new ArrayList<>();
        values = new ArrayList<>();
        secondList = new ArrayList<>();

        //列表初始化
        getTotalData();
        // The two branches differ only in the isLast flag, which makes getClassifyDataLeft use
        // listCates or areaListCates.
        if(MyApplication.instance.getAreaEntity().isLast()){
            getClassifyDataLeft(MyApplication.instance.getAreaEntity().getLayer(),true);
        }else{
            getClassifyDataLeft(MyApplication.instance.getAreaEntity().getLayer(),false);
        }


        // 切换到分类的二级listView
        rl_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换时
                up.setVisibility(subDown ? View.VISIBLE : View.GONE);
                down.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                subRelativeLayout.setVisibility(subDown ? View.VISIBLE : View.GONE);
                // Starting from true, a tap opens the panel and shows the up arrow; the next tap,
                // starting from false, hides the panel and shows the down arrow.
                if (subDown) {
                    subDown = false;
                } else {
                    subDown = true;
                }
            }
        });
        // Tapping the open panel's background runs the same toggle, so it closes the panel.
        subRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                up.setVisibility(subDown ? View.VISIBLE : View.GONE);
                down.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                subRelativeLayout.setVisibility(subDown ? View.VISIBLE : View.GONE);
                if (subDown) {
                    subDown = false;
                } else {
                    subDown = true;
                }
            }
        });
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换地址: under the activity's CHANGE_ADDRESS, which applies the area and refreshes the tabs, as the title does
                MallChangeAddressActivity.startForResultFromMall(mActivity, MainMarketActivity.CHANGE_ADDRESS, false);


            }
        });
        // Tapping the top entry resets the grid to the five fixed groups and reloads page 1 of the
        // unfiltered goods. It also reloads the left list, whose status 2 reply builds a new
        // CategoryAdapter with no row selected.
        mFirstCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载全部分类
                getTotalData();
                if(MyApplication.instance.getAreaEntity().isLast()){
                    getClassifyDataLeft(MyApplication.instance.getAreaEntity().getLayer(),true);
                }else{
                    getClassifyDataLeft(MyApplication.instance.getAreaEntity().getLayer(),false);
                }



            }
        });

        // 一级listview的点击事件
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
              // The page is reset before any request is built, so the goods query below asks for
              // page 1.
              MarketFragment.this.pageNo = 1;// 默认到第一页
                //当有左侧选中项时上边的选项框就不显示选中项
                viewTopFlag.setVisibility(View.GONE);
                grayViewTop.setVisibility(View.VISIBLE);
				// Posting defers the scroll until this click handler has returned and the adapter
				// refresh below has been queued.
				handler.post(new Runnable() {
					@Override
					public void run() {
						leftListView.smoothScrollToPosition(position);  //滚动到选中
					}
				});

                topFlag.setBackgroundColor( getResources().getColor(R.color.mid_bg));

                mCateName.setTextColor(getResources().getColor(R.color.release_top_text_color));

                ((CategoryAdapter) parent.getAdapter()).setSelect(position);
                // The parent's adapter is categoryAdapter itself, so setting its index and
                // notifying it redraws the left list with only the tapped row highlighted.
                categoryAdapter.notifyDataSetChanged();


                // 假如一级分类数据不为空，则左右同步
                if (list != null) {
                    // The tapped category's layer drives both requests: status 1 for its
                    // sub-categories to fill the grid, and status 3 for page 1 of its goods.
                    CategoryGoods adapter = (CategoryGoods) parent.getAdapter().getItem(position);
                    if(MyApplication.instance.getAreaEntity().isLast()){
                        getClassifyData(adapter.getLayer(),true);
                    }else{
                        getClassifyData(adapter.getLayer(),false);
                    }
                    // 获取商品信息，第一页加载

                    if(MyApplication.instance.getAreaEntity().isLast()){
                        // Both branches pass the same arguments; getGoodsList reads isLast itself
                        // to choose cateProductList20 or areaCateProductList.
                        getGoodsList(list.get(position).getLayer(), null, null, 3);
                    }else{
                        getGoodsList(list.get(position).getLayer(), null, null, 3);
                    }
                }
            }
        });
        // 二级分类的点击事件
        subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.e("..", "..");
                MarketFragment.this.pageNo = 1;// 默认到第一页
                CategoryGoods adapter = (CategoryGoods) parent.getAdapter().getItem(position);
                //假如数据不为空，则左右同步
                if (secondList != null) {
                    // Position indexes secondList as well as the grid's items. This holds because
                    // getTotalData and the status 1 branch build both lists from the same entries
                    // in the same order.
                    categoryAdapter11.setSelect(position);
                    categoryAdapter11.notifyDataSetChanged();

                    // 获取商品信息
                    if(MyApplication.instance.getAreaEntity().isLast()){
                        // Type and col come from secondList. The three fixed col groups send col
                        // 0, 1 or 2, the two fixed type groups send type 2 or 1, and entries
                        // rebuilt from a status 1 reply send neither, only their layer.
                        getGoodsList(secondList.get(position).getLayer(), secondList.get(position).getType(), secondList.get(position).getCol(), 3);
                    }else{
                        getGoodsList(secondList.get(position).getLayer(), secondList.get(position).getType(), secondList.get(position).getCol(), 3);
                    }
                    mSecoName.setText(secondList.get(position).getText() + "");
                    // 切换二级分类的显示状态
                    up.setVisibility(subDown ? View.VISIBLE : View.GONE);
                    down.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                    subRelativeLayout.setVisibility(subDown ? View.VISIBLE : View.GONE);
                    // Same toggle as the header, so choosing a cell while the panel is open closes
                    // it.
                    subDown = subDown ? false : true;
                }

            }
        });

        //当分类名称不为空时，则选中该分类
        if (mCateNameText != null) {
            // Runs only when firstCate stored a name before these views were built; it highlights
            // the first left row whose text equals that name.
            for (int i = 0; i < list.size(); i++) {
                if (mCateNameText.equals(list.get(i).getText())) {
                    categoryAdapter.setSelect(i);
                    categoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }


        return view;
    }




    /**
    * 点击全部分类时进行的响应(基础数据)
    */
    private void getTotalData() {
        //清空二级分类列表
        secondList.clear();
        //设置默认二级目录
        mSecoName.setText("所有分类");
        //默认先显示第一屏
        pageNo = 1;
        // Null layer, type and col mean the body carries only areaLayer, pageNo and pageSize; the
        // status 3 reply replaces the right list.
        if(MyApplication.instance.getAreaEntity().isLast()){
            getGoodsList(null,null,null,3);
        }else{
            getGoodsList(null, null,null, 3);
        }
        //上面选中的图标及状态的背景色
        viewTopFlag.setVisibility(View.VISIBLE);
        grayViewTop.setVisibility(View.GONE);
        // Highlights the top entry and shows its red flag, the reverse of what a left-row click
        // does to it.
        topFlag.setBackgroundColor( getResources().getColor(R.color.mid_item_search));
        mCateName.setTextColor(getResources().getColor(R.color.mall_bg));

        //设置默认分类
        CategoryGoods c1=new CategoryGoods();
        // Builds two parallel lists of five fixed groups: s1 supplies the grid's labels, and
        // secondList supplies the query values, matched by index.
        c1.setText("新品上市");
        CategoryGoods c2=new CategoryGoods();
        c2.setText("精打细算");
        CategoryGoods c3=new CategoryGoods();
        c3.setText("精品热卖");
        CategoryGoods c4=new CategoryGoods();
        c4.setText("二手市场");
        CategoryGoods c5=new CategoryGoods();
        c5.setText("农资产品");
        //创建二级分类对象
        List<CategoryGoods> s1=new ArrayList<>();
        s1.add(c1);
        s1.add(c2);
        s1.add(c3);
        s1.add(c4);
        s1.add(c5);
        SecondCategory sec1=new SecondCategory();
        sec1.setText("新品上市");
        // The first three groups filter by col 0, 1 and 2, the last two by type 2 and 1;
        // getGoodsList adds only the keys that are non-null, so each group sends one filter.
        sec1.setCol("0");
        SecondCategory sec2=new SecondCategory();
        sec2.setText("精打细算");
        sec2.setCol("1");
        SecondCategory sec3=new SecondCategory();
        sec3.setText("精品热卖");
        sec3.setCol("2");
        SecondCategory sec4=new SecondCategory();
        sec4.setText("二手市场");
        sec4.setType("2");
        SecondCategory sec5=new SecondCategory();
        sec5.setText("农资产品");
        sec5.setType("1");
        //设置二级数据
		secondList.add(sec1);
		secondList.add(sec2);
		secondList.add(sec3);
		secondList.add(sec4);
		secondList.add(sec5);
        //设置适配器
		categoryAdapter11 = new CategoryAdapter11(mActivity,s1);
		subGrid.setAdapter(categoryAdapter11);	
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Handles only request code 10 with RESULT_OK. The returned extras carry the chosen
        // category's name and cateLayer; the img extra is read but not used.
        if (requestCode==10 && resultCode==mActivity.RESULT_OK){
            Bundle b = data.getExtras();
            String img = b.getString("img");//该字段可用可不用
            String name = b.getString("name");
            String layer = b.getString("cateLayer");
            mCateName.setText(name);

            // Only the sub-categories are requested here; the goods list keeps showing what it
            // showed before.
            if(MyApplication.instance.getAreaEntity().isLast()){
                getClassifyData(layer,true);
            }else{
                getClassifyData(layer,false);
            }
            mSecoName.setText("全部分类");
            // Forces the panel closed with the down arrow shown; when the status 1 reply to the
            // request above arrives, it sets subDown back to true.
            subDown = false;
            up.setVisibility(subDown ? View.VISIBLE : View.GONE);
            down.setVisibility(!subDown ? View.VISIBLE : View.GONE);
            subRelativeLayout.setVisibility(!subDown ? View.GONE : View.VISIBLE);

        }
    }

    //传值方法
    public void firstCate(String img,String name,String layer){
        // Stores the chosen category for initViews to preselect, and fetches its sub-categories at
        // once when a layer is given. The name is put on screen only when an image URL is also
        // present.
        mCateImgUrl = img;
        mCateNameText = name;
        mCateLayer = layer;
        if (mCateImgUrl != null && mCateNameText != null) {
            mCateName.setText(mCateNameText);
        }
        if (mCateLayer != null) {
            if(MyApplication.instance.getAreaEntity().isLast()){
                getClassifyData(mCateLayer,true);
            }else{
                getClassifyData(mCateLayer,false);
            }

        }
    }
    /**
     * Selects a top-level category by layer and name, then loads its sub-categories and page 1 of
     * its goods. With no loaded list, or a missing layer or name, it falls back to the same reset
     * as the top entry and clears the left selection.
     */
    public void refresh(String layer, String img, String name) {
        mCateImgUrl = img;
        mCateNameText = name;
        //上面选中的图标及状态的背景色
        viewTopFlag.setVisibility(View.VISIBLE);
        topFlag.setBackgroundColor( getResources().getColor(R.color.mid_bg));
        mCateName.setTextColor(getResources().getColor(R.color.release_top_text_color));
        //不为空，则选中该分类
        if (list != null && layer != null && name != null) {

            for (int i = 0; i < list.size(); i++) {
                // Both layer and text must match. With no match, no row is highlighted, but the
                // requests below still run for the given layer.
                if (layer.equals(list.get(i).getLayer()) && name.equals(list.get(i).getText())) {
					categoryAdapter.setSelect(i);


                    final int finalI = i;
                    // Posted so the scroll runs after this method returns and the adapter has been
                    // notified.
                    handler.post(new Runnable() {
						@Override
						public void run() {
							leftListView.smoothScrollToPosition(finalI);  //滚动到选中
						}
					});
                    categoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
            if(MyApplication.instance.getAreaEntity().isLast()){
                getClassifyData(layer,true);
            }else{
                getClassifyData(layer,false);
            }

            // 获取商品信息
            pageNo = 1;
			if(MyApplication.instance.getAreaEntity().isLast()){
                getGoodsList(layer, null, null, 3);
            }else{
                getGoodsList(layer, null, null, 3);
            }
            //隐藏左侧选中效果
            viewTopFlag.setVisibility(View.GONE);
        } else {
            getTotalData();
            // categoryAdapter stays null until the first status 2 reply, hence the check.
            if (categoryAdapter != null) {
                categoryAdapter.setSelect(-1);
                categoryAdapter.notifyDataSetChanged();
            }
            if(MyApplication.instance.getAreaEntity().isLast()){
                getClassifyDataLeft(MyApplication.instance.getAreaEntity().getLayer(),true);
            }else{
                getClassifyDataLeft(MyApplication.instance.getAreaEntity().getLayer(),false);
            }
            //默认显示选中
            viewTopFlag.setVisibility(View.VISIBLE);
            topFlag.setBackgroundColor( getResources().getColor(R.color.mid_bg));
        }
    }

    // 二级页面请求分类信息
    private void getClassifyData(String cateLayer,boolean flag) {
        // Requests the sub-categories under cateLayer (status 1), with flag choosing rootCates or
        // areaRootCates. When CheckNetwork reports no network, nothing is sent and the no-data
        // view replaces the category area.
        Log.e("", "");
        if (CheckNetwork.isNetworkAvailable(mActivity)) {
            RequestParams params = null;
            if(flag){
                params = new RequestParams(MyApplication.MALL_HOST + "/productCategory/rootCates");
            }else{
                params = new RequestParams(MyApplication.MALL_HOST + "/productCategory/areaRootCates");
            }

            // areaLayer always comes from the current area. cateLayer is added only when it is
            // non-null and non-empty, so an empty layer asks for the area's root sub-categories.
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
            if (null != cateLayer && !("").equals(cateLayer)) {
                params.addBodyParameter("cateLayer", cateLayer);
            }
            PostEntity postEntity = new PostEntity(mFragment, 1, ProductCategory.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            // The progress bar shown here is hidden again by the status 1, 2, 3 and 7 branches.
            mBar.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);// 可见性
        } else {
            mBar.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            topData.setVisibility(View.GONE);
        }
    }

    // 获取一级目录类型
    private void getClassifyDataLeft(String areaLayer,boolean isLast) {
        // Requests the top-level categories for areaLayer (status 2). Unlike getClassifyData, it
        // sends without a network check and leaves the progress and no-data views alone.
        RequestParams params = null;
        if(isLast){
            params = new RequestParams(MyApplication.MALL_HOST + "/productCategory/listCates");
        }else{
            params = new RequestParams(MyApplication.MALL_HOST + "/productCategory/areaListCates");
        }

        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", areaLayer);
        PostEntity postEntity = new PostEntity(mFragment, 2, ProductCategory.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    // 根据分类获取所有商品信息
    private void getGoodsList(String cateLayer, String type, String col, int statue) {

        // Recorded before sending so refresh and load-more repeat exactly this query. Callers must
        // set pageNo first, because it is read when the body is built.
        fieldCateLayer = cateLayer;
        fieldType = type;
        fieldCol = col;
        RequestParams params = null;
        if(MyApplication.instance.getAreaEntity().isLast()){
            params = new RequestParams(MyApplication.MALL_HOST + "/product/cateProductList20");
        }else{
            params = new RequestParams(MyApplication.MALL_HOST + "/product/areaCateProductList");
        }
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
        // Null filters are left out of the body entirely, rather than sent empty.
        if (cateLayer != null) {
            params.addBodyParameter("cateLayer", cateLayer);
        }
        if (type != null) {
            params.addBodyParameter("type", type);
        }
        if (col != null) {
            params.addBodyParameter("col", col);
        }
        params.addBodyParameter("pageNo", pageNo + "");
        // Pages hold 20 items. statue picks the reply branch: 3 replaces the list, 7 appends to
        // it.
        params.addBodyParameter("pageSize", "20");
        PostEntity postEntity = new PostEntity(mFragment, statue, GoodsList.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    // 获取商品规格信息
    private void getSpecification(String productId) {
        // Requests one product's colour, size and sku data (status 5); the reply fills the pop-up
        // that getSpecPopu has just built.
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/productSpec/spec");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId",productId);
        PostEntity postEntity = new PostEntity(mFragment, 5, Specification.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    // 有规格商品的弹窗效果
    private void getSpecPopu(String productId, String imgUrl, String goodsName, String code, Double price) {
        // Builds a full-screen pop-up for a product with specs and keeps its price, stock, chip
        // and commit views in fields for the status 5 branch. It then requests the specs and shows
        // the pop-up without waiting for the reply.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_item_layout, null);
        ImageView GoodsImg = (ImageView) view.findViewById(R.id.image);
        // 商品名称
        TextView GoodsName = (TextView) view.findViewById(R.id.id_name);
        mGoodsPrice = (TextView) view.findViewById(R.id.id_price);
        mGoodsStock = (TextView) view.findViewById(R.id.id_stock);
        TextView GoodsNumber = (TextView) view.findViewById(R.id.id_goods_no);
        mGoodsItem1 = (TextView) view.findViewById(R.id.item1);
        mGoodsItem2 = (TextView) view.findViewById(R.id.item2);
        mFlowLayout_1 = (FlowLayout) view.findViewById(R.id.item_gv_1);
        mFlowLayout_2 = (FlowLayout) view.findViewById(R.id.item_gv_2);

        commit = (Button) view.findViewById(R.id.id_commit);
        specPrice = new StringBuilder();
        ImageView minCount = (ImageView) view.findViewById(R.id.id_count_down);
        myCount = (TextView) view.findViewById(R.id.id_count);
        ImageView addCount = (ImageView) view.findViewById(R.id.id_count_up);
        //增加数量
        addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads quantity and stock back from the views. After ++a, the test is true only
                // when a exceeds the stock: with stock 5, a count of 4 becomes 5, while a count of
                // 5 would become 6 and is refused with a toast.
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                String stock = mGoodsStock.getText().toString();
                int intStock = Integer.parseInt(stock);
                //假如加1后大于库存，则提示库存不足
                if (++a  >= intStock && a!=intStock) {
                    Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    myCount.setText("" + a);
                }
            }
        });
        //减少数量
        minCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                // Quantity never drops below 1: at 1 only the toast runs, and above 1 it is
                // decremented, so 3 becomes 2.
                if (a==1){
                    Toast.makeText(mActivity, "抱歉，商品数量不能小于1件", Toast.LENGTH_SHORT).show();

                }
                if (a > 1) {
                    //不能小于1
                    a--;
                    myCount.setText("" + a);
                }

            }
        });
        // Kept in a field for the commit handler, which sends it as productId.
        commitProductId = productId;
        // 商品图片
        x.image().bind(GoodsImg, imgUrl);

        // 商品名称
        GoodsName.setText("" + goodsName);

        // 商品编号
        GoodsNumber.setText("商品编号:" + code);
        // 显示商品价格
        mGoodsPrice.setText("¥" + price);
        // 获取规格
        getSpecification(productId);
        // 初始化弹窗
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Dims the activity window to 60% opacity while the pop-up is open; the dismiss listener
        // sets alpha back to 1 on the same params object.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;
        mActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);

            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the bottom of the screen; the right list serves as the parent view that
        // supplies the window token.
        popupWindow.showAtLocation(righttListView, Gravity.BOTTOM, 0, 0);


    }

    // 数据处理
    @Override
    public void onReceiveMsg(Object t, int status) {
        // Dispatches on the number given to each PostEntity and on the reply's type; a reply whose
        // type does not match its number falls through every branch.
        super.onReceiveMsg(t, status);
        Log.e("", "");
        if (status == 1 && (t instanceof ProductCategory)) {
            ProductCategory pro = (ProductCategory) t;

            // Rebuilds secondList from the reply with layer and text only, so a later grid tap
            // sends no type or col. The grid shows the same CategoryGoods list, which keeps
            // indices aligned.
            List<CategoryGoods> myList = pro.getResInfo();
            secondList.clear();
            //对传递过来的二级分类进行封装
            SecondCategory mySec;
            for (int i = 0; i < myList.size(); i++) {
                 mySec = new SecondCategory();
                mySec.setLayer(pro.getResInfo().get(i).getLayer());
                mySec.setText(pro.getResInfo().get(i).getText());
                secondList.add(mySec);
            }


            categoryAdapter11 = new CategoryAdapter11(mActivity,myList);
            subGrid.setAdapter(categoryAdapter11);
            // Sets subDown to false to apply the closed state (panel hidden, down arrow shown),
            // then to true so the next header tap opens the panel.
            subDown = false;
            up.setVisibility(subDown ? View.VISIBLE : View.GONE);
            down.setVisibility(!subDown ? View.VISIBLE : View.GONE);
            subRelativeLayout.setVisibility(subDown ? View.VISIBLE : View.GONE);
            subDown = true;
            mBar.setVisibility(View.GONE);
            mSecoName.setText("所有分类");
        }

        if (status == 2 && (t instanceof ProductCategory)) {
            // An empty list shows the no-data view in place of the category area; a non-empty one
            // gets a fresh adapter with no row selected.
            list = ((ProductCategory) t).getResInfo();
            if (list.size() != 0) {
                mBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.GONE);
                topData.setVisibility(View.VISIBLE);
                categoryAdapter = new CategoryAdapter(mActivity, list,leftListView);
                leftListView.setAdapter(categoryAdapter);

            } else {
                mBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                topData.setVisibility(View.GONE);
            }
        }
        if (status == 3 && (t instanceof GoodsList)) {
            GoodsList goodsList = (GoodsList) t;
            //将商品详情集合传给mGoods
            mGoodsList = goodsList.getResInfo().getList();
            pageFlag = goodsList.getResInfo().getPageFlag();
            if (pageFlag == -1) {
                righttListView.setPullLoadEnable(false);
            } else {
                righttListView.setPullLoadEnable(true);
            }
            // Stored so the next load-more requests the page after this one.
            currentPage = goodsList.getResInfo().getCurrentPageNo();
            if (mGoodsList != null) {
                storyDetailAdapter = new StoryDetailAdapter(mActivity, mGoodsList);
                righttListView.setAdapter(storyDetailAdapter);
            }

            mBar.setVisibility(View.GONE);
        }
        if (status == 4 && (t instanceof AppMessage)) {
            AppMessage appMessage = (AppMessage) t;
            // On success, the product whose id equals mCollectId is marked as collected, so its
            // icon stays pressed when rows are redrawn; on any other stateInfo only a toast
            // appears.
            if ("success".equals(appMessage.getStateInfo())) {
                Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
                for (GoodsListEntity list : mGoodsList) {
                    if (list.getProductId().equals(mCollectId)) {
                        list.setIsCollect(1);
                        storyDetailAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                Toast.makeText(mActivity, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (status == 5 && (t instanceof Specification)) {

            // 获取商品规格
            Specification specification = (Specification) t;
            // New option lists and cleared choices for each reply, so one product's chips and skus
            // do not carry over to the next.
            parent1 = new ArrayList<>();
            parent2 = new ArrayList<>();
            selectColor = -1;
            selectSize = -1;
            cSpec = null;
            sSpec = null;
            // specSku is the product's default sku. The loop below shows the stock of the first
            // values row with that sku, and leaves the stock text unchanged when none matches.
            String specSku = specification.getResInfo().getSpecSku();
            //获取values信息，并获取库存
            List<Values> value = specification.getResInfo().getValues();
            //遍历，找到对应的库存
            String tempValue;
            if (value != null && !value.isEmpty()) {
                for(int i = 0; i<value.size();i++){
                    tempValue = value.get(i).getSku();
                    if (tempValue.equals(specSku)) {
                        mGoodsStock.setText(value.get(i).getStock() + "");
                        break;
                    }
                }
            }
            if (specification != null) {
                if (specSku != null && !TextUtils.isEmpty(specSku)) {
                    // A dash splits the default into colour and size, so c3-s5 gives c3 and s5.
                    // Without a dash, the whole sku is stored as both defaults, and its first
                    // letter, c or s, decides whether it becomes cSpec or sSpec.
                    if(specSku.contains("-")){
                        //获取颜色默认选择
                        originalColor =  specSku.substring(0,specSku.indexOf("-"));
                        //获取尺码默认选择
                        originalSize = specSku.substring(specSku.indexOf("-")+1,specSku.length());

                        cSpec = originalColor;
                        sSpec = originalSize;

                    }else{

                        //无“-”，sku的值要么是颜色，要么是尺码
                        originalColor = specSku;
                        originalSize =specSku;

                        String str = specSku.substring(0,1);
                        if ("c".equals(str)){
                            cSpec = specSku;

                        }
                        if ("s".equals(str)){
                            sSpec = specSku;
                        }

                    }

                }

                // When colours exist, the label and chips are shown and the chip whose sku equals
                // the default colour is highlighted; the size block below does the same with
                // originalSize.
                if (specification.getResInfo().getColorNames().size() != 0 && !specification.getResInfo().getColorNames().isEmpty()) {

                    mGoodsItem1.setVisibility(View.VISIBLE);
                    mFlowLayout_1.setVisibility(View.VISIBLE);
                    mGoodsItem1.setText(specification.getResInfo().getColor());
                    for (int i = 0; i < specification.getResInfo().getColorNames().size(); i++) {
                        parent1.add(specification.getResInfo().getColorNames().get(i));
                        String tempColor = specification.getResInfo().getColorNames().get(i).getSku();
                        if(originalColor!=null && originalColor.equals(tempColor)){
                            selectColor = i;
                        }

                    }
                    // Type 0 sends the colour chips into the first flow layout.
                    addItem(parent1, 0,selectColor);
                } else {
                    mGoodsItem1.setVisibility(View.GONE);
                    mFlowLayout_1.setVisibility(View.GONE);
                }

                if (specification.getResInfo().getSizeNames().size() != 0 && !specification.getResInfo().getSizeNames().isEmpty()) {

                    mGoodsItem2.setVisibility(View.VISIBLE);
                    mFlowLayout_2.setVisibility(View.VISIBLE);
                    mGoodsItem2.setText(specification.getResInfo().getSize());
                    for (int j = 0; j < specification.getResInfo().getSizeNames().size(); j++) {
                        parent2.add(specification.getResInfo().getSizeNames().get(j));
                        String tempColor = specification.getResInfo().getSizeNames().get(j).getSku();
                        if(originalSize!=null && originalSize.equals(tempColor)){
                            selectSize = j;
                        }

                    }
                    addItem(parent2, 1,selectSize);
                } else {
                    mGoodsItem2.setVisibility(View.GONE);
                    mFlowLayout_2.setVisibility(View.GONE);
                }
                // When the reply has no values, values keeps the rows from the previous product.
                if (specification.getResInfo().getValues() != null)
                    values = specification.getResInfo().getValues();



            }

            // The commit listener is replaced on every reply, so it always reads the current
            // product's choices.
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/inCart");
                    params.setMultipart(true);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("productId", commitProductId);
                    // 假如有颜色规格，则需要传sku
                    if (parent1.size() != 0) {
                        params.addBodyParameter("sku", cSpec);
                    }
                    // 假如有尺码规格，则需要传sku1
                    if (parent2.size() != 0) {
                        params.addBodyParameter("sku1", sSpec);
                    }
                    // A shown stock of 0 or less blocks the commit. Otherwise the quantity must be
                    // positive, and it counts as 0 when the quantity view is missing.
                    int sc = Integer.parseInt(mGoodsStock.getText().toString());
                    if (sc <= 0) {
                        Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                    } else {

                        String count = "0";
                        if (myCount != null) {
                            count = myCount.getText().toString();
                        }
                        int ct = Integer.parseInt(count);
                        if (ct > 0) {
                            params.addBodyParameter("amount", count);
                            params.addBodyParameter("token", "1");
                            PostEntity postEntity = new PostEntity(mFragment, 6, CommitResInfo.class, params);
                            HttpUtils.getInstance().postEntity(postEntity);
                            // The pop-up closes right after sending; the status 6 reply reports
                            // the outcome as a toast.
                            popupWindow.dismiss();
                            cSpec = null;
                            sSpec = null;
                        } else {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        if (status == 6 && (t instanceof CommitResInfo)) {
            CommitResInfo commitResInfo = (CommitResInfo) t;
            // Success needs state 0 and stateInfo success. A non-zero state shows the server's
            // message unless that message is exactly fail, in which case no toast is shown.
            if (commitResInfo.getState() == 0 && "success".equals(commitResInfo.getStateInfo())) {
                Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT).show();

            }

            if (commitResInfo.getState() != 0 && !"fail".equals(commitResInfo.getStateInfo())) {
                Toast.makeText(mActivity, commitResInfo.getStateInfo(), Toast.LENGTH_SHORT).show();
            }


        }
        //加载更多列表
        if (status == 7 && (t instanceof GoodsList)) {
            GoodsList goodsList = (GoodsList) t;
            // Appends to the list the adapter already holds, so notifying the adapter is enough to
            // show the new rows.
            mGoodsList.addAll(goodsList.getResInfo().getList());
            pageFlag = goodsList.getResInfo().getPageFlag();
            if (pageFlag == -1) {
                righttListView.setPullLoadEnable(false);
            } else {
                righttListView.setPullLoadEnable(true);
            }
            currentPage = goodsList.getResInfo().getCurrentPageNo();
            if (mGoodsList != null) {
                storyDetailAdapter.notifyDataSetChanged();
            }

            mBar.setVisibility(View.GONE);
        }
    }

    /**
     * Row view cache stored as the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsWeight;
        TextView goodsDiscount;
        TextView goodsPrice;
        ImageView goodsCar;
        ImageView goodsCollection;
    }

    // 商品列表的adapter
    class StoryDetailAdapter extends BaseAdapter {
        /**
         * Keeps the list reference it is given rather than a copy, which is what lets the status 7
         * branch append rows through the fragment's field.
         */
        private List<GoodsListEntity> mGoodsList;
        private LayoutInflater mInflater;
        private Context mContext;

        public StoryDetailAdapter(Context Context, List<GoodsListEntity> mGoodsList) {
            mContext = Context;
            mInflater = LayoutInflater.from(Context);
            this.mGoodsList = mGoodsList;
        }

        public void setmGoodsList(List<GoodsListEntity> mGoodsList) {
            this.mGoodsList = mGoodsList;
        }

        @Override
        public int getCount() {
            return mGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGoodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows are inflated and tagged; recycled rows reuse their holder, so every field
            // shown below must be set on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.market_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.id_goods_image);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.id_goods_name);
                viewHolder.goodsWeight = (TextView) convertView.findViewById(R.id.id_goods_weight);
                viewHolder.goodsDiscount = (TextView) convertView.findViewById(R.id.id_goods_sale);
                viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.id_goods_money);
                viewHolder.goodsCar = (ImageView) convertView.findViewById(R.id.id_goods_car);
                viewHolder.goodsCollection = (ImageView) convertView.findViewById(R.id.id_goods_collection);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GoodsListEntity goodsListEntity = mGoodsList.get(position);
            // 显示商品图片
            String imageUrl = goodsListEntity.getImage();
            x.image().bind(viewHolder.goodsImage, imageUrl);
            // 显示商品名称
            viewHolder.goodsName.setText(goodsListEntity.getName());
            // col 为1时显示打折标签，state 1:减价 2:折扣
            if (goodsListEntity.getCol() != 1) {
                viewHolder.goodsDiscount.setVisibility(View.GONE);
            } else {
                viewHolder.goodsDiscount.setVisibility(View.VISIBLE);
                // With state 2 and discount 8.5, the tag reads 8.5折. A state other than 1 or 2
                // leaves whatever tag text the recycled row had.
                if (goodsListEntity.getState() == 1) {
                    viewHolder.goodsDiscount.setText("减");
                }
                if (goodsListEntity.getState() == 2) {
                    viewHolder.goodsDiscount.setText(goodsListEntity.getDiscount() + "折");
                }
            }
            // 显示价格
            viewHolder.goodsPrice.setText(goodsListEntity.getSellPrice() + "");
            // 显示收藏状态
            if (goodsListEntity.getIsCollect() == 0) {
                viewHolder.goodsCollection.setImageResource(R.mipmap.collection);
            } else {
                viewHolder.goodsCollection.setImageResource(R.mipmap.collection_press);
            }
            // Copied to a final local so the click listener can change this row's icon.
            final ViewHolder holder = viewHolder;
            viewHolder.goodsCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未登录则需要先登录
                    if (MyApplication.instance.isLogin) {
                        // 已收藏则提示，未收藏则提交收藏
                        if (goodsListEntity.getIsCollect() == 1) {
                            Toast.makeText(mActivity, "已收藏", Toast.LENGTH_SHORT).show();
                        } else {
                            // 添加收藏
                            String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
                            // Collecting needs a login plus one of the two validation states that
                            // include a verified phone; the cart button below applies the same
                            // check.
                            if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
                                // 手机已验证
                                mCollectId = goodsListEntity.getProductId();
                                RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/trunkProCollect/collect");
                                params.setMultipart(true);
                                params.addQueryStringParameter("wd", "xUtils");
                                params.addBodyParameter("productId", goodsListEntity.getProductId() + "");
                                PostEntity postEntity = new PostEntity(mFragment, 4, AppMessage.class, params);
                                HttpUtils.getInstance().postEntity(postEntity);
                                // The pressed icon is shown as soon as the request is sent, before
                                // the reply.
                                holder.goodsCollection.setImageResource(R.mipmap.collection_press);
                            } else {
                                Toast.makeText(mActivity, "请验证手机", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mActivity, "亲，登录了才能收藏哦", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // 加入购物车
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car);
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            viewHolder.goodsCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApplication.instance.isLogin) {
                        //不是登录状态
                        //提示登录
                        Toast.makeText(mActivity, "登陆后才能添加到购物车，请先登录", Toast.LENGTH_SHORT).show();

                    } else {
                        //查看当前手机是否经过认证
                        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
                        if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
                            // 是规格商品，则弹出规格弹窗,否则直接加入购物车
                            if (goodsListEntity.getType() == 1) {
                                getSpecPopu(goodsListEntity.getProductId() + "", goodsListEntity.getImage(), goodsListEntity.getName(), goodsListEntity.getCode() + "", goodsListEntity.getSellPrice());
                            }

                            if (goodsListEntity.getType() == 0 && goodsListEntity.getTotalCount() != null) {
                                int iCount = goodsListEntity.getTotalCount();
                                if (iCount > 0) {
                                    // Products without specs are added one at a time.
                                    String count = "1";
                                    commitUnSpecData(goodsListEntity.getProductId() + "", count);

                                } else {
                                    Toast.makeText(mActivity, "抱歉，库存不足", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            //提示验证手机
                            Toast.makeText(mActivity, "请验证手机", Toast.LENGTH_SHORT).show();
                        }

                    }


                }
            });
            // 商品详情事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives a ProductInfo with the product id, store id and
                    // category layer under the key productInfo.
                    ProductInfo proInfo = new ProductInfo();
                    proInfo.setProductId(goodsListEntity.getProductId());
                    proInfo.setStoreId(goodsListEntity.getStoreId());
                    proInfo.setCategoryLayer(goodsListEntity.getCategoryLayer());
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", proInfo);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }



    // 右侧二级分类的适配器
    class CategoryAdapter11 extends BaseAdapter {
        /**
         * Grid labels. mSelect marks the highlighted cell and is set by the grid click handler; it
         * starts at -1 for none.
         */
        private List<CategoryGoods> secList;
        private LayoutInflater mInflater;
        private Context mContext;
        private int mSelect = -1;// 右侧的布局中选定项

        public CategoryAdapter11(Context mContext, List<CategoryGoods> secList) {
            this.mContext = mContext;
            this.secList = secList;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setList(List<CategoryGoods> list) {
            this.secList = list;
        }

        @Override
        public int getCount() {
            return secList.size();
        }

        @Override
        public Object getItem(int position) {
            return secList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryGoods str = secList.get(position);
            // Inflates a new view on every call instead of reusing convertView, so every cell
            // starts from the layout's default look.
            View view = mInflater.inflate(R.layout.market_category_item_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.sub_item);
            textView.setText(str.getText());
            //选中项
            if (mSelect == position) {//选中
                textView.setBackgroundResource(R.drawable.subgrid_item);
                textView.setTextColor(mContext.getResources().getColor(R.color.mid_item_search));
            } else {
                textView.setBackgroundResource(R.drawable.spec_blank_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.mall__tv_color));
            }
            return view;
        }

        public void setSelect(int select) {
            this.mSelect = select;
        }
    }

    // 左侧一级listview的适配器
    class CategoryAdapter extends BaseAdapter {
        private Context mContext;
        private List<CategoryGoods> list;
        private ListView listView;
        private LayoutInflater mInflater;
        /**
         * Highlighted row, -1 for none, set through setSelect before notifyDataSetChanged.
         */
        private int index = -1;
        int i = 0;

        public CategoryAdapter(Context mContext, List<CategoryGoods> list,ListView listView) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
            this.listView = listView;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            i++;
            Log.e("yhp", position + "");
            String str = list.get(position).getText();
            // A fresh row on every call means rows that are not selected keep the layout's default
            // look without being reset.
            View view = mInflater.inflate(R.layout.product_category_item_layout, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.id_category);
            textView.setText(str);
            if (position == index) {
                // The selected row's views are also kept in the fragment's fields.
                firstView = view.findViewById(R.id.left_red);
                grayView = view.findViewById(R.id.right_gray);
                //选中red
                firstView.setVisibility(View.VISIBLE);

                grayView.setVisibility(View.GONE);

                bgFirstView = (RelativeLayout) view.findViewById(R.id.id_bg);
                tFirstView = (TextView) view.findViewById(R.id.id_category);
                bgFirstView.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
                tFirstView.setTextColor(getResources().getColor(R.color.mall_bg));
            }

            return view;
        }

        public void setSelect(int i) {
            index = i;
        }
    }


    // 下拉刷新
    @Override
    public void onRefresh() {
        // Same guard as onLoadMore: this is ignored while refreshState is LOADING.
        if (this.refreshState != LOADING) {
            // Page 1 under status 3 replaces the list, so a refresh drops any pages that load-more
            // appended.
            this.pageNo = 1;
            getGoodsList(fieldCateLayer,  // cateLayer
					fieldType,  // type
					fieldCol,  // col
                    3);
            this.refreshState = LOADING;
        }
    }

    // 底部加载更多
    @Override
    public void onLoadMore() {
        // Load more only runs when no list request is in flight. refreshState drops to LOADING here
        // and onFinished sets it back to START, so a second pull before that is ignored.
        if (this.refreshState != LOADING) {
            this.pageNo = currentPage + 1;
            getGoodsList(fieldCateLayer,  // cateLayer
                    fieldType,  // type
                    fieldCol,  // col
					7);
            this.refreshState = LOADING;
        }

    }

    @Override
    public void onFinished() {
        // Stops both XListView indicators and reopens the refresh guard; onRefresh and onLoadMore
        // do nothing until this runs.
        righttListView.stopRefresh();
        righttListView.stopLoadMore();
        this.refreshState = START;
    }

    /**
     * Adds one chip per option to the flow layout chosen by type (0 colours, 1 sizes),
     * highlighting index selected; -1 highlights none. It only appends, so callers pass an empty
     * layout: a fresh pop-up, or one just cleared by a chip click.
     */
    public void addItem(List<FatherData> parent,final int type, int selected) {
        //按行循环
        for (int i = 0; i < parent.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.market_spec_item_layout, null);

            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 5 on each side.
            layoutParams.setMargins(5, 5, 5, 5);
            textView.setLayoutParams(layoutParams);
            // Captured so a click redraws the chips with the tapped index highlighted.
            final int finalI = i;
            //分类循环
            if(type == 0){
                ColorNames colorType = (ColorNames) parent.get(i);
                textView.setText(colorType.getValue());
                textView.setTag(colorType);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorNames c  = (ColorNames) v.getTag();
                        // Updates the price and stock first, then clears the colour chips and
                        // redraws them from the same option list.
                        setColorData(c);
                        //移除所有的view
                        mFlowLayout_1.removeAllViews();
                        //重新进行绘制
                        addItem(parent,type,finalI);

                    }
                });
                mFlowLayout_1.addView(textView);
            }else if(1 == type){
                SizeNames sizeType = (SizeNames) parent.get(i);
                textView.setText(sizeType.getValue());
                textView.setTag(sizeType);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SizeNames s  = (SizeNames) v.getTag();
                        setSizeData(s);
                        //移除所有的view
                        mFlowLayout_2.removeAllViews();
                        //重新进行绘制
                        addItem(parent,type,finalI);

                    }
                });
                mFlowLayout_2.addView(textView);
            }
            if (i==selected){
                textView.setBackgroundResource(R.drawable.spec_select_bg);
                textView.setTextColor(getResources().getColor(R.color.mid_item_search));
            }else{
                textView.setBackgroundResource(R.drawable.spec_blank_bg);
                textView.setTextColor(getResources().getColor(R.color.mall_spec_cell_text_color));
            }
        }
    }


    /**
     * Records the colour sku, then looks up a values row according to the product's dimensions.
     * With both, the key is colour-dash-size, so c2 and s1 give c2-s1; with colour only, it is the
     * colour sku; with size only, it is sSpec. The first match sets price and stock, and with no
     * match both stay as shown.
     */
    private void setColorData(ColorNames myColor) {
        color = myColor;
        this.specPrice.append(color.getSku());
        cSpec = color.getSku();
        if (parent1.size() != 0 && parent2.size() != 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getSku().equals(cSpec + "-" +sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(i).getPrice());
                    mGoodsStock.setText(values.get(i).getStock() + "");
                    break;
                }
            }
        }
        if (parent1.size() != 0 && parent2.size() == 0) {
            for (int j = 0; j < values.size(); j++) {
                if (values.get(j).getSku().equals(cSpec)) {
                    mGoodsPrice.setText("¥" + values.get(j).getPrice());
                    mGoodsStock.setText(values.get(j).getStock() + "");
                    break;
                }
            }
        }
        if (parent1.size() == 0 && parent2.size() != 0) {
            for (int k = 0; k < values.size(); k++) {
                if (values.get(k).getSku().equals(sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(k).getPrice());
                    mGoodsStock.setText(values.get(k).getStock() + "");
                    break;
                }
            }
        }
    }

    /**
     * Mirror of setColorData for sizes. It also extends specPrice: a dash is appended when a
     * colour has been chosen, otherwise the builder is emptied before the size sku is added.
     */
    private void setSizeData(SizeNames mySize) {
        SizeNames size = mySize;

        if(specPrice!=null){
            if(color !=null){
                this.specPrice.append("-");
            }else{
                this.specPrice.delete(0, specPrice.length());
            }
            sSpec = "";
            this.specPrice.append(size.getSku());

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
            for (int j = 0; j < values.size(); j++) {
                if (values.get(j).getSku().equals(cSpec)) {
                    mGoodsPrice.setText("¥" + values.get(j).getPrice());
                    mGoodsStock.setText(values.get(j).getStock() + "");
                    break;
                }
            }
        }
        if (parent1.size() == 0 && parent2.size() != 0) {
            for (int k = 0; k < values.size(); k++) {
                if (values.get(k).getSku().equals(sSpec)) {
                    mGoodsPrice.setText("¥" + values.get(k).getPrice());
                    mGoodsStock.setText(values.get(k).getStock() + "");
                    break;
                }
            }
        }
    }

    // 提交无规格购物车
    private void commitUnSpecData(String productId, String count) {
        // Adds a product without specs to the cart with the given amount under status 6, so the
        // same reply branch reports it. Unlike the pop-up commit, it sends no sku, sku1 or token.
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/inCart");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("amount", count);
        PostEntity postEntity = new PostEntity(mFragment, 6, CommitResInfo.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
}
