/*
 * Shows a paginated news list for one page type. The list has a carousel header, an area header
 * for type 0 only, and a footer of platform shortcuts. initview must run before onLazyInitView,
 * because the latter uses the presenter, preferences and adapter it creates. onLazyInitView then
 * shows the cached first page, starts a refresh, adds the headers and loads the banner. Refresh
 * and load-more go through getInfoListData and setListData, which share pageNo to track the next
 * page. Row clicks mark items read or open ads. Share actions route either to the login-guarded
 * chooser or to external platforms. A main-thread Handler rotates the banner until the view is
 * destroyed.
 */
package com.belviro.android.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.com.belviro.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.SystemNoticeUrlTools;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.data.event.EBNewsMsgEvent;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.NewInfoCenterActivity;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.activity.ReportAdsActivity;
import com.belviro.android.news.adapter.CenterVpAdapter;
import com.belviro.android.news.adapter.InfoListAdapter;
import com.belviro.android.news.entity.InfoCarouselEntity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.news.presenter.NewInfoPresenter;
import com.belviro.android.news.view.NewsCenterTopViewpager;
import com.belviro.android.oa.adapterhelper.CommonAdapterHelper;
import com.belviro.android.oa.listener.BeanResponseListener;
import com.belviro.android.oa.listener.ListResponseListener;
import com.belviro.android.sensor.view.BaseFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewInfoFragment extends BaseFragment {
    @BindView(R.id.smart_refresh)
    public SmartRefreshLayout mSmartRefresh;
    /**
     * Not bound by annotation; addHeaderView assigns this and mIndicator from the inflated banner
     * header.
     */
    NewsCenterTopViewpager mNewsVp;
    CirclePageIndicator mIndicator;
    /**
     * Only assigned when type is 0, so it stays null for other types and refreshList checks for
     * that.
     */
    public TextView mTvNewsHeadArea;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private InfoListAdapter mInfoListAdapter;
    private CommonAdapterHelper mAdapterHelper;
    /**
     * Read from the "pageType" argument. It selects the list, the banner, the cache slot and the
     * form of the share URL.
     */
    private int type;
    private int pageSize = 15;
    /**
     * One-based number of the next page to request. Only a refresh resets it, and only setListData
     * advances it, after a full page.
     */
    private int pageNo = 1;
    /**
     * Taken once from the application's area when the fragment is constructed. Afterwards only
     * refreshList replaces it.
     */
    public String layer = MyApplication.instance.getAreaEntity().getLayer();
    /**
     * The "InfoMarked" file holds one boolean per info id as a read flag; the adapter receives it
     * to colour read rows.
     */
    private SharedPreferences sharedPreferences;
    private NewInfoPresenter mNewInfoPresenter;
    private CenterVpAdapter mCenterVpAdapter;
    /**
     * Null until the banner request succeeds, and until then mHandler skips rotation.
     */
    private List<InfoCarouselEntity.ImgEntity> bannerList;
    /**
     * Overwritten from the host activity in initBase and by onReceiveMsgEvent.
     */
    private int orderTypeNow = 3;//排序，默认3
    int adsCount = 0;
    /**
     * Holds the latest report popup so the dialog's two buttons can dismiss it.
     */
    private PopupWindow mReportPop;

    /**
     * Stores type under "pageType" for onCreate; a fragment built without arguments keeps type 0.
     */
    public static NewInfoFragment newInstance(int type) {
        NewInfoFragment fragment = new NewInfoFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_new_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("pageType");
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Cached data is drawn as a refresh so the list is not empty while the network request
        // runs.
        InformationEntity informationEntity = GloableVarShareprefrence.getNewsEntity(type);
        if (informationEntity != null) {
            setListData(informationEntity, true);
        }
        // Fires the refresh listener after 200 ms, which calls getInfoListData(true).
        mSmartRefresh.autoRefresh(200);

        addHeaderView();
        initTopBanner();

    }

    @Override
    public void initview() {
        // initBase must come first: initRecyclerView hands sharedPreferences to the adapter, and
        // the listeners use the presenter.
        initBase();
        initSmartRefresh();
        initRecyclerView();
    }

    private void initBase() {
        mNewInfoPresenter = new NewInfoPresenter(getActivity());
        // The first banner step comes after 5 s. handleMessage then reschedules itself every 3 s
        // until the view is destroyed.
        mHandler.sendEmptyMessageDelayed(0, 5000);
        sharedPreferences = getActivity().getSharedPreferences("InfoMarked", Context.MODE_PRIVATE);
        // Casts the host, so this fragment only works inside NewInfoCenterActivity.
        orderTypeNow = ((NewInfoCenterActivity) getActivity()).getOrderTypeNow();

    }

    private void initRecyclerView() {
        mInfoListAdapter = new InfoListAdapter(type, sharedPreferences, null);
        // Keeps headers and footer shown together with the empty view, so the banner stays visible
        // on an empty list.
        mInfoListAdapter.setHeaderFooterEmpty(true, true);
        mAdapterHelper = new CommonAdapterHelper(getActivity(), mRecyclerView, mInfoListAdapter,
                false, false, R.layout.info_nodata_view);
        mInfoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every data item is an InfoItemObj1.
                InfoItemObj1 infoItemObj = (InfoItemObj1) adapter.getData().get(position);
                // Type 1 is handled as an article. Any other type is handled as an ad, which acts
                // only when it carries an AdDisplay.
                if (infoItemObj.getInfoType() == 1) {
                    setAleradyRead(view, infoItemObj);
                    jumpToItemDetail(infoItemObj);
                } else {
                    if (infoItemObj.getAdDisplay() != null) {
                        mNewInfoPresenter.adClick(infoItemObj.getAdDisplay().getId());
                        SystemNoticeUrlTools.openSystemAreaNoticLinkUrl(getActivity(), infoItemObj.getAdDisplay().getLink(), true);
                    }
                }
            }
        });
        mInfoListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InfoItemObj1 infoItemObj = (InfoItemObj1) adapter.getData().get(position);
                // The detail icon opens the report popup for the row's ad; the share icon opens
                // the share menu.
                switch (view.getId()) {
                    case R.id.iv_detail:
                        final InfoItemObj1.AdDisplay adDisplay = infoItemObj.getAdDisplay();
                        showReportDialog(view, adDisplay);
                        break;

                    case R.id.iv_info_share:
                        shareItem(view, (InfoItemObj1) adapter.getData().get(position));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Inflates dialog_report and shows it through PopupWindowUtils at bottom gravity. Report
     * dismisses the popup and then opens ReportAdsActivity with the ad id as a string.
     */
    private void showReportDialog(View view, final InfoItemObj1.AdDisplay adDisplay) {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_report, null);
        mReportPop = PopupWindowUtils.popupWindowLoaction(view, dialogView,
                getActivity(), Gravity.BOTTOM);
        dialogView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportPop != null && mReportPop.isShowing()) {
                    mReportPop.dismiss();
                }
                ReportAdsActivity.start(getActivity(),
                        String.valueOf(adDisplay.getId()));
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportPop != null && mReportPop.isShowing()) {
                    mReportPop.dismiss();
                }
            }
        });
    }

    private void initSmartRefresh() {
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getInfoListData(true);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Deferred by 200 ms through mHandler, so onDestroyView also drops a pending load.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInfoListData(false);
                    }
                }, 200);
            }
        });
        mSmartRefresh.setEnableLoadMore(true);
        // Load-more stays enabled but only fires when the user pulls up at the end; reaching the
        // bottom alone does not trigger it.
        mSmartRefresh.setEnableAutoLoadMore(false);
    }

    @Override
    public void initData() {

    }

    /**
     * 设置新闻设置为已读
     *
     * @param infoItemObj
     */
    private void setAleradyRead(View view, InfoItemObj1 infoItemObj) {
        // Greys the clicked row's title, area and time at once, without waiting for a rebind. Then
        // it persists the read flag, writing only when it is not yet set. commit writes
        // synchronously.
        if (infoItemObj != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle.setTextColor(Color.GRAY);
            tvArea.setTextColor(Color.GRAY);
            tvTime.setTextColor(Color.GRAY);
            //标记消息已读
            Integer infoId = infoItemObj.getInfoId();
            // Both key forms give the same string: id 42 becomes "42".
            boolean isRead = sharedPreferences.getBoolean("" + infoId, false);
            if (!isRead) {
                sharedPreferences.edit().putBoolean(infoId + "", true).commit();
            }
        }
    }

    /**
     * 跳转到新闻详情界面
     *
     * @param infoItemObj
     */
    public void jumpToItemDetail(InfoItemObj1 infoItemObj) {
        NewsDetailActivity.start(getActivity(), type, infoItemObj);
    }

    /**
     * 分享
     *
     * @param infoItemObj
     */
    private void shareItem(View view, InfoItemObj1 infoItemObj) {
        // ShareTools.share shows the menu anchored on the clicked view. process routes one
        // platform name to shareToCloudSpeak and all others to shareToOtherPlatform; processMore
        // falls back to the system share with transferObj's text.
        ShareTools.ShareUrlModel model = createShareModel(infoItemObj);
        ShareTools.share(getActivity(), view, new ShareOperationInterface() {
            @Override
            public void process(String platFormName, Object transferObj) {
                TreasureExploreUtils.INSTANCE.explore(1112);
                if ("HMCOUDY".equals(platFormName)) {
                    shareToCloudSpeak((ShareTools.ShareUrlModel) transferObj);
                } else {
                    ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
                    shareToOtherPlatform(platFormName, model);
                }
            }

            @Override
            public void processMore(String platFormName, Object transferObj) {
                ShareTools.shareSystem(getActivity(),
                        transferObj.toString());
            }
        }, model);
    }

    /**
     * 分享到其他平台
     *
     * @param platFormName
     * @param model
     */
    private void shareToOtherPlatform(String platFormName, ShareTools.ShareUrlModel model) {
        ShareTools.shareURL(platFormName, model,
                new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        throwable.printStackTrace();
                        // Matches the exception's simple class name instead of its type. The three
                        // listed names share one fixed message, and any other exception shows its
                        // class name.
                        String expName = throwable.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)
                                || "WechatFavoriteNotSupportedException".equals(expName)) {
                            ToastTools.showShort("您尚未安装微信客户端");
                        } else {
                            ToastTools.showShort(expName);
                        }
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        TreasureExploreUtils.INSTANCE.explore(1112);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastTools.showShort("您已取消分享");
                    }
                });
    }

    /**
     * 分享到云说
     *
     * @param transferObj
     */
    private void shareToCloudSpeak(ShareTools.ShareUrlModel transferObj) {
        if (!MyApplication.instance.isLogin) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("transferObj", transferObj);
            // Not logged in: the share model travels with the login screen under request code 2,
            // and onActivityResult opens the chooser with it after the login.
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(getActivity(), ShareToChooseActivity.class);
            intent.putExtra("transferObj", transferObj);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录后接着分享到云说
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Intent intent = new Intent(getActivity(), ShareToChooseActivity.class);
            intent.putExtra("transferObj", data.getSerializableExtra("transferObj"));
            startActivity(intent);
        }
    }

    /**
     * 创建分享模型
     *
     * @param infoItemObj
     * @return
     */
    private ShareTools.ShareUrlModel createShareModel(InfoItemObj1 infoItemObj) {
        // Example: type 6 with infoId 42 gives INFO_DETAIL +
        // "/bdsh/loadInfo.vhtm?infoId=42&type=6". Type 0 puts the item's tabtype after "type=".
        // Type 7 ignores the base and uses the item's own URL.
        String shareImgUrl = getImgUrl(infoItemObj.getImageLink());//初始化图片
        String shareType = "" + type;
        if (type == 0) {
            shareType = infoItemObj.getTabtype();//根据模块类型分享
        }
        String baseUrl = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=";
        if (type == 6) {
            baseUrl = MyApplication.INFO_DETAIL + "/bdsh/loadInfo.vhtm?infoId=";
        }
        String shareUrl = baseUrl + infoItemObj.getInfoId() + "&type=" + shareType;
        if (type == 7) {
            shareUrl = infoItemObj.getYzdUrl();
        }
        return new ShareTools.ShareUrlModel(infoItemObj.getTitle(), shareUrl, shareImgUrl, infoItemObj.getSummary(),
                "NEWS", "share");
    }

    /**
     * 获取分享图片链接
     *
     * @param initImgUrl
     * @return
     */
    private String getImgUrl(String initImgUrl) {
        String shareImgUrl;
        if (initImgUrl != null) {
            if ("".equals(initImgUrl.trim())) {
                shareImgUrl = "http://static.example/images/logo.gif";
            } else {
                if (!initImgUrl.startsWith("http://") && !initImgUrl.startsWith("https://")) {
                    shareImgUrl = MyApplication.INFO_IMG + initImgUrl;
                } else {
                    shareImgUrl = initImgUrl;
                }
            }
        } else {
            shareImgUrl = "http://static.example/images/logo.gif";
        }
        return shareImgUrl;
    }

    /**
     * 设置头布局
     */
    private void addHeaderView() {
        //设置头布局
        View headerView = View.inflate(getActivity(), R.layout.top_banner_info_layout, null);
        mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        mNewsVp = (NewsCenterTopViewpager) headerView.findViewById(R.id.news_vp);
        // The banner is added before the area header, so it sits above it.
        mInfoListAdapter.addHeaderView(headerView, 1);

        if (type == 0) {
            View areaTopHeader = View.inflate(getActivity(), R.layout.news_center_top1, null);
            mTvNewsHeadArea = (TextView) areaTopHeader.findViewById(R.id.tv_area);
            mInfoListAdapter.addHeaderView(areaTopHeader, 2);
            // Filled once here; refreshList updates the text after an area switch.
            String layerName = MyApplication.instance.getAreaEntity().getName();//需要联动
            mTvNewsHeadArea.setText(layerName);
        }
    }

    private void addFooterView() {
        // Load callbacks can arrive after the fragment has left its activity, so nothing is
        // inflated then.
        if (getActivity() != null) {
            View headerView = View.inflate(getActivity(), R.layout.news_info_foot_item, null);
            headerView.findViewById(R.id.ly_info_mall).setOnClickListener(footerClickLisenter);
            headerView.findViewById(R.id.ly_info_shopping).setOnClickListener(footerClickLisenter);
            headerView.findViewById(R.id.ly_info_hmt).setOnClickListener(footerClickLisenter);
            headerView.findViewById(R.id.ly_info_terminal).setOnClickListener(footerClickLisenter);
            headerView.findViewById(R.id.ly_info_profession).setOnClickListener(footerClickLisenter);
            // Called after every load; setFooterView replaces the footer, so only one stays
            // attached.
            mInfoListAdapter.setFooterView(headerView);
        }

    }

    /**
     * 底部跳转
     */
    private View.OnClickListener footerClickLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each footer tile passes its own platform key to PlatFormChange.
            switch (v.getId()) {
                case R.id.ly_info_mall:
                    PlatFormChange.changePlatForm(getActivity(), "MALL");
                    break;
                case R.id.ly_info_shopping:
                    PlatFormChange.changePlatForm(getActivity(), "SHOPPING");
                    break;
                case R.id.ly_info_hmt:
                    PlatFormChange.changePlatForm(getActivity(), "CLOUDY_SPEAKING");
                    break;
                case R.id.ly_info_terminal:
                    PlatFormChange.changePlatForm(getActivity(), "CHCI");
                    break;
                case R.id.ly_info_profession:
                    PlatFormChange.changePlatForm(getActivity(), "TRADE");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取新闻列表
     *
     * @param isRefresh
     */
    private void getInfoListData(boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
        }
        mNewInfoPresenter.getInfoListData(type, orderTypeNow, pageNo, pageSize, layer, new BeanResponseListener<InformationEntity>() {
            @Override
            public void onSuccess(InformationEntity result) {//切换列表成功后，刷新、加载状态结束
                mSmartRefresh.finishRefresh(true);
                mSmartRefresh.finishLoadMore(true);
                // pageNo is read before setListData advances it, so only the first page is cached.
                // A refresh caches page 1; a load-more of page 2 does not.
                if (isRefresh || pageNo == 1) {
                    GloableVarShareprefrence.saveNewsEntity(result, type);
                }
                setListData(result, isRefresh);
                // The footer is re-attached after success and failure alike.
                addFooterView();
            }

            @Override
            public void onFail(Object object) {
                mSmartRefresh.finishRefresh(false);
                mSmartRefresh.finishLoadMore(false);
                ToastTools.showShort((String) object);
                // The no-data view appears only when a refresh fails with nothing shown; a failed
                // load-more keeps existing rows.
                if (isRefresh && mInfoListAdapter.getData().size() == 0) {
                    mAdapterHelper.noData();
                }
                addFooterView();
            }

        });
    }

    /**
     * 刷新数据
     */
    private void setListData(InformationEntity result, boolean isRefresh) {
        // An empty or missing list stops paging. Only a refresh shows the no-data view; a
        // load-more keeps existing rows.
        if (result.getInfoList() == null || result.getInfoList().size() == 0) {
            if (isRefresh) {
                mAdapterHelper.noData();
            }
            mSmartRefresh.setEnableLoadMore(false);
            return;
        }
        //统计广告条数，广告不计入分页
        adsCount = 0;
        for (int i = 0; i < result.getInfoList().size(); i++) {
            Object remove = result.getInfoList().get(i);
            Integer infoType = ((InfoItemObj1) remove).getInfoType();
            if (infoType == 2) {
                ++adsCount;
            }
        }
        if (result.getPage() == null || result.getInfoList().size() - adsCount < pageSize) {
            mSmartRefresh.setEnableLoadMore(false);
        } else {
            pageNo++;
            mSmartRefresh.setEnableLoadMore(true);
        }
        if (isRefresh) {
            // A refresh replaces the rows; a load-more appends.
            mInfoListAdapter.setNewData(result.getInfoList());
        } else {
            mInfoListAdapter.addData(result.getInfoList());
        }

    }

    /**
     * 设置头部轮播
     */
    private void initTopBanner() {
        // The adapter is attached empty. The indicator is bound only once banner data arrives.
        mCenterVpAdapter = new CenterVpAdapter(getActivity());
        mNewsVp.setAdapter(mCenterVpAdapter);
        mNewInfoPresenter.getBanner(type, layer, new ListResponseListener<InfoCarouselEntity.ImgEntity>() {
            @Override
            public void onSuccess(List<InfoCarouselEntity.ImgEntity> result) {
                bannerList = result;
                mCenterVpAdapter.setBannerList(result);
                mIndicator.setViewPager(mNewsVp);
            }

            @Override
            public void onFail(Object object) {
                ToastTools.showShort((String) object);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mNewsVp != null && bannerList != null) {
                int currentItem = mNewsVp.getCurrentItem();
                // Wraps around: with 4 banners, item 3 goes to 0. An empty list also yields 0.
                if (currentItem < bannerList.size() - 1) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
                mNewsVp.setCurrentItem(currentItem);
            }
            // Reschedules unconditionally, so the loop runs even before banners arrive and stops
            // only when onDestroyView removes it.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }

    };

    /**
     * 优先级排序
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsgEvent(EBNewsMsgEvent.NewsOrderChange newsOrderChange) {
        // The new order takes effect through a fresh refresh from page 1.
        orderTypeNow = newsOrderChange.orderType;
        mSmartRefresh.autoRefresh();
    }

    /**
     * 地域切换
     *
     * @param layer
     * @param areaName
     */
    public void refreshList(String layer, String areaName) {
        // May run before the view exists, hence the null checks. The new layer applies to every
        // later list request.
        this.layer = layer;
        if (mTvNewsHeadArea != null) {
            mTvNewsHeadArea.setText(areaName);
        }
        if (mSmartRefresh != null) {
            mSmartRefresh.autoRefresh();
        }

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video started from a list row once the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();

    }

    @Override
    public void onDestroyView() {
        // Clears the banner loop and any pending load-more before the view goes away, so neither
        // touches destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
