/*
 * Shows a paged list of received exhibition messages, fetched by page number with a type filter,
 * and clears the matching badge. getData stores the type and starts a refresh. getNestData builds
 * each list request and tags it REFRESHDATA or LOADINGDATA, and onReceiveMsg uses that tag to
 * either replace or extend the list. RedPoint sends a mark-read request tagged 35 whose success
 * calls setRead(4) on the host activity, which must implement RedPoint. A static field exposes the
 * latest instance from initViews until onDestroy.
 */
package com.belviro.android.tradecircle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.adapter.MyExhibitionMesAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionMessage;
import com.belviro.android.tradecircle.entity.myArea.MessageExhibition;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 收到的消息-展会
 */
public class ExhibitionFragment extends BaseFragment implements XListView.IXListViewListener{

    /**
     * Set in initViews and cleared in onDestroy only while it still points to this instance.
     */
    public static ExhibitionFragment mFragment;
    // 刷新数据
    public static final int LOADING = 0;
    public static final int START = 1;
    private int refreshState = START;
    private int pageFlag = 0;//0还有下一页，-1一下页
    private XListView mListView;//全部listview数据
    /**
     * Number of the last page loaded successfully; starts at 1 and is reset to 1 by onRefresh.
     */
    private int currentPage = 1;
    private View view;
    /**
     * Reply tags for a list replacement and a list append; the mark-read reply uses 35.
     */
    private static final int REFRESHDATA = 10;
    private static final int LOADINGDATA = 11;
    private List<MessageExhibition> listExhibition;
    private MyExhibitionMesAdapter adapter;
    /**
     * Type filter sent with every list request; initViews starts with type 2.
     */
    private int type;
    private RedPoint mRedPoint;

    @Override
    public View initViews() {
        mFragment = this;
        view = View.inflate(mActivity, R.layout.fragment_exhibition, null);
        listExhibition = new ArrayList<>();
        initView();
        // The first load is not guarded by refreshState, so a pull during it can send a second
        // request.
        getData(2);
        return view;
    }

    private void initView() {
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the message's exhibitionid without waiting for a
                // result.
                MessageExhibition messageExhibition = (MessageExhibition) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mActivity, ExhibationDetailActivity.class);
                intent.putExtra("exId",messageExhibition.getExhibitionid());
                startActivity(intent);
            }
        });
    }
    /**
     * 刷新上拉加载数据
     *
     * @param statue
     */
    private void getNestData(int statue) {
        RequestParams params = new RequestParams(
                MyApplication.EXHIBATION_HOST + "/phone/message/getExhibition.do");
        params.addQueryStringParameter("wd", "xUtils");
        // Load-more asks for currentPage + 1, but currentPage only advances when a successful
        // reply arrives. For example, with currentPage 2 the request asks for page 3; success sets
        // it to 3, and a failure leaves 2 so the next try asks for page 3 again.
        params.addBodyParameter("currentPage", (statue == LOADINGDATA ? currentPage + 1 : currentPage) + "");
        // Page size 15 matches the fewer-than-15 checks that end paging.
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("type", type + "");
        // lastId comes from the last item shown and is sent only with load-more requests when the
        // list has items.
        if (statue == LOADINGDATA && null != listExhibition && !listExhibition.isEmpty()) {
            params.addBodyParameter("lastId", listExhibition.get(listExhibition.size() - 1).getExhibitionid() + "");
        }
        PostEntity postEntity = new PostEntity(this, statue, ExhibitionMessage.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void getData(int type) {
        this.type = type;
        getNestData(REFRESHDATA);
    }

    public void RedPoint() {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/setRead.do");
        params.addQueryStringParameter("wd", "xUtils");
        // Type 4 here matches the setRead(4) call made when the reply succeeds.
        params.addBodyParameter("type", "4");

        PostEntity postEntity = new PostEntity(this, 35, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (null != t) {
            switch (status) {
                case REFRESHDATA://刷新数据
                    if (t instanceof ExhibitionMessage) {
                        ExhibitionMessage exhibition = (ExhibitionMessage) t;
                        // State -1 shows a generic toast, 0 carries data, and any other state
                        // shows the server's message.
                        if (-1 == exhibition.getState()) {
                            ToastTools.show(mActivity);
                            return;
                        }
                        if (exhibition.getState() == 0) {
                            // The field is then rebound to the reply's own list, so the new
                            // adapter and later appends share that list, and a null list becomes
                            // an empty one.
                            listExhibition.clear();
                            listExhibition = exhibition.getResInfo().getListExhibition();
                            if (null == listExhibition) {
                                listExhibition = new ArrayList<>();
                            }
                            // A short page means no further pages, so pull-up loading is turned
                            // off; a full page of 15 turns it back on.
                            if (listExhibition.size() < 15) {
                                pageFlag = -1;
                            } else {
                                pageFlag = 0;
                            }
                            if (pageFlag == -1) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            adapter = new MyExhibitionMesAdapter(mActivity, listExhibition);
                            mListView.setAdapter(adapter);
                        } else {
                            Toast.makeText(mActivity, exhibition.getStateInfo(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    break;
                case LOADINGDATA://加载数据
                    if (t instanceof ExhibitionMessage) {
                        ExhibitionMessage exhibition = (ExhibitionMessage) t;
                        if (-1 == exhibition.getState()) {
                            ToastTools.show(mActivity);
                            return;
                        }
                        if (exhibition.getState() == 0) {
                            // Advanced before reading the items, so a success with a null list
                            // still counts as a loaded page while the list stays unchanged.
                            currentPage += 1;
                            List<MessageExhibition> mess = exhibition.getResInfo().getListExhibition();
                            if (null != mess) {
                                if (mess.size() < 15) {
                                    pageFlag = -1;
                                } else {
                                    pageFlag = 0;
                                }
                                if (pageFlag == -1) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                }
                                listExhibition.addAll(mess);
                                // The adapter is still null if no refresh has succeeded yet.
                                if (adapter == null) {
                                    adapter = new MyExhibitionMesAdapter(mActivity, listExhibition);
                                    mListView.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(mActivity, exhibition.getStateInfo(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    break;
                case 35:
                    if (35 == status) {
                        if (t instanceof TradeBase) {
                            TradeBase tradeBase = (TradeBase) t;
                            if (tradeBase.getState() == 0) {
                                // The host activity is cast to RedPoint, so a host that does not
                                // implement it fails here with a ClassCastException.
                                mRedPoint = (RedPoint) mActivity;
                                mRedPoint.setRead(4);
                            } else if (1 == tradeBase.getState()) {
                                Toast.makeText(mActivity, tradeBase.getStateInfo(), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // Any state other than 0 or 1 falls back to the generic toast.
                                ToastTools.show(mActivity);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (refreshState != LOADING) {
            // A refresh restarts at page 1, and load-more advances the page once it arrives.
            // refreshState blocks overlapping requests until onFinished resets it.
            currentPage = 1;
            getNestData(REFRESHDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the same guard as onRefresh; the page number is chosen in getNestData.
        if (refreshState != LOADING) {
            getNestData(LOADINGDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onFinished() {
        // Ends both pull animations and reopens the guard, whatever the reply was.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        refreshState = START;
    }

    @Override
    public void onDestroy() {
        // A newer instance may already have replaced the static reference, and it is left in
        // place.
        if (mFragment == this) {
            mFragment = null;
        }
        super.onDestroy();
    }
}
