/*
 * Searches a list of FengyunUserEntity that is passed in the "list" extra, matching by space name
 * as the user types, and opens FengyunPushActivity for a tapped result. On entry, a placeholder
 * view is placed over the Intent's source bounds and animated to full width at the top. When that
 * animation ends, the search bar appears and takes focus with the keyboard forced up. Each edit
 * filters the in-memory list and installs a fresh SearchAdapter, with no network call. Cancel and
 * back run the reverse animation and finish without a window transition.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.hmt.util.FengyunImageurl;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchFengyunActivity extends BaseActivity {

	private RelativeLayout rlTransView;
	private RelativeLayout rlSearch;
	private TextView tvCancel;
	private EditText edSearch;
	private XListView listView;
	private List<FengyunUserEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_fengyun);
		listView = (XListView) findViewById(R.id.lv_search);
		// Paging gestures are switched off because every candidate is already in memory.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		rlTransView = (RelativeLayout) findViewById(R.id.rl_transview);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		edSearch = (EditText) findViewById(R.id.ed_search);
		setAnimIn();
		initData();
	}

	private void initData() {
		// A missing extra becomes an empty list, so searches then just return nothing.
		list = (List<FengyunUserEntity>) getIntent().getSerializableExtra("list");
		if (list == null) {
			list = new ArrayList<FengyunUserEntity>();
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAnimOut();
			}
		});

		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so clearing the field also clears the result list.
				search();
			}
		});
		edSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false below still lets the EditText handle the key normally after the
				// keyboard is hidden and the search re-run.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads through the adapter currently set, i.e. the latest filtered list; a null
				// item is ignored.
				FengyunUserEntity entity = (FengyunUserEntity) parent.getAdapter().getItem(position);
				if (entity != null) {
					FengyunPushActivity.start(SearchFengyunActivity.this, entity);
					// The search screen is closed so going back from the pushed screen skips it.
					finish();
				}
			}
		});
	}

	private void search() {
		String searchStr = edSearch.getText().toString();
		List<FengyunUserEntity> newList = getSearchList(searchStr);
		SearchAdapter searchAdapter = new SearchAdapter(this, newList);
		listView.setAdapter(searchAdapter);
	}

	private List<FengyunUserEntity> getSearchList(String str) {
		List<FengyunUserEntity> newList = null;
		// An empty query yields an empty list, not the full list.
		if (TextUtils.isEmpty(str)) {
			newList = new ArrayList<FengyunUserEntity>();
		} else {
			newList = new ArrayList<FengyunUserEntity>();
			for (FengyunUserEntity userEntity : list) {
				String fyName = userEntity.getSpaceName();
				// Case-insensitive substring match: query "ab" matches name "CrabX" because
				// "CRABX" contains "AB".
				if (fyName.toUpperCase().contains(str.toUpperCase())) {
					newList.add(userEntity);
				}
			}
		}
		return newList;
	}

	/**
	 * Static, so it keeps no implicit reference to the activity; the context is held only through
	 * a SoftReference.
	 */
	public static class SearchAdapter extends BaseAdapter {

		private SoftReference<Context> softReference;
		private List<FengyunUserEntity> list;

		public SearchAdapter(Context context, List<FengyunUserEntity> list) {
			softReference = new SoftReference<>(context);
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
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FengyunUserEntity userEntity = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(softReference.get()).inflate(R.layout.fengyun_lv_item, parent, false);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(userEntity.getSpaceName());
			String newImg = FengyunImageurl.format(userEntity.getHeadPic());
			// A circular-crop option set is built for each bound row and passed to xUtils for the
			// head image.
			ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
			x.image().bind(holder.ivHead, newImg, imageOptions);
			return convertView;
		}

		public class ViewHolder {
			public TextView tvName;
			public TextView tvTip;
			public ImageView ivHead;
		}
	}

	private void setAnimIn() {
		// Bounds come from whoever started this activity; when absent, no animation runs and
		// nothing here reveals the search bar or focuses the field.
		Rect rect = getIntent().getSourceBounds();
		if (rect != null) {
			int viewHeight = rect.bottom - rect.top;
			int viewWidth = rect.right - rect.left;
			rlTransView.setVisibility(View.VISIBLE);
			int screeWidth = getWindowManager().getDefaultDisplay().getWidth();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			int statusBarHeight = getStatusBarHeight();
			// The rect is in screen coordinates while the layout starts below the status bar,
			// hence the subtraction; e.g. rect.top 300 with a 60px bar gives a 240px top margin,
			// and translationY -240 later lifts it to the top.
			layoutParams.setMargins(rect.left, rect.top - statusBarHeight, 0, 0);
			// Horizontal scale to fill the screen, e.g. 1080px screen over a 540px view gives 2.0;
			// height is left unchanged.
			float scalex = (float) screeWidth / viewWidth;
			rlTransView.setLayoutParams(layoutParams);
			rlTransView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).scaleX(scalex).scaleY(1).translationX(0)
					.translationY(-(rect.top - statusBarHeight)).withEndAction(new Runnable() {

				@Override
				public void run() {
					rlTransView.setVisibility(View.GONE);
					rlSearch.setVisibility(View.VISIBLE);
					edSearch.setFocusable(true);
					edSearch.setFocusableInTouchMode(true);
					edSearch.requestFocus();
					SearchFengyunActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}).start();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only closes the screen once the exit animation ends.
		setAnimOut();
	}

	private void setAnimOut() {
		rlTransView.setVisibility(View.VISIBLE);
		rlSearch.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// Scale 1 and zero translation return the placeholder to its laid-out spot over the
		// original source rect.
		rlTransView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).scaleX(1).scaleY(1).translationX(0).translationY(0)
				.withEndAction(new Runnable() {

					@Override
					public void run() {
						finish();
						// Zero resources suppress the system exit animation so the custom one is
						// the last thing shown.
						overridePendingTransition(0, 0);
					}
				}).start();
	}
	private int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status bar dimension by name; -1 is returned when it is not
		// found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} else
			result = -1;
		return result;
	}
}
