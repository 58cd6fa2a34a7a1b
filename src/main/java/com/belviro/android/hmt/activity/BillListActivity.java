/*
 * Shows the user's bills as a paged list grouped under month headers, loads more at the bottom,
 * and opens a detail screen when a bill row is tapped. onCreate builds the list and a Page query
 * for page 1 with 10 per page, then sends the first request through CallUtils. receiveData is
 * written to accept the reply. It appends the new bills to those already held, rebuilds the flat
 * list of header and bill rows with recombinationList, and refreshes the adapter. The state field
 * stops onLoadMore from sending another request while one is marked as loading.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumBillType;
import com.belviro.hmt.domain.Bill;
import com.belviro.hmt.vo.Page;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillListActivity extends BaseActivity {



    /**
     * View type codes stored in each row's type field and returned by getItemViewType; they must
     * stay within 0 and 1 to match getViewTypeCount of 2.
     */
    private static final int TYPE_TIME = 0;
    public static BillListActivity billListActivity;
    private static final int TYPE_BILL = 1;
    private XListView listView;
    /**
     * Flat rows the adapter reads; replaced as a whole after each response rather than appended
     * to.
     */
    private List<BillAndTime> billAndTimes;
    //以下3个是枚举
    private static final int START = 0;//准备状态
    private static final int LOADING = 1;//正在获取数据
    private static final int FINASH = 2;//获取完成
    /**
     * Holds START, LOADING or FINASH and starts as 0 (START); only onLoadMore reads it, checking
     * for LOADING.
     */
    private int state;
    /**
     * The same object is sent with every request, so its current page at call time decides which
     * page is fetched.
     */
    private Page page;//查询条件对象
    private TextView tvNobill;

    /**
     * Every bill received so far across all pages; grouping is always recomputed from this whole
     * list.
     */
    private List<Bill> bills = new ArrayList<Bill>();

    private BillListViewAdapter billListViewAdapter;
    private LinearLayout lyBack;
    private Boolean isHasNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmt_bill_list);

        lyBack = (LinearLayout) findViewById(R.id.ly_back);

        billAndTimes = new ArrayList<BillAndTime>();

        listView = (XListView) findViewById(R.id.lv_bill_list);
        tvNobill = (TextView) findViewById(R.id.no_bill);


        // Only bottom loading is used: pull-down refresh is off, and auto-load fires onLoadMore
        // when the end of the list is reached.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(new BillPullLoadListener());

        listView.setOnItemClickListener(new BillItemClickListener());

        page = new Page();
        page.setCurrentPage(1);
        page.setPageSize(10);
        // First page request; the reply is handled asynchronously.
        getBillFromServer();

        billListActivity = this;

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance, so destroying an
        // older instance cannot wipe a newer one's reference.
        if (billListActivity == this) {
            billListActivity = null;
        }
        super.onDestroy();
    }

    /*****************************************************
     * 客户端 发送 查询请求
     ****************************************************/
    public void getBillFromServer(){

        // Calls serverGetBills on billAction remotely with the Page as its only argument, passing
        // this activity along with the call.
        CallUtils.sendClient("billAction", "serverGetBills", new Class[]{Page.class}, new Object[]{page}, BillListActivity.this);

    }

    /*****************************************************
     * 客户端 获取 数据
     ****************************************************/

    public void receiveData(final List<Bill> lists, final Page page){


        // Lists, adapter and views are touched only inside this runnable, which runs on the UI
        // thread whatever thread delivers the data.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                bills.addAll(lists);

                // The empty text depends on all bills held, so it shows only when nothing has
                // arrived at all, not when just the latest page was empty.
                if (bills.size()==0){
                    tvNobill.setVisibility(View.VISIBLE);
                }else {
                    tvNobill.setVisibility(View.GONE);
                }
                // Regrouped from every bill each time; for example, 20 bills spread over March and
                // April give 2 headers plus 20 bill rows, 22 rows in all.
                billAndTimes = recombinationList(bills);

                // The first reply creates and attaches the adapter; later ones only notify it,
                // because the adapter reads the billAndTimes field, which was just reassigned.
                if (billListViewAdapter == null) {
                    billListViewAdapter = new BillListViewAdapter();
                    listView.setAdapter(billListViewAdapter);
                }else {
                    billListViewAdapter.notifyDataSetChanged();
                }

                listView.stopLoadMore();
                // The parameter page shadows the field here: the server's Page says which page
                // comes next, and that number is written into the query object used by the next
                // request.
                BillListActivity.this.page.setCurrentPage(page.getNextPage());
                // When the server reports no further page, loading at the bottom is switched off,
                // so no more requests are made.
                if (page.isHasNext()){
                    listView.setPullLoadEnable(true);
                }else {
                    listView.setPullLoadEnable(false);
                }

                // Releases the LOADING guard so the next onLoadMore can send a request.
                state = FINASH;




            }
        });

    }

    class BillPullLoadListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {

            // Repeated load-more callbacks are ignored while a request is marked as loading.
            if (state != LOADING) {

                getBillFromServer();

                state = LOADING;
            }
        }
    }

    private List forgedBillData(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        List<Bill> lists = new ArrayList<Bill>();
        for (int i = 0;i < 5;i ++){
            for (int j = 0;j < 4; j++){
                try {
                    Bill bill = new Bill();
                    Date date = sdf.parse("2015-" + i + "-21");
                    bill.setTime(date);
                    bill.setMoney(i+100);
                    bill.setId(i*j);
                    lists.add(bill);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return lists;
    }

    /**
     * Base row type for the flat list; Serializable so that a MyBill row can travel in an Intent
     * extra.
     */
    static class BillAndTime implements Serializable{
        public int type;
    }

    /**
     * Bill row copied from a Bill, with its time preformatted as month-day hour:minute in
     * detailTime.
     */
    static class MyBill extends BillAndTime{
        public double money;
        public Date time;
        public int id;
        public String info;
        public EnumBillType billtype;
        public String detailTime;
    }


    /*****************************************************
     * 将每月账单整理成包含时间内容的List
     ****************************************************/

    private List recombinationList(List<Bill> billList){

        // Header text is year plus month, so consecutive bills in the same month share one header.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
        List<BillAndTime> billAndTimes = new ArrayList<BillAndTime>();

        // Empty input returns an empty list, which keeps get(0) below from failing.
        if (billList.size() == 0){
            return billAndTimes;
        }

        // The first bill's header is added before the loop, so inside the loop a header is added
        // only when the month changes.
        String time = sdf.format(billList.get(0).getTime());
        MyTime myTime = new MyTime();
        myTime.time = time;
        myTime.type = TYPE_TIME;
        billAndTimes.add(myTime);


        for(Bill bill : billList){
            String date = sdf.format(bill.getTime());
            // Each bill is compared only with the month of the bill before it, so the input must
            // already be ordered by time; months of March, April, March yield three headers, one
            // for each run.
            if (!time.equals(date)){
                time = date;
                myTime = new MyTime();
                myTime.time = time;
                myTime.type = TYPE_TIME;
                billAndTimes.add(myTime);
            }
            MyBill myBill = new MyBill();
            myBill.id = bill.getId();
            myBill.money = bill.getMoney();
            myBill.detailTime = sdf1.format(bill.getTime());
            myBill.time = bill.getTime();
            myBill.info = bill.getInfo();
            myBill.billtype = bill.getBilltype();
            myBill.type = TYPE_BILL;
            billAndTimes.add(myBill);
        }

        return billAndTimes;
    }

    /**
     * Header row holding the formatted year and month text.
     */
    class MyTime extends BillAndTime {
        public String time;
    }

    /*****************************************************
     * 账单的listviewAdapter
     ****************************************************/
    class BillListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Counts header rows and bill rows together.
            return billAndTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return billAndTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);

            MyTimeHolder myTimeHolder = null;
            MyBillHolder myBillHolder = null;

            // Both holders are created, but only the one matching this row's type is filled and
            // stored as the view's tag.
            if (convertView == null){
                myTimeHolder = new MyTimeHolder();
                myBillHolder = new MyBillHolder();
                switch (type){
                    case TYPE_TIME:
                        convertView = View.inflate(BillListActivity.this,R.layout.hmt_bill_group_item, null);
                        myTimeHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
                        convertView.setTag(myTimeHolder);
                        break;
                    case TYPE_BILL:
                        convertView = View.inflate(BillListActivity.this,R.layout.hmt_bill_child_item, null);
                        myBillHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                        myBillHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        myBillHolder.tvNotification = (TextView) convertView.findViewById(R.id.tv_notification);
                        convertView.setTag(myBillHolder);
                        break;
                }
            }else {
                // A recycled view always has this row's type, because the list keeps views apart
                // by getItemViewType, so the tag cast matches.
                switch (type){
                    case TYPE_TIME:
                        myTimeHolder = (MyTimeHolder) convertView.getTag();
                        break;
                    case TYPE_BILL:
                        myBillHolder = (MyBillHolder) convertView.getTag();
                        break;
                }
            }

            switch (type){
                case TYPE_TIME:
                    MyTime myTime = (MyTime)billAndTimes.get(position);
                    myTimeHolder.tvTime.setText(myTime.time);
                    break;
                case TYPE_BILL:
                    MyBill myBill = (MyBill) billAndTimes.get(position);
                    myBillHolder.tvTime.setText(myBill.detailTime);
                    // Income and refund amounts get a plus sign and payments a minus sign; any
                    // other bill type sets neither the label nor the amount here.
                    if (EnumBillType.INCOME_NOTICE.equals(myBill.billtype)) {
                        myBillHolder.tvNotification.setText("收入通知");
                        myBillHolder.tvMoney.setText("+" + myBill.money + "元");
                    }
                    if (EnumBillType.PAYMENT_NOTICE.equals(myBill.billtype)) {
                        myBillHolder.tvNotification.setText("付款通知");
                        myBillHolder.tvMoney.setText("-" + myBill.money + "元");
                    }
                    if (EnumBillType.REFUND_NOTICE.equals(myBill.billtype)) {
                        myBillHolder.tvNotification.setText("退款通知");
                        myBillHolder.tvMoney.setText("+" + myBill.money + "元");
                    }
                    break;
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return billAndTimes.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts: a month header and a bill row.
            return 2;
        }
    }

    class MyTimeHolder{
        public TextView tvTime;
    }

    class MyBillHolder{
        public TextView tvMoney;
        public TextView tvTime;
        public TextView tvNotification;
    }

    class BillItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only bill rows open the detail screen; taps on header rows match no case.
            int type = parent.getAdapter().getItemViewType(position);
            switch (type){
                case TYPE_BILL:
                    MyBill myBill = (MyBill) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(BillListActivity.this,BillDetailActivity.class);
                    // The whole MyBill row is passed under the key "myBill".
                    intent.putExtra("myBill", myBill);
                    startActivity(intent);
                    break;
            }
        }
    }

}
