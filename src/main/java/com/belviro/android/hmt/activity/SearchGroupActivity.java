/*
 * Searches groups by name on the server, pages through the results, and opens GroupDetailActivity
 * for a chosen group. search() trims the input, resets the list and the Page to page 1 of size 10
 * and, when the client is connected, shows a progress dialog and sends findGroup through CallUtils
 * with the text and Page. loadForPager receives each reply on the UI thread: it appends the
 * groups, adopts the returned Page and sets load-more from isHasNext. onLoadMore repeats the
 * request for the next page with the same text. Groups the user has joined are read once from the
 * local database, and rows for them hide the join button.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchGroupActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

	private TextView tvHint;
	private EditText etSearch;
	private LinearLayout lyBack;
	private XListView listView;
	private TextView tvTop;
	private RelativeLayout rlSearch;
	private TextView btSearch;
	private int searchState;
	private static int i=1;
	private String text;
	private MyImageUtils myImageUtils;
	private LinearLayout button;
	private ImageView imgMore;
	private ImageView iv_delete;

	public static SearchGroupActivity searchGroupActivity;

	/**
	 * Load state: only LOADING blocks further load-more requests; FINASH is set after a non-empty
	 * reply.
	 */
	private int state;
	private static final int START = 0;
	private static final int LOADING = 1;
	private static final int FINASH = 2;
	private SearchGroupAdapter searchGroupAdapter;
	private Page page;
	/**
	 * Null until the first search replaces it; the adapter reads this field on each call, so it
	 * sees each new list.
	 */
	private List<CustomGroup> list;
	private DbManager db;
	private List<CustomGroupEntivity> customGroups;
	private String pageType;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_hmt_search);
		searchGroupActivity=this;
		 myImageUtils = new MyImageUtils();
		customGroups = new ArrayList<CustomGroupEntivity>();
		initView();
		initData();
		myImageUtils = new MyImageUtils();
		searchState = 0;
	}

	@Override
	protected void onDestroy() {
		if (searchGroupActivity == this) {
			searchGroupActivity = null;
		}
		super.onDestroy();
	}

	private void initView() {
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		listView = (XListView) findViewById(R.id.lv_search);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Drawable drawable = new SelectorUtils(this).pressed(R.color.white, R.color.grey_btn_color_pressed, R.color.white);
		listView.setSelector(drawable);
		etSearch = (EditText) findViewById(R.id.et_search);
		// Caps the query at 30 characters.
		InputFilter[] inputFilter = { new InputFilter.LengthFilter(30) };   
		etSearch.setFilters(inputFilter); 
		tvHint = (TextView) findViewById(R.id.tv_hint);
		btSearch = (TextView) findViewById(R.id.bt_search);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		tvTop=(TextView)findViewById(R.id.top_tv);
		state = START;   
		page = new Page();
		page.setCurrentPage(1);
		page.setPageSize(10); 
		iv_delete=(ImageView)findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
	}

	public void initData() {
		pageType = getIntent().getStringExtra("pageType");
		etSearch.setOnClickListener(this);
		btSearch.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		tvTop.setText("查找群");
		tvHint.setText("搜索群名称");
		AdapteScreenUtils.adapteScreen(this,rlSearch,339,44);
		db=Dbutils.getInstance().getDM();
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				// Returning false leaves the keyboard's default handling of the action in place.
				return false;
			}
		});

		listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				CustomGroup customGroup = (CustomGroup) parent.getAdapter().getItem(position);
				if (customGroup != null) {
					Intent detailIntent = new Intent(SearchGroupActivity.this, GroupDetailActivity.class);
					// The detail screen receives the group id as an int extra.
					detailIntent.putExtra("groupId", customGroup.getId().intValue());
					startActivity(detailIntent);
				}
			}
		});

		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint label is shown only while the field is unfocused, so it never overlaps
				// typed text.
				if (hasFocus) {
					tvHint.setVisibility(View.GONE);
				} else {
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		});
		try {
			// Joined groups are matched by the userName column equal to the current user's id.
			WhereBuilder b = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
			List<CustomGroupEntivity> list_custom = db.selector(CustomGroupEntivity.class).where(b).findAll();
			if(list_custom!=null){
				customGroups.addAll(list_custom);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	public void getGroupData(){
		CallUtils.sendClient("CustomGroupAction", "findGroup", new Class[]{String.class,Page.class}, new Object[]{text,page},this);
	}

	public void loadForPager(final List<CustomGroup> list, final Page page) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sfProgrssDialog != null) {
					sfProgrssDialog.hideCustomProgressDialog();
				}
				if (list != null) {
					SearchGroupActivity.this.list.addAll(list);
				}
				// Adopting the server's Page makes the next getNextPage() follow the server's
				// paging.
				SearchGroupActivity.this.page = page;
				// An empty reply disables load-more; state stays LOADING, but no further load can
				// fire then.
				if (list == null || list.size() <= 0) {
					// searchState 1 means this reply answers a new search, so the message is "no
					// search results" rather than "no more results".
					if (searchState == 1) { //搜索
						Toast.makeText(SearchGroupActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
					} else {    //无更多结果
						Toast.makeText(SearchGroupActivity.this, "无更多结果", Toast.LENGTH_SHORT).show();
					}
					listView.setPullLoadEnable(false);
				} else {
					// The adapter is created on the first non-empty reply and only refreshed
					// afterwards.
					if (searchGroupAdapter == null) {
						searchGroupAdapter = new SearchGroupAdapter();
						listView.setAdapter(searchGroupAdapter);
					} else {
						searchGroupAdapter.notifyDataSetChanged();
					}
					if (!page.isHasNext()) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					state = FINASH;
					// Reset so a later empty page reports "no more results".
					searchState = 0;
				}
			}
		});
	}
	
	private void search() {
		text = etSearch.getText().toString().trim();
		// Input that is blank after trimming sends no request.
		if (text.equals("")) {
			Toast.makeText(SearchGroupActivity.this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
		} else {
			searchState = 1;
			list = new ArrayList<CustomGroup>();
			if (searchGroupAdapter != null) {
				// Notifying after swapping in the empty list clears the visible rows before the
				// new request.
				searchGroupAdapter.notifyDataSetChanged();
			}
			page = new Page();
			page.setCurrentPage(1);
			page.setPageSize(10); 
			// When disconnected, the list is already cleared and no request is sent.
			if (!Client.INSTANCE.isConnecting()) {
				Toast.makeText(SearchGroupActivity.this, "未连接服务器", Toast.LENGTH_SHORT).show();
			} else {
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
				sfProgrssDialog.showCustomProgrssDialog("");
				getGroupData();
			}
		}
	}
	
	
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Auto-load can fire repeatedly while scrolling; the LOADING guard keeps only one page
		// request in flight.
		if (state != LOADING) {
			page.setCurrentPage(page.getNextPage());
			getGroupData();
			state = LOADING;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ly_back:
				finish();
				break;
			case R.id.bt_search:
				finish();
				break;
			case R.id.iv_delete:
				etSearch.setText("");
				break;

		}
	
	}

	//判断该群是否已被加入
	public Boolean isContain(int id){
		Boolean isContain = false;
		for (CustomGroupEntivity customGroupEntivity : customGroups) {
			if(customGroupEntivity.getGroupId()== id ){
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	class SearchGroupAdapter extends BaseAdapter{
		class Holder{
			public ImageView imgHead;
			public Button btDispose;
			public TextView tvName;
			public TextView tvGroupId;
			public View viewLine;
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final Holder hoder;
			// Membership is checked for each bind, so the join button follows the locally stored
			// groups.
			Boolean isContanin = isContain(list.get(position).getId());
			if(convertView == null){
				hoder = new Holder();
				convertView = View.inflate(SearchGroupActivity.this, R.layout.hmt_mygroup_item, null);
				hoder.tvName = (TextView) convertView.findViewById(R.id.tv_markName);
				hoder.imgHead = (ImageView) convertView.findViewById(R.id.iv_head);
				hoder.btDispose = (Button) convertView.findViewById(R.id.bt_dispose);
				hoder.tvGroupId = (TextView) convertView.findViewById(R.id.tv_groupId);
				hoder.viewLine = convertView.findViewById(R.id.view_line);
				convertView.setTag(hoder);
			}else{
				hoder = (Holder) convertView.getTag();
			}
			hoder.tvGroupId.setVisibility(View.VISIBLE);
			// The divider is hidden on the first row only.
			if (position == 0) {
				hoder.viewLine.setVisibility(View.GONE);
			} else {
				hoder.viewLine.setVisibility(View.VISIBLE);
			}
			if(isContanin){
				hoder.btDispose.setVisibility(View.GONE);
			}else{
				hoder.btDispose.setVisibility(View.VISIBLE);
			}
			hoder.btDispose.setText("加群");
			hoder.tvGroupId.setText("(群号:"+list.get(position).getId()+")");
			hoder.tvName.setText(list.get(position).getName().trim());
			// Group head paths are relative to HMT_HOST; a missing or failing image shows the
			// default group icon, cropped to a circle.
			String url = MyApplication.HMT_HOST + list.get(position).getGrouphead();
			Glide.with(SearchGroupActivity.this).load(url)
					.placeholder(R.mipmap.custom_group)
					.error(R.mipmap.custom_group)
					.centerCrop()
					.bitmapTransform(new CropCircleTransformation(SearchGroupActivity.this))
					.into(hoder.imgHead);
			// Re-attached on every bind so a recycled row opens the group at its current position.
			hoder.btDispose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent(SearchGroupActivity.this, GroupDetailActivity.class);
					detailIntent.putExtra("groupId",list.get(position).getId().intValue());
					startActivity(detailIntent);
				}
			});
			return convertView;
		}

	}

}
