/*
 * Shows a paged, pull-to-refresh news list for one page type, with an auto-advancing image
 * carousel above it and platform shortcuts in the footer. initViews builds the views once, shows
 * the last cached first page, then requests page 1 and the carousel. Each server reply comes back
 * through onReceiveMsg, keyed by the status code it was sent with, and addDataToList appends the
 * items, tracks the next page number and turns load-more on or off. InfoAdapter picks a row layout
 * per item, grays rows whose ids were stored as read, and hands each share button to ShareTools,
 * whose results return to process and the PlatformActionListener methods. setType and setNeedHead
 * must be called before the view is first built.
 */
package com.belviro.android.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.data.event.EBNewsMsgEvent;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.news.activity.InfoCenterActivity;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.entity.InfoCarouselEntity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.news.view.NewsCenterTopViewpager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfoFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, PlatformActionListener, ShareOperationInterface {
    /**
     * Message code for the carousel timer, and the only what value that mHandler reschedules.
     */
    private static final int GETDATE = 0;
    /**
     * View-type codes returned by each item's getViewType; every value must stay below
     * getViewTypeCount, which is 6.
     */
    private static final int ITEMA = 1;
    private static final int ITEMB = 2;
    private static final int ITEMC = 3;
    private static final int ITEMD = 4;
    /**
     * Placeholder row type; getView fills no holder fields for it, so the shared text binding is
     * skipped.
     */
    private static final int ITEM_NO_DATA = 5;
    /**
     * Request status for carousel replies; it shares the value 2 with ITEMB, but the two are used
     * in unrelated places.
     */
    private static final int GETCAROUSEL = 2;
    public XListView lvInformation;
    /**
     * Area layer read once, when the fragment object is created, and sent as kqLayer with every
     * request.
     */
    public String layer = MyApplication.instance.getAreaEntity().getLayer();
    public TextView tvHeadArea;
    private View footView;
    private View headerView;
    private View mainView;
    private View headerView1;
    private NewsCenterTopViewpager vpTop;
    private View footView1;
    private CirclePageIndicator circlePageIndicator;
    private InfoAdapter infoLvAdapter;
    private List<InfoItemObj1> infoList;
    private CenterVpAdapter centerVpAdapter;
    private ImageOptions imageOptionsA;
    private ImageOptions imageOptionsB;
    private ProgressBar pbLoading;
    private LinearLayout lyInfoMall;
    private LinearLayout lyInfoShopping;
    private LinearLayout lyInfoHmt;
    private LinearLayout lyInfoTerminal;
    private LinearLayout lyInfoPerfession;
    private InformationEntity.Page page;
    /**
     * Sort order sent as orderType; replaced from the host activity in initViews and by
     * order-change events.
     */
    private int orderTypeNow = 3;
    /**
     * Guards against overlapping list requests: onRefresh and onLoadMore set it to LOADING, and
     * onFinished sets it back to START.
     */
    private int refreshState = START;
    /**
     * START and LOADING also serve as request status codes. REFRESH equals LOADING, so
     * onReceiveMsg sends refresh replies to insertDate, which clears the list for status 1.
     */
    private static final int START = 0;
    private static final int LOADING = 1;
    private static final int REFRESH = 1;
    private List<InfoCarouselEntity.ImgEntity> carousels;
    private SharedPreferences sharedPreferences;
    /**
     * Prefix for relative image links in getView; it already ends in a slash.
     */
    private String INFO_IMG = MyApplication.INFO_IMG + "/";
    private int pageSize = 15;
    /**
     * Page number to request next; reset to 1 for a refresh and replaced by the server's next page
     * after each reply.
     */
    private int pageNo = 1;
    /**
     * Read only when the view is first built, so setNeedHead must run before then.
     */
    private boolean isNeedHead = true;
    /**
     * One shared placeholder row. It is removed before items are added and re-added only while the
     * list is empty, so at most one copy is ever listed.
     */
    private InfoItemObj1 noDataObj = new InfoItemObj1();
    /**
     * Page type taken from the arguments. 0 uses the headline endpoint and per-item tab types, 6
     * shows addresses and uses another detail path, and 7 shares and opens each item's yzdUrl.
     */
    private int type;
    // Advances the top carousel to the next page and reschedules itself
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Wraps to the first image after the last. Example: with 4 images and current item 3,
            // the next item is 0; with an empty list, currentItem is set to 0.
            if (vpTop != null && carousels != null) {
                int currentItem = vpTop.getCurrentItem();
                if (currentItem < carousels.size() - 1) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
                vpTop.setCurrentItem(currentItem);
            }
            // Only GETDATE messages keep the 3-second cycle going; any other message moves the
            // carousel once.
            if (msg.what == GETDATE) mHandler.sendEmptyMessageDelayed(GETDATE, 3000);
        }
    };
    private SFProgrssDialog sfProgrssDialog;

    public InfoFragment() {
    }

    @Override
    public View initViews() {
        // Pairs with the unregister call in onDestroyView; onReceiveMsgEvent receives events only
        // while registered.
        EventBusUtils.getInstance().register(this);
        // The host must be an InfoCenterActivity, or this cast throws ClassCastException.
        orderTypeNow = ((InfoCenterActivity) getActivity()).orderTypeNow;
        // When the view is re-created, the built view and list are reused and only the carousel
        // timer is restarted, because onDestroyView removed all pending messages.
        if (mainView != null) {
            mHandler.sendEmptyMessageDelayed(GETDATE, 5000);
            return mainView;
        }
        mainView = View.inflate(mActivity, R.layout.fragment_news_information, null);
        lvInformation = (XListView) mainView.findViewById(R.id.lv_information);
        pbLoading = (ProgressBar) mainView.findViewById(R.id.pb_loading);
        lvInformation.setXListViewListener(this);
        footView = View.inflate(mActivity, R.layout.news_info_foot_item, null);
        lyInfoMall = (LinearLayout) footView.findViewById(R.id.ly_info_mall);
        lyInfoShopping = (LinearLayout) footView.findViewById(R.id.ly_info_shopping);
        lyInfoHmt = (LinearLayout) footView.findViewById(R.id.ly_info_hmt);
        lyInfoTerminal = (LinearLayout) footView.findViewById(R.id.ly_info_terminal);
        lyInfoPerfession = (LinearLayout) footView.findViewById(R.id.ly_info_profession);
        headerView = View.inflate(mActivity, R.layout.news_center_top, null);
        circlePageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        vpTop = (NewsCenterTopViewpager) headerView.findViewById(R.id.news_vp);
        headerView1 = View.inflate(mActivity, R.layout.news_center_top1, null);
        tvHeadArea = (TextView) headerView1.findViewById(R.id.tv_area);
        lvInformation.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The carousel header is always added, then removed when it isn't wanted, so isNeedHead
        // must already be set.
        lvInformation.addHeaderView(headerView);
        if (!isNeedHead) {
            lvInformation.removeHeaderView(headerView);
        }

        footView1 = View.inflate(mActivity, R.layout.info_nodata_view, null);
        noDataObj.setType(ITEM_NO_DATA);


        lvInformation.addFooterView(footView);
        // getArguments returns null unless setType ran first, and this call then throws.
        type = getArguments().getInt("pageType");
        if (type == 0) {
            lvInformation.addHeaderView(headerView1);
        }
        // The list must exist before initData1, which may fill it from the cache.
        infoList = new ArrayList<InfoItemObj1>();
        initData1();
        mHandler.sendEmptyMessageDelayed(GETDATE, 5000);
        // Reset after initData1, because addDataToList set pageNo from the cached page.
        pageNo = 1;
        // Because pageNo is 1, this reply clears the cached rows shown by initData1 instead of
        // appending to them.
        getDateFromServer(START);
        // Holds one boolean per read info id, shared by the row click handler and getView.
        sharedPreferences = mActivity.getSharedPreferences("InfoMarked", Context.MODE_PRIVATE);
        getCarousel();
        return mainView;
    }

    private void initData1() {
        lyInfoMall.setOnClickListener(this);
        lyInfoShopping.setOnClickListener(this);
        lyInfoHmt.setOnClickListener(this);
        lyInfoTerminal.setOnClickListener(this);
        lyInfoPerfession.setOnClickListener(this);
        // Loading more happens only on a pull, and addDataToList enables pulling from each page's
        // hasNext.
        lvInformation.setAutoLoadEnable(false);

        noDataObj.setViewType(ITEM_NO_DATA);
        String layerName = MyApplication.instance.getAreaEntity().getName();

        tvHeadArea.setText(layerName);
        final AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);
        imageOptionsA = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.mipmap.info_background1).setLoadingDrawableId(R.mipmap.info_background1).build();
        imageOptionsB = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.info_background).setLoadingDrawableId(R.mipmap.info_background).build();

        lvInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so the item comes from the list's own adapter,
                // which gives null for non-item rows; type 5 marks the placeholder.
                InfoItemObj1 infoItemObj1 = (InfoItemObj1) parent.getAdapter().getItem(position);
                if (infoItemObj1 == null || infoItemObj1.getType() == 5) return;
                jumpToDetail(infoItemObj1);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

                // Grays the tapped row at once; getView applies the same color from the stored
                // flag whenever the row is bound again.
                tvTitle.setTextColor(0xff888888);
                tvArea.setTextColor(0xff888888);
                tvTime.setTextColor(0xff888888);
                Integer infoId = infoItemObj1.getInfoId();
                // Read flags are keyed by the info id as a string, the same key that getView
                // checks.
                boolean b = sharedPreferences.getBoolean(infoId + "", false);
                if (!b) {
                    sharedPreferences.edit().putBoolean(infoId + "", true).commit();
                }

            }
        });
        // Shows the last saved first page for this type before the network reply arrives.
        InformationEntity newsEntity = GloableVarShareprefrence.getNewsEntity(type);
        if (newsEntity != null) {
            addDataToList(newsEntity);
        }
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.getInstance().unRegister(this);
        // Drops pending carousel messages, so the handler stops moving vpTop once the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public View createNoDeliveView() {
        // Builds a 25dp-high row with a fixed label, a gray background and 30dp left padding;
        // AbsListView params let it sit inside a list.
        TextView textView = new TextView(mActivity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DiPUtils.dip2px(mActivity, 25));
        textView.setLayoutParams(layoutParams);
        textView.setText("无法送达");
        textView.setBackgroundColor(Color.parseColor("#ebeaea"));
        textView.setPadding(DiPUtils.dip2px(mActivity, 30), 0, 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(11);
        textView.setTextColor(Color.parseColor("#bdbdbd"));
        return textView;
    }

    public void getDateFromServer(int status) {
        String urlBase = "";
        String[] index = new String[]{
                "type"
        };

        // Type 0 reads headlines, and every other type reads the general info list.
        if (type == 0) {
            urlBase = MyApplication.INFO_HOST + "/phone/topLineList.vhtm";
        } else {
            urlBase = MyApplication.INFO_HOST + "/phone/phoneInfoList.vhtm";
        }

        RequestParams requestParams = new RequestParams(urlBase, null, null, index);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("type", type + "");
        requestParams.addBodyParameter("orderType", orderTypeNow + "");
        requestParams.addBodyParameter("currentPage", pageNo + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("kqLayer", layer);

        // The status travels with the request, so onReceiveMsg and onError can tell the replies
        // apart.
        PostEntity postEntity = new PostEntity(this, status, InformationEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        // The center spinner shows only before the first adapter exists, and onFinished hides it;
        // later loads rely on the list's pull indicators.
        if (infoLvAdapter == null) {
            pbLoading.setVisibility(View.VISIBLE);
        }

    }

    public void getCarousel() {
        // The reply arrives in onReceiveMsg with status GETCAROUSEL and replaces the carousel
        // adapter.
        String urlBase = MyApplication.INFO_HOST + "/phone/topLunboImg.vhtm";
        RequestParams requestParams = new RequestParams(urlBase);
        requestParams.addBodyParameter("type", type + "");
        requestParams.addBodyParameter("kqLayer", layer);
        PostEntity postEntity = new PostEntity(this, GETCAROUSEL, InfoCarouselEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void refreshData() {
        // Starts again from page 1, and the REFRESH status makes insertDate clear the old rows.
        pageNo = 1;
        getDateFromServer(REFRESH);
    }

    public void setType(int type) {
        // Replaces the whole arguments bundle; call this before initViews, which reads pageType.
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", type);
        setArguments(bundle);
    }

    public int getType() {
        return getArguments().getInt("pageType");
    }

    public void setNeedHead(boolean needHead) {
        isNeedHead = needHead;
    }

    public void insertDate(Object t, int status) {
        InformationEntity informationEntity = (InformationEntity) t;
        // A refresh or a first page clears the list and is stored as the cache that initData1
        // reads back; later pages are appended. Example: the initial START request with pageNo 1
        // replaces the cached rows, while a load-more with pageNo 2 appends.
        if (status == REFRESH || pageNo == 1) {
            infoList.clear();
            GloableVarShareprefrence.saveNewsEntity(informationEntity, type);
        }
        addDataToList(informationEntity);
    }

    private void addDataToList(InformationEntity informationEntity) {

        List<InfoItemObj1> list = informationEntity.getInfoList();
        // A null item list leaves page, pageNo and load-more unchanged, and only makes sure the
        // placeholder shows when nothing else is listed.
        if (list == null) {
            infoList.remove(noDataObj);
            if (infoList.size() <= 0) {
                infoList.add(noDataObj);
            }
            if (infoLvAdapter == null) {
                // The adapter keeps this same infoList reference, so later changes need only
                // notifyDataSetChanged.
                infoLvAdapter = new InfoAdapter(infoList);
                lvInformation.setAdapter(infoLvAdapter);
            }
            infoLvAdapter.notifyDataSetChanged();
            return;
        }
        page = informationEntity.getPage();

        // The placeholder is removed first, so new items never end up listed after it.
        infoList.remove(noDataObj);
        infoList.addAll(list);

        if (infoList.size() <= 0) {
            infoList.add(noDataObj);
        }
        if (infoLvAdapter == null) {
            infoLvAdapter = new InfoAdapter(infoList);
            lvInformation.setAdapter(infoLvAdapter);
        }
        if (page != null) {
            // Example: a reply with nextPage 3 and hasNext true sets pageNo to 3 and keeps pull-up
            // loading on; hasNext false turns it off.
            pageNo = page.getNextPage();

            if (!page.isHasNext()) {
                lvInformation.setPullLoadEnable(false);

            } else {
                lvInformation.setPullLoadEnable(true);
            }
        } else {
            // Without page info there is no next page to ask for, so pull-up loading is turned
            // off.
            lvInformation.setPullLoadEnable(false);
        }
        infoLvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        hindLoadingPop();
        // Covers both list requests, since REFRESH has the same value as LOADING.
        if (status == START || status == LOADING) {
            insertDate(t, status);
        }
        if (status == GETCAROUSEL) {
            InfoCarouselEntity infoCarousel = (InfoCarouselEntity) t;
            carousels = infoCarousel.getListPhoneLunboImg();
            // A new adapter is made for each reply; carousels must be set before it, because
            // getCount reads it.
            centerVpAdapter = new CenterVpAdapter();
            vpTop.setAdapter(centerVpAdapter);
            // Binds the dots to the pager after its adapter is set, so the dot count matches the
            // images.
            circlePageIndicator.setViewPager(vpTop);
        }

    }

    @Override
    public void onError(Throwable ex, int status) {
        // Logs the error and shows a fixed failure toast; the list data is left as it was.
        ex.printStackTrace();
        Log.e("OnError", "" + ex.getMessage());
        Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
        // Ends both pull indicators and clears refreshState, so the next refresh or load-more can
        // start.
        lvInformation.stopRefresh();
        lvInformation.stopLoadMore();
        refreshState = START;
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }
        pbLoading.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {
        // Ignored while another list request is in flight.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            refreshData();
        }
    }


    @Override
    public void onLoadMore() {
        // With no rows at all, pull-up loading is turned off and no request is made.
        if (infoList.size() <= 0) {
            lvInformation.setPullLoadEnable(false);
            return;
        }
        if (refreshState != LOADING) {
            refreshState = LOADING;
            // Uses status START, so insertDate appends unless pageNo has gone back to 1.
            getDateFromServer(START);
        }
    }

    /**
     * Renders infoList; each item's view type picks the row layout and decides which holder fields
     * exist.
     */
    class InfoAdapter extends BaseAdapter {

        private List<InfoItemObj1> infoList;

        public InfoAdapter(List<InfoItemObj1> infoList) {
            this.infoList = infoList;
        }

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);
            // ListView only passes back a view of the same type, so a recycled video row has its
            // earlier playback released before it is set up for the new item.
            if (convertView != null && convertView.getTag() != null) {
                if (itemType == ITEMA) {
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    holder.jcVideoPlayer.release();
                }
            }
            final InfoItemObj1 infoItemObj1 = infoList.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                switch (itemType) {
                    case ITEMA:
                        convertView = View.inflate(mActivity, R.layout.info_center_item_video, null);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        holder.tvPopularize = (TextView) convertView.findViewById(R.id.tv_popularize);
                        holder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_location);
                        holder.jcVideoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
                        convertView.setTag(holder);
                        break;
                    case ITEMB:
                        convertView = View.inflate(mActivity, R.layout.info_center_item1, null);
                        holder.ivInfo1 = (ImageView) convertView.findViewById(R.id.iv_info1);
                        holder.ivInfo2 = (ImageView) convertView.findViewById(R.id.iv_info2);
                        holder.ivInfo3 = (ImageView) convertView.findViewById(R.id.iv_info3);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_location);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        holder.tvPopularize = (TextView) convertView.findViewById(R.id.tv_popularize);
                        convertView.setTag(holder);
                        break;
                    case ITEMC:
                        convertView = View.inflate(mActivity, R.layout.info_center_item2, null);
                        holder.ivInfo = (ImageView) convertView.findViewById(R.id.iv_info);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_location);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        holder.tvPopularize = (TextView) convertView.findViewById(R.id.tv_popularize);
                        convertView.setTag(holder);
                        break;
                    case ITEMD:
                        convertView = View.inflate(mActivity, R.layout.info_center_item3, null);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_location);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        holder.tvPopularize = (TextView) convertView.findViewById(R.id.tv_popularize);
                        convertView.setTag(holder);
                        break;
                    case ITEM_NO_DATA:
                        convertView = View.inflate(mActivity, R.layout.info_nodata_view, null);
                        // The placeholder's holder has no views, so tvTitle stays null and the
                        // shared binding below is skipped.
                        convertView.setTag(holder);
                        break;

                    default:
                        break;
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            switch (itemType) {
                case ITEMA:
                    holder.jcVideoPlayer.setUp(infoItemObj1.getVidloSrc(), 1, "");
                    // The thumbnail comes from the video image link, or from a bundled default
                    // when that link is null or empty.
                    String imgUrl = infoItemObj1.getVidloImgSrc();
                    if (imgUrl != null && !imgUrl.isEmpty()) {
                        Glide.with(InfoFragment.this).load(imgUrl).into(holder.jcVideoPlayer.thumbImageView);
                    } else {
                        holder.jcVideoPlayer.thumbImageView.setImageResource(R.mipmap.vedio_default_img);
                    }


                    break;
                case ITEMB:
                    // Needs at least three image links, because List.get throws for any missing
                    // index.
                    List picList = infoItemObj1.getListSrc();
                    Glide.with(InfoFragment.this).load(picList.get(0)).placeholder(R.mipmap.info_background1).into(holder.ivInfo1);
                    Glide.with(InfoFragment.this).load(picList.get(1)).placeholder(R.mipmap.info_background1).into(holder.ivInfo2);
                    Glide.with(InfoFragment.this).load(picList.get(2)).placeholder(R.mipmap.info_background1).into(holder.ivInfo3);
                    break;
                case ITEMC:

                    String img = infoItemObj1.getImageLink();
                    // Links without "http:" or "https:" are treated as relative paths and prefixed with
                    // INFO_IMG and "/". For example, "a/b.jpg" becomes INFO_IMG + "/a/b.jpg".
                    if (img.indexOf("http:") < 0 && img.indexOf("https:") < 0) {
                        img = INFO_IMG + img;
                    }
                    Glide.with(InfoFragment.this).load(img)
                            .placeholder(R.mipmap.info_background)
                            .into(holder.ivInfo);

                    break;
                default:
                    break;
            }

            // Binding shared by the text rows of types 1 to 4.
            if (infoItemObj1 != null && holder.tvTitle != null) {
                holder.tvTitle.setText(infoItemObj1.getTitle());

                String address = infoItemObj1.getConnectAddress();
                // Only type 6 with a non-empty contact address shows the address and the pin;
                // every other case shows the area name.
                if (!StringUtils.isEmpty(address) && type == 6) {
                    holder.ivLocation.setVisibility(View.VISIBLE);

                } else {
                    holder.ivLocation.setVisibility(View.GONE);
                    address = infoItemObj1.getAreaName();
                }
                holder.tvArea.setText(address);
                holder.tvTime.setText(infoItemObj1.getFromToday());
                // Rows marked as read in preferences are grayed, and the rest get the normal text
                // color, because a recycled row may carry either color.
                boolean b = sharedPreferences.getBoolean(infoItemObj1.getInfoId() + "", false);
                if (b) {
                    holder.tvTitle.setTextColor(0xff888888);
                    holder.tvArea.setTextColor(0xff888888);
                    holder.tvTime.setTextColor(0xff888888);
                } else {
                    holder.tvTitle.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.text_black_color));
                }
                // A new listener on each bind captures the current item; otherwise a recycled row
                // would share the item it showed before.
                holder.ivShareInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String shareImgUrl = getImgUrl(infoItemObj1.getImageLink());
                        String shareType = type + "";
                        if (type == 0) {
                            shareType = infoItemObj1.getTabtype();
                        }
                        // Example: type 3 with infoId 42 gives INFO_DETAIL +
                        // "/phone/loadInfo.vhtm?infoId=42&type=3". Type 0 uses the item's tab type
                        // in place of 3, type 6 switches to the /bdsh/ path, and type 7 replaces
                        // the whole URL with yzdUrl.
                        String baseUrl = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=";
                        if (type == 6) {
                            baseUrl = MyApplication.INFO_DETAIL + "/bdsh/loadInfo.vhtm?infoId=";
                        }
                        String detailUrl = baseUrl + infoItemObj1.getInfoId() + "&type=" + shareType;
                        if (type == 7) {
                            detailUrl = infoItemObj1.getYzdUrl();
                        }
                        ShareTools.ShareUrlModel shareUrlModel = new ShareTools.ShareUrlModel(infoItemObj1.getTitle(),
                                detailUrl, shareImgUrl, infoItemObj1.getSummary(), "NEWS", "share");
                        // Passes this fragment to ShareTools, since it implements both share
                        // callback interfaces.
                        ShareTools.share(mActivity, holder.ivShareInfo, InfoFragment.this, shareUrlModel);
                    }
                });
                // The badge shows for any non-null ifSoft value other than "0".
                if (infoItemObj1.getIfSoft() != null && !"0".equals(infoItemObj1.getIfSoft())) {
                    holder.tvPopularize.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPopularize.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        // Falls back to a default logo when the item has no image
        private String getImgUrl(String initImgUrl) {
            String newImgUrl;
            // Absolute http or https links pass through unchanged. Other links get
            // MyApplication.INFO_IMG prepended with no slash added, so "a.jpg" becomes INFO_IMG +
            // "a.jpg", unlike the slash-ended INFO_IMG field that getView uses.
            if (initImgUrl != null) {
                if ("".equals(initImgUrl.trim())) {
                    newImgUrl = "http://static.example/images/logo.gif";
                } else {
                    if (initImgUrl.startsWith("http://") || initImgUrl.startsWith("https://")) {
                        newImgUrl = initImgUrl;
                    } else {
                        newImgUrl = MyApplication.INFO_IMG + initImgUrl;
                    }
                }
            } else {
                newImgUrl = "http://static.example/images/logo.gif";
            }
            return newImgUrl;
        }

        @Override
        public int getViewTypeCount() {
            // Must be greater than every view type, and the view types run up to 5.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the item's viewType, not its type; the placeholder sets both to 5.
            return infoList.get(position).getViewType();
        }

        /**
         * Only the fields for the inflated layout are set; all the others stay null.
         */
        class ViewHolder {
            public TextView tvTitle;
            public TextView tvArea;
            public TextView tvTime;
            public ImageView ivInfo1;
            public ImageView ivInfo2;
            public ImageView ivInfo3;
            public ImageView ivInfo;
            public ImageView ivShareInfo;
            public TextView tvPopularize;
            public ImageView ivLocation;

            public JCVideoPlayerStandard jcVideoPlayer;
        }

    }

    /**
     * One page per carousel image, each a fresh ImageView loaded through xUtils; the adapter is
     * built only after carousels is filled.
     */
    class CenterVpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return carousels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iview = new ImageView(mActivity);
            ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.little_background).setFailureDrawableId(R.mipmap.little_background).
                    setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setImageScaleType(ImageView.ScaleType.FIT_XY).build();
            x.image().bind(iview, carousels.get(position).getImage(), options);
            container.addView(iview);
            return iview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added, so pages don't pile up in the
            // pager.
            container.removeView((View) object);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every video player when the fragment pauses, so playback doesn't go on while the
        // fragment is hidden.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Footer shortcuts each switch to another platform, named by a fixed key.
        switch (v.getId()) {
            case R.id.ly_info_mall:
                PlatFormChange.changePlatForm(mActivity, "MALL");
                break;
            case R.id.ly_info_shopping:
                PlatFormChange.changePlatForm(mActivity, "SHOPPING");
                break;
            case R.id.ly_info_hmt:
                PlatFormChange.changePlatForm(mActivity, "CLOUDY_SPEAKING");
                break;
            case R.id.ly_info_terminal:
                PlatFormChange.changePlatForm(mActivity, "CHCI");
                break;
            case R.id.ly_info_profession:
                PlatFormChange.changePlatForm(mActivity, "TRADE");
                break;

            default:
                break;
        }
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        TreasureExploreUtils.INSTANCE.explore(1112);
        // HMCOUDY shares inside the app. A user who is not logged in goes to login with the model
        // and request code 2; a logged-in user goes straight to choosing a target.
        if ("HMCOUDY".equals(platFormName)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // transferObj must be a ShareUrlModel, or the cast throws.
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(mActivity, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            // Other platforms share the URL, with this fragment passed as the result listener.
            ShareTools.ShareUrlModel shareUrlModel = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName, shareUrlModel,this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // Falls back to the system share sheet, using transferObj's string form.
        ShareTools.shareSystem(mActivity, transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Runs the same explore call as process, once a share completes.
        TreasureExploreUtils.INSTANCE.explore(1112);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // The toast shows only the exception's simple class name.
        String expName = throwable.getClass().getSimpleName();
        Toast.makeText(mActivity, expName, Toast.LENGTH_LONG).show();
        // The three Wechat client and target errors are matched by class name.
        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {
            // mHandler reschedules only GETDATE messages. This message advances the carousel once.
            Message msg = new Message();
            msg.what = REFRESH;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    public void jumpToDetail(InfoItemObj1 infoItemObj1) {
        // Opens the detail screen with the id as a string, plus the title, image, summary and
        // area. type resolves as in the share URL: the item's tab type for type 0, and the page
        // type otherwise.
        if (infoItemObj1 != null) {
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra("infoId", infoItemObj1.getInfoId() + "");
            intent.putExtra("imgUrl", infoItemObj1.getImageLink());
            intent.putExtra("newsTitle", infoItemObj1.getTitle());
            if (type == 0) {
                intent.putExtra("type", infoItemObj1.getTabtype());
            } else {
                intent.putExtra("type", type + "");
            }

            if (type == 7) {
                // Type 7 also passes its external URL, under the termianl_url key.
                intent.putExtra("termianl_url", infoItemObj1.getYzdUrl());
            }

            intent.putExtra("summary", infoItemObj1.getSummary());
            intent.putExtra("areaName", infoItemObj1.getAreaName());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsgEvent(EBNewsMsgEvent.NewsOrderChange event) {
        orderTypeNow = event.orderType;
        showLoadingPop("");
        refreshData();
    }



}
