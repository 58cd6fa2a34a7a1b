/*
 * Shows one list of exhibits for review, chosen by the type argument (-1 refused, 0 waiting, 1
 * agreed), and lets the reviewer agree to or refuse an item. newInstance stores type and exId in
 * the arguments and onCreate reads them back. initViews builds the views once and calls lazyLoad,
 * which posts the list fetch through connetNet. Replies reach dealData keyed by the status code
 * given to connetNet: list replies refill the list for that type and switch between the list and
 * the empty message. A review action from the adapter records its row in reviewPosition and posts
 * the audit; dealData removes that row when the reply state is not 1.
 */
package com.belviro.android.tradecircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.ReviewExhibitsActivity;
import com.belviro.android.tradecircle.adapter.ReviewExhibitionAdapter;
import com.belviro.android.tradecircle.entity.ExhibiteEntity;
import com.belviro.android.tradecircle.entity.ReviewExhibitionEntity;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Acts as the list listener, the adapter's review callback and the row click listener; the pull
 * callbacks are empty because initViews turns both pull modes off.
 */
public class ReViewExhibitionFragment extends BaseFragment implements XListView.IXListViewListener, ReviewExhibitionAdapter.ReviewExhibitionInterface, AdapterView.OnItemClickListener {
    private static final String TYPE = "type";
    private static final String EXID = "exId";


    private View rootView;
    private LinearLayout ll_no_review;
    private TextView no_review_tv;
    private XListView review_exhibition_listview;

    /**
     * Set in initViews once the views exist; lazyLoad does nothing until it is true, so an earlier
     * load call cannot reach null views.
     */
    private boolean isPrepared;
    /**
     * 标志位，标志已经初始化完成
     */
    private boolean mHasLoadedOnce;
    /**
     * 当前Fragment的状态
     */
    private int mCurIndex = -1;
    /**
     * Selects which list this page shows (-1, 0 or 1) and is also sent to the server as the status
     * filter; it falls back to -2 when the arguments lack it, and lazyLoad then sends nothing.
     */
    private int type;
    private int exId;

    /**
     * Both endpoints are built on the application host: getReviewUrl lists exhibits and reviewUrl
     * submits one audit decision.
     */
    private String getReviewUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibit/getAllAuditExhibit.do";
    private String reviewUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibit/auditExhibit.do";
    /**
     * Request codes handed to connetNet and matched in dealData: the first three are list loads,
     * the next two are audit replies, and the last is the request code for the detail screen.
     */
    private static final int STATUS_DENY = 0;
    private static final int STATUS_WAIT_REVIRE = 1;
    private static final int STATUS_AGREE = 2;
    private static final int STATUS_AGREE_EXHIBITON = 3;
    private static final int STATUS_DENY_EXHIBITON = 4;
    private static final int STATUS_REVIEW_DETIAL = 5;

    /**
     * lazyLoad creates only the list that matches type; the other two stay null.
     */
    private List<ExhibiteEntity> denyList;
    private List<ExhibiteEntity> waitList;
    private List<ExhibiteEntity> agreeList;
    private ReviewExhibitionAdapter denyAdapter;
    private ReviewExhibitionAdapter waitAdapter;
    private ReviewExhibitionAdapter agreeAdapter;
    /**
     * Row index of the latest review action, read back by dealData when the audit reply arrives;
     * each new action overwrites it.
     */
    private int reviewPosition;


    /**
     * Packs type and exId into the arguments bundle so they survive fragment re-creation and can
     * be read back in onCreate.
     */
    public static ReViewExhibitionFragment newInstance(int type, int exId) {
        ReViewExhibitionFragment fragment = new ReViewExhibitionFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putInt(EXID, exId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to -2 for type and -1 for exId; -2 matches no branch in
            // lazyLoad.
            type = getArguments().getInt(TYPE, -2);
            exId = getArguments().getInt(EXID, -1);
        }
    }

    @Override
    public View initViews() {
        // Views are inflated once and kept in rootView, so later calls return the same tree
        // without loading again.
        if (rootView == null) {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_re_view_exhibition, null);
            ll_no_review = (LinearLayout) rootView.findViewById(R.id.ll_no_review);
            no_review_tv = (TextView) rootView.findViewById(R.id.no_review_tv);
            review_exhibition_listview = (XListView) rootView.findViewById(R.id.review_exhibition_listview);
            // Both pull gestures are disabled, so the page loads only through lazyLoad.
            review_exhibition_listview.setPullLoadEnable(false);
            review_exhibition_listview.setPullRefreshEnable(false);
            review_exhibition_listview.setOnItemClickListener(this);
            // isPrepared must be set before the lazyLoad call below, because lazyLoad checks it.
            isPrepared = true;
            lazyLoad();
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Loads only when the views exist and isVisible is true; each call fetches the whole list
        // for the current type again.
        if (isPrepared && isVisible) {
            RequestParams params = getParams();
            // Each branch also makes sure the matching list exists, because dealData clears and
            // refills it without a null check.
            if (type == -1) {
                connetNet(params, STATUS_DENY, ReviewExhibitionEntity.class);
                if (denyList == null)
                    denyList = new ArrayList<>();
            } else if (type == 0) {
                connetNet(params, STATUS_WAIT_REVIRE, ReviewExhibitionEntity.class);
                if (waitList == null)
                    waitList = new ArrayList<>();
            } else if (type == 1) {
                connetNet(params, STATUS_AGREE, ReviewExhibitionEntity.class);
                if (agreeList == null)
                    agreeList = new ArrayList<>();
            }
        }
    }


    /**
     * 访问网络
     *
     * @param params
     * @param status
     * @param classObj
     */
    private void connetNet(RequestParams params, int status, Class classObj) {
        // The 8000 ms connect timeout and the limit of 5 retries apply to every request this
        // fragment sends, both list loads and audits.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, classObj, params, mActivity);
        HttpUtils.getInstance().newPostEntity(postEntity);
        // The dialog is kept in the inherited loadingDialog field and closed in onFinished; a
        // second call replaces the stored reference.
        loadingDialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
    }

    private RequestParams getParams() {
        RequestParams params = new RequestParams(getReviewUrl);
        // Both values are sent as strings, and type doubles as the status filter: type 0 sends
        // status "0" for the waiting list.
        params.addBodyParameter("exId", exId + "");
        params.addBodyParameter("status", type + "");
        return params;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * status is the code given to connetNet, so the case picks which list or action the reply
     * belongs to; a null reply is ignored.
     */
    @Override
    protected void dealData(Object t, int status) {
        super.dealData(t, status);
        if (t != null) {
            switch (status) {
                case STATUS_DENY:
                    // A null result means getTempList has already shown the server message; the
                    // current list and views are then left unchanged.
                    List<ExhibiteEntity> tempDeny = getTempList((ReviewExhibitionEntity) t);
                    if (tempDeny != null) {
                        // The list is cleared and refilled in place, so an adapter that already
                        // holds it shows the new rows after notifyDataSetChanged.
                        denyList.clear();
                        denyList.addAll(tempDeny);
                        if (denyList.isEmpty()) {
                            review_exhibition_listview.setVisibility(View.GONE);
                            ll_no_review.setVisibility(View.VISIBLE);
                            no_review_tv.setText("暂无已拒绝展品");
                        } else {
                            review_exhibition_listview.setVisibility(View.VISIBLE);
                            ll_no_review.setVisibility(View.GONE);
                        }
                        // The adapter is created and attached on the first reply; later replies
                        // only notify it.
                        if (denyAdapter == null) {
                            denyAdapter = new ReviewExhibitionAdapter(mActivity, denyList, true);
                            denyAdapter.setReviewExhibitionInterface(this);
                            review_exhibition_listview.setAdapter(denyAdapter);
                        } else {
                            denyAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case STATUS_WAIT_REVIRE:
                    List<ExhibiteEntity> tempWait = getTempList((ReviewExhibitionEntity) t);
                    if (tempWait != null) {
                        waitList.clear();
                        waitList.addAll(tempWait);
                        if (waitList.isEmpty()) {
                            review_exhibition_listview.setVisibility(View.GONE);
                            ll_no_review.setVisibility(View.VISIBLE);
                            no_review_tv.setText("暂无待审核展品");
                        } else {
                            review_exhibition_listview.setVisibility(View.VISIBLE);
                            ll_no_review.setVisibility(View.GONE);
                        }
                        if (waitAdapter == null) {
                            waitAdapter = new ReviewExhibitionAdapter(mActivity, waitList, true);
                            waitAdapter.setReviewExhibitionInterface(this);
                            review_exhibition_listview.setAdapter(waitAdapter);
                        } else {
                            waitAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case STATUS_AGREE:
                    List<ExhibiteEntity> tempAgree = getTempList((ReviewExhibitionEntity) t);
                    if (tempAgree != null) {
                        agreeList.clear();
                        agreeList.addAll(tempAgree);
                        if (agreeList.isEmpty()) {
                            review_exhibition_listview.setVisibility(View.GONE);
                            ll_no_review.setVisibility(View.VISIBLE);
                            no_review_tv.setText("暂无已同意展品");
                        } else {
                            review_exhibition_listview.setVisibility(View.VISIBLE);
                            ll_no_review.setVisibility(View.GONE);
                        }

                        if (agreeAdapter == null) {
                            agreeAdapter = new ReviewExhibitionAdapter(mActivity, agreeList, true);
                            agreeAdapter.setReviewExhibitionInterface(this);
                            review_exhibition_listview.setAdapter(agreeAdapter);
                        } else {
                            agreeAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                case STATUS_AGREE_EXHIBITON:
                    // State 1 means the server refused the action, and its message is shown; any
                    // other state counts as success and removes the reviewed row.
                    TradeBase agree = (TradeBase) t;
                    if (1 == agree.getState()) {
                        ToastTools.show(mActivity, agree.getStateInfo());
                    } else {
                        if (waitList != null) {
                            // Removes the row by the index saved in vertifyReview, so that row
                            // must still be at the same position in waitList.
                            waitList.remove(reviewPosition);
                            if (waitList.isEmpty()) {
                                review_exhibition_listview.setVisibility(View.GONE);
                                ll_no_review.setVisibility(View.VISIBLE);
                                no_review_tv.setText("暂无待审核展品");
                            } else {
                                review_exhibition_listview.setVisibility(View.VISIBLE);
                                ll_no_review.setVisibility(View.GONE);
                                if (waitAdapter != null)
                                    waitAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case STATUS_DENY_EXHIBITON:
                    TradeBase deny = (TradeBase) t;
                    if (1 == deny.getState()) {
                        ToastTools.show(mActivity, deny.getStateInfo());
                    } else {
                        // A refusal can come from the waiting page (type 0) or the agreed page
                        // (type 1); the row is removed from whichever list is shown.
                        if (type == 0) {
                            if (waitList != null) {
                                waitList.remove(reviewPosition);
                                if (waitList.isEmpty()) {
                                    review_exhibition_listview.setVisibility(View.GONE);
                                    ll_no_review.setVisibility(View.VISIBLE);
                                    no_review_tv.setText("暂无待审核展品");
                                    // Leaves the switch early: the list is hidden, so the adapter
                                    // is not notified.
                                    break;
                                } else {
                                    review_exhibition_listview.setVisibility(View.VISIBLE);
                                    ll_no_review.setVisibility(View.GONE);
                                }
                            }
                            if (waitAdapter != null)
                                waitAdapter.notifyDataSetChanged();
                        } else if (type == 1 && agreeList != null) {
                            agreeList.remove(reviewPosition);
                            if (agreeList.isEmpty()) {
                                review_exhibition_listview.setVisibility(View.GONE);
                                ll_no_review.setVisibility(View.VISIBLE);
                                no_review_tv.setText("暂无已同意展品");
                            } else {
                                review_exhibition_listview.setVisibility(View.VISIBLE);
                                ll_no_review.setVisibility(View.GONE);
                                if (agreeAdapter != null)
                                    agreeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        LoadingDialogUtils.closeDialog(loadingDialog);
    }

    /**
     * State 1 or 3 counts as an error: the message is shown and null is returned. Any other state
     * returns the exhibits from resInfo, so state 0 with three exhibits returns that three-item
     * list.
     */
    private List<ExhibiteEntity> getTempList(ReviewExhibitionEntity t) {
        int state;
        List<ExhibiteEntity> tempList = null;
        state = t.getState();
        if (1 == state || 3 == state) {
            ToastTools.show(mActivity, t.getStateInfo());
        } else {
            tempList = t.getResInfo().getExhibits();
        }
        return tempList;
    }

    @Override
    public void vertifyReview(boolean isAgree, ExhibiteEntity ExhibiteEntity, int position) {
        // Saved before posting so that dealData knows which row to drop when the reply arrives.
        this.reviewPosition = position;
        RequestParams params = new RequestParams(reviewUrl);
        // The request carries only the exhibit id and an auditType of AUDIT_AGREE or AUDIT_REJECT;
        // the reply is parsed as TradeBase.
        params.addBodyParameter("id", ExhibiteEntity.getId() + "");
        if (isAgree) {
            params.addBodyParameter("auditType", "AUDIT_AGREE");
            connetNet(params, STATUS_AGREE_EXHIBITON, TradeBase.class);
        } else {
            params.addBodyParameter("auditType", "AUDIT_REJECT");
            connetNet(params, STATUS_DENY_EXHIBITON, TradeBase.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For each listed type the tapped exhibit goes into the intent; for any other type the
        // detail screen opens with no exhibit.
        Intent intent = new Intent(mActivity, ReviewExhibitsActivity.class);
        if (type == 0) {
            intent.putExtra("exhibiteEntity", (ExhibiteEntity) parent.getAdapter().getItem(position));
        } else if (1 == type) {
            intent.putExtra("exhibiteEntity", (ExhibiteEntity) parent.getAdapter().getItem(position));
        } else if (-1 == type) {
            intent.putExtra("exhibiteEntity", (ExhibiteEntity) parent.getAdapter().getItem(position));
        }
        // STATUS_REVIEW_DETIAL is the request code that identifies the result returned from the
        // detail screen.
        startActivityForResult(intent, STATUS_REVIEW_DETIAL);
    }
}
