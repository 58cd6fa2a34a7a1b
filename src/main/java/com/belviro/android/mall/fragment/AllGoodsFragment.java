/*
 * Shows one store's products in a grid inside a scroll view with pull-to-refresh and load-more,
 * and lets a logged-in user add items to the shopping cart. initViews builds the view once and
 * posts the first page request. Every server reply comes back through onReceiveMsg, which tells
 * list pages, specification data and cart results apart by the reply's class and the status code
 * sent with the request. The grid adapter reads the same list object that the fragment fills, so
 * appending to it or clearing it and then calling notifyDataSetChanged updates the grid. Products
 * with specifications open a popup whose views are kept in fields so the specification reply can
 * fill them; other products go straight to the cart with an amount of one.
 */
package com.belviro.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.FlowLayout;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.GoodsList;
import com.belviro.android.mall.entity.GoodsListEntity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.Specification.ColorNames;
import com.belviro.android.mall.entity.Specification.FatherData;
import com.belviro.android.mall.entity.Specification.SizeNames;
import com.belviro.android.mall.entity.Specification.Specification;
import com.belviro.android.mall.entity.Specification.Values;
import com.belviro.android.mall.entity.shopCar.CommitResInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AllGoodsFragment extends BaseFragment implements XScrollView.IXScrollViewListener{

    private XScrollView scrollView;
    /**
     * Pages of products in load order. The adapter holds this same object, so clear and addAll
     * here are what the grid shows after notifyDataSetChanged.
     */
    private List<GoodsListEntity> list;
    /**
     * Created on the first page reply rather than in initView, so it stays null until data
     * arrives.
     */
    private GridViewAdapter adapter;
    private View view;
    private GridView gvContent;
    private String storeId;
    private String cateLayer;

    /**
     * Last color picked in the popup. setSizeData checks it for null to decide whether specPrice
     * gets a dash before the size sku.
     */
    private ColorNames color;
    private PopupWindow popupWindow;
    private TextView mGoodsItem1;
    private TextView mGoodsItem2;
    private TextView mGoodsStock;
    private TextView mGoodsPrice;
    /**
     * Product id of the open popup, read by the commit button's click handler when it posts to the
     * cart.
     */
    private String commitProductId;
    private FlowLayout mFlowLayout_1;
    private FlowLayout mFlowLayout_2;
    /**
     * Selected color and size skus, sent as sku and sku1. Either is null when the product lacks
     * that dimension or its sku prefix did not match. Together they also form the key into values.
     */
    private String cSpec;
    private String sSpec;
    /**
     * Recreated for each popup and appended to on each color or size click.
     */
    private StringBuilder specPrice;

    /**
     * Price and stock rows for each sku from the specification reply, searched by setColorData and
     * setSizeData.
     */
    private List<Values> values;
    private TextView myCount;
    private Button commit;
    /**
     * Sent as pageSize. The last-page toast threshold of 20 in onReceiveMsg matches this default.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    private int pageFlag = 0;	//表示查询结果是否有下一页，-1表示无下一页
    /**
     * Page number the server reported in the latest reply; onLoadMore requests the page after it.
     */
    private int currentPage;
    /**
     * START or LOADING. Pull gestures are ignored while LOADING, and onFinished returns it to
     * START after each request.
     */
    private int loadState = START;
    /**
     * Fragment reference for anonymous listeners, which pass it to PostEntity as the receiver of
     * the reply.
     */
    private AllGoodsFragment mFragment ;

    /**
     * Sku parts of the product's current specSku, used to pick which color and size cells start
     * highlighted.
     */
    private String originalColor = "";
    private String originalSize = "";
    /**
     * Color and size options of the open popup. Whether each is empty decides which lookup key
     * setColorData and setSizeData use.
     */
    private List<FatherData> parent1;
    private List<FatherData> parent2;

    /**
     * Values for loadState.
     */
    private static final int START = 0;
    private static final int LOADING = 1;

    /**
     * Status codes sent with page requests and handed back to onReceiveMsg; REFRESHDATA clears the
     * list first. Specification requests are sent with 2 and cart requests with 3, so
     * specification replies share the REFRESHDATA code.
     */
    private static final int INITDATA = 0;
    private static final int LOADMORE = 1;
    private static final int REFRESHDATA = 2;

    /**
     * 网络请求加载数据并初始化数据
     * @return
     */
    @Override
    public View initViews() {
        // Returns the view built earlier, so rebuilding the fragment's view keeps the loaded list
        // and does not post a second first-page request. setFragmentType must run before the first
        // call, because getData reads storeId and cateLayer.
        if(view != null){
            return view;
        }
        mFragment = this;
        list = new ArrayList<>();
        view = View.inflate(mActivity, R.layout.fragment_all_goods, null);
        scrollView = (XScrollView)view.findViewById(R.id.scroll_view);
        // The initial load is sent with INITDATA, which appends to the empty list, and it leaves
        // loadState at START. onReceiveMsg uses gvContent, which initView assigns next.
        getData(INITDATA);
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Pull-up loading starts disabled. onReceiveMsg enables it once a reply shows that a
        // following page exists.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        View content = View.inflate(mActivity, R.layout.mall_scrollview_content, null);
        if(content != null){
            gvContent = (GridView)content.findViewById(R.id.gv_scroll_content);
            gvContent.setFocusable(false);
            gvContent.setFocusableInTouchMode(false);
        }
        scrollView.setView(content);
    }

    /**
     * 设置店铺ID和分类层级
     */
    public void setFragmentType(String storeId, String cateLayer) {
        // Must be called before initViews. Both values are posted with every page request, and
        // storeId is later parsed as an integer for the detail screen.
        this.storeId = storeId;
        this.cateLayer = cateLayer;
    }

    /**
     * 获取网络数据
     */
    private  void getData(int status) {
        // Posts one page request. The caller chooses pageNo: 1 for the first load and for refresh,
        // currentPage + 1 for load more. The status travels in the PostEntity and is handed back
        // to onReceiveMsg with the parsed GoodsList.
        RequestParams params = new RequestParams(MyApplication.MALL_HOST+"/product/storeCustomProductList");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("storeId", storeId);
        params.addBodyParameter("cateLayer", cateLayer);
        params.addBodyParameter("pageNo", ""+pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);

        PostEntity postEntity = new PostEntity(this, status, GoodsList.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Handles every reply for this fragment. Each branch is tested on its own, by reply class and,
     * for specifications and cart results, also by status.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        /**
         * 若t是商品列表对象，解析数据
         */
        if(t instanceof GoodsList){
            GoodsList info = (GoodsList) t;
            //pageFlag等于-1，不需要加载下一页数据；否则加载下页数据
            pageFlag = info.getResInfo().getPageFlag();
            if(pageFlag == -1){
                scrollView.setPullLoadEnable(false);
            }else {
                scrollView.setPullLoadEnable(true);
            }
            //当前页
            currentPage = info.getResInfo().getCurrentPageNo();
            //数据
            List<GoodsListEntity> mList = info.getResInfo().getList();
            /**
             * 若加载方式为刷新数据，则将list中数据清空
             */
            if(status == REFRESHDATA) list.clear();
            // Load-more replies are appended after the existing items; refresh replies replace
            // them because the list was just cleared. Example: with 40 items loaded, a refresh
            // reply of 20 leaves 20 and a load-more reply of 20 leaves 60.
            list.addAll(mList);

            // More than 20 items means at least a second page was appended. The toast therefore
            // fires only when load more reaches the end, not when a single page is all there is.
            if(list.size()>20 && pageFlag == -1){
                Toast.makeText(mActivity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
            }

            //执行onRefresh()和onLoadMore()方法后,停止刷新和加载动画
            scrollView.stopLoadMore();
            // Both animations are stopped, whichever gesture started the request.
            scrollView.stopRefresh();
            //刷新适配器
            if(list != null || !list.isEmpty()) {
                // The adapter wraps the list field itself, so later replies only need
                // notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new GridViewAdapter(list, mActivity);
                    gvContent.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * t为商品规格对象，解析数据
         */
        if(status == REFRESHDATA &&t instanceof Specification){
            Specification specification = (Specification) t;
            parent1 = new ArrayList<>();
            parent2 = new ArrayList<>();
            cSpec = null;
            sSpec = null;

            // specSku names the product's current variant. Its matching values row supplies the
            // starting stock shown in the popup.
            String specSku = specification.getResInfo().getSpecSku();
            List<Values> value = specification.getResInfo().getValues();
            if(value !=null && !value.isEmpty()){
                for(int i = 0; i < value.size(); i++){
                    String tempValue = value.get(i).getSku();
                    if(tempValue.equals(specSku)){
                        mGoodsStock.setText(""+value.get(i).getStock());
                        break;
                    }
                }
            }

            if(specification != null){
                if(specSku != null && !TextUtils.isEmpty(specSku)) {
                    //有"-"，商品包含两种规格
                    if(specSku.contains("-")){
                        // Two-dimension sku: the text before the first dash is the color part and
                        // the text after it is the size part. Example: "c1-s2" gives originalColor
                        // "c1" and originalSize "s2", and these become the preselected cSpec and
                        // sSpec.
                        originalColor = specSku.substring(0,specSku.indexOf("-"));
                        originalSize = specSku.substring(specSku.indexOf("-")+1,specSku.length());
                        cSpec = originalColor;
                        sSpec = originalSize;
                    }else{//只有一种规格
                        originalColor = specSku;
                        originalSize = specSku;
                        // The first character of a single sku tells its dimension: "c" for color,
                        // "s" for size. Any other first character leaves both cSpec and sSpec
                        // null.
                        String str = specSku.substring(0,1);
                        if("c".equals(str)) {
                            cSpec = specSku;
                            sSpec = null;
                        }
                        if("s".equals(str)) {
                            cSpec = null;
                            sSpec = specSku;
                        }
                    }
                }

                if(specification.getResInfo().getColorNames().size() !=0 && !specification.getResInfo().getColorNames().isEmpty()){
                    // Stays -1 when no option's sku equals originalColor, in which case addItem
                    // highlights no cell.
                    int selectItem = -1;
                    mGoodsItem1.setVisibility(View.VISIBLE);
                    mFlowLayout_1.setVisibility(View.VISIBLE);
                    mGoodsItem1.setText(specification.getResInfo().getColor());
                    for (int i=0 ; i < specification.getResInfo().getColorNames().size(); i++){
                        parent1.add(specification.getResInfo().getColorNames().get(i));
                        String tempColor = specification.getResInfo().getColorNames().get(i).getSku();
                        if(originalColor != null && originalColor.equals(tempColor)){
                            selectItem = i;
                        }
                    }
                    // Type 0 fills mFlowLayout_1 with color cells.
                    addItem( parent1,0, selectItem);
                }else {
                    mGoodsItem1.setVisibility(View.GONE);
                    mFlowLayout_1.setVisibility(View.GONE);
                }

                if(specification.getResInfo().getSizeNames().size() !=0 && !specification.getResInfo().getSizeNames().isEmpty()){
                    int selectItem = -1;
                    mGoodsItem2.setVisibility(View.VISIBLE);
                    mFlowLayout_2.setVisibility(View.VISIBLE);
                    mGoodsItem2.setText(specification.getResInfo().getSize());
                    for (int j = 0 ; j < specification.getResInfo().getSizeNames().size(); j++){
                        parent2.add(specification.getResInfo().getSizeNames().get(j));
                        String tempColor = specification.getResInfo().getSizeNames().get(j).getSku();
                        if(originalSize != null && originalSize.equals(tempColor)){
                            selectItem = j;
                        }
                    }
                    // Type 1 fills mFlowLayout_2 with size cells.
                    addItem( parent2,1, selectItem);
                }else {
                    mGoodsItem2.setVisibility(View.GONE);
                    mFlowLayout_2.setVisibility(View.GONE);
                }

                if(specification.getResInfo().getValues() != null){
                    values = specification.getResInfo().getValues();
                }
            }

            // The commit button gets its listener only when a specification reply arrives, so
            // tapping it earlier does nothing. The listener reads cSpec, sSpec and commitProductId
            // at tap time, so it sends the latest selection.
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams(MyApplication.MALL_HOST+"/buyCart/inCart");
                    params.setMultipart(true);
                    params.addQueryStringParameter("wd", "xUtils");

                    params.addBodyParameter("productId", commitProductId);
                    //颜色规格
                    if(cSpec != null){
                        params.addBodyParameter("sku", cSpec);
                    }
                    //尺码规格
                    if(sSpec != null){
                        params.addBodyParameter("sku1", sSpec);
                    }
                    // Defaults to 0 when the count view is null, which falls into the
                    // stock-shortage toast below.
                    String count="0";
                    if(myCount != null){
                        count = myCount.getText().toString();
                    }
                    int ct = Integer.parseInt(count);
                    // Only a positive amount is posted; the reply comes back with status 3.
                    if(ct>0){
                        params.addBodyParameter("amount", count);
                        params.addBodyParameter("token", "1");

                        PostEntity postEntity = new PostEntity(mFragment, 3, CommitResInfo.class, params);
                        HttpUtils.getInstance().postEntity(postEntity);
                    }else {
                        Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * t为加入购物车的结果
         */
        if(status == 3 && t instanceof CommitResInfo){
            // The popup closes on any cart reply, whether it succeeded or not. Dismissing it
            // restores the window alpha through the listener set in getSpecPopu.
            CommitResInfo resInfo = (CommitResInfo) t;
            if(popupWindow != null){
                popupWindow.dismiss();
            }

            //加入购物车成功
            if(resInfo.getState()==0&&"success".equals(resInfo.getStateInfo())){
                Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
            //加入购物车失败
            if(resInfo.getState() !=0 &&!"fail".equals(resInfo.getStateInfo())){
                Toast.makeText(mActivity, resInfo.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求完成，恢复开始状态
     */
    @Override
    public void onFinished() {
        // Called after each request ends; it unlocks onRefresh and onLoadMore.
        loadState = START;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        /**
         * 设置查询页码为1，默认刷新最新的数据
         */
        if(loadState != LOADING){
            // Refresh always restarts at page 1. The list is cleared only when the reply arrives,
            // so the old items stay visible meanwhile.
            loadState = LOADING;
            pageNo = 1;
            getData(REFRESHDATA);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Ignored while a request is running or after the server reported the last page. Example:
        // if the last reply said page 3, page 4 is requested and onReceiveMsg appends it.
        if(loadState != LOADING && pageFlag != -1){
            loadState = LOADING;
            //当前页数currentPage加1加载下一页数据
            pageNo = currentPage + 1;
            getData(LOADMORE);
        }
    }

    /**
     * Binds product cells to the fragment's list. As an inner class, its listeners can read
     * storeId and cateLayer and call the fragment's cart helpers.
     */
    class GridViewAdapter extends BaseAdapter{

        private List<GoodsListEntity> list;
        private Context mContext;

        public GridViewAdapter(List<GoodsListEntity> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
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

        /**
         * Reuses recycled cells through ViewHolder tags. Listeners are set again on every bind, so
         * each one captures the product at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if(convertView ==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_all_goods_item_layout,null);
                holder = new ViewHolder();
                holder.goodsImg = (ImageView)convertView.findViewById(R.id.iv_hot_sale);
                holder.goodsName = (TextView)convertView.findViewById(R.id.tv_name);
                holder.discount = (TextView)convertView.findViewById(R.id.tv_sell_price);
                holder.shopCar = (ImageView)convertView.findViewById(R.id.iv_shop_car);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            final GoodsListEntity goodsEntity = list.get(position);
            // The price is shown with a ¥ prefix followed by the Double as Java prints it; for
            // example, 12.5 shows as ¥12.5.
            holder.discount.setText("¥" + goodsEntity.getSellPrice());

            holder.shopCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adding to the cart requires a login; the grid itself is shown either way.
                    if(!MyApplication.instance.isLogin){
                        Toast.makeText(mActivity, "登陆后才能加入购物车，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //该商品包含多个规格
                    if(goodsEntity.getType() == 1) {
                        // Type 1 marks a product with specifications. The popup lets the user pick
                        // a variant and an amount before posting.
                        getSpecPopu("" + goodsEntity.getProductId(), goodsEntity.getImage(), goodsEntity.getName(), "" + goodsEntity.getCode(), goodsEntity.getSellPrice());
                    }else {//不包含规格
                        // A null total count does nothing; a count of 0 or less shows the
                        // stock-shortage toast.
                        if(goodsEntity.getTotalCount() != null){
                            int iCount = goodsEntity.getTotalCount();
                            if(iCount > 0){
                                // Products without specs are added one at a time.
                                String count="1";
                                // Posts directly with amount 1. The result comes back as a
                                // CommitResInfo with status 3.
                                commitUnSpecData(""+goodsEntity.getProductId(),count);
                            }else {
                                Toast.makeText(mActivity,"库存不足",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            });


            String img = goodsEntity.getImage();
            if(img != null){
                // xUtils loads the image into the cell's ImageView.
                x.image().bind(holder.goodsImg, img);
            }
            holder.goodsName.setText(goodsEntity.getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInfo info = new ProductInfo();
                    info.setProductId(goodsEntity.getProductId());
                    info.setCategoryLayer(cateLayer);
                    // storeId must be a decimal integer string, or parseInt throws here.
                    int ssId = Integer.parseInt(storeId);
                    info.setStoreId(ssId);

                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", info);
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }

    /**
     * Caches one cell's views in its tag, so getView skips findViewById on recycled cells.
     */
    class ViewHolder{
        ImageView goodsImg;
        TextView goodsName;
        TextView discount;
        ImageView shopCar;
    }

    /**
     * Adds a product without specifications. Unlike the popup's commit, it sends no sku fields and
     * no token.
     */
    private void commitUnSpecData(String productId, String count){

        RequestParams params = new RequestParams(MyApplication.MALL_HOST+"/buyCart/inCart");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("amount", count);
        PostEntity postEntity = new PostEntity(mFragment, 3, CommitResInfo.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    /**
     * Builds and shows the variant popup. The price, stock, option label, flow layout, count and
     * commit views are stored in fields before getSpecification posts, because the specification
     * reply in onReceiveMsg fills them. Each call inflates a fresh view and replaces popupWindow.
     */
    private void getSpecPopu(String productId, String imgUrl, String goodsName, String code, Double price) {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_item_layout, null);

        ImageView GoodsImg = (ImageView) view.findViewById(com.yalantis.ucrop.R.id.image);
        TextView GoodsName = (TextView) view.findViewById(R.id.id_name);
        mGoodsPrice = (TextView) view.findViewById(R.id.id_price);
        mGoodsStock = (TextView) view.findViewById(R.id.id_stock);
        TextView GoodsNumber = (TextView) view.findViewById(R.id.id_goods_no);

        mGoodsItem1 = (TextView)view.findViewById(R.id.item1);
        mGoodsItem2 = (TextView)view.findViewById(R.id.item2);
        mFlowLayout_1 = (FlowLayout)view.findViewById(R.id.item_gv_1);
        mFlowLayout_2 = (FlowLayout)view.findViewById(R.id.item_gv_2);

        commit = (Button)view.findViewById(R.id.id_commit);

        specPrice = new StringBuilder();

        ImageView minCount = (ImageView)view.findViewById(R.id.id_count_down);
        myCount = (TextView)view.findViewById(R.id.id_count);
        ImageView addCount = (ImageView)view.findViewById(R.id.id_count_up);

        // Raises the count by one, up to the shown stock. Example with stock 5: count 3 becomes 4,
        // count 4 becomes 5, and count 5 stays 5 and shows the stock-shortage toast. Both texts
        // must parse as integers.
        addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                String stock = mGoodsStock.getText().toString();
                int intStock = Integer.parseInt(stock);

                if(++a >= intStock){
                    if(a != intStock){
                        Toast.makeText(mActivity,"库存不足",Toast.LENGTH_SHORT).show();
                    }else{
                        myCount.setText(""+a);
                    }
                }else {
                    myCount.setText(""+a);
                }

            }
        });

        // Lowers the count by one but not below 1; at 1 it shows a toast instead.
        minCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                if(a==1){
                    Toast.makeText(mActivity,"抱歉，商品数量不能小于1件",Toast.LENGTH_SHORT).show();
                }
                if(a>1){
                    a = a -1;
                    myCount.setText(""+a);
                }

            }
        });



        // The commit listener reads this field when tapped.
        commitProductId = productId;
        x.image().bind(GoodsImg, imgUrl);
        GoodsName.setText(""+goodsName);
        GoodsNumber.setText("商品编号:"+code);
        mGoodsPrice.setText("¥"+price);

        // Sent before the popup is shown; its reply arrives through onReceiveMsg with status 2.
        getSpecification(productId);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        // Dims the activity window to 60% opacity while the popup is open; the dismiss listener
        // sets it back to full.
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

        //设置背景，使点击popupWindow外屏幕其它地方可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the grid, so initView must already have set gvContent.
        popupWindow.showAtLocation(gvContent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Requests the product's specification. Status 2 routes the Specification reply into the
     * specification branch of onReceiveMsg.
     */
    private void getSpecification(String productId) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST+"/productSpec/spec");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);

        PostEntity postEntity = new PostEntity(mFragment, 2, Specification.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Fills one flow layout with a cell for each option and highlights the cell at index selected;
     * -1 highlights none. A click records the choice, clears the layout and calls addItem again
     * with the clicked index, so the whole row is rebuilt with the new highlight. Type 0 expects
     * ColorNames in parent and type 1 expects SizeNames, since each branch casts.
     */
    public void addItem(final List<FatherData> parent, final int type, final int selected){

        for (int i=0;i < parent.size(); i++){

            final TextView textView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.market_spec_item_layout,null);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5,5,5,5);
            textView.setLayoutParams(params);
            if(type == 0){
                ColorNames colorType = (ColorNames) parent.get(i);
                textView.setText(colorType.getValue());
                // The option is stored in the tag, so the click handler reads it back from the
                // view.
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
            }else if(1 == type){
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
                        addItem(parent,type,finalI);
                    }
                });
                mFlowLayout_2.addView(textView);
            }

            // The selected cell uses the select background and text color; the rest use the blank
            // style.
            if(i == selected){
                textView.setBackgroundResource(R.drawable.spec_select_bg);
                textView.setTextColor(getResources().getColor(R.color.mid_item_search));
            }else{
                textView.setBackgroundResource(R.drawable.spec_blank_bg);
                textView.setTextColor(getResources().getColor(R.color.mall_spec_cell_text_color));
            }
        }

    }

    /**
     * Records the chosen color and refreshes price and stock from the matching values row. The key
     * depends on which dimensions exist: with both, it is cSpec, a dash, then sSpec, for example
     * "c1-s2"; with color only, it is cSpec alone. With no match, the shown price and stock stay
     * as they were.
     */
    private void setColorData(ColorNames myColor) {
        color = myColor;
        specPrice.append( color.getSku());
        cSpec = color.getSku();

        if(parent1.size() !=0 && parent2.size() != 0){
            for(int i=0;i<values.size();i++){
                if(values.get(i).getSku().equals(cSpec+"-"+sSpec) ){
                    mGoodsPrice.setText("¥"+values.get(i).getPrice());
                    mGoodsStock.setText(""+values.get(i).getStock());
                    break;
                }
            }
        }
        if(parent1.size() !=0 && parent2.size() == 0){
            for(int i=0;i<values.size();i++){
                if(values.get(i).getSku().equals(cSpec)){
                    mGoodsPrice.setText("¥"+values.get(i).getPrice());
                    mGoodsStock.setText(""+values.get(i).getStock());
                    break;
                }
            }
        }

        // Size-only products match on sSpec alone.
        if(parent1.size() ==0 && parent2.size() != 0){
            for(int i=0;i<values.size();i++){
                if(values.get(i).getSku().equals(sSpec)){
                    mGoodsPrice.setText("¥"+values.get(i).getPrice());
                    mGoodsStock.setText(""+values.get(i).getStock());
                    break;
                }
            }
        }

    }
    /**
     * Works like setColorData for the size row: it updates sSpec and then applies the same three
     * key rules.
     */
    private void setSizeData(SizeNames mySize) {
        SizeNames sizes = mySize;
        if (specPrice != null) {

            // specPrice gets a dash before the size when a color was picked earlier; otherwise it
            // is emptied first, so with no color it holds just the size sku.
            if(color != null){
                specPrice.append("-");
            }
            else {
                specPrice.delete(0, specPrice.length());
            }
            sSpec = "";
            specPrice.append(sizes.getSku());
        }

        sSpec = sizes.getSku();

        // If cSpec is still null here, string concatenation makes the key start with "null-", no
        // row matches, and price and stock stay unchanged.
        if(parent1.size() !=0 && parent2.size() != 0){
            for(int i=0;i<values.size();i++){

                if(values.get(i).getSku().equals(cSpec+"-"+sSpec) ){
                    mGoodsPrice.setText("¥"+values.get(i).getPrice());
                    mGoodsStock.setText(""+values.get(i).getStock());
                    break;
                }
            }
        }
        if(parent1.size() !=0 && parent2.size() == 0){
            for(int i=0;i<values.size();i++){
                if(values.get(i).getSku().equals(cSpec)){
                    mGoodsPrice.setText("¥"+values.get(i).getPrice());
                    mGoodsStock.setText(""+values.get(i).getStock());
                    break;
                }
            }
        }
        if(parent1.size() ==0 && parent2.size() != 0){
            for(int i=0;i<values.size();i++){
                if(values.get(i).getSku().equals(sSpec)){
                    mGoodsPrice.setText("¥"+values.get(i).getPrice());
                    mGoodsStock.setText(""+values.get(i).getStock());
                    break;
                }
            }
        }

    }
}
