/*
 * Shows one of three lists of the user's exhibitions, chosen by the "type" extra: created, joined
 * or followed. Requests go out through HttpUtils with a request code, and DealData dispatches each
 * reply by that code. A refresh replaces the list, a load-more appends to it, and follow, unfollow
 * and delete replies edit one row. lastExId is the paging cursor, and refreshState blocks a second
 * pull request while one is pending; onFinished ends the pull indicators and clears that flag. Row
 * taps open the detail screen, whose result updates that row's follow flag on return.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.MyExhivationAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.ExhibationHomeEntity;
import com.belviro.android.tradecircle.entity.ExhibationHomeResInfo;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.android.tradecircle.entity.TradeBase;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 功能描述：我的展会
 */

public class MyExhibitionActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, MyExhivationAdapter.AttentionExhabationInterface {
    public static final int LOADING = 0;
    public static final int START = 1;
    private LinearLayout ly_back;
    private TextView top_tv;
    /**
     * Paging cursor: the lastExId the server returned with the latest page, sent back so the next
     * page starts after it; 0 asks for the first page.
     */
    private int lastExId;
    /**
     * Page length sent to the server. A reply shorter than this is taken as the last page and
     * turns off pull-up loading: 9 rows disables it, 15 keeps it on.
     */
    private int pageSize = 15;
    private XListView listview;
    /**
     * One of MY_CREATE, MY_JOIN or MY_ATTENTION from the launch intent. It picks the title, the
     * server's type parameter and the empty-list text; any other value leaves all three unset.
     */
    private String type;
    private static final String MY_CREATE = "create";
    private static final String MY_JOIN = "join";
    private static final String MY_ATTENTION = "attention";
    private MyExhivationAdapter exhivationAdapter;
    /**
     * Endpoints under MyApplication.EXHIBATION_HOST for the list, follow, unfollow and delete
     * requests.
     */
    private String myExhibationUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/getMyExhibition.do";
    private String attentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/addExhibitionFollow.do";
    private String cancleAttentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/cancelExhibitionFollow.do";
    private String deleteExhibitionUrl = MyApplication.EXHIBATION_HOST+ "/phone/exhibition/delete.do";
    /**
     * Backing list for the adapter. It is created once in initView and afterwards only cleared,
     * filled or trimmed in place.
     */
    private ArrayList<Exhibation> list;
    /**
     * Request codes passed with each call and matched in DealData; 0 and 1 also serve as
     * refreshState values.
     */
    private static final int STATUS_GET_EXHIBATION_ONREFRESH = 0;
    private static final int STATUS_GET_EXHIBATION_LOADMORE = 1;
    private static final int STATUS_ATTENTION_EXHIABATION = 3;
    private static final int STATUS_CANCLE_ATTENTION_EXHIABATION = 4;
    private static final int STATUS_DELETE_EXHIBITION = 5;
    /**
     * Busy flag for pull gestures: 0 (STATUS_GET_EXHIBATION_ONREFRESH) while a list request sent
     * by onRefresh or onLoadMore is pending, 1 otherwise. onFinished sets it back to 1.
     */
    private int refreshState;
    private LinearLayout ll_search;
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int EXHABATION_DETAIL = 2;
    /**
     * The row whose follow, unfollow or delete request is pending. All three share it, so only
     * the most recent tap's row is kept when a response arrives.
     */
    private Exhibation attentionExhibation;
    private LinearLayout ll_no_review;
    private TextView no_review_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exhibition);
        // Starts idle so the first pull gesture is accepted; initData does not change this flag.
        refreshState = 1;
        getDataFromIntent();
        initView();
        initListners();
        // initData needs type from getDataFromIntent and the views and list from initView, so
        // these calls must stay in this order.
        initData();
    }

    /**
     * Launch helper. type should be one of the three MY_* strings; otherwise the screen has no
     * title and the list request carries no type.
     */
    public static void startActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, MyExhibitionActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private void getDataFromIntent() {
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) findViewById(R.id.top_tv);
        if (MY_CREATE.equals(type)) {
            top_tv.setText("我创建的");
        } else if (MY_JOIN.equals(type)) {
            top_tv.setText("我参与的");
        } else if (MY_ATTENTION.equals(type)) {
            top_tv.setText("我关注的");
        }
        listview = (XListView) findViewById(R.id.listview);
        TextView search = (TextView) findViewById(R.id.search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        search.setText("请输入要搜索的展会");
        list = new ArrayList<Exhibation>();
        ll_no_review = (LinearLayout) findViewById(R.id.ll_no_review);
        no_review_tv = (TextView) findViewById(R.id.no_review_tv);
    }

    private void initListners() {
        ly_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setOnItemClickListener(this);
    }

    private void initData() {
        // Requests the first page with cursor 0 and handles it as a refresh, so the list is
        // replaced.
        getDataFromServer(getHomeRequestParams(0), STATUS_GET_EXHIBATION_ONREFRESH, ExhibationHomeEntity.class);
        // The dialog is created after the request is sent and is closed in onFinished.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * Sends params with an 8 second connect timeout and up to 5 retries. The reply, parsed as cls,
     * is handled in DealData under the same what code.
     */
    private void getDataFromServer(RequestParams params, int what,
                                   Class cls) {
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, what, cls, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    /**
     * Maps the screen type to the server's list type: create becomes MyCreate, join becomes MyJoin
     * and attention becomes MyFollow. Numbers are sent as strings, so cursor 0 and page size 15 go
     * out as "0" and "15".
     */
    private RequestParams getHomeRequestParams(int lastExId) {
        RequestParams params = new RequestParams(myExhibationUrl);
        if (MY_CREATE.equals(type)) {
            params.addBodyParameter("type", "MyCreate");
        } else if (MY_JOIN.equals(type)) {
            params.addBodyParameter("type", "MyJoin");
        } else if (MY_ATTENTION.equals(type)) {
            params.addBodyParameter("type", "MyFollow");
        }
        params.addBodyParameter("lastExId", lastExId + "");
        params.addBodyParameter("pageSize", pageSize + "");
        return params;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_search:
                SearchExhibitionActivity.startActivity(this, type);
                break;
            case R.id.ly_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through parent.getAdapter() rather than exhivationAdapter, so
        // position is resolved the way the list view counts it, header rows included.
        switch (parent.getId()) {
            case R.id.listview:
                Exhibation exhibation = (Exhibation) parent.getAdapter().getItem(position);
                // status 2 items do not open the detail page
                if (2 != exhibation.getStatus().intValue()) {
                    Intent intent = new Intent(this, ExhibationDetailActivity.class);
                    // The detail screen gets the id and the tapped position. Only exId and
                    // isAttention are read back in onActivityResult.
                    intent.putExtra("exId", exhibation.getId());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, EXHABATION_DETAIL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a pull-triggered list request is pending; otherwise requests the first
        // page again.
        if (refreshState != STATUS_GET_EXHIBATION_ONREFRESH) {
            getDataFromServer(getHomeRequestParams(0), STATUS_GET_EXHIBATION_ONREFRESH, ExhibationHomeEntity.class);
            refreshState = STATUS_GET_EXHIBATION_ONREFRESH;
        }
    }

    @Override
    public void onLoadMore() {
        // Same busy check as onRefresh. Requests the page after lastExId and marks busy with the
        // same value 0 that refresh uses.
        if (refreshState != STATUS_GET_EXHIBATION_ONREFRESH) {
            getDataFromServer(getHomeRequestParams(lastExId), STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
            refreshState = STATUS_GET_EXHIBATION_ONREFRESH;
        }
    }

    @Override
    public void onFinished() {
        // Ends both pull indicators whichever request finished, frees the pull gestures again and
        // closes the loading dialog.
        listview.stopRefresh();
        listview.stopLoadMore();
        refreshState = STATUS_GET_EXHIBATION_LOADMORE;
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

    @Override
    protected void DealData(Object t, int what) {
        super.DealData(t, what);
        // Null replies change nothing here.
        if (t != null) {
            ExhibationHomeEntity exhibationHomeEntity;
            TradeBase base;
            ExhibationHomeResInfo exhibationHomeResInfo;
            List<Exhibation> tempList;

            switch (what) {
                case STATUS_GET_EXHIBATION_ONREFRESH:
                    exhibationHomeEntity = (ExhibationHomeEntity) t;
                    // States 1, 3 and 4 carry a message for the user. Every other state is read as
                    // a page of data.
                    if (1 == exhibationHomeEntity.getState()|| 3 == exhibationHomeEntity.getState()|| 4 == exhibationHomeEntity.getState()) {
                        ToastTools.show(this, exhibationHomeEntity.getStateInfo());
                    } else {
                        exhibationHomeResInfo = exhibationHomeEntity.getResInfo();
                        tempList = exhibationHomeResInfo.getExhibitionVos();
                        if (tempList == null) {
                            tempList = new ArrayList<Exhibation>();
                        }
                        // Fewer than pageSize rows means there are no further pages.
                        if (tempList.size() < pageSize) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }

                        // Clearing and refilling in place keeps the same list object that was
                        // passed to the adapter.
                        list.clear();
                        list.addAll(tempList);

                        // An empty first page hides the list and shows the empty text for the
                        // type; lastExId keeps its previous value.
                        if (list.isEmpty()) {
                            listview.setVisibility(View.GONE);
                            ll_no_review.setVisibility(View.VISIBLE);
                            if (MY_CREATE.equals(type)) {
                                no_review_tv.setText("暂无我创建的展会");
                            } else if (MY_JOIN.equals(type)) {
                                no_review_tv.setText("暂无我加入的展会");
                            } else if (MY_ATTENTION.equals(type)) {
                                no_review_tv.setText("暂无我关注的展会");
                            }
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            ll_no_review.setVisibility(View.GONE);
                            lastExId = exhibationHomeResInfo.getLastExId();
                            // The adapter is built on the first non-empty reply, with this
                            // activity as its follow and delete callback. Later replies only
                            // notify it.
                            if (exhivationAdapter == null) {
                                exhivationAdapter = new MyExhivationAdapter(list, this, listview, type);
                                exhivationAdapter.setAttentionExhabationInterface(this);
                                listview.setAdapter(exhivationAdapter);
                            } else {
                                exhivationAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case STATUS_GET_EXHIBATION_LOADMORE:
                    exhibationHomeEntity = (ExhibationHomeEntity) t;
                    if (1 == exhibationHomeEntity.getState()|| 3 == exhibationHomeEntity.getState()|| 4 == exhibationHomeEntity.getState()) {
                        ToastTools.show(this, exhibationHomeEntity.getStateInfo());
                    } else {

                        exhibationHomeResInfo = exhibationHomeEntity.getResInfo();
                        tempList = exhibationHomeResInfo.getExhibitionVos();
                        if (tempList == null) {
                            tempList = new ArrayList<Exhibation>();
                        }
                        // An empty page shows a no-more toast, and the size check below then also
                        // keeps pull-up disabled.
                        if (tempList == null || tempList.isEmpty()) {
                            listview.setPullLoadEnable(false);
                            ToastTools.show(this, "没有更多了");
                        }

                        if (tempList.size() < pageSize) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }

                        // Appends after the rows already shown. The cursor then moves to the value
                        // returned with this page, even when the page is empty.
                        list.addAll(tempList);

                        lastExId = exhibationHomeResInfo.getLastExId();

                        // The list can only be empty here if it was empty before and this page
                        // added nothing.
                        if (list.isEmpty()) {
                            listview.setVisibility(View.GONE);
                            ll_no_review.setVisibility(View.VISIBLE);
                            if (MY_CREATE.equals(type)) {
                                no_review_tv.setText("暂无我创建的展会");
                            } else if (MY_JOIN.equals(type)) {
                                no_review_tv.setText("暂无我加入的展会");
                            } else if (MY_ATTENTION.equals(type)) {
                                no_review_tv.setText("暂无我关注的展会");
                            }
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            ll_no_review.setVisibility(View.GONE);
                            if (exhivationAdapter == null) {
                                exhivationAdapter = new MyExhivationAdapter(list, this, listview, type);
                                exhivationAdapter.setAttentionExhabationInterface(this);
                                listview.setAdapter(exhivationAdapter);
                            } else {
                                exhivationAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case STATUS_ATTENTION_EXHIABATION:
                    base = (TradeBase) t;
                    if (base.getState() == 0) {
                        // State 0 is success, and the change applies to the row saved in
                        // attentionExhibation at tap time. State 1 shows the server message, and
                        // other states change nothing.
                        attentionExhibation.setFollow(true);
                        exhivationAdapter.notifyDataSetChanged();
                    } else if (1 == base.getState()) {
                        ToastTools.show(this, base.getStateInfo());
                    }
                    break;
                case STATUS_CANCLE_ATTENTION_EXHIABATION:
                    base = (TradeBase) t;
                    // Same as the follow case: on success the saved row's follow flag is cleared.
                    if (base.getState() == 0) {
                        attentionExhibation.setFollow(false);
                        exhivationAdapter.notifyDataSetChanged();
                    } else if (1 == base.getState()) {
                        ToastTools.show(this, base.getStateInfo());
                    }
                    break;
                case STATUS_DELETE_EXHIBITION:
                    base = (TradeBase) t;
                    if (base.getState() == 0) {
                        // Removes the saved row, even if the list was refilled since the delete tap.
                        list.remove(attentionExhibation);
                        exhivationAdapter.notifyDataSetChanged();
                        // Shows the empty view once the last row has been deleted.
                        if (list.isEmpty()) {
                            listview.setVisibility(View.GONE);
                            ll_no_review.setVisibility(View.VISIBLE);
                        }else{
                            listview.setVisibility(View.VISIBLE);
                            ll_no_review.setVisibility(View.GONE);
                        }
                    } else if (1 == base.getState()) {
                        ToastTools.show(this, base.getStateInfo());
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EXHABATION_DETAIL:
                // The detail screen's reply carries the exhibition id and its final follow state.
                // A missing id reads as -1 and changes nothing.
                if (data != null) {
                    boolean isAttention = data.getBooleanExtra("isAttention", false);
                    int exId = data.getIntExtra("exId", -1);
                    if (exId != -1) {
                        for (Exhibation exhibation : list
                                ) {
                            // Only the first row with that id is updated, and then the loop stops.
                            if (exId == exhibation.getId()) {
                                exhibation.setFollow(isAttention);
                                if (exhivationAdapter != null) {
                                    exhivationAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void attention(Exhibation exhibation, int position) {
        attentionExhibation = exhibation;
        if (exhibation.isFollow()) {
            RequestParams params = new RequestParams(cancleAttentionUrl);
            params.addBodyParameter("exId", exhibation.getId() + "");
            getDataFromServer(params, STATUS_CANCLE_ATTENTION_EXHIABATION, TradeBase.class);
        } else {
            RequestParams params = new RequestParams(attentionUrl);
            params.addBodyParameter("exId", exhibation.getId() + "");
            getDataFromServer(params, STATUS_ATTENTION_EXHIABATION, TradeBase.class);
        }
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    @Override
    public void delete(Exhibation exhibation, int position) {
        attentionExhibation = exhibation;
        RequestParams params = new RequestParams(deleteExhibitionUrl);
        params.addBodyParameter("id", exhibation.getId() + "");
        getDataFromServer(params, STATUS_DELETE_EXHIBITION, TradeBase.class);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any video players still active once the screen is destroyed.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the activity only handles it when the player
        // does not.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Updates a row after an exhibition is edited elsewhere. On the "editExhabatesuccess" action
     * it copies name, summary and head picture from the sent ExhibitionVo to the row with the same
     * id.
     */
    class EditExhabationSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("editExhabatesuccess".equals(action)) {
                ExhibitionVo exhibitionVo = (ExhibitionVo) intent.getSerializableExtra("exhibitionVo");
                if (exhibitionVo != null) {
                    for (Exhibation exhibation : list
                            ) {
                        // equals is called on the ExhibitionVo id, so that id must not be null.
                        // The first match ends the loop.
                        if (exhibitionVo.getId().equals(exhibation.getId())) {
                            exhibation.setName(exhibitionVo.getName());
                            exhibation.setSummary(exhibitionVo.getSummary());
                            exhibation.setHeadpic(exhibitionVo.getHeadpic());
                            if (exhivationAdapter != null) {
                                exhivationAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }

    }

}
