/*
 * Shows a seller's orders for one status tab in a pull-to-refresh list, and lets the seller ship
 * an order, reject it with a chosen reason, or confirm delivery. setType picks the tab before
 * loading. getDataFromServer and loadingData post a paged request through HttpUtils, and the reply
 * comes back in onReceiveMsg, which clears or extends the shared list through inserDate;
 * onFinished then closes the loading UI. OrderAdapter renders that list, and its row buttons
 * create OrderClickListener objects that call changeOrderState directly or first fetch cancel
 * reasons into a popup. refreshState, selectId, cancelReaseon, popupWindow and sfProgrssDialog are
 * fields shared by these callbacks.
 */
package com.belviro.android.seller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TextSpanColorUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.adapter.GalleryAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderReasonEntity;
import com.belviro.android.seller.activity.SellerOrderActivity;
import com.belviro.android.seller.activity.SellerOrderDetailActivity;
import com.belviro.android.seller.adapter.SellerOrderProductAdapter;
import com.belviro.android.seller.entity.SellerOrdersEntity;
import com.belviro.tools.TimeUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements the XListView listener so that pull-down and pull-up on the order list call onRefresh
 * and onLoadMore below; the View.OnClickListener method itself does nothing.
 */
public class SellerOrderFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener{
    /**
     * 待支付
     */
    public final static String NOPAY = "NOPAY";
    /**
     * 待接单
     */
    public final static String WAITCONFIRM = "WAITCONFIRM";
    /**
     * 待发货（买家 已接单  卖家  已接单）
     */
    public final static String WAITDELIVER = "WAITDELIVER";
    /**
     * 已发货
     */
    public final static String DELIVERED = "DELIVERED";
    /**
     * 已送达
     */
    public final static String GOODSARRIVE = "GOODSARRIVE";
    /**
     * 已完成
     */
    public final static String RECEIVED = "RECEIVED";
    /**
     * 已评论
     */
    public final static String COMMENT = "COMMENT";
    /**
     * 已取消
     */
    public final static String CANCEL = "CANCEL";

    /**
     * Both codes are drawn as cancelled rows in getView; REJECTORDER is also set locally after a
     * successful reject in the type 6 tab.
     */
    public final static String REJECTGOODS = "REJECTGOODS";
    public final static String REJECTORDER = "REJECTORDER";


    /**
     * GETORDERLIST, LOADMOREDATA and REFRESHDATA are the status codes given to loadingData, and
     * onReceiveMsg branches on the same codes to decide between replacing and appending rows.
     */
    public static final int GETORDERLIST = 0;
    public static final int CANCELORDER = 2;
    public static final int CONFIRMRECEIVED = 3;
    public static final int SENDGOODS = 1;
    private static final int GETREASONLIST = 4;
    private static final int LISTPRODUCT = 1;
    private static final int SENDCANCELREASON = 5;
    private static final int CONFIRMRECEIPT = 6;
    private static final int LOADMOREDATA = 7;
    private static final int REFRESHDATA =8;



    /**
     * The two values of refreshState; LOADING blocks a second refresh or page load until
     * onFinished sets START again.
     */
    public static final int START = 1;
    public static final int LOADING = 0;


    /**
     * Row view types returned by getItemViewType: one product shows the single-item layout, more
     * than one shows the horizontal product strip.
     */
    private static  final int SINGPRODUCT = 0;
    private static  final int MORETHENONEPRODUCT = 1;



    /**
     * Gate shared by onRefresh and onLoadMore so that only one list request runs at a time.
     */
    private int refreshState = START;

    /**
     * Tab index set through setType; it is sent as the "state" body parameter, passed to the
     * detail screen as "pageNum", and value 6 switches changeOrderState and onActivityResult to
     * in-place state updates.
     */
    private int type = 0;


    private String orderState;

    /**
     * Root view kept after the first inflation so that initViews can hand back the same view and
     * list instead of building them again.
     */
    private View view;
    /**
     * 点击跳转到市场
     */
    private TextView tvGoshop;
    private SwipeRefreshLayout mSwipeLayout;
    private ProgressBar pbLoading;
    private LinearLayout lyNoOrders;

    /**
     * Backing data for OrderAdapter; refreshes clear it, load-more appends to it, and state
     * changes edit or remove entries in it.
     */
    private List<SellerOrdersEntity.OrderEntity> list;
    private OrderAdapter orderAdapter;
    private SFProgrssDialog sfProgrssDialog;
    private List<OrderReasonEntity.Reason> listCancelReasons;
    private ListView pupList;
    private View orderPup;
    /**
     * Id of the chosen cancel reason, with -1 meaning none; idOfConfrim refuses to submit while it
     * is -1.
     */
    private int selectId = -1;
    private PopupWindow popupWindow;
    private TextView tvConfirm;
    private TextView tvCancel;
    private String cancelReaseon="";
    private XListView listView;
    /**
     * Rows requested per page; pageNo is 1 for refreshes and one past the server-reported page for
     * load-more.
     */
    private int pageSize = 12;
    private int pageNo = 1;
    /**
     * Page number reported by the last response; onLoadMore asks for currentPage + 1, so a reply
     * of page 2 leads to a request for page 3.
     */
    private int currentPage;
    /**
     * Last-page flag from the server; -1 disables pull-to-load in inserDate.
     */
    private int pageFlag = 0;

    @Override
    public View initViews() {
        // A second call returns the cached view, so the loaded list and adapter survive the
        // fragment's view being requested again.
        if(view!=null) {
            return view;
        }else{
            view = View.inflate(mActivity, R.layout.fragment_order_list,null);
            listView = (XListView) view.findViewById(R.id.lv_order);
            listView.setXListViewListener(this);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
            lyNoOrders = (LinearLayout) view.findViewById(R.id.ly_no_order);
            tvGoshop = (TextView) view.findViewById(R.id.tv_go_shop);
            // The cancel-reason popup layout is inflated once and reused; rejectOrder sets a new
            // adapter and new confirm/cancel listeners on it each time it opens.
            orderPup = View.inflate(mActivity,R.layout.cancel_order_pup,null);

            tvConfirm = (TextView) orderPup.findViewById(R.id.tv_confirm);
            tvCancel = (TextView) orderPup.findViewById(R.id.tv_cancel);
            pupList = (ListView) orderPup.findViewById(R.id.lv_cancel_reason);

            // Created before initData1 and any request, so onReceiveMsg and the adapter never see
            // a null list.
            list = new ArrayList<>();
            initData1();
            return view;

        }
    }

    /**
     * Wires the empty-list shop link, the order row click, and the single-choice behaviour of the
     * cancel-reason list; it needs the views found in initViews.
     */
    public void initData1() {

        tvGoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MainMarketActivity.class);
                intent.putExtra("pageNum",0);
                startActivity(intent);
            }
        });
        //条目的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order is read through the adapter the list view exposes, so position is
                // resolved by that adapter and not by indexing list directly.
                SellerOrdersEntity.OrderEntity orderEntity = (SellerOrdersEntity.OrderEntity) parent.getAdapter().getItem(position);
                int orderId = orderEntity.getOrderId();
                String orderType =  orderEntity.getOrderState();
                Intent intent = new Intent(mActivity, SellerOrderDetailActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("orderType",orderType);
                intent.putExtra("pageNum",type);
                // Request code 0; the detail screen's result, with orderId and orderState, is
                // applied in onActivityResult.
                startActivityForResult(intent,0);

            }
        });
        //选择取消订单原因的点击事件
        pupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Remembers the last checked box so that a new choice unchecks it, which keeps the
            // reason list single-choice.
            public CheckBox selectedView;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(selectedView!=null){
                    selectedView.setChecked(false);
                }
                 PupListHolder pupListHolder = (PupListHolder) view.getTag();
                selectedView = pupListHolder.checkBox;
                selectedView.setChecked(true);
                 // Reads id and text by position from listCancelReasons, because
                 // PupListAdapter.getItem returns null.
                 selectId = listCancelReasons.get(position).getId();
                 cancelReaseon = listCancelReasons.get(position).getReason();

            }
        });

    }






    /**
     * Starts a first-page load: pageNo is reset to 1 before loadingData builds the request, so a
     * refresh never continues from a later page.
     */
    public void getDataFromServer(int state) {
        pageNo = 1;
        loadingData(state);
        // The spinner shows for state 0 (GETORDERLIST, equal to LOADING) or when nothing is loaded
        // yet, so a pull refresh over a filled list only shows the list's own header.
        if(state==LOADING||list.size()<=0) {
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
            }
            if(lyNoOrders!=null){
                lyNoOrders.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Builds the paged order query for the current tab and posts it through HttpUtils; the state
     * code travels with the request along with this fragment as receiver, and onReceiveMsg uses it
     * to decide between replacing and appending rows.
     */
    public void loadingData(int state) {
        String url = MyApplication.MALL_HOST+"/orders/getOrdersListByState";
        String[] keys = {"status"};
        RequestParams params = new RequestParams(url,null,null,keys);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("token","1");
        //类型
        params.addBodyParameter("state", type+"");
        // pageNo is 1 when called from getDataFromServer, or currentPage + 1 when called from
        // onLoadMore.
        params.addBodyParameter("pageNo", pageNo+"");
        params.addBodyParameter("pageSize", pageSize+"");
        // The reply is parsed into SellerOrdersEntity and given to onReceiveMsg together with the
        // state code.
        PostEntity postEntity = new PostEntity(this,state,SellerOrdersEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 修改订单状态
     */
    public void changeOrderState(final SellerOrdersEntity.OrderEntity orderEntity, String cancelReaseon, final int toState) {
        // Posts a status change for one order, where toState 1 ships, 2 rejects with
        // cancelReaseon, and 3 confirms delivery, as the failure toasts below show. A modal
        // progress dialog covers the call, and on success the local list is updated without
        // reloading it.
        String url = MyApplication.MALL_HOST +"/orders/changeOrderState";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        //状态的字段
        params.addBodyParameter("toState", toState+"");
        //订单id
        params.addBodyParameter("orderIds", orderEntity.getOrderId()+"");
        //取消的原因
        params.addBodyParameter("reason",cancelReaseon);

        params.addBodyParameter("source","1");
        //SSOID
        if(MyApplication.instance.getTicketKey()!=null){
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }


        // The dialog is stored in the shared field so that onFinished here, or the fragment's own
        // onFinished, can dismiss it.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
        sfProgrssDialog.showCustomProgrssDialog("");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                MallBaseData mallBaseData = null;
                mallBaseData = gson.fromJson(result, MallBaseData.class);
                //修改成功
                if(mallBaseData.getState()==0){
                    SellerOrderActivity mainOrderActivity  = (SellerOrderActivity) mActivity;
                    // Tab 6 keeps every order and only changes its state in place: ship sets
                    // DELIVERED, reject sets REJECTORDER and confirm sets GOODSARRIVE.
                    if(type==6){
                         if(toState==1){
                             orderEntity.setOrderState(DELIVERED);
                         }
                         if(toState==2){
                             orderEntity.setOrderState(REJECTORDER);
                         }
                        if(toState==3){
                            orderEntity.setOrderState(GOODSARRIVE);
                        }

                    }else{
                        // In other tabs a shipped or rejected order no longer belongs to the tab,
                        // so it is removed by identity from list; a delivery confirmation only
                        // changes its state.
                        if(toState==1){
                            list.remove(orderEntity);

                        }
                        if(toState==2){
                            list.remove(orderEntity);
                        }
                        if(toState==3){
                            //修改状态值
                            orderEntity.setOrderState(GOODSARRIVE);
                        }
                    }
                    // The adapter exists only after the first response, hence the null check
                    // before redrawing.
                    if(orderAdapter!=null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                }else{
                    // A non-zero server state is reported with a toast chosen by toState; list and
                    // adapter stay unchanged.
                    if(toState==1){
                        Toast.makeText(mActivity, "发货失败", Toast.LENGTH_SHORT).show();
                    }
                    if(toState==2){
                        Toast.makeText(mActivity, "取消订单失败", Toast.LENGTH_SHORT).show();
                    }
                    if(toState==3){
                        Toast.makeText(mActivity, "确认送达失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                 // Only connection and timeout failures produce a message; any other exception
                 // passes without feedback.
                 if (ex instanceof ConnectException) {
                    Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                }
                if (ex instanceof SocketTimeoutException) {
                    Toast.makeText(mActivity, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                // Runs after success or error, so the progress dialog closes in both cases.
                if(sfProgrssDialog!=null){

                    sfProgrssDialog.dismiss();
                }
            }
        });
    }


    /**
     * Must be called before the first load, because type is read when each request is built and
     * when results are applied.
     */
    public void setType(int i) {

        this.type = i;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Appends one response page to list. It also turns pull-to-load off when isLastPage is -1 and
     * records the server's page number for onLoadMore. When resInfo is null nothing changes, not
     * even the load-more setting.
     */
    public void inserDate(Object t) {
        SellerOrdersEntity ordersEntity = (SellerOrdersEntity) t;
        if(ordersEntity.getResInfo()!=null){
            pageFlag = ordersEntity.getResInfo().getIsLastPage();
            // Any value other than -1 keeps load-more enabled.
            if (pageFlag==-1){
                listView.setPullLoadEnable(false);
            }else {
                listView.setPullLoadEnable(true);
            }
            // Stored after each page, so a later onLoadMore continues from what the server
            // actually returned.
            currentPage = ordersEntity.getResInfo().getPageNo();
            List<SellerOrdersEntity.OrderEntity> orderList = ordersEntity.getResInfo().getList();
            // Adds whatever rows the server sent; clearing for a refresh happens in onReceiveMsg
            // before this call.
            list.addAll(orderList);
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            } else {
                orderAdapter = new OrderAdapter();
                listView.setAdapter(orderAdapter);
            }
        }

    }

    /**
     * Routes each response by its status code: a first load or refresh replaces the rows,
     * load-more appends, and a cancel-reason send or receipt confirmation closes the popup if open
     * and reloads page 1.
     */
    @Override
    public void onReceiveMsg(Object t,int status) {
        //成功
        if(status==GETORDERLIST||status == REFRESHDATA) {
            // The old rows are cleared and the adapter told at once, so the list never shows stale
            // rows mixed with the new page.
            list.clear();
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
            inserDate(t);
        }
        if(status ==LOADMOREDATA){
            inserDate(t);
        }
         // Resetting selectId and cancelReaseon here stops the next popup from starting with the
         // old reason already chosen.
         if(status==SENDCANCELREASON){
             if(popupWindow!=null&&popupWindow.isShowing()) {
                 selectId = -1;
                 cancelReaseon = "";
                 popupWindow.dismiss();
                 popupWindow = null;
             }
            // REFRESHDATA differs from 0, so getDataFromServer shows the spinner only if the list
            // is empty.
            getDataFromServer(REFRESHDATA);
        }
        if (status==CONFIRMRECEIPT){
            getDataFromServer(REFRESHDATA);
        }
    }

    /**
     * A timeout always gets its own toast; otherwise only status 5 (SENDCANCELREASON) reports a
     * failed cancel.
     */
    @Override
    public void onError(Throwable ex, int status) {
            if (ex instanceof SocketTimeoutException) {
                Toast.makeText(mActivity, "网络连接超时", Toast.LENGTH_SHORT).show();
            }else if(status==5){
                Toast.makeText(mActivity, "取消失败", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Called after each list request: stops both XListView animations, hides the spinner, shows
     * the empty view when no rows are left, and reopens the refreshState gate.
     */
    @Override
    public void onFinished() {
        listView.stopRefresh();
        listView.stopLoadMore();
        pbLoading.setVisibility(View.GONE);
        if(list.size()<=0&&lyNoOrders!=null){
            lyNoOrders.setVisibility(View.VISIBLE);
        }
        // Without this reset, onRefresh and onLoadMore would ignore every later pull.
        refreshState = START;
        if(sfProgrssDialog!=null&&sfProgrssDialog.isShowing()){
            sfProgrssDialog.dismiss();
        }
    }


    /**
     * Ignored while a request is in flight; otherwise it reloads page 1 and marks the gate as
     * loading.
     */
    @Override
    public void onRefresh() {
        if (refreshState != LOADING) {
            pageNo = 1;
            getDataFromServer(REFRESHDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            // Calls loadingData directly, not getDataFromServer, so pageNo is not reset to 1.
            pageNo = currentPage + 1;
            loadingData(LOADMOREDATA);
            refreshState = LOADING;
        }
    }


    /**
     * Reads rows straight from the fragment's list, so any edit to list needs notifyDataSetChanged
     * to show up.
     */
    class OrderAdapter extends BaseAdapter{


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


        //0 代表单个     1代表超过一个
        @Override
        public int getItemViewType(int position) {
            // An order with no entry or no items list gives -1, which matches no case in getView's
            // switch, so the product area is left as the recycled row had it.
            SellerOrdersEntity.OrderEntity orderEntity = (SellerOrdersEntity.OrderEntity) getItem(position);
            if(orderEntity==null){
                return -1;
            }else{
                List<SellerOrdersEntity.Item> item = orderEntity.getItems();
                if(item==null){
                  return   -1;
                }else{
                    if(item.size() == 1){
                        return SINGPRODUCT;
                    }else
                        return  MORETHENONEPRODUCT;
                }
            }
        }

        /**
         * Builds or reuses a row, fills the product area by view type, then sets the title and the
         * two action buttons from the order state captured at bind time.
         */
        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            int itemType = getItemViewType(position);
            final SellerOrdersEntity.OrderEntity orderEntity = (SellerOrdersEntity.OrderEntity) getItem(position);
            if (orderEntity == null) {
                return null;
            }
            final String  orderState = orderEntity.getOrderState();
            ViewHolder holder = null;
            // A new row is inflated only when none is recycled; its ViewHolder is stored as the
            // tag and read back on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                //得到view对象
                convertView = View.inflate(mActivity, R.layout.seller_order_list_item, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_title);
                holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
                holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.lyListGoods = (LinearLayout) convertView.findViewById(R.id.ly_goods_list);
                holder.rlSingleGood = (RelativeLayout) convertView.findViewById(R.id.rl_good_single);
                holder.rcListGoods = (RecyclerView) convertView.findViewById(R.id.rc_coms);
                holder.rcListGoods.setLayoutManager(getLayoutManager());
                // The tag is set before the remaining fields are filled; it holds the same holder
                // object, so the later assignments still reach it.
                convertView.setTag(holder);
                holder.tvButton1 = (TextView) convertView.findViewById(R.id.tv_button1);
                holder.tvButton2 = (TextView) convertView.findViewById(R.id.tv_button2);
                holder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                holder.tvTotalMon = (TextView) convertView.findViewById(R.id.tv_total_money);
                holder.lyContactSaler = (LinearLayout) convertView.findViewById(R.id.ly_contact_saler);
                holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
                holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            } else {
                //如果convertView不为空，直接使用它，元素已经有了。
                holder = (ViewHolder) convertView.getTag();
            }
            //根据条目类别不同设置不同数据
            int viewType = itemType;
            switch (viewType) {
                case SINGPRODUCT:
                    holder.rlSingleGood.setVisibility(View.VISIBLE);
                    holder.lyListGoods.setVisibility(View.GONE);
                    // The single-product layout reads only items.get(0), which getItemViewType
                    // guarantees exists for this type.
                    holder.tvSpec.setText(orderEntity.getItems().get(0).getProductParams());
                    holder.tvProductName.setText(orderEntity.getItems().get(0).getProductName());
                    holder.tvUnit.setText("￥" + orderEntity.getItems().get(0).getProductPrice());
                    holder.tvAccount.setText("x" + orderEntity.getItems().get(0).getAmount());

                    String snapshotImg1 = orderEntity.getItems().get(0).getSnapshotImg();
                    AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);//参数：开始透明度，结束
                    animation.setDuration(300);
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setAnimation(animation)
                            .setConfig(null)
                            .build();
                    x.image().bind(holder.ivCommodity,orderEntity.getItems().get(0).getSnapshotImg(), imageOptions);
                    holder.tvCode.setText("订单编号：" + orderEntity.getOrderCode() );
                    break;
                case MORETHENONEPRODUCT:
                    holder.rlSingleGood.setVisibility(View.GONE);
                    holder.lyListGoods.setVisibility(View.VISIBLE);
                    // A new product adapter is made on every bind, so a recycled row's strip
                    // always shows this order's items.
                    final SellerOrderProductAdapter sellerOrderProductAdapter = new SellerOrderProductAdapter(mActivity,orderEntity.getItems());
                    holder.rcListGoods.setAdapter(sellerOrderProductAdapter);


                    // Tapping any product in the strip opens the same order detail screen as
                    // tapping the row, with the same extras and request code 0.
                    sellerOrderProductAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position, Object item) {
                            int orderId = orderEntity.getOrderId();
                            String orderType =  orderEntity.getOrderState();
                            Intent intent = new Intent(mActivity, SellerOrderDetailActivity.class);
                            intent.putExtra("orderId",orderId);
                            intent.putExtra("orderType",orderType);
                            intent.putExtra("pageNum",type);
                            startActivityForResult(intent,0);
                        }
                    });

                    String strlength = orderEntity.getItems().size()+"";
                    String strCode = "订单编号："+orderEntity.getOrderCode();
                    String strContent = strCode + "　共"+strlength+"件";
                    // Skips the full-width space and the character after strCode to color just the
                    // count. For example, "订单编号：A1" has length 7, so start is 9, and with 3 items
                    // index 9 holds "3" and is colored.
                    int start = strCode.length()+2;
                  SpannableStringBuilder spannableStringBuilder =  TextSpanColorUtils.setTextColor(strContent,start,start+strlength.length(), Color.parseColor("#c91414"));
                    holder.tvCode.setText(spannableStringBuilder);
                    break;
            }



            // A null create date leaves the previous text on a recycled row.
            if(orderEntity.getCreateDate()!=null){
                String tvCreate = TimeUtils.getAllDateTime(orderEntity.getCreateDate());
                holder.tvCreateTime.setText("下单时间："+tvCreate);
            }



            // Each known state sets the title and which buttons show. A state matching none of
            // these branches keeps the recycled row's title and buttons.
            if(NOPAY.equals(orderState)){
                holder.tvTitle.setText("未支付");
                holder.tvButton1.setVisibility(View.GONE);
                holder.tvButton2.setVisibility(View.GONE);
            } else if(WAITCONFIRM.equals(orderState)){
                // Awaiting acceptance: button 1 ships directly with toState 1 and button 2 opens
                // the reject-reason popup; both routes run through OrderClickListener.
                holder.tvTitle.setText("接单确认");
                holder.tvButton1.setText("发货");
                holder.tvButton2.setText("不接单");
                holder.tvButton1.setVisibility(View.VISIBLE);
                holder.tvButton2.setVisibility(View.VISIBLE);
            } else if(WAITDELIVER.equals(orderState)){
                holder.tvTitle.setText("待发货");
                holder.tvButton1.setVisibility(View.GONE);
                holder.tvButton2.setVisibility(View.GONE);
            } else if(GOODSARRIVE.equals(orderState)){
                holder.tvTitle.setText("已发货（已送达）");
                holder.tvButton1.setVisibility(View.GONE);
                holder.tvButton2.setVisibility(View.GONE);
            } else if(DELIVERED.equals(orderState)){
                // Only button 2 shows here, as delivery confirmation; idOfButton2 sends toState 3
                // for this state.
                holder.tvTitle.setText("已发货");
                holder.tvButton2.setText("确认送达");
                holder.tvButton1.setVisibility(View.GONE);
                holder.tvButton2.setVisibility(View.VISIBLE);
            }else if(RECEIVED.equals(orderState)||COMMENT.equals(orderState)){
                holder.tvTitle.setText("已完成");
                holder.tvButton1.setVisibility(View.GONE);
                holder.tvButton2.setVisibility(View.GONE);
            }else if(CANCEL.equals(orderState)||REJECTGOODS.equals(orderState)||REJECTORDER.equals(orderState)){
                // Cancelled, rejected goods and rejected orders all share one title and show no
                // buttons.
                holder.tvTitle.setText("已取消");
                holder.tvButton1.setVisibility(View.GONE);
                holder.tvButton2.setVisibility(View.GONE);
            }

            // New listeners are bound on every call because recycled rows would otherwise act on
            // the order they showed before.
            holder.tvButton1.setOnClickListener(new OrderClickListener(orderEntity,position));
            holder.tvButton2.setOnClickListener(new OrderClickListener(orderEntity,position));
            return convertView;
        }


        public void timerCount(){
           final Handler handler =  new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    sendEmptyMessageDelayed(0,1000);
                }
            };
            handler.sendEmptyMessageDelayed(0,1000);
        }

        class ViewHolder{
            public TextView tvTitle;
            public TextView tvCode;
            public TextView tvStoreName;
            public TextView tvProductName;
            public TextView tvSpec;
            public TextView tvUnit;
            public LinearLayout lyListGoods;
            public RelativeLayout rlSingleGood;
            public RecyclerView rcListGoods;
            public TextView tvButton1;
            public TextView tvButton2;
            private ImageView ivCommodity;
            public TextView tvTotalMon;
            private LinearLayout lyContactSaler;
            public TextView tvAccount;
            private TextView tvCreateTime;
        }

        public String getTime(Long l) {
            SimpleDateFormat format = new SimpleDateFormat("HH时mm分ss秒");
            Date date = new Date(l);
            return format.format(date);
        }


        /**
         * Each row's product strip gets its own horizontal layout manager, created once when the
         * row is inflated.
         */
        public LinearLayoutManager getLayoutManager() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            return layoutManager;
        }
    }


    /**
     * One listener class serves both the row buttons and the popup's confirm and cancel,
     * dispatching on the clicked view's id. The order and its state are captured when the listener
     * is created.
     */
    class OrderClickListener implements View.OnClickListener{
        private SellerOrdersEntity.OrderEntity orderEntity;
        private int position;
        private String orderState;
        public String tvButtonType;



        public OrderClickListener() {
        }

        public OrderClickListener(SellerOrdersEntity.OrderEntity orderEntity) {
            this.orderEntity = orderEntity;
            this.orderState = orderEntity.getOrderState();
        }
        public OrderClickListener(SellerOrdersEntity.OrderEntity orderEntity, int position) {
            this.orderEntity = orderEntity;
            // The state is copied at bind time, so idOfButton2 decides by the state the row
            // showed, not any later change to the entity.
            this.orderState = orderEntity.getOrderState();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click on any other view id does nothing.
            switch (v.getId()) {
                case R.id.tv_button1:
                    idOfButton1();
                    break;
                case R.id.tv_button2:
                    idOfButton2();
                    break;
                case R.id.tv_confirm:
                    idOfConfrim();
                    // The selection is reset and the popup closed after idOfConfrim, even when it
                    // only showed the choose-a-reason toast.
                    selectId = -1;
                    cancelReaseon = "";
                    if(popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    break;
                case R.id.tv_cancel:
                    selectId = -1;
                    cancelReaseon = "";
                    if(popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    break;
            }
        }

        /**
         * Ships the order with toState 1 and no reason; changeOrderState handles the result.
         */
        public void idOfButton1() {
            // 发货
            changeOrderState(orderEntity,null,1);
        }
        /**
         * The same button means delivery confirmation for DELIVERED and rejection for WAITCONFIRM,
         * matching the text getView gave it.
         */
        public void idOfButton2() {
            //确认送达
            if(DELIVERED.equals(orderState)){
                changeOrderState(orderEntity,null,3);
            }
           if(WAITCONFIRM.equals(orderState)){
               rejectOrder();
           }
        }
        /*不接单*/
        public void rejectOrder() {
            // Loads the reject reasons from the server before showing the popup, so the list
            // always reflects the server's current reasons.
            String url = MyApplication.MALL_HOST+"/orderRelaseReason/showReasonModel";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("source","1");
            //SSOID
            if(MyApplication.instance.getTicketKey()!=null){
                params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
            }
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
            sfProgrssDialog.showCustomProgrssDialog("");
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    OrderReasonEntity orderReasonEntity = gson.fromJson(result, OrderReasonEntity.class);

                    listCancelReasons = orderReasonEntity.getResInfo();
                    // When resInfo is null no popup opens and no message is shown.
                    if(listCancelReasons!=null) {
                        // The popup is anchored on the order list and kept in the shared field so
                        // confirm, cancel and onReceiveMsg can dismiss it.
                        popupWindow = PopupWindowUtils.popupWindow(listView, orderPup, mActivity);
                        pupList.setAdapter(new PupListAdapter());
                        // Confirm and cancel are bound to this order each time, so the popup
                        // always acts on the row that opened it.
                        tvConfirm.setOnClickListener(new OrderClickListener(orderEntity));
                        tvCancel.setOnClickListener(new OrderClickListener(orderEntity));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (ex instanceof ConnectException) {
                        Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                    }
                    if (ex instanceof SocketTimeoutException) {
                        Toast.makeText(mActivity, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    if(sfProgrssDialog!=null){

                        sfProgrssDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Submits the rejection with toState 2 and the chosen reason text, or only warns when no
         * reason has been picked.
         */
        public void idOfConfrim() {
            if(selectId==-1){
                Toast.makeText(mActivity, "您还没选择取消订单原因", Toast.LENGTH_SHORT).show();
            }else{
                changeOrderState(orderEntity,cancelReaseon,2);
            }
        }


    }


    /**
     * Lists listCancelReasons with one checkbox per row; rows are inflated fresh each time rather
     * than reused.
     */
    class PupListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return listCancelReasons.size();
        }

        /**
         * Returns null, so selection code reads listCancelReasons by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is tagged on the row so the pupList click listener can find its checkbox.
            PupListHolder pupListHolder = new PupListHolder();
            View view = View.inflate(mActivity, R.layout.order_cancel_item,null);
            pupListHolder.textView = (TextView) view.findViewById(R.id.tv_cancel_reason);
            pupListHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_cancel_reason);
            pupListHolder.textView.setText(listCancelReasons.get(position).getReason());

             view.setTag(pupListHolder);
            return view;
        }
    }

    /**
     * Tag object for a reason row, holding the label and the checkbox that the click listener
     * toggles.
     */
    class PupListHolder {
        public  TextView textView;
        public  CheckBox checkBox;
    }



    /**
     * Applies the detail screen's result to the matching order: tab 6 takes the returned state,
     * other tabs keep the order only when it became GOODSARRIVE, and every other state removes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = mActivity;
        if (resultCode == activity.RESULT_OK) {
            int orderId = data.getIntExtra("orderId", -1);
            String orderState = data.getStringExtra("orderState");
            //遍历订单集合  判断是不是发送过来的订单
            for (SellerOrdersEntity.OrderEntity el : list) {
                // An orderId of -1 means the extra was missing and normally matches no order.
                if (el.getOrderId() == orderId) {
                    // Compares the tab index with 6, the same number as CONFIRMRECEIPT.
                    if (type == CONFIRMRECEIPT) {
                        el.setOrderState(orderState);
                    } else if (GOODSARRIVE.equals(orderState)) {
                        el.setOrderState(GOODSARRIVE);
                    } else {
                        // Removing during the for-each is followed at once by break, so the
                        // iterator is never advanced after the change.
                        list.remove(el);
                    }
                    orderAdapter.notifyDataSetChanged();
                    // Only the first order with that id is updated.
                    break;
                }
            }
        }

    }
}
