/*
 * Shows a paged list of news items in a pull-to-refresh list, loaded either by keyword search or
 * by channel plus optional sub-category, and lets the user open, mark as read or share each item.
 * Requests go to HttpUtils as PostEntity objects that carry this fragment, a status and the
 * response class; onReceiveMsg hands results to insertDate, which updates paging and the shared
 * infoList that InfoAdapter draws, and onFinished ends the pull gesture. pageNo, searchStr, the
 * category entities and pageType are shared between the pull handlers and the request builders, so
 * a refresh or load-more repeats whichever query was set last. Opened items are recorded in
 * preferences and drawn grey, and sharing goes through ShareTools with this fragment as listener.
 */
package com.belviro.android.news.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.InfoBaseObj;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InfoItemObj2;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.searchEntity.SearchInfoEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

/**
 * Serves as the list's pull listener, as the share platform's result listener and as the
 * share-panel handler; request results come back through onReceiveMsg, onError(Throwable, int) and
 * onFinished.
 */
public class SearchNewsFragment extends BaseAppFragment implements XListView.IXListViewListener, PlatformActionListener, ShareOperationInterface {

    /**
     * pageType values: with SEARCH_TYPE, refresh and load-more repeat the keyword search; any
     * other value repeats the channel query.
     */
    public static final int SEARCH_TYPE = 0;
    public static final int CLASSFY_TYPE = 1;

    private static final int GETDATE = 0;
    private static final int GETCAROUSEL = 2;
    /**
     * ITEMA to ITEM_NO_DATA are the view types 1 to 5 that getItemViewType returns and that pick
     * the row layout in getView.
     */
    private static final int ITEMA = 1;
    private static final int ITEMB = 2;
    private static final int ITEMC = 3;
    private static final int ITEMD = 4;
    private static final int ITEM_NO_DATA = 5;
    private static final int START = 0;
    private static final int LOADING = 1;
    /**
     * While refreshState equals REFRESH, a request started by a pull gesture is in flight and
     * further pulls are ignored until onFinished sets it back to 0.
     */
    private static final int REFRESH = 1;

    /**
     * Prefix added to single-image links that are not absolute.
     */
    private String INFO_IMG = MyApplication.INFO_IMG + "/";
    /**
     * Sent to both endpoints and multiplied with pageNo in insertDate to decide whether more rows
     * exist.
     */
    private int pageSize = 14;
    /**
     * Number of the next page to request; set to 1 for a new query and advanced by insertDate only
     * when more rows remain.
     */
    private int pageNo = 1;
    private int refreshState = 0;
    /**
     * Keyword as the user typed it, before re-encoding; reused for repeat requests and for
     * highlighting titles.
     */
    private String searchStr;
    /**
     * Starts as CLASSFY_TYPE; setType or the fragment arguments change it.
     */
    private int pageType = 1;
    /**
     * Detail link base; share links append the item id and a type parameter.
     */
    private String baseUrl = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=";
    private XListView lvInformation;
    private LinearLayout lyNothingSearch;
    private InfoAdapter infoLvAdapter;
    /**
     * Rows drawn by InfoAdapter; replaced by a fresh page and extended by load-more.
     */
    private List<InfoItemObj1> infoList;
    /**
     * Channel and optional sub-category; fiClassfyEntity must be set before any channel query, and
     * a null scClassfyEntity switches to the channel list endpoint.
     */
    private ClassfyEntity fiClassfyEntity;
    private Node scClassfyEntity;
    private ImageOptions imageOptionsA;
    private ImageOptions imageOptionsB;
    private InformationEntity.Page page;
    private SFProgrssDialog sfProgrssDialog;
    private SearchInterface searchInterface;
    /**
     * Maps each opened item's id, as a string, to true.
     */
    private SharedPreferences sharedPreferences;
    private View mainView;

    @Override
    public View initView() {
        //只在mainView为空时初始化，防止多次调用initData方法
        if (mainView == null) {
            mainView = View.inflate(mActivity, R.layout.fragment_classfy_list, null);
            lvInformation = (XListView) mainView.findViewById(R.id.lv_classfy);
            lyNothingSearch = (LinearLayout) mainView.findViewById(R.id.ly_nothing_search);
            sharedPreferences = mActivity.getSharedPreferences("InfoMarked", Context.MODE_PRIVATE);
            // Arguments, when present, carry the channel and sub-category and force channel mode;
            // without them pageType keeps whatever setType set.
            Bundle bundle = getArguments();
            if (bundle != null) {
                pageType = 1;
                fiClassfyEntity = (ClassfyEntity) bundle.getSerializable("fiClassfyEntity");
                scClassfyEntity = (Node) bundle.getSerializable("scClassfyEntity");

            }
            initData();
        }
        return mainView;
    }

    /**
     * Pass SEARCH_TYPE for keyword mode; every other value acts as channel mode in onRefresh and
     * onLoadMore.
     */
    public void setType(int type) {
        pageType = type;
    }


    /**
     * After the normal detach, sets the platform Fragment's private mChildFragmentManager field to
     * null by reflection; if the field is missing or cannot be written, the checked error is
     * rethrown unchecked and the detach fails.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    private void initData() {
        //初始化listview
        lvInformation.setAutoLoadEnable(false);
        lvInformation.setXListViewListener(this);
        //初始化一个渐变的动画
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);
        //设置imageloader的属性options
        imageOptionsA = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setFailureDrawableId(R.mipmap.info_background1)
            .setLoadingDrawableId(R.mipmap.info_background1).build();
        imageOptionsB = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setFailureDrawableId(R.mipmap.info_background)
            .setLoadingDrawableId(R.mipmap.info_background).build();

        // A tap opens the detail screen and records the item as read.
        lvInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoItemObj1 infoItemObj1 = (InfoItemObj1) (parent.getAdapter()).getItem(position);
                // Type 5 is the no-data row, which has no detail page and no title views to grey.
                if (infoItemObj1 != null && infoItemObj1.getType() != 5) {
                    jumpToDetail(infoItemObj1);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
                    TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                    // Greys the row at once, matching how getView draws read items on its next
                    // bind.
                    tvTitle.setTextColor(Color.GRAY);
                    tvArea.setTextColor(Color.GRAY);
                    tvTime.setTextColor(Color.GRAY);
                    int infoId = infoItemObj1.getInfoId();
                    boolean isRead = sharedPreferences.getBoolean(infoId + "", false);
                    if (!isRead) {
                        sharedPreferences.edit().putBoolean(infoId + "", true).commit();
                    }
                }
            }
        });


    }


    //初始化新闻检索数据
    public void searchClassfyNews(ClassfyEntity fiClassfyEntity, Node scClassfyEntity) {
        // Starts a fresh channel query: stores both entities, restarts at page 1 and asks for a
        // replacing result (status 1).
        this.fiClassfyEntity = fiClassfyEntity;
        this.scClassfyEntity = scClassfyEntity;
        pageNo = 1;
        searchClassfyData(1);
    }

    //获取资讯中心检索栏数据
    public void searchClassfyData(final int status) {
        // status is 1 for a first page that replaces the rows and 0 for a following page that is
        // appended, as insertDate reads it. Without a sub-category the channel list endpoint is
        // used; otherwise the search endpoint filters by channel and category.
        if (scClassfyEntity == null) {
            getDateFromServer(status);

        } else {
            String url = MyApplication.SEARCH_HOST + "/searchJsonMb.vhtm";
            //post请求
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("type", 1 + "");
            requestParams.addBodyParameter("pageNo", pageNo + "");
            requestParams.addBodyParameter("PageSize", pageSize + "");
            requestParams.addBodyParameter("chanelId", fiClassfyEntity.getId() + "");
            if (scClassfyEntity != null) {
                requestParams.addBodyParameter("cateId", scClassfyEntity.getId() + "");
            }
            requestParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
            // The response class decides how the reply is parsed; insertDate tells the two reply
            // types apart with instanceof.
            PostEntity postEntity = new PostEntity(this, status, SearchInfoEntity.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }

    /**
     * Requests one page of a channel's list ordered "descTo", using currentPage and pageSize as
     * field names, where the search endpoint uses pageNo and PageSize.
     */
    public void getDateFromServer(final int status) {
        String[] keys = {"type"};
        String url = MyApplication.INFO_HOST + "/phone/phoneInfoList.vhtm";
        //post请求
        RequestParams requestParams = new RequestParams(url, null, null, keys);

        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("type", fiClassfyEntity.getId() + "");
        requestParams.addBodyParameter("orderType", "descTo");
        requestParams.addBodyParameter("currentPage", pageNo + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
        PostEntity postEntity = new PostEntity(this, status, InformationEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    //初始化新闻查询数据
    public void searchNews(String searchStr) {
        // A new keyword search starts at page 1 and replaces the current rows.
        pageNo = 1;
        searchData(1, searchStr);

    }

    //获取资讯中心检索栏数据
    public void searchData(final int status, String searchStr) {
        // Stored before re-encoding, so each later refresh re-encodes the original text exactly
        // once and highlighting compares against readable text.
        this.searchStr = searchStr;
        String url = MyApplication.SEARCH_HOST + "/searchJsonMb.vhtm";
        //post请求
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("type", 1 + "");
        requestParams.addBodyParameter("pageNo", pageNo + "");
        requestParams.addBodyParameter("PageSize", pageSize + "");
        // The keyword's UTF-8 bytes are read back as ISO-8859-1, giving one char per byte; a
        // character that takes three UTF-8 bytes becomes three chars. If either charset is
        // unavailable the error is printed and the keyword is sent unchanged.
        try {
            searchStr = new String(searchStr.getBytes("utf-8"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("keyWord", searchStr + "");
        requestParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());

        PostEntity postEntity = new PostEntity(this, status, SearchInfoEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Regroups items in blocks of seven: positions 0–2 of each block go into one InfoItemObj2 of
     * type ITEMA, and positions 3–6 stay single as ITEMB with an image link or ITEMC without. With
     * 10 items, 0–2 form a group, 3–6 stay single and 7–9 form a second group; with 8 items the
     * last group holds only item 7, because the end of the list also closes a group.
     */
    public List<InfoBaseObj> recombinDate(List<InfoItemObj1> list) {
        List<InfoBaseObj> recombinList = new ArrayList<InfoBaseObj>();
        List<InfoItemObj1> listItem = new ArrayList<InfoItemObj1>();
        for (int i = 0; i < list.size(); i++) {
            if (i % 7 == 0 || i % 7 == 1 || i % 7 == 2) {
                listItem.add(list.get(i));
                if (i == list.size() - 1 || i % 7 == 2) {
                    InfoItemObj2 infoItemObj2 = new InfoItemObj2();
                    infoItemObj2.setList(listItem);
                    infoItemObj2.setType(ITEMA);
                    listItem = new ArrayList<InfoItemObj1>();
                    recombinList.add(infoItemObj2);
                }
            } else {
                InfoItemObj1 infoItemObj1 = list.get(i);
                String img = infoItemObj1.getImageLink();
                if (img != null && !img.isEmpty()) {
                    infoItemObj1.setType(ITEMB);
                } else {
                    infoItemObj1.setType(ITEMC);
                }
                recombinList.add(list.get(i));
            }
        }
        return recombinList;
    }

    /**
     * Turns either reply type into an InformationEntity and its total row count, updates paging
     * and the empty-state view, then swaps or extends the rows.
     */
    public void insertDate(Object t, int status) {
        InformationEntity informationEntity;
        int total;
        // 没有二级分类时按栏目查询, 返回的是 InformationEntity
        if (t instanceof InformationEntity) {
            informationEntity = (InformationEntity) t;
            // No page info counts as zero rows, which turns load-more off.
            total = informationEntity.getPage() == null ? 0 : informationEntity.getPage().getTotalRowsAmout();
        } else {
            SearchInfoEntity searchInfoEnttity = (SearchInfoEntity) t;
            informationEntity = searchInfoEnttity.toInfomationEntity();
            total = searchInfoEnttity.getTotal();
        }
        //列表数据
        List<InfoItemObj1> list = informationEntity.getInfoList();
        boolean hasNext = false;
        //是否有更多数据
        if (pageNo * pageSize < total) {
            hasNext = true;
            pageNo++;
        }
        if (hasNext) {
            lvInformation.setPullLoadEnable(true);
        } else {
            lvInformation.setPullLoadEnable(false);
        }
        //刷新数据
        if (list == null || list.size() == 0) {
            lyNothingSearch.setVisibility(View.VISIBLE);
        } else {
            lyNothingSearch.setVisibility(View.GONE);
        }
        // The first reply builds and attaches the adapter whatever its status. Later, status 1
        // replaces infoList and invalidates the list, and status 0 appends; a status-0 reply with
        // a null list leaves the rows as they are.
        if (infoLvAdapter == null) {
            infoList = list != null ? list : new ArrayList<InfoItemObj1>();
            infoLvAdapter = new InfoAdapter();
            lvInformation.setAdapter(infoLvAdapter);
        } else if (status == 1) {
            infoList = list != null ? list : new ArrayList<InfoItemObj1>();
            infoLvAdapter.notifyDataSetInvalidated();
        } else if (status == 0 && list != null) {
            infoList.addAll(list);
            infoLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only statuses 0 and 1 reach insertDate; any other value is ignored.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == 1 || status == 0) {
            //刷新、加载更多
            insertDate(t, status);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Picks a toast by failure type; status is not used here.
     */
    @Override
    public void onError(Throwable ex, int status) {
        ex.printStackTrace();
        if (ex instanceof SocketTimeoutException) {
            Toast.makeText(mActivity, "网络请求超时", Toast.LENGTH_SHORT).show();
        } else if (ex instanceof JSONException) {
            Toast.makeText(mActivity, "数据解析错误", Toast.LENGTH_SHORT).show();
        } else if (ex instanceof ConnectException) {
            Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinished() {
        // Closes both pull indicators and clears refreshState so the next pull can send a request;
        // a host that implements SearchInterface is told loading has ended.
        lvInformation.stopRefresh();
        lvInformation.stopLoadMore();
        refreshState = 0;
        if (mActivity instanceof SearchInterface) {
            ((SearchInterface) mActivity).loadingFinish();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a pull request is in flight; otherwise reloads page 1 with the current
        // mode's query.
        if (refreshState != REFRESH) {
            pageNo = 1;
            refreshState = REFRESH;
            if (pageType == SEARCH_TYPE) {
                searchNews(searchStr);
            } else {
                searchClassfyData(1);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page already advanced by insertDate, with status 0 so its rows are
        // appended.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            if (pageType == SEARCH_TYPE) {
                searchData(0, searchStr);
            } else {
                searchClassfyData(0);
            }
        }
    }


    @Override
    public void process(String platFormName, Object transferObj) {
        // For the "HMCOUDY" target, a user who is not logged in is sent to LoginActivity with
        // request code 2, and a logged-in user goes to ShareToChooseActivity; every other platform
        // shares through ShareTools with this fragment as result listener. transferObj must be a
        // ShareTools.ShareUrlModel.
        if ("HMCOUDY".equals(platFormName)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent1 = new Intent(mActivity, LoginActivity.class);
                intent1.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent1, 2);
            } else {
                Intent intent = new Intent(mActivity, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName, model, this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // Passes the share object's string form to the system share sheet.
        ShareTools.shareSystem(mActivity, transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Shows the exception's simple class name; for the three named client exceptions it also
        // posts message 1 to mHandler, which adds the not-installed toast.
        throwable.printStackTrace();
        String expName = throwable.getClass().getSimpleName();
        Toast.makeText(mActivity, expName, Toast.LENGTH_LONG).show();

        if ("WechatClientNotExistException".equals(expName)
            || "WechatTimelineNotSupportedException".equals(expName)
            || "WechatFavoriteNotSupportedException".equals(expName)) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    //跳转到信息详情页面

    public void jumpToDetail(InfoItemObj1 infoItemObj1) {
        // Null items are ignored; the id and channel are passed as strings.
        if (infoItemObj1 != null) {
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra("infoId", infoItemObj1.getInfoId() + "");
            intent.putExtra("imgUrl", infoItemObj1.getImageLink());
            intent.putExtra("newsTitle", infoItemObj1.getTitle());
            intent.putExtra("type", infoItemObj1.getChanelId() + "");
            intent.putExtra("summary", infoItemObj1.getSummary());
            intent.putExtra("areaName", infoItemObj1.getAreaName());
            startActivity(intent);
        }
    }

    /**
     * Bound to the thread that creates the fragment; only message 1 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Toast.makeText(mActivity, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    class InfoClickListener implements View.OnClickListener {
        private InfoItemObj1 infoItemObj1;

        public InfoClickListener(InfoItemObj1 infoItemObj1) {
            this.infoItemObj1 = infoItemObj1;
        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Draws infoList directly, so the list must be assigned before the adapter is attached; each
     * row's type comes from the item's getViewType.
     */
    class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Covers view types 0 to 5, so getViewType must stay in that range or view recycling
         * breaks.
         */
        @Override
        public int getViewTypeCount() {
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            return infoList.get(position).getViewType();
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, otherwise inflates the layout for the
         * row's type; it then loads images by type and binds text, read state, search highlighting
         * and the share button.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            // A recycled video row releases its player before the view is bound to another item.
            if (view != null && view.getTag() != null) {
                if (type == ITEMA) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.jcVideoPlayer.release();
                }
            }
            final InfoItemObj1 infoItemObj1 = infoList.get(i);
            final ViewHolder holder;
            // Each layout fills only the holder fields it has; the others stay null, which the
            // later null checks depend on.
            if (view == null) {
                holder = new ViewHolder();

                switch (type) {
                    case ITEMA:
                        view = View.inflate(mActivity, R.layout.info_center_item_video, null);
                        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        holder.ivLocation = (ImageView) view.findViewById(R.id.iv_location);
                        holder.tvArea = (TextView) view.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                        holder.ivShareInfo = (ImageView) view.findViewById(R.id.iv_info_share);
                        holder.tvPopularize = (TextView) view.findViewById(R.id.tv_popularize);
                        holder.jcVideoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.videoplayer);
                        view.setTag(holder);
                        break;
                    case ITEMB:
                        view = View.inflate(mActivity, R.layout.info_center_item1, null);
                        holder.ivInfo1 = (ImageView) view.findViewById(R.id.iv_info1);
                        holder.ivInfo2 = (ImageView) view.findViewById(R.id.iv_info2);
                        holder.ivInfo3 = (ImageView) view.findViewById(R.id.iv_info3);
                        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        holder.ivLocation = (ImageView) view.findViewById(R.id.iv_location);
                        holder.tvArea = (TextView) view.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                        holder.tvPopularize = (TextView) view.findViewById(R.id.tv_popularize);
                        holder.ivShareInfo = (ImageView) view.findViewById(R.id.iv_info_share);
                        view.setTag(holder);
                        break;
                    case ITEMC:
                        view = View.inflate(mActivity, R.layout.info_center_item2, null);
                        holder.ivInfo = (ImageView) view.findViewById(R.id.iv_info);
                        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        holder.ivLocation = (ImageView) view.findViewById(R.id.iv_location);
                        holder.tvArea = (TextView) view.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                        holder.tvPopularize = (TextView) view.findViewById(R.id.tv_popularize);
                        holder.ivShareInfo = (ImageView) view.findViewById(R.id.iv_info_share);
                        view.setTag(holder);
                        break;
                    case ITEMD:
                        view = View.inflate(mActivity, R.layout.info_center_item3, null);
                        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        holder.ivLocation = (ImageView) view.findViewById(R.id.iv_location);
                        holder.tvArea = (TextView) view.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                        holder.tvPopularize = (TextView) view.findViewById(R.id.tv_popularize);
                        holder.ivShareInfo = (ImageView) view.findViewById(R.id.iv_info_share);
                        view.setTag(holder);
                        break;
                    case ITEM_NO_DATA:
                        view = View.inflate(mActivity, R.layout.info_nodata_view, null);
                        view.setTag(holder);
                        break;
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }
            switch (type) {
                case ITEMB:
                    // ITEMB rows need at least three picture links in getListSrc.
                    List picList = infoItemObj1.getListSrc();
                    Glide.with(SearchNewsFragment.this).load(picList.get(0)).placeholder(R.mipmap.info_background1).into(holder.ivInfo1);
                    Glide.with(SearchNewsFragment.this).load(picList.get(1)).placeholder(R.mipmap.info_background1).into(holder.ivInfo2);
                    Glide.with(SearchNewsFragment.this).load(picList.get(2)).placeholder(R.mipmap.info_background1).into(holder.ivInfo3);
                    break;
                case ITEMC:
                    // ITEMC rows need a non-null image link.
                    String img = infoItemObj1.getImageLink();
                    // Links without "http:" or "https:" are treated as paths on the image host and get
                    // INFO_IMG put in front.
                    if (img.indexOf("http:") < 0 && img.indexOf("https:") < 0) {
                        img = INFO_IMG + img;
                    }
                    Glide.with(SearchNewsFragment.this).load(img).placeholder(R.mipmap.info_background).into(holder.ivInfo);
                    break;
            }

            if (holder.ivLocation == null) {
                // The no-data row has no location icon.
            } else if (FirstClassfyFragment.type == 4) {
                holder.ivLocation.setVisibility(View.VISIBLE);
            } else {
                holder.ivLocation.setVisibility(View.GONE);
            }
            // Skipped for the no-data row, whose holder has no title view.
            if (infoItemObj1 != null && holder.tvTitle != null) {
                holder.tvTitle.setText(infoItemObj1.getTitle().isEmpty() ? "" : infoItemObj1.getTitle());
                holder.tvArea.setText(infoItemObj1.getAreaName());
                holder.tvTime.setText(infoItemObj1.getFromToday());
                // The promotion label shows when ifSoft is set to anything other than "0".
                if (infoItemObj1.getIfSoft() != null && !"0".equals(infoItemObj1.getIfSoft())) {
                    holder.tvPopularize.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPopularize.setVisibility(View.GONE);
                }
                // Read state comes from the same preference key that the item click writes.
                boolean isRead = sharedPreferences.getBoolean(infoItemObj1.getInfoId() + "", false);
                if (isRead) {
                    holder.tvTitle.setTextColor(Color.GRAY);
                    holder.tvArea.setTextColor(Color.GRAY);
                    holder.tvTime.setTextColor(Color.GRAY);
                } else {
                    holder.tvTitle.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.text_black_color));

                }
                // The title is set again as a spannable so search-word matches can be coloured;
                // this replaces the plain text set above.
                SpannableStringBuilder builder = new SpannableStringBuilder(infoItemObj1.getTitle());
                setBuilderColor(builder, infoItemObj1.getTitle(), 0);
                holder.tvTitle.setText(builder);

                // Builds the share model on tap, so it uses the item bound to this row at that
                // moment.
                holder.ivShareInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String shareImgUrl;
                        String shareUrl;
                        // With no pictures, a fixed logo image is shared.
                        if (infoItemObj1.getListSrc().size() == 0) {
                            shareImgUrl = "http://static.example/images/logo.gif";
                        } else {
                            shareImgUrl = infoItemObj1.getListSrc().get(0);
                        }
                        // Channel 6 uses the local-life detail link and every other channel uses
                        // baseUrl; getChanelId must hold a numeric string or parseInt throws.
                        if (Integer.parseInt(infoItemObj1.getChanelId()) == 6) {
                            shareUrl = Constants.local_life_detail + infoItemObj1.getInfoId() + "&type=" + infoItemObj1.getChanelId();
                        } else {
                            shareUrl = UrlTools.appendParamer("type", infoItemObj1.getChanelId(), baseUrl + infoItemObj1.getInfoId());
                        }
                        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(infoItemObj1.getTitle(), shareUrl, shareImgUrl, infoItemObj1.getSummary(), "NEWS", "share");
                        ShareTools.share(mActivity, holder.ivShareInfo, SearchNewsFragment.this, model);
                    }
                });
            }

            return view;
        }

        //将标题中所有与搜索词相同的部分标红
        private void setBuilderColor(SpannableStringBuilder builder,
                                     String str, int lastIndex) {

            // Colours every match of searchStr in the title. It finds the first match in str,
            // colours it at its offset plus lastIndex, then recurses on the rest of the string
            // with the offset moved past the match. For "abcab" and "ab": the span covers 0–2, it
            // recurses on "cab" with offset 2, the span covers 3–5, and it stops on "". Nothing is
            // coloured in channel mode when no keyword is set.
            if (searchStr == null || searchStr.isEmpty()) {
                return;
            }
            int index = str.indexOf(searchStr);

            if (index > -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    Color.RED);
                builder.setSpan(redSpan, lastIndex + index, lastIndex + index
                        + searchStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setBuilderColor(builder, str.substring(index + searchStr.length()), lastIndex + index + searchStr.length());

            }
        }

        /**
         * Caches the row's child views; which fields are set depends on the row type.
         */
        class ViewHolder {
            public ImageView ivInfo;
            public ImageView ivInfo1, ivInfo2, ivInfo3;
            public TextView tvTitle;
            public TextView tvArea;
            public TextView tvTime;
            private TextView tvPopularize;
            public ImageView ivLocation;
            public ImageView ivShareInfo;
            public JCVideoPlayerStandard jcVideoPlayer;
        }
    }


}
