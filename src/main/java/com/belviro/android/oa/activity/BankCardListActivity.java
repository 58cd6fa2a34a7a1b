/*
 * Shows the user's bank cards as a paged list that supports pull-to-refresh and load-more. Every
 * load goes through fetchData, which calls BankPresenter.getBankcardList and hands the answer to
 * setSuccessDataView or setFailedView. fetchData shares a page counter and a request generation
 * across calls. A full reload from page 1 starts when the screen opens, on a swipe, on the
 * helper's reload callback, and whenever an UpdateDataEvent arrives on the event bus. The first
 * page decides whether the empty layout or the list and the add-card bar are shown.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.data.event.EBCommEvent;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.BankPresenter;
import com.belviro.android.oa.adapter.BankCardAdapter;
import com.belviro.android.oa.adapterhelper.CommonAdapterHelper;
import com.belviro.android.oa.entity.BankCardVo;
import com.belviro.android.oa.entity.BankListDto;
import com.belviro.android.oa.listener.BeanResponseListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardListActivity extends BaseActivity {
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.fl_add_bank_card)
    FrameLayout mAddBankCard;

    private BankCardAdapter mBankCardAdapter;
    private CommonAdapterHelper mAdapterHelper;

    /**
     * Page number the next request asks for: reset to 1 on refresh and advanced after each
     * successful answer, so after page 1 loads it is 2.
     */
    private int currentPage = 1;//默认从第一页开始
    /**
     * True when the last page came back full: with a page size of 10, ten cards means more may
     * follow, while seven ends paging.
     */
    private boolean mHasMore = false;
    /** Bumped on every refresh so that answers to older requests are ignored. */
    private int mRequestGeneration = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.mine_bankcard_list);
    }

    @Override
    protected void initDatas() {
        mBankCardAdapter = new BankCardAdapter(null);
        mAdapterHelper = new CommonAdapterHelper(this, mRecyclerView, mBankCardAdapter, true, R.layout.empty_bankcard_list);
        // Reload from the helper restarts from page 1, the same as a pull-to-refresh.
        mAdapterHelper.setOnReloadDataListener(new CommonAdapterHelper.OnLoadDataListener() {
            @Override
            public void onReloadData() {
                fetchData(true);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(true);
            }
        });
        // Load-more keeps the page counter and generation, so it asks for the next page and
        // appends to the list.
        mBankCardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(false);
            }
        }, mRecyclerView);
        // The helper's next action opens the add-card screen, the same as the tv_add_bank_card
        // click.
        mAdapterHelper.setOnClickNextListenter(new CommonAdapterHelper.OnClickNextListenter() {
            @Override
            public void onClickNext() {
                startActivity(new Intent(BankCardListActivity.this, AddBankCardActivity.class));
            }
        });
        mBankCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BankInfoActivity posts UpdateDataEvent after a successful unbind, which reloads
                // this list through onUpdateBankListEvent.
                BankInfoActivity.start(BankCardListActivity.this, (BankCardVo) adapter.getData().get(position));
            }
        });
        // Runs only after every listener is wired, so the first answer finds the adapter and
        // helper ready.
        fetchData(true);
    }

    /**
     * isRefresh chooses between a reload from page 1 that invalidates older answers and a fetch of
     * the next page; each call captures the current generation so its callback can tell whether it
     * is stale.
     */
    private void fetchData(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;//重置页号
            // Bumping here makes any answer still in flight stale, including a load-more.
            mRequestGeneration++;
            // Keeps load-more off while page 1 is reloading, because the page counter was just
            // reset.
            mBankCardAdapter.setEnableLoadMore(false);//设置下拉刷新后不能加载更多
        }
        // Example: a load-more starts at generation 3, then a pull-to-refresh raises it to 4; the
        // load-more answer is dropped and its cards never mix into the fresh list.
        final int generation = mRequestGeneration;
        mAdapterHelper.loading();
        BankPresenter.getBankcardList(currentPage, new BeanResponseListener<BankListDto.ResInfoBean>() {
            @Override
            public void onSuccess(BankListDto.ResInfoBean result) {
                if (generation != mRequestGeneration) {
                    return;
                }
                if (isRefresh) {
                    mSwipeRefresh.setRefreshing(false);
                    mBankCardAdapter.setEnableLoadMore(true);//设置下拉刷新后能够加载更多
                }
                setSuccessDataView(isRefresh, result);
            }

            @Override
            public void onFail(Object object) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // The failure payload is cast to String and shown as the message.
                ToastTools.show((String) object);
                setFailedView(isRefresh);
            }
        });
    }

    private void setSuccessDataView(boolean isRefresh, BankListDto.ResInfoBean result) {
        // The counter advances on every success, even an empty or null one.
        currentPage++;
        int size = result == null ? 0 : result.getBankCards().size();
        // A null result gives size 0 and mHasMore false, which ends paging.
        mHasMore = result != null && size == result.getPage().getPageSize();
        if (size > 0) {
            if (isRefresh) {
                mBankCardAdapter.setNewData(result.getBankCards());
            } else {
                mBankCardAdapter.addData(result.getBankCards());
            }
            mAddBankCard.setVisibility(View.VISIBLE);
        } else {
            // An empty load-more page leaves the shown cards alone; only an empty first page
            // switches to the empty layout and hides the add bar.
            if (isRefresh) {
                mAdapterHelper.noData();
                mAddBankCard.setVisibility(View.GONE);
            }
        }
        if (mAdapterHelper != null) {
            // Passes whether another page is expected, so the helper can stop or allow further
            // load-more.
            mAdapterHelper.setLoadSate(mHasMore);
        }
    }

    /**
     * currentPage is not advanced on failure, so a retry asks for the same page. A failed refresh
     * shows the helper's error state, and a failed load-more marks only the footer as failed.
     */
    private void setFailedView(boolean isRefresh) {
        if (isRefresh) {
            mSwipeRefresh.setRefreshing(false);
            mBankCardAdapter.setEnableLoadMore(true);
            if (mAdapterHelper != null) {
                mAdapterHelper.loadError();
                mAddBankCard.setVisibility(View.GONE);
            }
        } else {
            mBankCardAdapter.loadMoreFail();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, because it touches views; any UpdateDataEvent reloads from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBankListEvent(EBCommEvent.UpdateDataEvent event) {
        fetchData(true);
    }

    @OnClick({R.id.iv_back, R.id.tv_add_bank_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_bank_card:
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
        }
    }
}
