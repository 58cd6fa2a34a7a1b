/*
 * Shows the current user's order notifications from the local xUtils database as a list. Each row
 * shows the order code, the creation time and either a single product or a horizontal strip of
 * products. getOrderFromDb fills notifyOrders and marks every row read. NotifyOrderAdapter renders
 * notifyOrders and calls getProductFromDb for each row it binds. onCreate and onNewIntent both
 * zero the shared NotifyOrderUtils.count and load the orders, and tapping a row opens
 * OrderDetailActivity for that order id.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.adapter.NotifyOrderProductAdapter;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.utils.NotifyOrderUtils;
import com.belviro.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NotifyOrderListActivity extends BaseActivity {


    /**
     * Read once when the activity is constructed, so MyApplication.instance.hmtUser must already
     * be set by then.
     */
    private String userId = MyApplication.instance.hmtUser.getUserid();
    private XListView listView;
    private DbManager db = Dbutils.getInstance().getDM();;
    /**
     * Every path through getOrderFromDb assigns this field a non-null list, and the adapter
     * depends on that. getOrderFromDb therefore runs before setAdapter below.
     */
    private List<NotifyOrderEntivity> notifyOrders;
    private TextView tvTop;
    private NotifyOrderAdapter notifyOrderAdapter;
    private LinearLayout lyBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_order_list);
        listView = (XListView) findViewById(R.id.lv_order);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop.setText("订单列表");
        // Pull-to-refresh and load-more are both off; the list is reloaded only through
        // onNewIntent.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        NotifyOrderUtils.count = 0;
        getOrderFromDb();
        notifyOrderAdapter = new NotifyOrderAdapter();
        listView.setAdapter(notifyOrderAdapter);
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through parent.getAdapter() keeps the position aligned with any
                // header or footer views the list wraps around the adapter. Those positions can
                // yield null, hence the check.
                NotifyOrderEntivity notifyOrderEntivity = (NotifyOrderEntivity) parent.getAdapter().getItem(position);
                if(notifyOrderEntivity != null){
                    Intent intentOrder = new Intent(NotifyOrderListActivity.this, OrderDetailActivity.class);
                    intentOrder.putExtra("orderId",notifyOrderEntivity.getOrderId());
                    intentOrder.putExtra("pageType","sale");
                    startActivity(intentOrder);
                }
            }
        });
    }


    public void getOrderFromDb(){
        WhereBuilder builder = WhereBuilder.b("userId", "=", userId);
        try{
            // The second argument of orderBy makes the sort descending on createDate. findAll can
            // return null when no row matches, which the branch below handles.
            List<NotifyOrderEntivity> notifyOrderEntities = db.selector(NotifyOrderEntivity.class).where(builder).orderBy("createDate",true).findAll();
            // The update runs after the select, so the loaded entities keep their earlier
            // readState. Rows unread until now still show the new dot this time and appear read on
            // the next load.
            KeyValue kv = new KeyValue("readState", "hasRead");
            db.update(NotifyOrderEntivity.class, builder, kv);
            if(notifyOrderEntities != null){
                notifyOrders = notifyOrderEntities;
            }else{
                notifyOrders = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            notifyOrders = new ArrayList<>();
            Toast.makeText(NotifyOrderListActivity.this,"数据库查询失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the items of one order and never returns null: no rows or a DbException both give an
     * empty list. getView calls this for every row it binds, so each bind queries the database.
     */
    public List<NotifyOrderItemEntivity> getProductFromDb(int orderId){
        WhereBuilder builder = WhereBuilder.b("orderId", "=", orderId);
        try{
            List<NotifyOrderItemEntivity> notifyOrderItemEntities = db.selector(NotifyOrderItemEntivity.class).where(builder).findAll();
            if(notifyOrderItemEntities != null){
                return notifyOrderItemEntities;
            }else{
                return new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            List<NotifyOrderItemEntivity> objects = new ArrayList<>();
            Toast.makeText(NotifyOrderListActivity.this,"数据库查询失败",Toast.LENGTH_SHORT).show();
            return objects;
        }
    }

    /**
     * 订单列表项的控件
     */
    class ViewHolder{
        public RelativeLayout  rlSingleGood;//单件商品
        public LinearLayout lyGoodsList;//多件商品
        public TextView tvSpec;//商品规格
        public TextView tvProductName;//商品名称
        public TextView tvUnit;//商品单价
        public TextView tvAccount;//商品数量
        public TextView tvCode;//订单编号
        public TextView tvCreateDate;//下单时间
        public ImageView ivCommodity;//商品图片
        public ImageView ivNewDot;//新通知点
        public RecyclerView rcListGoods;//多商品列表
    }

    /**
     * 数据适配器
     */
    class NotifyOrderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return notifyOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return notifyOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is not used; the click listener gets the entity through getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            NotifyOrderEntivity notifyOrderEntivity = notifyOrders.get(position);
            int orderId = notifyOrderEntivity.getOrderId();
            List<NotifyOrderItemEntivity> notifyOrderItemEntivities = getProductFromDb(orderId);
            boolean isSingle;
            // Only exactly one item counts as single. Zero items takes the multi-product branch
            // and shows an empty strip, and three items show three entries in the strip.
            if(notifyOrderItemEntivities.size() == 1){
                isSingle = true;
            }else{
                isSingle = false;
            }
            // Rows are recycled, and the holder cached in the tag spares repeated findViewById
            // calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(NotifyOrderListActivity.this,R.layout.order_list_item_notify, null);
                holder.rlSingleGood = (RelativeLayout) convertView.findViewById(R.id.rl_good_single);
                holder.lyGoodsList = (LinearLayout) convertView.findViewById(R.id.ly_goods_list);
                holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
                holder.rcListGoods = (RecyclerView)convertView.findViewById(R.id.rc_coms);
                // The layout manager is set only when the view is inflated; a recycled row keeps
                // its own.
                holder.rcListGoods.setLayoutManager(getLayoutManager());
                holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
                holder.tvCreateDate = (TextView) convertView.findViewById(R.id.tv_create_date);
                holder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                holder.ivNewDot = (ImageView) convertView.findViewById(R.id.iv_new_dot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //有新消息的标记
            String readState = notifyOrderEntivity.getReadState();
            // "hasRead" is the value written in getOrderFromDb. Any other value, including null,
            // shows the dot.
            if("hasRead".equals(readState)){
                holder.ivNewDot.setVisibility(View.GONE);
            }else{
                holder.ivNewDot.setVisibility(View.VISIBLE);
            }
            holder.tvCode.setText("订单编号：" + notifyOrderEntivity.getCode());
            String createDateStr =TimeUtils.getSimDate(notifyOrderEntivity.getCreateDate());
            holder.tvCreateDate.setText("下单时间：" + createDateStr);
            if(isSingle){
                // Both containers get their visibility set in each branch because a recycled row
                // may still show the other layout.
                holder.rlSingleGood.setVisibility(View.VISIBLE);
                holder.lyGoodsList.setVisibility(View.GONE);
                NotifyOrderItemEntivity notfyservice = notifyOrderItemEntivities.get(0);
                holder.tvSpec.setText(notfyservice.getProductParams());
                holder.tvProductName.setText(notfyservice.getProductName());
                holder.tvUnit.setText("￥" + notfyservice.getProductPrice());
                holder.tvAccount.setText("x" + notfyservice.getAmount());
                // The image loads asynchronously into ivCommodity from the snapshot image address.
                x.image().bind(holder.ivCommodity,notfyservice.getSnapshotImg());
            }else{
                holder.rlSingleGood.setVisibility(View.GONE);
                holder.lyGoodsList.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, so the strip always shows the items just
                // fetched for this order.
                NotifyOrderProductAdapter notifyOrderProductAdapter = new NotifyOrderProductAdapter(NotifyOrderListActivity.this,notifyOrderItemEntivities);
                holder.rcListGoods.setAdapter(notifyOrderProductAdapter);
            }

            return convertView;
        }
    }

    /**
     * 返回横向的LayoutManager
     */
    public LinearLayoutManager getLayoutManager() {
        // Each call builds a new instance because a LayoutManager can be attached to only one
        // RecyclerView at a time, and every inflated row needs its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(NotifyOrderListActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This assigns a new list object to notifyOrders. The adapter reads the field on every
        // call, so it sees the new list.
        getOrderFromDb();
        //更新计数通知
        NotifyOrderUtils.count = 0;
        // Redraws the list from the reloaded data, so rows marked read by the previous load lose
        // their dot.
        notifyOrderAdapter.notifyDataSetInvalidated();
    }
}
