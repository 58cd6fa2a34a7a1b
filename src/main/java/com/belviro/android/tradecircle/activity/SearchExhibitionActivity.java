/*
 * Searches exhibitions or exhibits by keyword, in a mode set by the "type" extra. "all" searches
 * every exhibition, "search_exhibite" searches exhibits within the exhibition given by exId, and
 * "create", "join" or "attention" search the user's own exhibitions through changeType. The search
 * button clears both result lists and sends the first page, a pull-up sends the next page from
 * lastExId, and a pull-down resends the first page. connetNet posts each request with a status
 * code that comes back to DealData, which appends the page to list or exhibiteList, sets load-more
 * and the empty panel, and binds the matching adapter once. refreshState stops pulls from
 * overlapping until onFinished runs.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.ReviewExhibitionAdapter;
import com.belviro.android.tradecircle.adapter.SearchExhibitionAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.ExhibationHomeEntity;
import com.belviro.android.tradecircle.entity.ExhibationHomeResInfo;
import com.belviro.android.tradecircle.entity.ExhibiteEntity;
import com.belviro.android.tradecircle.entity.ReviewExhibitionEntity;
import com.belviro.android.tradecircle.entity.ReviewExhibitionResInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchExhibitionActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

    /**
     * These strings, along with "all", are the "type" values with their own handling. Any other
     * value falls through to the personal search with an empty type parameter.
     */
    private static final String MY_CREATE = "create";
    private static final String MY_JOIN = "join";
    private static final String MY_ATTENTION = "attention";
    private static final String SEARCH_EXHIBITE = "search_exhibite";
    private LinearLayout ly_back;
    private EditText et_search;
    private TextView search;
    private XListView listview;
    private ReviewExhibitionAdapter exhibiteAdapter;
    private SearchExhibitionAdapter searchExhibitionAdapter;
    private String type;
    /**
     * The personal, all-exhibition and exhibit searches each post to one of these three addresses.
     */
    private String searchUrl = MyApplication.EXHIBATION_HOST+"/phone/exhibition/searchMyExhibition.do";
    private String searchAllExhibationUrl = MyApplication.EXHIBATION_HOST+"/phone/exhibition/getExhibition.do";
    private String searchExhibiteUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibit/getExhibitBySearch.do";
    private List<Exhibation> list;
    private List<ExhibiteEntity> exhibiteList;
    /**
     * Page size sent to the server and compared with each reply. A page shorter than 15 ends
     * load-more.
     */
    private int pageSize = 15;
    private LinearLayout ll_no_review;
    private TextView no_review_tv;
    private int refreshState = START;
    public static final int LOADING = 0;
    public static final int START = 1;
    /**
     * Paging cursor taken from the server's lastExId in each successful reply and sent back on
     * pull-up. Both result lists share it.
     */
    private int lastExId;
    private static final int STATUS_GET_EXHIBATION_ONREFRESH = 0;
    private static final int STATUS_GET_EXHIBATION_LOADMORE = 1;
    private static final int STATUS_GET_EXHIBITE = 2;
    /**
     * Exhibition whose exhibits are searched. It is -1 when the caller used the overload without
     * exId.
     */
    private int exId;
    private TextView search_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_exhibition);
        getDataFromIntent();
        initView();
        initListners();

    }
    /**
     * Opens the screen with only a mode. exId stays -1, so this overload fits every mode except
     * exhibit search.
     */
    public static void startActivity(Activity activity,String type){
        Intent intent = new Intent(activity,SearchExhibitionActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity,String type,int exId){
        Intent intent = new Intent(activity,SearchExhibitionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("exId",exId);
        activity.startActivity(intent);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        exId = intent.getIntExtra("exId", -1);
    }

    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        et_search = (EditText) findViewById(R.id.et_search);
        // setFilters replaces any filters the field already had with just the emoji filter.
        InputFilter[] filters = {EmojiFilters.getFilters(this)};
        et_search.setFilters(filters);
        // While the box has focus, the hint is hidden and a magnifier icon is drawn 10 px in from
        // the left edge. Losing focus restores the hint and removes the icon. The listener reads
        // search_hint, which is assigned a few lines below, so it depends on focus callbacks
        // arriving after initView returns.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    search_hint.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(SearchExhibitionActivity.this,R.mipmap.trade_search_glass);
                    drawable.setBounds(10, 0, drawable.getMinimumWidth()+10, drawable.getMinimumHeight());
                    et_search.setCompoundDrawables(drawable,null,null,null);
                    et_search.setCompoundDrawablePadding(5);
                }else {
                    search_hint.setVisibility(View.VISIBLE);
                    et_search.setCompoundDrawables(null,null,null,null);
                }
            }
        });
        search_hint = (TextView) findViewById(R.id.search_hint);
        // The hint asks for exhibit keywords in exhibit mode and for exhibition keywords in every
        // other mode.
        if(SEARCH_EXHIBITE.equals(type)){
            search_hint.setText("请输入展品关键字");
        }else {
            search_hint.setText("请输入展会关键字");
        }
        search = (TextView) findViewById(R.id.search);
        listview = (XListView) findViewById(R.id.listview);
        ll_no_review = (LinearLayout) findViewById(R.id.ll_no_review);
        no_review_tv = (TextView) findViewById(R.id.no_review_tv);


        // Both lists are created once and kept for the screen's life. The adapters are built over
        // these same objects, so later clears and appends only need a notify.
        list = new ArrayList<Exhibation>();
        exhibiteList = new ArrayList<>();

    }

    private void initListners() {
        ly_back.setOnClickListener(this);
        search.setOnClickListener(this);
        listview.setXListViewListener(this);
        // Load-more is on from the start. Pull-down stays off until DealData finds a non-empty
        // exhibition list.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.search:
                // Old results are cleared before the text is checked, so an empty search still
                // blanks the list. Only one adapter is notified, and exhibiteAdapter is tried
                // first.
                list.clear();
                exhibiteList.clear();
                if (exhibiteAdapter != null) {
                    exhibiteAdapter.notifyDataSetChanged();
                } else if (searchExhibitionAdapter != null) {
                    searchExhibitionAdapter.notifyDataSetChanged();
                }
                String searchContent = et_search.getText().toString();
                if (TextUtils.isEmpty(searchContent)) {
                    ToastTools.show(this, "请输入搜索内容");
                    return;
                }
                // Every first page is sent with the LOADMORE status, so DealData appends it to the
                // list that was just cleared.
                if ("all".equals(type)) {
                    connetNet(firstAllPageParams(searchContent), STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
                } else if (SEARCH_EXHIBITE.equals(type)){
                    RequestParams params = new RequestParams(searchExhibiteUrl);
                    // This first exhibit request sends no lastExId. onLoadMore adds it for later
                    // pages.
                    params.addBodyParameter("exId",exId+"");
                    params.addBodyParameter("pageSize",pageSize+"");
                    params.addBodyParameter("searchName",searchContent);
                    connetNet(params,STATUS_GET_EXHIBITE,ReviewExhibitionEntity.class);
                }else{
                    RequestParams createParams = getParam(0, changeType());
                    connetNet(createParams, STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
                }
                // The dialog is stored in the inherited loadingDilog field, which onFinished
                // closes.
                loadingDilog = LoadingDialogUtils.createLoadingDialog(this,"");
                break;

        }

    }

    /**
     * The first page of a search over all exhibitions, which sends no lastExId.
     */
    private RequestParams firstAllPageParams(String searchName) {
        RequestParams params = new RequestParams(searchAllExhibationUrl);
        params.addBodyParameter("tradeLayer", "dzha");
        params.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("searchName", searchName);
        return params;
    }

    /**
     * Builds a personal-search request. exid is the cursor, 0 for the first page, and the type
     * parameter shadows the field and carries changeType's server value. The term is read from the
     * box at call time.
     */
    private RequestParams getParam(int exid, String type) {
        RequestParams customParam = new RequestParams(searchUrl);
        String content = et_search.getText().toString();
        customParam.addBodyParameter("searchName", content);
        customParam.addBodyParameter("lastExId", exid + "");
        customParam.addBodyParameter("pageSize", pageSize + "");
        customParam.addBodyParameter("type", type);
        return customParam;
    }

    /**
     * Each request gets an 8000 ms connect timeout and up to 5 retries. state is the code DealData
     * later receives as what, and cls is the class the reply is parsed into.
     */
    private void connetNet(RequestParams customParam, int state, Class cls) {
        customParam.setConnectTimeout(8000);
        customParam.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(SearchExhibitionActivity.this, state, cls, customParam);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    /**
     * Maps the mode to the server's type value, so "join" gives "MyJoin". Modes with no match,
     * such as "all", give "".
     */
    public String changeType() {
        if (MY_CREATE.equals(type)) {
            return "MyCreate";
        } else if (MY_JOIN.equals(type)) {
            return "MyJoin";
        } else if (MY_ATTENTION.equals(type)) {
            return "MyFollow";
        } else {
            return "";
        }
    }

    /**
     * Pulling down requests the first page again with the text in the box, replacing the results.
     */
    @Override
    public void onRefresh() {
        // Only exhibition replies turn pull-down on, so this path clears just list and resends a
        // first exhibition page with lastExId 0 or none.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            list.clear();
            if (searchExhibitionAdapter != null) {
                searchExhibitionAdapter.notifyDataSetChanged();
            }
            if ("all".equals(type)) {
                connetNet(firstAllPageParams(et_search.getText().toString()), STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
            } else {
                connetNet(getParam(0, changeType()), STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up sends the lastExId from the last reply with the current box text. Text edited
        // since the last search is therefore used for the next page.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            if ("all".equals(type)) {
                String content = et_search.getText().toString();
                RequestParams createParams = new RequestParams(searchAllExhibationUrl);
                createParams.addBodyParameter("tradeLayer", "dzha");
                createParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
                createParams.addBodyParameter("lastExId", lastExId + "");
                createParams.addBodyParameter("pageSize", pageSize + "");
                createParams.addBodyParameter("searchName", content);
                connetNet(createParams, STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
            }else if (SEARCH_EXHIBITE.equals(type)){
                String content = et_search.getText().toString();
                RequestParams createParams = new RequestParams(searchExhibiteUrl);
                createParams.addBodyParameter("exId",exId+"");
                createParams.addBodyParameter("lastExId", lastExId + "");
                createParams.addBodyParameter("pageSize", pageSize+"");
                createParams.addBodyParameter("searchName",content);
                connetNet(createParams,STATUS_GET_EXHIBITE,ReviewExhibitionEntity.class);
            }else {
                // Personal searches reuse getParam with the stored cursor in place of 0.
                RequestParams loaMoreParams = getParam(lastExId, changeType());
                connetNet(loaMoreParams, STATUS_GET_EXHIBATION_LOADMORE, ExhibationHomeEntity.class);
            }
        }
    }

    @Override
    public void onFinished() {
        listview.stopRefresh();
        listview.stopLoadMore();
        refreshState = START;
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's class tells which result list the adapter holds. Items with status 2 open
        // nothing; other items pass their exhibition id and click position to the detail screen.
        Object obj = parent.getAdapter().getItem(position);
        if(obj instanceof ExhibiteEntity){
            ExhibiteEntity exhibation = (ExhibiteEntity) parent.getAdapter().getItem(position);
            if(2 != exhibation.getStatus()) {
                Intent intent = new Intent(SearchExhibitionActivity.this, ExhibationDetailActivity.class);
                // Exhibit rows pass getExId and exhibition rows pass getId, both under the same
                // "exId" key.
                intent.putExtra("exId", exhibation.getExId());
                intent.putExtra("position", position);//跳转时携带点击事件的位置
                startActivity(intent);
            }
        }else if(obj instanceof Exhibation){
            Exhibation exhibation = (Exhibation) parent.getAdapter().getItem(position);
            if(2 != exhibation.getStatus()) {
                Intent intent = new Intent(SearchExhibitionActivity.this, ExhibationDetailActivity.class);
                intent.putExtra("exId", exhibation.getId());
                intent.putExtra("position", position);//跳转时携带点击事件的位置
                startActivity(intent);
            }
        }

    }

    @Override
    protected void DealData(Object object, int what) {
        // The base class handles the reply first. Then the status code given to connetNet picks
        // the branch.
        super.DealData(object, what);
        switch (what){
            case STATUS_GET_EXHIBATION_LOADMORE:
                ExhibationHomeEntity exhibationHomeEntity = (ExhibationHomeEntity) object;
                // States 1, 3 and 4 only show the server's stateInfo and leave the list and the
                // paging cursor unchanged.
                if(exhibationHomeEntity.getState()==1||exhibationHomeEntity.getState()==3||exhibationHomeEntity.getState()==4){
                    ToastTools.show(this,exhibationHomeEntity.getStateInfo());
                }else {
                    ExhibationHomeResInfo exhibationHomeResInfo = exhibationHomeEntity.getResInfo();
                    List<Exhibation> tempList = exhibationHomeResInfo.getExhibitionVos();
                    if (tempList == null) {
                        tempList = new ArrayList<Exhibation>();
                    }
                    // With pageSize 15, a reply of 15 keeps load-more on and a reply of 9 turns it
                    // off. An empty or missing page also turns it off.
                    if (tempList.size() < pageSize) {
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                    list.addAll(tempList);
                    // The cursor comes from the reply's lastExId, not from the last item in the
                    // page.
                    lastExId = exhibationHomeResInfo.getLastExId();
                    // Emptiness is checked on the whole accumulated list, so an empty later page
                    // keeps earlier results on screen. The no-results panel appears, and pull-down
                    // is turned off, only when nothing was found at all.
                    if (list.isEmpty()) {
                        listview.setVisibility(View.GONE);
                        listview.setPullRefreshEnable(false);
                        ll_no_review.setVisibility(View.VISIBLE);
                        no_review_tv.setText("暂无搜索结果");
                    }else{
                        listview.setPullRefreshEnable(true);
                        listview.setVisibility(View.VISIBLE);
                        ll_no_review.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first reply and wraps list itself, so later
                    // pages only need a notify.
                    if(searchExhibitionAdapter==null){
                        searchExhibitionAdapter = new SearchExhibitionAdapter(
                                SearchExhibitionActivity.this, list);
                        listview.setAdapter(searchExhibitionAdapter);
                    }else{
                        searchExhibitionAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case STATUS_GET_EXHIBITE:
                ReviewExhibitionEntity waitEntity = (ReviewExhibitionEntity) object;
                int state = waitEntity.getState();
                // Exhibit replies treat only states 1 and 3 as errors.
                if (1 == state || 3 == state) {
                    ToastTools.show(SearchExhibitionActivity.this, waitEntity.getStateInfo());
                } else {
                    ReviewExhibitionResInfo waitResInfo = waitEntity.getResInfo();
                    List<ExhibiteEntity> tempExhibiteList = waitResInfo.getExhibits();
                    // The same short-page rule applies to exhibits: fewer than 15 ends load-more.
                    if (tempExhibiteList.size() < pageSize) {
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                    exhibiteList.addAll(tempExhibiteList);
                    lastExId = waitResInfo.getLastExId();
                    // The empty panel shows a different message here, and pull-down is left as it
                    // was.
                    if (exhibiteList.isEmpty()) {
                        listview.setVisibility(View.GONE);
                        ll_no_review.setVisibility(View.VISIBLE);
                        no_review_tv.setText("暂无代审核展品");
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        ll_no_review.setVisibility(View.GONE);
                    }
                    if (exhibiteAdapter == null) {
                        // Built once over exhibiteList, so later pages only notify it.
                        exhibiteAdapter = new ReviewExhibitionAdapter(SearchExhibitionActivity.this, exhibiteList,false);
                        listview.setAdapter(exhibiteAdapter);
                    } else {
                        exhibiteAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
