/*
 * Lists another user's exhibitions in a pull-to-refresh list, 15 per page, opens an exhibition's
 * detail screen on tap, and lets rows follow or unfollow an exhibition. getOthersList stores the
 * user name and requests the first page. Pulls go through onRefresh and onLoadMore to getData, and
 * onReceiveMsg either replaces list or appends to it, then enables or disables pull-to-load by
 * page size. Each ExhivationAdapter is given this fragment as its follow callback, so attention
 * hands the tapped item to ConcernExhibitsUtils along with the current list and adapter.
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
import com.belviro.android.tradecircle.adapter.ExhivationAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.myArea.OthersExhibits;
import com.belviro.android.tradecircle.utils.ConcernExhibitsUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class OthersExhibitsFragment extends BaseFragment implements XListView.IXListViewListener,
        ExhivationAdapter.AttentionExhabationInterface {

    /**
     * These are the two values of refreshState: LOADING while a page request is outstanding, and
     * START after onFinished.
     */
    public static final int LOADING = 0;
    public static final int START = 1;
    /**
     * These are the request codes given to PostEntity and switched on in onReceiveMsg: 10 replaces
     * list and 11 appends to it.
     */
    private static final int LOADINGDATA = 11;
    private static final int REFRESHDATA = 10;
    private View view;
    private XListView mNewsListView;
    private int refreshState = START;
    /**
     * Set to -1 when a reply holds fewer than 15 items and to 0 otherwise; it only drives
     * setPullLoadEnable.
     */
    private int pageFlag = 0;
    private ExhivationAdapter myAdapter;
    /**
     * Static handle to the instance that last ran initViews. onDestroy clears it only while it
     * still points here.
     */
    public static com.belviro.android.tradecircle.fragment.OthersExhibitsFragment mFragment;
    /**
     * Holds the exhibitions shown. attention hands the current list to ConcernExhibitsUtils, so
     * after a refresh replaces it, follow requests work on the new list.
     */
    private List<Exhibation> list;
    private String userName;


    public View initViews() {
        mFragment = this;
        list = new ArrayList<>();

        view = View.inflate(mActivity, R.layout.fragment_circle, null);
        mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setXListViewListener(this);

        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the exhibition's id and the row position that the
                // list view reported for the tap.
                Intent intent = new Intent(mActivity, ExhibationDetailActivity.class);
                Exhibation exhibation = (Exhibation) parent.getAdapter().getItem(position);
                intent.putExtra("exId", exhibation.getId());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Posts one page request for up to 15 exhibitions of userName. statue is both the mode and the
     * request code returned to onReceiveMsg.
     */
    private void getData(int statue) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/exhibition/getOthersEx.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("userName", userName);
        // Paging cursor: lastId is sent only when loading more, and it is the id of the last
        // item held.
        if (list != null && !list.isEmpty()) {
            if (statue == LOADINGDATA) {
                params.addBodyParameter("lastId", "" + list.get(list.size() - 1).getId());
            }
        }

        PostEntity entity = new PostEntity(this, statue, OthersExhibits.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * Called by the host to choose whose exhibitions to show; it records the name and then
     * requests the first page.
     */
    public void getOthersList(String userName) {
        this.userName = userName;
        getData(REFRESHDATA);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (t == null) {
            return;
        }

        switch (status) {
            case REFRESHDATA:
                if (t instanceof OthersExhibits) {
                    OthersExhibits exhibits = (OthersExhibits) t;

                    if (-1 == exhibits.getState()) {
                        ToastTools.show(mActivity);
                        return;
                    } else if (exhibits.getState() == 0) {
                        // The reply is read into a local first, so a null list returns without
                        // touching list or the adapter.
                        List<Exhibation> refreshed = exhibits.getResInfo().getExhibitionVos();
                        if (refreshed == null) {
                            return;
                        }
                        list = refreshed;
                        // Fewer than 15 items marks the last page. For example, 14 disables
                        // pull-to-load and 15 keeps it on.
                        if (list.size() < 15) {
                            pageFlag = -1;
                        } else {
                            pageFlag = 0;
                        }
                        if (pageFlag == -1) {
                            mNewsListView.setPullLoadEnable(false);
                        } else {
                            mNewsListView.setPullLoadEnable(true);
                        }
                        // The adapter is rebuilt on every refresh. It is re-registered each time so
                        // row follow buttons call back into this fragment.
                        myAdapter = new ExhivationAdapter(list, mActivity, mNewsListView);
                        myAdapter.setAttentionExhabationInterface(this);
                        mNewsListView.setAdapter(myAdapter);

                    } else {
                        Toast.makeText(mActivity, exhibits.getStateInfo(), Toast.LENGTH_LONG).show();

                    }
                }
                break;

            case LOADINGDATA:
                if (t instanceof OthersExhibits) {
                    OthersExhibits exhibits = (OthersExhibits) t;

                    if (-1 == exhibits.getState()) {
                        ToastTools.show(mActivity);
                        return;
                    } else if (exhibits.getState() == 0) {
                        List<Exhibation> vo = exhibits.getResInfo().getExhibitionVos();

                        if (null == vo) {
                            return;
                        }
                        // Only this page's size counts. For example, a third page of 3 after two
                        // full pages disables loading while list holds 33.
                        if (vo.size() < 15) {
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
                        // myAdapter is null only before the first successful refresh. A new
                        // adapter here also gets this fragment as its follow callback.
                        if (myAdapter == null) {
                            myAdapter = new ExhivationAdapter(list, mActivity, mNewsListView);
                            myAdapter.setAttentionExhabationInterface(this);
                            mNewsListView.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(mActivity, exhibits.getStateInfo(), Toast.LENGTH_LONG).show();

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The adapter calls this when a row's follow control is tapped, passing the item and the row
     * index it reports.
     */
    @Override
    public void attention(Exhibation exhibation, int position) {
        // ConcernExhibitsUtils follows or unfollows it, with a handler per request, so each reply
        // updates the exhibition that was tapped.
        new ConcernExhibitsUtils(mActivity, list, myAdapter).attention(exhibation, position);
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is outstanding does nothing until onFinished resets
        // refreshState.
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
        // Stops both indicators whichever request finished, and reopens pulling by resetting
        // refreshState.
        mNewsListView.stopRefresh();
        mNewsListView.stopLoadMore();
        refreshState = START;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if no newer instance has replaced it.
        if (mFragment == this) {
            mFragment = null;
        }
    }

}
