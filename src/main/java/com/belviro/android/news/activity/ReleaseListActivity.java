/*
 * Shows a paged list of news items under six type tabs, and lets the user page, sort, filter by
 * category, open, edit and delete them. onCreate binds the views and initData wires the handlers.
 * initPage then reads the launching intent, and a server check on the user runs before the first
 * list load. List and category requests go through HttpUtils with this activity as the callback,
 * and replies return in onReceiveMsg or onError tagged with a status (LISTVIEW, PULLLISTER,
 * DIALOG). The fields type, classfy, secondId, currentPage, pageSize, timeSorting and title hold
 * the shared query, and each tab also remembers its own category. The state field switches between
 * tap-to-open and multi-select modes, which the delete actions rely on.
 */
package com.belviro.android.news.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.adapter.MyExpandableListViewAdapter;
import com.belviro.android.news.entity.AdminListEntity;
import com.belviro.android.news.entity.HotNewsSearchVo;
import com.belviro.android.news.entity.IsWorkHmResEntity;
import com.belviro.android.news.entity.NewAdminListEntity;
import com.belviro.android.news.entity.NewClassifyListVo;
import com.belviro.android.news.entity.NewClassifyVo;
import com.belviro.android.news.entity.NewsSencondSortEntity;
import com.belviro.android.news.entity.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分发--资讯
 *
 */
public class ReleaseListActivity extends BaseActivity implements OnClickListener, JsonInterface,PullToRefreshLayout.OnPullListener, MyExpandableListViewAdapter.ChooseSecondSort{

	/**
	 * Pull-down is turned off in onCreate, so only the pull-up load-more gesture reaches this
	 * activity, through onLoadMore.
	 */
	private PullToRefreshLayout prl;
	public ListView listView;

	private LinearLayout ly_back;

	/**
	 * Tab type codes. The current one is sent as the type or cateId parameter and picks which
	 * per-tab category fields setCurrentSort and rbButtonClick read or write.
	 */
	private static final int TYPEHOTNEWS = 1;
	private static final int TYPEPARADISE = 2;
	private static final int TYPECPPC = 3;
	private static final int TYPEFASCINATING = 4;
	private static final int TYPEHMFOCUSING = 5;
	public static final int TYPELOCALLIFE = 6;

	/**
	 * Remembered category id and name for each tab, so switching back to a tab restores its
	 * filter. Id 0 is both the start value and the id of the all-categories node that onReceiveMsg
	 * prepends.
	 */
	public int hotnewsClassfy = 0;
	public String hotnewsClassfyName;
	public int cppcClassfy = 0;
	public String cppcClassfyName;
	public int customClassfy = 0;
	public String customClassfyName;
	public int fascinatingClassfy = 0;
	public String fascinatingClassfyName;
	public int hmfocusingClassfy = 0;
	public String hmfocusingClassfyName;
	public int locallifeClassfy = 0;
	public String locallifeClassfyName;

	/**
	 * Remembered second-level id for each tab. The value -1 means none, which makes getListData
	 * send classId alone.
	 */
	private int hotnewsClassfySecondId=-1;
	private int cppcClassfySecondId=-1;
	private int customClassfySecondId=-1;
	private int fascinatingClassfySecondId=-1;
	private int hmfocusingClassfySecondId=-1;
	private int locallifeClassfySecondId=-1;
	/**
	 * Second-level id of the active query. Any value other than -1 switches getListData to sending
	 * both classId and secondId.
	 */
	private int secondId=-1;

	/**
	 * Category id of the active query, sent by getListData.
	 */
	public int classfy;
	public String classfyName;

	/**
	 * Values for timeSorting, which is sent as orderType. As an int field it starts at 0, which is
	 * DESC.
	 */
	private static final int ASC = 1;
	private static final int DESC = 0;
	public int timeSorting;
	public int type;
	public String fatherClassfy;
	public String title;
	public ListView dialogListview;

	/**
	 * STATE_JUMP makes a row tap open the item popup. STATE_PITCH makes a row tap toggle that
	 * row's checked flag for deletion.
	 */
	public int state;
	public static final int STATE_JUMP = 0;
	public static final int STATE_PITCH = 1;

	/**
	 * Status tags handed to PostEntity and echoed back to onReceiveMsg and onError, so each reply
	 * can be matched to the request that produced it.
	 */
	public static final int LISTVIEW = 0;
	public static final int DIALOG = 1;
	public static final int PULLLISTER = 2;
	public static final int BOOLEAN = 3;

	public ImageView imgSearch;
	private RadioButton hotnews, cppc, paradise, fascinating, hmfocusing;
	public EditText edSearch;
	public ImageView image_delete;
	public TextView selectClassfy;
	public RelativeLayout rlBottom;
	public RelativeLayout rlSearch;
	public RelativeLayout rlTop;
	public RadioGroup rgBottom;
	public LinearLayout lyClassfy;
	public LinearLayout lyArrange;
	public ReleaseLvAdapter releaseLvAdapter;
	private int screen_width;
	private TextView tvDeleteAll;
	public Boolean isSelectAll;
	private TextView tvCancle;
	private TextView tvSelectAll;
	private ImageView imageArrange;
	private RelativeLayout rlLoadingFail;
	/**
	 * Rows for ReleaseLvAdapter, holding HotNewsSearchVo objects. A LISTVIEW reply replaces this
	 * list and a PULLLISTER reply appends to it.
	 */
	public List newsSearchVos;
	/**
	 * One-based page index. onLoadMore raises it before requesting, and onError lowers it again if
	 * that page load fails.
	 */
	private int currentPage;
	private int pageSize;
	/**
	 * Comma-joined ids of checked rows, built by deleteNewsItem and sent as the ids parameter of a
	 * delete request.
	 */
	public StringBuilder idss;
	/**
	 * Shared by the category popup and the item popup, so the most recently created one is the one
	 * that dismiss calls reach.
	 */
	public PopupWindow popupWindow;
	private TextView tv_logout;
	private HorizontalScrollView hsReleaseList;
	private RadioButton mLocalLife;
	private ProgressBar dialogProgress;
	private ExpandableListView expandableListView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_list);


		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		hotnews = (RadioButton) findViewById(R.id.rb_hotnews);
		cppc = (RadioButton) findViewById(R.id.rb_cppc);
		paradise = (RadioButton) findViewById(R.id.rb_paradise);
		fascinating = (RadioButton) findViewById(R.id.rb_fascinating);
		hmfocusing = (RadioButton) findViewById(R.id.rb_hmfocusing);

		prl= (PullToRefreshLayout) findViewById(R.id.regesit_lv);

		mLocalLife =  (RadioButton) findViewById(R.id.rb_localLife);
		// Disables pull-to-refresh so the layout only offers load-more.
		prl.setPullDownEnable(false);
		prl.setOnPullListener(this);
		listView= (ListView) prl.getPullableView();
		lyClassfy = (LinearLayout) findViewById(R.id.classfy);
		lyArrange = (LinearLayout) findViewById(R.id.arrange);
		edSearch = (EditText) findViewById(R.id.ed_search);
		image_delete = (ImageView) findViewById(R.id.image_delete);
		selectClassfy = (TextView) findViewById(R.id.select_calssfy);
		// These two bars use ids from the photopicker library's R class, not the app's.
		rlTop = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
		rlBottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvSelectAll = (TextView) findViewById(R.id.tv_all_select);
		rgBottom = (RadioGroup) findViewById(R.id.rg);
		imageArrange = (ImageView) findViewById(R.id.arrange_arrows);
		rlLoadingFail = (RelativeLayout) findViewById(R.id.loading_fail);
		tv_logout = (TextView) findViewById(R.id.tv_login_exit);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
		hsReleaseList = (HorizontalScrollView) findViewById(R.id.hs_release_list);

		// Must exist before any delete request, since deleteDate reads its length.
		idss = new StringBuilder();

		initData();
	}

	public void initData() {

		ly_back.setOnClickListener(this);
		hotnews.setOnClickListener(this);
		cppc.setOnClickListener(this);
		paradise.setOnClickListener(this);
		fascinating.setOnClickListener(this);
		hmfocusing.setOnClickListener(this);
		lyClassfy.setOnClickListener(this);
		lyArrange.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		image_delete.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		imageArrange.setOnClickListener(this);
		rlLoadingFail.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		tvDeleteAll.setOnClickListener(this);
		mLocalLife.setOnClickListener(this);

		// isSelectAll tracks the select-all toggle. lyJump clears the row flags and resets this
		// field.
		isSelectAll = false;
		// In STATE_JUMP a tap opens the action popup for the item. In selection mode it flips the
		// item's checked flag and repaints the row to match.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) parent.getAdapter().getItem(position);
				boolean checked = hotNewsSearchVo.isChecked();
				if(state==STATE_JUMP){
					//弹出小窗口
					int infoId = hotNewsSearchVo.getInforId();
					String infoIdStr = ((Integer)infoId).toString();
					String imgUrl = hotNewsSearchVo.getPicURL();
					String newstitle = hotNewsSearchVo.getTitle();
					int fromType = hotNewsSearchVo.getFromType();
					// Passes the activity's current type, not a type read from the item.
					popupSmallWindow(infoIdStr, type, position ,imgUrl,newstitle,fromType);
				}else{
					if (checked==true) {
						// These two colours must match the ones getView picks from the checked
						// flag, so a recycled row looks the same after scrolling.
						view.setBackgroundColor(Color.parseColor("#ffffff"));
						hotNewsSearchVo.setIsChecked(false);
					}else{
						view.setBackgroundColor(Color.parseColor("#78c5f2"));
						hotNewsSearchVo.setIsChecked(true);
					}
					for (Object object : newsSearchVos) {
						HotNewsSearchVo hotNew = (HotNewsSearchVo) object;
						if (hotNew.isChecked()==true) {
						}
					}
				}
			}
		});

		// Order matters. initPage sets type from the intent (-1 if absent), then getIsBelviroUser
		// may replace it before loadFirstList makes the first list request.
		initPage();
		initcontrol();
		getIsBelviroUser();
		listItemLong();
	}

	private void getIsBelviroUser() {
		// Both the failure and the success path end in loadFirstList, so the list still loads when
		// this check fails.
		showLoadingPop("");
		Map<String,String> map = new HashMap<String, String>();
		map.put("userName", MyApplication.instance.hmtUser.getUserid());
		HttpManager.getInstance().post(MyApplication.NEW_RELEA_HOST+"/phone/isBelviroUser.vhtm", map, new BaseCallBack<IsWorkHmResEntity>() {

			@Override
			public void onFailure(int code, Exception e) {
				hindLoadingPop();
				loadFirstList();
			}

			@Override
			public void onSuccess(IsWorkHmResEntity workHmResEntity) {
				hindLoadingPop();
				// The hmfocusing tab is shown only when the server reports state 0 and a positive
				// belviro-user count. That tab becomes the default only when the launching intent
				// carried no type.
				if (workHmResEntity.getState()==0&&workHmResEntity.getResInfo().getBelviroUser()>0){
					hmfocusing.setVisibility(View.VISIBLE);
					// Example: opened with no type extra, so type is -1. It becomes 5, and
					// rbButtonClick(5) requests that tab's list; loadFirstList then requests it
					// again.
					if (type==-1){
						type=5;
						hmfocusing.setChecked(true);
						rbButtonClick(type);
					}
				}
				loadFirstList();
			}

		});
	}

	/**
	 * Checks the tab of the current type and loads its list, after either reply to
	 * getIsBelviroUser.
	 */
	private void loadFirstList() {
		// Type is still -1 only when the intent gave none and the user check did not pick tab 5,
		// so the list falls back to tab 1.
		if (type==-1){
			type = 1;
		}
		resetRbCheck();
		// resetRbCheck has just set page 1, page size 9 and an empty title, so this request starts
		// from the first page.
		getListData(LISTVIEW);
	}

	private void listItemLong() {
		// A long press checks the row and enters selection mode. lySelect sets state to
		// STATE_JUMP, so STATE_PITCH has to be assigned after it. Returning true consumes the
		// press, so the item click listener does not also fire.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) parent.getAdapter().getItem(position);
				hotNewsSearchVo.setIsChecked(true);
				view.setBackgroundColor(Color.parseColor("#78c5f2"));
				lySelect();
				state = STATE_PITCH;
				return true;
			}
		});
	}

	public void initcontrol() {
		// Reads the display's width in pixels into screen_width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screen_width = metric.widthPixels;
	}

	//获取列列表数据
	public void getListData(int status) {
		// Builds a multipart POST whose body carries the whole query state. The reply is parsed as
		// NewAdminListEntity and routed back with the given status.
		String url = MyApplication.NEW_RELEA_HOST+"/phone/phoneInfoListIOS.vhtm";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.setMultipart(true);
		params.addBodyParameter("orderType", "" + timeSorting);
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("currentPage", "" + currentPage);
		params.addBodyParameter("type", "" + type);
		// With a second-level id the two values are swapped into the request. initPage and
		// onActivityResult store them swapped as well. Example: intent classify=3 and secondId=17
		// give classfy=17 and secondId=3, which sends classId=3 and secondId=17.
		if (secondId!=-1) {
			params.addBodyParameter("classId", ""+secondId);
			params.addBodyParameter("secondId", ""+classfy);
		}else {
			params.addBodyParameter("classId", "" + classfy);
		}
		Log.i("ReleaseActivity", params.toString());
		// Load-more skips the full-screen loading overlay because the pull layout shows its own
		// footer indicator.
		if (status != PULLLISTER) {
			showLoadingPop("");
		}
		// Hides the retry view in case an earlier full-list load failed.
		if (rlLoadingFail != null) {
			rlLoadingFail.setVisibility(View.GONE);
		}
		PostEntity postEntity = new PostEntity(this, status, NewAdminListEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	//获取分类数据
	public void getDialoglistData(int status) {
		// Asks for the category tree of the current type. The NewsSencondSortEntity reply reaches
		// onReceiveMsg, which opens the category popup.
		String url = MyApplication.NEW_RELEA_HOST+"/phone/getInfoClass.vhtm";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.setMultipart(true);
		params.addBodyParameter("cateId", "" + type);
		// Only the local-life tab sends the user's id with this request.
		if (type==TYPELOCALLIFE){
			params.addBodyParameter("userName", MyApplication.instance.hmtUser.getUserid());
		}
		Log.e("classify", params.toString());
		PostEntity postListEntity = new PostEntity(this, status, NewsSencondSortEntity.class, params);
		HttpUtils.getInstance().postEntity(postListEntity);
	}

	//删除数据
	public void deleteDate() {
		// Rebuilds idss from the checked rows first. With nothing checked, a toast appears and no
		// request is sent.
		deleteNewsItem();
		if (idss.length() == 0) {
			Toast.makeText(this, "未选中任何信息", Toast.LENGTH_SHORT).show();
		} else {
			String url =  MyApplication.NEW_RELEA_HOST+"/phone/deleteIOS.vhtm";
			RequestParams params = new RequestParams(url);
			params.addQueryStringParameter("wd", "xUtils");
			params.setMultipart(true);
			params.addBodyParameter("ids", idss.toString());
			params.addBodyParameter("type", "" + type);
			params.addBodyParameter("SSOID", MyApplication.instance.getTicketKey());

			// Without a ticket the method returns here, before the loading overlay appears or any
			// request is sent.
			if (MyApplication.instance.getTicketKey() == null) {
				Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
				return;
			} else {
				//判断是否获取到sessionId, 将其保存在cookie中.
				params.addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
			}
			showLoadingPop("");
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On failure the full list is reloaded from the server and the collected ids
					// are dropped.
					getListData(LISTVIEW);
					idss = new StringBuilder();
					hindLoadingPop();
				}

				@Override
				public void onFinished() {
					// Runs after onSuccess or onError and leaves selection mode, which clears
					// every checked flag.
					lyJump();
					hindLoadingPop();
				}

				@Override
				public void onSuccess(String result) {
					List list = new ArrayList<>();
					Gson gson = new Gson();
					DeleteResult deleteResult = gson.fromJson(result, DeleteResult.class);
					// Result 0 is the success case. Only unchecked rows are kept, so 5 rows with 2
					// checked leave 3. The new list replaces the old one before the adapter is
					// notified.
					if (deleteResult.result == 0) {
						for (Object object : newsSearchVos) {
							HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
							if (hotNewsSearchVo.isChecked() == false) {
								list.add(hotNewsSearchVo);
							}
						}
						newsSearchVos = list;
						releaseLvAdapter.notifyDataSetChanged();
						Toast.makeText(ReleaseListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ReleaseListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
					// Clears the ids on both outcomes so the next delete starts empty.
					idss = new StringBuilder();
				}
			});
		}
	}

	//删除某商家下所有数据
	public void deleteAllDate() {
		// Server-side deletion filtered by the current classify, type and title. The session
		// ticket goes both as the SSOID body field and as the cookie.
		String url = MyApplication.NEW_RELEA_HOST+"/phone/delAllByUserIdIOS.vhtm";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("SSOID", MyApplication.instance.getTicketKey());
		params.addQueryStringParameter("wd", "xUtils");
		params.setMultipart(true);
		params.addBodyParameter("classify", "" + classfy);
		params.addBodyParameter("type", "" + type);
		params.addBodyParameter("title", title);

		if (MyApplication.instance.getTicketKey() == null) {
			Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
			return;
		} else {
			//判断是否获取到sessionId, 将其保存在cookie中.
			params.addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
		}
		showLoadingPop("");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(ReleaseListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				lyJump();
				hindLoadingPop();
			}

			@Override
			public void onSuccess(String result) {
				List list = new ArrayList<>();
				Gson gson = new Gson();
				DeleteResult deleteResult = gson.fromJson(result, DeleteResult.class);
				// Only a result of 0 empties the local list. Any other result leaves the rows as
				// they were.
				if (deleteResult.result == 0) {
					newsSearchVos.clear();
					releaseLvAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Sets the window's alpha. A value of exactly 1 clears the dim-behind flag and any other value
	 * sets it.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		if (bgAlpha == 1)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * Builds the category popup. childList.get(i) must hold the children of groupList.get(i), the
	 * order onReceiveMsg builds them in.
	 */
	public void popupWindow(final List<Node> groupList, List<List<Node>> childList) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_release_sort, null);
		expandableListView = (ExpandableListView) contentView.findViewById(R.id.expandableList);
		MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(this, groupList, childList);
		expandableListView.setAdapter(adapter);
		adapter.setChooseSecondSort(this);
		expandableListView.setGroupIndicator(null);
		// Group 0 and any group without children are applied at once, and returning true stops
		// them from expanding. A group with children returns false so it expands, and a child pick
		// arrives through chooseSort.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				boolean isEmpty = true;
				if(groupPosition == 0){
					if(popupWindow != null){
						popupWindow.dismiss();
					}
					Node node = groupList.get(groupPosition);
					setCurrentSort(node);
				}else{
					Node groupNode = groupList.get(groupPosition);
				 	isEmpty = groupNode.getSecondMenuList().isEmpty();
					if(isEmpty){
						if(popupWindow != null){
							popupWindow.dismiss();
						}
						Node node = groupList.get(groupPosition);
						// A childless group is applied as a first-level choice, so -1 makes the
						// list request send classId alone.
						node.setSecondId(-1);
						setCurrentSort(node);
					}
				}
				return isEmpty;
			}
		});
		// 290dp wide and focusable, shown centred over the category bar.
		popupWindow = new PopupWindow(contentView, DiPUtils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		// The listener keeps the same params object and puts alpha back to 1.0 when the popup
		// closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		backgroundAlpha(0.6f);
		popupWindow.showAtLocation(lyClassfy, Gravity.CENTER, 0, 0);
	}

	/**
	 * Node id becomes the active classfy. secondId is set before dialogListClick, so the request
	 * it issues already uses the new value. The choice is then saved under the current tab for
	 * rbButtonClick to restore.
	 */
	private void setCurrentSort(Node node) {
		int layer = node.getId();
		classfyName = node.getName();
		secondId = node.getSecondId();
		dialogListClick(layer);
		selectClassfy.setText(classfyName);
		if (TYPEHOTNEWS == type) {
			hotnewsClassfy = layer;
			hotnewsClassfySecondId = secondId;
			hotnewsClassfyName = classfyName;
		}
		if (TYPECPPC == type) {
			cppcClassfy = layer;
			cppcClassfySecondId = secondId;
			cppcClassfyName = classfyName;
		}
		if (TYPEPARADISE == type) {
			customClassfy = layer;
			customClassfySecondId = secondId;
			customClassfyName = classfyName;
		}
		if (TYPEFASCINATING == type) {
			fascinatingClassfy = layer;
			fascinatingClassfySecondId = secondId;
			fascinatingClassfyName = classfyName;
		}
		if (TYPEHMFOCUSING == type) {
			hmfocusingClassfy = layer;
			hmfocusingClassfySecondId = secondId;
			hmfocusingClassfyName = classfyName;
		}
		if (TYPELOCALLIFE == type) {
			locallifeClassfy = layer;
			locallifeClassfySecondId = secondId;
			locallifeClassfyName = classfyName;
		}
	}

	//弹出小窗口
	public void popupSmallWindow(final String infoId, final int type, final int positon, final String imgUrl, final String title, final int fromType) {
		View view = View.inflate(this, R.layout.releaselist_dialog, null);
		TextView close = (TextView) view.findViewById(R.id.dialog_close);
		TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);
		TextView tvLookup = (TextView) view.findViewById(R.id.tv_lookup);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items with fromType 0 are shown as web-published and cannot be edited here.
				// Other items open ReleaseActivity with request code 0, whose OK result reloads
				// the list.
				if (fromType==0){
					ToastTools.show(ReleaseListActivity.this,"网页端发布的资讯不可用手机编辑");
				}else {
					popupWindow.dismiss();
					Intent intent = new Intent(ReleaseListActivity.this, ReleaseActivity.class);
					intent.putExtra("infoId", infoId);
					intent.putExtra("type", "" + type);
					intent.putExtra("position", positon);
					startActivityForResult(intent, 0);
				}
			}
		});

		tvLookup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

					// Opens the detail screen with the id and type as strings. Image URL and title
					// are added only when present.
					Intent intent = new Intent(ReleaseListActivity.this, NewsDetailActivity.class);
					intent.putExtra("infoId", infoId);
					intent.putExtra("type", "" + type);
					if (imgUrl != null) {
						intent.putExtra("imgUrl", imgUrl);
					}
					if (title != null) {
						intent.putExtra("newsTitle", title);
					}
					startActivity(intent);

			}
		});

		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		backgroundAlpha(0.6f);
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}

	//一条一条删除
	public void deleteNewsItem() {
		// Starts from an empty builder each time. Checked ids 12 and 15 give "12,15,", keeping the
		// trailing comma.
		idss = new StringBuilder();
		for (Object object : newsSearchVos) {
			HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
			if (hotNewsSearchVo.isChecked() == true) {
				idss.append("" + hotNewsSearchVo.getInforId());
				idss.append(",");
			}
		}
	}

	/**
	 * Toggles between checking and unchecking every row, switches the button label and redraws the
	 * list.
	 */
	public void selectAll() {
		if (isSelectAll == false) {
			isSelectAll = true;
			tvSelectAll.setText("取消全选");
			for (Object object : newsSearchVos) {
				HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
				hotNewsSearchVo.setIsChecked(true);
			}
			releaseLvAdapter.notifyDataSetChanged();
		} else {
			isSelectAll = false;
			tvSelectAll.setText("全选");
			for (Object object : newsSearchVos) {
				HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
				hotNewsSearchVo.setIsChecked(false);
			}
			releaseLvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The parameter shadows the field. The tab's remembered category is restored first, and
	 * this.type is assigned before getListData so the request carries the new tab.
	 */
	public void rbButtonClick(int type) {
		if (type == TYPEHOTNEWS) {
			classfy = hotnewsClassfy;
			secondId = hotnewsClassfySecondId;
			classfyName = hotnewsClassfyName;
		}
		if (type == TYPECPPC) {
			classfy = cppcClassfy;
			secondId = cppcClassfySecondId;
			classfyName = cppcClassfyName;
		}
		if (type == TYPEPARADISE) {
			classfy = customClassfy;
			secondId = customClassfySecondId;
			classfyName = customClassfyName;
		}
		if (TYPEFASCINATING == type) {
			classfy = fascinatingClassfy;
			secondId = fascinatingClassfySecondId;
			classfyName = fascinatingClassfyName;
		}
		if (TYPEHMFOCUSING == type) {
			classfy = hmfocusingClassfy;
			secondId = hmfocusingClassfySecondId;
			classfyName = hmfocusingClassfyName;
		}
		if (TYPELOCALLIFE == type) {
			classfy = locallifeClassfy;
			secondId = locallifeClassfySecondId;
			classfyName = locallifeClassfyName;
		}

		// A tab with no remembered name shows the default prompt label.
		if (classfyName != null) {
			selectClassfy.setText(classfyName);
		} else {
			selectClassfy.setText("选择分类");
		}
		// Switching tabs always restarts at page 1 with 9 rows and no title filter.
		currentPage = 1;
		pageSize = 9;
		title = "";
		this.type = type;
		getListData(LISTVIEW);
	}

	/**
	 * A new category restarts paging at page 1 with 9 rows.
	 */
	public void dialogListClick(int classfy) {
		currentPage = 1;
		pageSize = 9;
		this.classfy = classfy;
		title = "";
		getListData(LISTVIEW);
	}

	public void arrangeClick() {
		// Returns to page 1 so the reordered results start from the top.
		currentPage = 1;
		// Toggles orderType between ASC and DESC. It starts at DESC, so the first tap switches to
		// ascending.
		if (timeSorting == ASC) {
			timeSorting = DESC;
			imageArrange.setImageResource(R.mipmap.blue_arrows_down_new);
		} else {
			timeSorting = ASC;
			imageArrange.setImageResource(R.mipmap.blue_arrows_top_new);
		}
		getListData(LISTVIEW);
	}

	public void searchClick() {
		// The search screen gets the type as a string. Request code 1 makes an OK result reload
		// this list.
		Intent intent = new Intent(this, ReleaseListSearchActivity.class);
		intent.putExtra("type", type + "");
		startActivityForResult(intent, 1);
	}

	/**
	 * Locals shadow the fields and are copied into them at the end. The type extra defaults to -1,
	 * which later code treats as none given.
	 */
	public void initPage() {
		final Intent intent = getIntent();
		int type = intent.getIntExtra("type", -1);

		int tempSecondId = intent.getIntExtra("secondId", -1);
		int classfy;
		String classfyName = intent.getStringExtra("classifyName");
		// When a secondId extra is present the two ids are stored swapped. secondId is written
		// only in this branch.
		if(tempSecondId!=-1){
			classfy = intent.getIntExtra("secondId", 0);
			secondId = intent.getIntExtra("classify", -1);
		}else{
			classfy = intent.getIntExtra("classify", 0);
		}

		this.type = type;
		this.classfy = classfy;
		this.classfyName = classfyName;
	}



	/**
	 * Checks the radio button for the current type, which is how a type picked in code is shown in
	 * the tab bar.
	 */
	private void resetRbCheck() {
		if (type == TYPEHOTNEWS) {
			hotnews.setChecked(true);
		}
		if (type == TYPECPPC) {
			cppc.setChecked(true);
		}
		if (type == TYPEPARADISE) {
			paradise.setChecked(true);
		}
		if (type == TYPEFASCINATING) {
			fascinating.setChecked(true);
			hsReleaseList.fullScroll(View.FOCUS_DOWN);
		}
		if (TYPEHMFOCUSING == type){
			hmfocusing.setChecked(true);
		}
		if (TYPELOCALLIFE == type){
			mLocalLife.setChecked(true);
			hsReleaseList.fullScroll(View.FOCUS_DOWN);
		}
		// Shows the category name carried over from initPage, or the default prompt.
		if (classfyName != null) {
			selectClassfy.setText(classfyName);
		} else {
			selectClassfy.setText("选择分类");
		}
		title = "";
		// Clearing isNext means a load-more before the first reply does not request a page.
		isNext = false;
		currentPage = 1;
		pageSize = 9;
	}

	/**
	 * Reloads with the current page number and filters, resetting only title and page size.
	 */
	public void pullRefresh() {
		title = "";
		pageSize = 9;
		getListData(LISTVIEW);
	}

	/**
	 * 底部框切换
	 */
	public void lySelect() {
		// Shows the selection bars and hides the search bar and tabs. It sets STATE_JUMP, so its
		// caller must switch to STATE_PITCH afterwards.
		state = STATE_JUMP;
		rlBottom.setVisibility(View.VISIBLE);
		rlTop.setVisibility(View.VISIBLE);
		if (rgBottom != null) {
			rgBottom.setVisibility(View.INVISIBLE);
			rgBottom.setEnabled(false);
		}

		rlSearch.setVisibility(View.INVISIBLE);
		rlSearch.setEnabled(false);
		rlBottom.setEnabled(true);
		rlTop.setEnabled(true);
	}

	/**
	 * Returns to browse mode and unchecks every row. It needs newsSearchVos and releaseLvAdapter,
	 * which exist only after the first LISTVIEW reply.
	 */
	public void lyJump() {
		state = STATE_JUMP;
		isSelectAll = false;
		tvSelectAll.setText("全选");
		if (rgBottom != null) {
			rgBottom.setVisibility(View.VISIBLE);
			rgBottom.setEnabled(true);
		}

		rlSearch.setVisibility(View.VISIBLE);
		rlBottom.setVisibility(View.INVISIBLE);
		rlTop.setVisibility(View.INVISIBLE);
		rlSearch.setEnabled(true);
		rlBottom.setEnabled(false);
		rlTop.setEnabled(false);
		for (Object object : newsSearchVos) {
			HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
			hotNewsSearchVo.setIsChecked(false);
		}
		releaseLvAdapter.notifyDataSetChanged();
	}


	/**
	 * Sends a broadcast with this activity's logout action string.
	 */
	private void sendBroast() {
		Intent intent = new Intent();
		intent.setAction("com.belviro.ReleaseListActivity.logout");
		sendBroadcast(intent);
	}
	/**
	 * Tap on the retry view hides it and requests the full list again.
	 */
	public void loadFailClick() {
		rlLoadingFail.setVisibility(View.GONE);
		getListData(LISTVIEW);
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered in initData by view id.
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.rb_hotnews:
			rbButtonClick(TYPEHOTNEWS);
			break;
		case R.id.rb_cppc:
			rbButtonClick(TYPECPPC);
			break;
		case R.id.rb_paradise:
			rbButtonClick(TYPEPARADISE);
			break;
		case R.id.rb_fascinating:
			rbButtonClick(TYPEFASCINATING);
			break;
		case R.id.rb_hmfocusing:
			rbButtonClick(TYPEHMFOCUSING);
			break;
		// The category popup opens only once the category tree arrives in onReceiveMsg.
		case R.id.classfy:
			getDialoglistData(DIALOG);
			break;
		case R.id.img_search:
			searchClick();
			break;
		case R.id.image_delete:
			deleteDate();
			break;
		case R.id.tv_cancle:
			lyJump();
			break;
		case R.id.tv_all_select:
			selectAll();
			break;
		case R.id.arrange:
			arrangeClick();
			break;
		case R.id.loading_fail:
			loadFailClick();
			break;
		// Opens ReleaseActivity without extras, unlike the edit path in popupSmallWindow.
		case R.id.tv_login_exit:
			Intent intent = new Intent(ReleaseListActivity.this, ReleaseActivity.class);
			startActivity(intent);
			break;
		// Deleting everything first asks for confirmation in deleteDialog.
		case R.id.tv_delete_all:
			deleteDialog();
			break;
		case R.id.rb_localLife:
			rbButtonClick(TYPELOCALLIFE);
			break;
		default:
			break;
		}
	}

	public void printList(List list) {
		for (Object object : list) {
			HotNewsSearchVo hotNewsSearchVo = (HotNewsSearchVo) object;
			hotNewsSearchVo.getInforId();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 returns from editing and code 1 from search. Only an OK result reloads
		// the list.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
                data.getStringExtra("reTitle");
				data.getIntExtra("type", 1);
				String classifyName = data.getStringExtra("classifyName");

				// Reads the ids with the same swap initPage uses, so getListData sends them as the
				// intent gave them.
				secondId = data.getIntExtra("secondId", -1);
				if(secondId!=-1){
					classfy = data.getIntExtra("secondId", 0);
					secondId = data.getIntExtra("classify", -1);
				}else{
					classfy = data.getIntExtra("classify", 0);
				}

				selectClassfy.setText(classifyName);
				getListData(LISTVIEW);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				getListData(LISTVIEW);
			}
			break;
		}
	}
	
	@Override
	public void onReceiveMsg(Object t) {
	}
	
	@Override
	public void onReceiveMsg(Object t,int status) {
		// Hides the loading overlay for any reply, then dispatches on the reply's class.
		hindLoadingPop();
		if (t instanceof NewAdminListEntity) {
			processNewsList((NewAdminListEntity) t,status);
		}
		if (t instanceof NewsSencondSortEntity && t!=null) {
			NewsSencondSortEntity newsSencondSortEntity = (NewsSencondSortEntity) t;
			List<Node> groupList = newsSencondSortEntity.getListCla();
			// Prepends an all-categories group with id 0, secondId -1 and no children. This
			// matches the group-0 branch of the popup's group click handler.
			Node node = new Node(0,"全部分类",0,-1,new ArrayList<Node>());
			groupList.add(0,node);

			// Builds the child lists in the same order as the groups, for the popup adapter.
			List<List<Node>> childList = new ArrayList<>();
			for (int i = 0; i <groupList.size();i++){
				List<Node> tempList= groupList.get(i).getSecondMenuList();
				childList.add(tempList);
			}
			popupWindow(groupList,childList);
		}
	}

	/**
	 * For a DIALOG reply, prepends an entry and shows the categories in dialogListview.
	 */
	private void processClassify(NewClassifyListVo newClassifyListVo, int status) {
		if (status==DIALOG) {
			List<NewClassifyVo> list1 = newClassifyListVo.getListCla();

			NewClassifyVo classifyvo = new NewClassifyVo("全部");
			list1.add(0,classifyvo);
			dialogListview.setAdapter(new DialogLvAdapter(list1));
			if(dialogProgress!=null){
				dialogProgress.setVisibility(View.GONE);
			}
		}
	}

	private boolean isNext;
	/**
	 * Makes the list visible again, since a failed full load hides it. isNext comes from the reply
	 * and gates onLoadMore.
	 */
	private void processNewsList(NewAdminListEntity newAdminListEntity,int status) {
		if (prl!=null) {
			prl.setVisibility(View.VISIBLE);
		}
		AdminListEntity entity = newAdminListEntity.changeToAdminListEntity();
		List<HotNewsSearchVo> list = entity.getList();
		isNext = entity.isHaveNextPage();
		// A full load replaces the rows and installs a new adapter, which resets the scroll
		// position. A page load appends rows and ends the load-more footer with SUCCEED.
		if (status==LISTVIEW) {
			newsSearchVos=list;
			releaseLvAdapter = new ReleaseLvAdapter();
			listView.setAdapter(releaseLvAdapter);
		}else if (status==PULLLISTER) {
			if (newsSearchVos!=null) {
				newsSearchVos.addAll(list);
				releaseLvAdapter.notifyDataSetChanged();
				prl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	@Override
	public void onReceiveMsg(List<? extends Object> list) {
	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {
	}

	@Override
	public void onError(Throwable ex) {
		hindLoadingPop();
	}

	@Override
	public void onError(Throwable ex, int status) {
		// Only a full-list failure swaps the list for the retry view. A failed page load rolls the
		// page counter back and ends the load-more indicator.
		if (status==LISTVIEW) {
			hindLoadingPop();
			prl.setVisibility(View.GONE);
			rlLoadingFail.setVisibility(View.VISIBLE);
		}
		if (status==PULLLISTER) {
			currentPage--;
			if (prl!=null) {
				prl.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		}
		if (status==DIALOG) {
			if(dialogProgress!=null){
				dialogProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCancelled(CancelledException cex) {
	}

	@Override
	public void onFinished() {
		hindLoadingPop();
		// Hides the loading overlay when a request completes.
		if(dialogProgress!=null){
			dialogProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Example: on page 2 with another page available, page 3 is requested and a failure in onError
	 * puts the counter back to 2. Without a next page the gesture ends without any request.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (isNext) {
			currentPage++;
			getListData(PULLLISTER);
		}else {
			prl.loadmoreFinish(2);
		}
	}
	/**
	 * Reads newsSearchVos live, so it must only be installed once that list is set.
	 * processNewsList does this in that order.
	 */
	class ReleaseLvAdapter extends BaseAdapter {
		public ReleaseLvAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return newsSearchVos.size();
		}

		@Override
		public Object getItem(int position) {
			return newsSearchVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			// Reuses recycled row views through the Holder tag, so the background has to be set on
			// every call.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(ReleaseListActivity.this, R.layout.relase_lv_item, null);
				holder.tv_release = (TextView) convertView.findViewById(R.id.tv_realse);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_FromType = (TextView) convertView.findViewById(R.id.tv_from_type);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Colour follows the checked flag, matching the tap handlers, so recycled rows show
			// the right selection.
			if (((HotNewsSearchVo) newsSearchVos.get(position)).isChecked()) {
				convertView.setBackgroundColor(Color.parseColor("#78c5f2"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			holder.tv_release.setText(((HotNewsSearchVo) newsSearchVos.get(position)).getTitle());
			String createTime = ((HotNewsSearchVo) newsSearchVos.get(position)).getCreateTime();
			holder.tv_date.setText(dataParse(createTime));
			String strFromType;
			if (((HotNewsSearchVo) newsSearchVos.get(position)).getFromType()==0){
				strFromType = "来自网页端";
			}else {
				strFromType = "来自移动端";
			}
			holder.tv_FromType.setText("(" + strFromType + ")");

			return convertView;
		}

		/**
		 * Passes only non-null observers to the base class.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		/**
		 * Reformats a full timestamp into a month-and-day label. Any parse failure, a null input
		 * included, is caught and printed, and the method returns its initial empty string.
		 */
		public String dataParse(String string) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
			String dateString = "";
			Date date;
			try {
				date = sdf.parse(string);
				dateString = sdf1.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dateString;
		}
	}

	class Holder {
		public TextView tv_release, tv_date,tv_FromType;
	}

	/**
	 * Called by MyExpandableListViewAdapter when a child category is picked. It closes the popup
	 * and applies the node like a group choice.
	 */
	@Override
	public void chooseSort(Node node) {
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		setCurrentSort(node);
	}

	/**
	 * Inflates a new row on every call instead of recycling, and hides the divider on the first
	 * row.
	 */
	class DialogLvAdapter extends BaseAdapter {
		List list;
		public DialogLvAdapter(List list) {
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
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ReleaseListActivity.this, R.layout.news_more_title_dialog_item, null);
			View line = view.findViewById(R.id.line);
			if (position==0) {
				line.setVisibility(View.INVISIBLE);
			}
			TextView tv = (TextView) view.findViewById(R.id.tv_title_dialog);
			tv.setText(((NewClassifyVo)list.get(position)).getName());
			return view;
		}
	}

	/**
	 * setIntent comes first so initPage reads the new extras. Only an intent carrying a startType
	 * extra resets the tab and reloads the list.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String startType = intent.getStringExtra("startType");
		if (startType!=null) {
			initPage();
			resetRbCheck();
			getListData(LISTVIEW);
		}
	}

	/**
	 * Gson target for delete replies. Only result is read, and 0 is treated as success.
	 */
	class DeleteResult {
		public int result;
	}

	/**
	 * Deletes everything only after the user confirms, and the dialog is dismissed after
	 * deleteAllDate starts the request.
	 */
	protected void deleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除全部吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteAllDate();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * In selection mode, back leaves selection mode instead of closing the screen.
	 */
	public void onBackPressed() {
		if(state==STATE_PITCH){
			lyJump();
		}else{
			super.onBackPressed();
		}
	}

}
