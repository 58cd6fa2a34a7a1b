/*
 * Shows the push messages of one followed site, oldest at the top, and loads earlier pages as the
 * user scrolls up. start() passes a FengyunUserEntity extra, and initData reads from it the ids
 * and names that getData puts into each request. Responses arrive in onReceiveMsg: the first one
 * creates the adapter over fyList, and later ones insert their messages at position 0. When a
 * response reports no new messages, flag switches the screen into history mode, which adds
 * hisPageNo to later requests. Tapping a message opens PushCloudDetailActivity with a URL from
 * getMsgDetailUrl. A "cancel_concern" broadcast closes the screen.
 */
package com.belviro.android.hmt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.adapter.FengyunPushAdapter;
import com.belviro.android.hmt.entity.FengyunPushEntity;
import com.belviro.android.hmt.entity.FengyunPushMsg;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.hmt.view.UpLoadRecycleView;
import com.belviro.android.mall.activity.StoreDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class FengyunPushActivity extends BaseActivity {
    private ImageView ivUser;
    private TextView tvFyName;
    private RelativeLayout rlBottom;
    public static final String AttentionEntity = "attentionEntity";
    private LinearLayout lyBack;
    private UpLoadRecycleView recyclerView;
    private FengyunPushAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page sent as currentPage; it starts at 1 and advances once per up-load.
     */
    private int pageNo=1;
    private int refreshState = START;
    /**
     * Shared with the adapter; older pages are inserted at its start.
     */
    private List <FengyunPushMsg> fyList = new ArrayList<>();

    private String attentUserId;
    private String spaceName;
    private String attentUserName;
    private static final int START = 0;
    private static final int LOADING = 1;
    private static final int REFRESH = 1;
    /**
     * Equal to START, so responses to getData(START) pass the check in onReceiveMsg.
     */
    private static final int GETDATE = 0;
    private Integer storId;
    private  PushMsgReceiver receiver;
    private int pageSize = 10;
    /**
     * 历史页号
     */
    private  int hisPage = 1;
    /**
     * False while new messages are fetched; set true once a response reports a total of 0. From
     * then on hisPageNo is sent and hisPage advances along with pageNo.
     */
    boolean flag = false;
    Integer total = -1;
    boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fengyun_push);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvFyName = (TextView) findViewById(R.id.tv_fy_name);
        rlBottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
        ivUser = (ImageView) findViewById(R.id.fengyun_user);
        recyclerView = (UpLoadRecycleView) findViewById(R.id.rc_push);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end starts the view at the newest message at the bottom, so items
        // inserted at index 0 appear above.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setUpLoadListener(new UpLoadRecycleView.OnUpLoadListener() {
            @Override
            public void onLoad() {
                // Both counters advance before the request; outside history mode only pageNo
                // moves.
                pageNo++;
                if (flag){
                    hisPage++;
                }
                getData(START);
            }
        });
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FengyunPushActivity.this, StoreDetailsActivity.class);
                // storId holds the value from the most recent response; the extra is sent as a
                // string.
                intent.putExtra("storeId",storId+"");
                startActivity(intent);
            }
        });

        initData();
    }

    /**
     * 点击单个信息后
     * @param context
     * @param entity
     */
    public static void start(Context context,FengyunUserEntity entity){
        Intent intent=new Intent(context,FengyunPushActivity.class);
        intent.putExtra(AttentionEntity,entity);
        context.startActivity(intent);
    }
    /*初始化方法*/
    private void initData() {
        FengyunUserEntity entity = (FengyunUserEntity) getIntent().
                getSerializableExtra(AttentionEntity);
        // The numeric id is turned into a string for the query parameter.
        attentUserId = entity.getAtdUserId()+"";
        spaceName = entity.getSpaceName();
        attentUserName = entity.getAtdUserName();
        tvFyName.setText(spaceName);
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             //跳转到云网站详情页面
                FengyunDetailActivity.start(FengyunPushActivity.this,attentUserId,attentUserName);
            }
        });
        getData(START);
        /**
         * 取消关注的广播
         */
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered only for this action and is unregistered in onDestroy.
        intentFilter.addAction("cancel_concern");
        receiver = new PushMsgReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the query by hand. For example, with pageNo 3, flag true and hisPage 2 the URL ends
     * in "&currentPage=3&hisPageNo=2"; with flag false, hisPageNo is left out.
     */
    private void getData(int status) {
        String url = MyApplication.N_HOST + "/attention/myAtdLastInfoList.vhtm?";
  StringBuilder builder = new StringBuilder(url);
  builder.append("myUserName=" + MyApplication.instance.hmtUser.getUserid());
  builder.append("&myUserId=" + MyApplication.instance.getCurrentUser().getId());
  builder.append("&userId=" + attentUserId);
  builder.append("&userName=" + attentUserName);
  builder.append("&currentPage=" + pageNo);
  String hisPageStr = "&hisPageNo=" + hisPage;
        if (flag){
            builder.append(hisPageStr);
        }
        GetEntity getEntity = new GetEntity(this ,status , FengyunPushEntity.class ,builder.toString());
  HttpUtils.getInstance().getEntity(getEntity);
    }
    public List<FengyunPushMsg> getAList(int size) {
        List<FengyunPushMsg> list = new ArrayList<>();
        int itemsize = size;
        for (int i = 0; i < itemsize; i++) {
            FengyunPushMsg msg = new FengyunPushMsg();
            list.add(msg);

        }
        return list;
    }

    @Override
    public void onReceiveMsg(Object data, int status) {
        if (status == GETDATE) {
            FengyunPushEntity entity = (FengyunPushEntity) data;
            List<FengyunPushMsg> list = entity.getResInfo().getMyAtdLast();
            Integer infoTotal = entity.getResInfo().getInfototal();
            storId = entity.getResInfo().getStoreId();
            //如果是店铺才显示点击跳转店铺页面
            if (storId != null && storId != 0){
                rlBottom.setVisibility(View.VISIBLE);
            }
            // A null page is treated as empty, so addAll and the range insert below do nothing
            // harmful.
            if (list == null){
                list = new ArrayList<>();
            }
            // The first response creates the adapter and click handling. A later page goes in at
            // index 0, and only the inserted range is notified, so the messages already shown keep
            // their positions.
            if(adapter==null){
             fyList.addAll(list);
             adapter = new FengyunPushAdapter(FengyunPushActivity.this, fyList);
             recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(new FengyunPushAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(FengyunPushMsg msg) {
                        Intent intent = new Intent(FengyunPushActivity.this, PushCloudDetailActivity.class);
                        String url = getMsgDetailUrl(msg);
                        intent.putExtra("url", url);
                        intent.putExtra("istoShow", false);
                        intent.putExtra("title", msg.getInfoTitle());
                        intent.putExtra("pcTitle", spaceName);
                        startActivity(intent);
                    }
                });
            }else{
                fyList.addAll(0, list);
                adapter.notifyItemRangeInserted(0,list.size());

            }

            // In history mode, an infototal of 0 hides the header and stops further up-loads;
            // every other response shows the header and allows loading again.
            if (flag && infoTotal != null && infoTotal == 0){
                if (adapter != null) {
                    adapter.setHeadView(false);
                }
                recyclerView.canLoad(false);
            }else {
                if (adapter != null){
                    adapter.setHeadView(true);
                }
                recyclerView.canLoad(true);
            }
            // 没有新消息时改为请求历史消息
            if (entity.getResInfo().getTotal() == 0 && !flag ){
               flag = true;
               getData(START);
            }

        }
    }

    //是否包含商品 是否包含 产品
    private String getMsgDetailUrl(FengyunPushMsg msg){
        String url ="";
        if ( msg.isJumpC001Detail() ) {
            // The ticket key is attached only when userName yields exactly the expected host.
            // "shop" passes, but "a/b" parses to host "a" and gets an empty URL.
            if (!isSiteHost(msg.getUserName())) {
                return url;
            }
            if ("info_new_news".equals(msg.getInfoTable())) {
                url = "http://"+ msg.getUserName() +".cloudsite.example/detail/jumpC001Detail.vhtm?SSOID="+MyApplication.instance.getTicketKey()+"&infoId="+msg.getInfoId()+"&type=1";
            }else if ("info_new_product".equals(msg.getInfoTable())){
                url = "http://"+ msg.getUserName() +".cloudsite.example/detail/jumpC001Detail.vhtm?SSOID="+MyApplication.instance.getTicketKey()+"&infoId="+msg.getInfoId()+"&type=2";
            }
        }else{
            if ("info_new_news".equals(msg.getInfoTable())){
                url = "http://" + msg.getUserName() + ".cloudsite.example/infodetail.vhtm?userName=" + msg.getUserName() + "&infoId=" + msg.getInfoId() + "&type=1";
            }else if ("info_new_product".equals(msg.getInfoTable())){
                url = "http://" + msg.getUserName() + ".cloudsite.example/infodetail.vhtm?userName=" + msg.getUserName() + "&infoId=" + msg.getInfoId() + "&type=2";
            }
        }
        return url;
    }

    /**
     * Builds the host from userName, parses it back with Uri and compares the two ignoring case;
     * an empty or null name gives false.
     */
    private static boolean isSiteHost(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        String expected = userName + ".cloudsite.example";
        String host = Uri.parse("http://" + expected + "/").getHost();
        return host != null && host.equalsIgnoreCase(expected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initData registered, so it is not kept after the activity
        // is destroyed.
        if (receiver!=null)
            unregisterReceiver(receiver);
    }

    @Override
    public void onFinished() {
    }

    /**
     * Closes the screen on any intent it receives; its filter admits only "cancel_concern".
     */
    class PushMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }




}
