/*
 * Shows another user's circles in a pull-to-refresh list, 20 per page, and opens a circle's detail
 * screen once its full record has been fetched. getOthersList stores the user name and loads the
 * first page. onRefresh and onLoadMore call getData, which tags each request REFRESHDATA or
 * LOADINGDATA so onReceiveMsg can either replace or extend list. Tapping a row calls
 * goCircleDetail, and its GETCIRCLEINFO reply is checked against the visit rules before
 * startCircleDetail launches CircleDetailActivity. refreshState blocks a second pull until
 * onFinished resets it and closes the loading dialog.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.CircleDetailActivity;
import com.belviro.android.tradecircle.adapter.CircleLvAdapter;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.entity.myArea.OthersCircle;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class OthersCircleFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * These are the two values of refreshState: LOADING while a page request is outstanding, and
     * START once onFinished has run.
     */
    public static final int LOADING = 0;
    public static final int START = 1;
    /**
     * These are the request codes given to PostEntity and switched on in onReceiveMsg: 10 replaces
     * the list, 11 appends to it, and 2 carries one circle's details.
     */
    private static final int LOADINGDATA = 11;
    private static final int REFRESHDATA = 10;
    private static final int GETCIRCLEINFO = 2;
    private View view;
    private XListView mNewsListView;
    private int refreshState = START;
    /**
     * Set to -1 after a reply shorter than a full page and to 0 otherwise; its only use is to
     * decide whether pull-to-load stays enabled.
     */
    private int pageFlag = 0;
    private CircleLvAdapter myAdapter;
    /**
     * Static handle to the instance that last ran initViews. onDestroy clears it only if it still
     * points here, so an older instance cannot clear a newer one.
     */
    public static com.belviro.android.tradecircle.fragment.OthersCircleFragment mFragment;
    /**
     * Holds the items the adapter shows. A refresh replaces it with the reply's list, a load-more
     * appends to it, and its last element supplies the paging cursor.
     */
    private List<CircleVo> list;
    private Dialog dialog;
    /**
     * Set by getOthersList and sent with every page request.
     */
    private String userName;

    /**
     * list starts empty, so a load-more that runs before any refresh has succeeded sends no
     * lastId.
     */
    public View initViews() {
        mFragment = this;
        list = new ArrayList<>();
        view = View.inflate(mActivity, R.layout.fragment_circle, null);
        mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
        // Both pull directions start enabled. Replies later switch pull-to-load off when a page
        // comes back short.
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setXListViewListener(this);

        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent's adapter, and the null check skips any row for
                // which that adapter returns no item.
                CircleVo vo = (CircleVo) parent.getAdapter().getItem(position);
                if (vo != null) {
                    goCircleDetail(vo);
                }
            }
        });
        return view;
    }

    /**
     * Requests one circle's full record by id under GETCIRCLEINFO and shows a loading dialog that
     * onFinished closes. onReceiveMsg then decides whether the circle may be opened.
     */
    public void goCircleDetail(Circle circle) {
        String REQUEST_URL = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
        RequestParams params = new RequestParams(REQUEST_URL);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId", circle.getCircleid() + "");
        PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        dialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
    }

    /**
     * Posts one page request for up to 20 circles of userName. statue is both the mode and the
     * request code that onReceiveMsg switches on.
     */
    private void getData(int statue) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circle/getOther.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("pageSize", "20");
        params.addBodyParameter("userName", userName);
        // Paging cursor: when loading more, lastId is the id of the last item held. A refresh
        // sends no lastId.
        if (statue == LOADINGDATA && list != null && !list.isEmpty()) {
            params.addBodyParameter("lastId", "" + list.get(list.size() - 1).getId());
        }
        PostEntity entity = new PostEntity(this, statue, OthersCircle.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * Called by the host to choose whose circles to show; it records the name and then requests
     * the first page.
     */
    public void getOthersList(String userName) {
        this.userName = userName;
        getData(REFRESHDATA);
    }

    /**
     * 查看圈子详情
     */
    private void startCircleDetail(String role, CircleVo circleVo) {
        Intent intent = new Intent(mActivity, CircleDetailActivity.class);
        intent.putExtra("circleVo", circleVo);
        intent.putExtra("userRole", role);
        startActivity(intent);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // A null reply is dropped for every request code, including GETCIRCLEINFO.
        if (t == null) {
            return;
        }

        switch (status) {
            case REFRESHDATA:
                if (t instanceof OthersCircle) {
                    OthersCircle circle = (OthersCircle) t;

                    // State -1 shows a generic toast, 0 means success, and any other state shows
                    // the server's stateInfo text.
                    if (-1 == circle.getState()) {
                        ToastTools.show(mActivity);
                        return;
                    } else if (circle.getState() == 0) {
                        // A null circles list leaves the current list and adapter untouched.
                        if (circle.getResInfo().getCircles() == null) {
                            return;
                        }
                        list = circle.getResInfo().getCircles();
                        // Fewer than 20 items marks the last page and turns pull-to-load off. For
                        // example, 12 items disables it and 20 keeps it on.
                        if (list.size() < 20) {
                            pageFlag = -1;
                        } else {
                            pageFlag = 0;
                        }
                        if (pageFlag == -1) {
                            mNewsListView.setPullLoadEnable(false);
                        } else {
                            mNewsListView.setPullLoadEnable(true);
                        }
                        // A new adapter is built on every refresh because list now refers to a
                        // different object from the one the old adapter held.
                        myAdapter = new CircleLvAdapter(mActivity, list);
                        mNewsListView.setAdapter(myAdapter);

                    } else {
                        Toast.makeText(mActivity, circle.getStateInfo(), Toast.LENGTH_LONG).show();

                    }
                }
                break;

            case LOADINGDATA:
                if (t instanceof OthersCircle) {
                    OthersCircle circle = (OthersCircle) t;

                    if (-1 == circle.getState()) {
                        ToastTools.show(mActivity);
                        return;
                    } else if (circle.getState() == 0) {
                        // The page size is judged from vo, not from list. For example, a second
                        // page of 7 after a first page of 20 disables loading, even though list
                        // then holds 27.
                        List<CircleVo> vo = circle.getResInfo().getCircles();

                        if (null == vo) {
                            return;
                        }
                        if (vo.size() < 20) {
                            pageFlag = -1;
                        } else {
                            pageFlag = 0;
                        }
                        if (pageFlag == -1) {
                            mNewsListView.setPullLoadEnable(false);
                        } else {
                            mNewsListView.setPullLoadEnable(true);
                        }
                        // Appends the page, then updates the adapter over the whole list.
                        list.addAll(vo);
                        // myAdapter is null only if no refresh has succeeded yet, for example when
                        // a load-more reply arrives first.
                        if (myAdapter == null) {
                            myAdapter = new CircleLvAdapter(mActivity, list);
                            mNewsListView.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(mActivity, circle.getStateInfo(), Toast.LENGTH_LONG).show();

                    }
                }
                break;
            default:
                break;
        }
        // 跳转详情页面
        if (status == GETCIRCLEINFO) {
            // The switch's default branch passes code 2 through, so the GETCIRCLEINFO reply is
            // handled here and read as a ManageCircleEntity.
            ManageCircleEntity circleEntity = (ManageCircleEntity) t;
            if (circleEntity.getState() == 0) {
                ManageCircleEntity.ResInfo resInfo = circleEntity.getResInfo();
                if (resInfo != null) {
                    CircleVo circleVo = resInfo.getCircleVo();
                    String userRole = resInfo.getSelfRole();
                    // 情况1：如果是私密圈子且用户未登录，则提示“请先登录”
                    if ("MEMBER".equals(circleVo.getVisittype())) {
                        if (!MyApplication.instance.isLogin) {
                            ToastTools.show(mActivity, "请先登录");
                            return;
                        }
                        // 获取如果用户角色是“MASTER”或者“自己已加入”，则可以进入圈子详情
                        if (!CircleMemRole.MASTER.equals(userRole)&& !circleVo.isIfJoin()) {
                            ToastTools.show(mActivity, "私密圈子");
                            return;
                        }
                    }
                    // This is reached for circles that are not MEMBER-only, or for MEMBER circles
                    // when the user is logged in and is either MASTER or has joined. A logged-in
                    // non-master who has not joined gets the private-circle toast and no screen.
                    startCircleDetail(userRole, circleVo);
                }
            } else {
                ToastTools.show(mActivity, circleEntity.getStateInfo());
            }

        }
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is outstanding does nothing. The flag is set after sending
        // and cleared in onFinished.
        if (refreshState != LOADING) {
            getData(REFRESHDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            getData(LOADINGDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onFinished() {
        // Both indicators are stopped whichever request finished, and refreshState is reset so
        // pulls work again. The dialog from goCircleDetail is also closed, if one was opened.
        mNewsListView.stopRefresh();
        mNewsListView.stopLoadMore();
        refreshState = START;
        LoadingDialogUtils.closeDialog(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragment == this) {
            mFragment = null;
        }
    }

}
