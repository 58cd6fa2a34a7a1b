/*
 * Shows a paged list of card records for the current user, plus two summary counts, all fetched
 * with HttpManager posts. onCreate builds the views and the adapter first, because both request
 * callbacks write into them, and then sends the first page request and the count request.
 * refreshMessage and the scroll listener share pageNo and isLoading. A page reply clears isLoading
 * and may advance pageNo, and only an idle scroll onto the final item starts the next fetch.
 */
package com.belviro.android.seller.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.seller.adapter.CloudListAdapter;
import com.belviro.android.seller.entity.CloudInviteCardEntity;
import com.belviro.android.seller.entity.CloudListEntity;

import java.util.HashMap;
import java.util.Map;

public class CloudListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mInviteNumber;
	private TextView mCardNumber;
	private RecyclerView mRecyclerView;
	private CloudListAdapter adapter;
	private LinearLayoutManager layoutManager;
	private LinearLayout mCloudList;
	/**
	 * Lowest last-visible position at which scrolling may load another page, so a list with fewer
	 * than 14 positions never pages further.
	 */
	private final int BUTTOMLISTNUM = 13;
	private int pageNo = 1;
	private int pageSize = 15;
	private int lastVisibleItem = 0;
	/**
	 * True from sending a page request until its reply or failure arrives, so one page is not
	 * requested twice.
	 */
	private boolean isLoading = false;
	private String getInviteUrl = MyApplication.MALL_HOST + "/storeMemCard/totalRelation";
	private String refreshUrl = MyApplication.MALL_HOST + "/storeMemCard/pageList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.CloudListTheme);
		setContentView(R.layout.activity_cloud_list);
		initView();
		refreshMessage();
		getInviteCardNUm();
	}

	private void getInviteCardNUm() {
		Map<String, String> params = new HashMap<>();
		HttpManager.getInstance().post(getInviteUrl, params, new BaseCallBack<CloudInviteCardEntity>() {

			@Override
			public void onFailure(int code, Exception e) {

			}

			@Override
			public void onSuccess(CloudInviteCardEntity mEntity) {
				// Any other state, and any failure, leaves both counts as the layout shows them.
				if (mEntity.getState() == 0) {
					mInviteNumber.setText(String.valueOf(mEntity.getResInfo().getMemCount()));
					mCardNumber.setText(String.valueOf(mEntity.getResInfo().getCardCount()));
				}
			}
		});

	}

	private void refreshMessage() {
		Map<String, String> params = new HashMap<>();
		params.put("userName", MyApplication.instance.hmtUser.getUserid());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		// Set before posting, so a scroll that ends while this request is in flight does not start
		// another one.
		isLoading = true;
		HttpManager.getInstance().post(refreshUrl, params, new BaseCallBack<CloudListEntity>() {
			@Override
			public void onFailure(int code, Exception e) {
				isLoading = false;
				adapter.changeMoreStatus(0);
			}

			@Override
			public void onSuccess(CloudListEntity cloudListEntity) {
				isLoading = false;
				if (cloudListEntity.getState() == 0) {
					adapter.addList(cloudListEntity.getResInfo());
					// Checks the adapter's whole list, not just this page, so the list and its
					// container are hidden only when nothing has loaded at all.
					if(adapter.getList().size()==0){
						mRecyclerView.setVisibility(View.GONE);
						mCloudList.setVisibility(View.GONE);
					}else {
						// With pageSize 15, a reply of 15 rows sets status 0 and moves pageNo from
						// 1 to 2. A reply of 9 rows also advances pageNo, but the status is then
						// overridden with 2. An empty reply sets 2 and keeps pageNo.
						if (cloudListEntity.getResInfo().size() == 0) {
							adapter.changeMoreStatus(2);
						} else {
							adapter.changeMoreStatus(0);
							pageNo++;
							if (cloudListEntity.getResInfo().size() < pageSize) {
								adapter.changeMoreStatus(2);
							}
						}
					}
				}
			}
		});
	}

	private void initView() {
		mIvBack = findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mInviteNumber = findViewById(R.id.invite_number);
		mCardNumber = findViewById(R.id.card_number);
		mRecyclerView = findViewById(R.id.recyclerView);
		mCloudList = findViewById(R.id.cloud_list);
		layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		adapter = new CloudListAdapter(this);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				// All four must hold: no fetch is running, scrolling has stopped, the last visible
				// position is at least BUTTOMLISTNUM, and it is the adapter's final position. For
				// example, with 16 items the fetch starts only when position 15 is on screen.
				if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= BUTTOMLISTNUM && lastVisibleItem + 1 == adapter.getItemCount()) {
					adapter.changeMoreStatus(1);
					refreshMessage();

				}
			}


			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}
}
