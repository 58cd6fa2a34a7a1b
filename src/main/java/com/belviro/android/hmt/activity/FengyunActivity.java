/*
 * Shows the signed-in user's followed accounts as a list sorted and grouped by initial letter,
 * with a side bar for jumping to a letter. getData requests the list, and onReceiveMsg with status
 * 0 fills blank names, assigns each entry a letter, sorts, marks the first entry of each letter
 * and installs a new FyAdapter. The shared list field also feeds the search screen and the side
 * bar's jump lookup. A pull-to-refresh repeats the request, guarded by refreshState. A
 * "cancel_concern" broadcast, sent by FengyunDetailActivity after an unfollow succeeds, closes
 * this screen.
 */
package com.belviro.android.hmt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.FengyunListEntity;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.hmt.tool.CharacterParser;
import com.belviro.android.hmt.util.FengyunImageurl;
import com.belviro.android.hmt.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FengyunActivity extends BaseActivity implements XListView.IXListViewListener {

	private RelativeLayout rlSearch;
	private XListView listView;
	private SideBar sideBar;
	private RelativeLayout rlBack;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * onDestroy throws for a receiver that was never registered.
	 */
	private PushMsgReceiver receiver;
	/**
	 * Stays null until the first response arrives, so the search click and getSelection both check
	 * for null before using it.
	 */
	private List<FengyunUserEntity> list;
	private CharacterParser characterParser;

	private static final int START = 0;
	private static final int LOADING = 1;
	/**
	 * Set to LOADING by onRefresh and back to START by onFinished, so a second pull made while a
	 * request is running sends nothing.
	 */
	private int refreshState = START;
	private TextView tvNoFengyun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fengyun);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		listView = (XListView) findViewById(R.id.lv_fy_list);
		sideBar = (SideBar) findViewById(R.id.side_bar);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tvNoFengyun = (TextView) findViewById(R.id.tv_no_fengyun);

		// Only pull-to-refresh is used, because the whole list arrives in one response and there
		// are no further pages.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		characterParser = new CharacterParser();

		rlSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Rect rect = new Rect();
				rlSearch.getGlobalVisibleRect(rect);
				Intent intent = new Intent(FengyunActivity.this,
						SearchFengyunActivity.class);
				// The search bar's on-screen bounds and the current list go to the search screen,
				// which can then filter locally; with no animation, the switch appears to happen
				// in place.
				intent.setSourceBounds(rect);
				if (list != null)
					intent.putExtra("list", (ArrayList) list);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// A return of -1 means no entry starts with the touched letter, so the list is
				// left where it is.
				int selection = getSelection(s);
				if (selection != -1)
					listView.setSelection(selection);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FengyunUserEntity entity = (FengyunUserEntity) parent
						.getAdapter().getItem(position);
				if (entity != null) {
					FengyunPushActivity.start(FengyunActivity.this, entity);
				}
			}
		});

		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Status 0 is the tag that onReceiveMsg switches on to recognise this list response.
		getData(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction("cancel_concern");
		receiver = new PushMsgReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Returns the index of the first entry whose letter matches. Because the list is sorted by
	 * letter, that index is the start of the letter's section. Returns -1 when the list is null or
	 * has no such letter.
	 */
	private int getSelection(String s) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (s.equals(list.get(i).getLetter()))
					return i;
			}
			return -1;
		}

		return -1;
	}

	/**
	 * Builds the list request from the user ids held by the application and sends it
	 * asynchronously. The result comes back through onReceiveMsg under the given status.
	 */
	private void getData(int status) {
		StringBuilder path = new StringBuilder(MyApplication.N_HOST);
		path.append("/attention/myAtds.vhtm?userName=");
		path.append(MyApplication.instance.hmtUser.getUserid());
		path.append("&userId=" + MyApplication.instance.getCurrentUser().getId());
		GetEntity getEntity = new GetEntity(this, status,
				FengyunListEntity.class, path.toString());
		HttpUtils.getInstance().getEntity(getEntity);
	}

	/**
	 * Expects a list already sorted by letter. It flags each entry whose letter differs from the
	 * one before it as a section head, and collects those letters. For letters A, A, C, # it flags
	 * the first A, the C and the #, and builds "A,C,#,". An empty list leaves the side bar
	 * unchanged.
	 */
	private void setFirstLetter(List<FengyunUserEntity> list) {
		String letter = "";
		String firstLetter = "";
		for (FengyunUserEntity entity : list) {
			if (!letter.equals(entity.getLetter())) {
				letter = entity.getLetter();
				entity.setFirstType(true);
				firstLetter = firstLetter + letter + ",";
			}
		}

		if (!TextUtils.isEmpty(firstLetter)) {
			// Drops the trailing comma, so "A,C,#," becomes "A,C,#" before it reaches the side
			// bar.
			firstLetter = firstLetter.substring(0, firstLetter.length() - 1);
			sideBar.setLetter(firstLetter);
		}
	}

	/**
	 * Converts the first character of each space name with CharacterParser, then keeps the first
	 * character of the result in upper case as the entry's letter. Names must be non-empty;
	 * onReceiveMsg fills blank names before calling this.
	 */
	private void setLetterList(List<FengyunUserEntity> friend) {
		for (FengyunUserEntity entity : friend) {
			String pinyin = characterParser.getSelling(entity.getSpaceName().substring(
					0, 1));

			String sortString = pinyin.substring(0, 1).toUpperCase();
			entity.setLetter(sortString);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		super.onReceiveMsg(t, status);
		switch (status) {
		case 0:
			FengyunListEntity listEntity = (FengyunListEntity) t;
			list = listEntity.getResInfo().getMyAtds();
			for (int i = 0; i < list.size(); i++) {
				// A blank space name is replaced with the followed user's name plus a fixed
				// suffix, so every entry has a first character to take a letter from.
				if (TextUtils.isEmpty(list.get(i).getSpaceName())) {
					list.get(i).setSpaceName(
							list.get(i).getAtdUserName() + "的云网站");
				}
			}
			// The order matters: letters must exist before sorting, and setFirstLetter needs the
			// sorted order to find the section heads.
			setLetterList(list);
			Collections.sort(list, new FengyunComparator());
			setFirstLetter(list);
			FyAdapter adapter = new FyAdapter(this, list);
			listView.setAdapter(adapter);
			break;
		}
	}
	/**
	 * Sorts by letter alone and puts "#" after every other letter, so B, #, A becomes A, B, #.
	 * Equal letters compare as 0, and because Collections.sort is stable, entries sharing a letter
	 * keep the order the server sent.
	 */
	public class FengyunComparator implements Comparator<FengyunUserEntity> {

		@Override
		public int compare(FengyunUserEntity s1, FengyunUserEntity s2) {

			if (s1.getLetter().equals(s2.getLetter())) {
				return 0;
			} else if (s2.getLetter().equals("#")) {
				return -1;
			} else if (s1.getLetter().equals("#")) {
				return 1;
			} else {
				return s1.getLetter().compareTo(s2.getLetter());
			}
		}

	}

	@Override
	public void onFinished() {
		listView.stopRefresh();
		listView.stopLoadMore();
		refreshState = START;

		// The empty-state text shows when no response has set the list yet or when the response
		// contained no entries.
		if (list == null || list.size() == 0)
			tvNoFengyun.setVisibility(View.VISIBLE);
		else
			tvNoFengyun.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			getData(0);
		}
	}

	@Override
	public void onLoadMore() {
		Map<Integer, String> map = new HashMap<Integer, String>();

		map.entrySet();
	}

	/**
	 * Adapter over the sorted list. It reuses row views through ViewHolder, shows the letter
	 * header only on rows flagged as section heads, and loads each row's head picture as a circle.
	 */
	public static class FyAdapter extends BaseAdapter {
		private Context context;
		private List<FengyunUserEntity> list;

		public FyAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every row; the click handler reads the entity through getItem instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FengyunUserEntity entity = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fengyun_lv_item, parent, false);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility is set on both branches because recycled rows keep their state from the
			// last position they showed.
			if (entity.isFirstType()) {
				holder.tvTip.setVisibility(View.VISIBLE);
			} else {
				holder.tvTip.setVisibility(View.GONE);
			}
			holder.tvTip.setText(entity.getLetter());
			// Concatenating with an empty string prints "null" rather than passing a null name to
			// setText.
			holder.tvName.setText("" + entity.getSpaceName());

			String img = entity.getHeadPic();
			String newImg = FengyunImageurl.format(img);
			ImageOptions options = new ImageOptions.Builder().setCircular(true).build();
			x.image().bind(holder.ivHead, newImg, options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView ivHead;
			public TextView tvName;

			public TextView tvTip;
		}
	}

	/**
	 * Any broadcast it is registered for closes the list, so after an unfollow the user does not
	 * return to a list that still shows the removed account.
	 */
	class PushMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

}
