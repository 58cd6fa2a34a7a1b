/*
 * Shows a paged list of service providers for one area code and keeps it in step with server
 * pushes. getDataFromServer and LoadData only send requests through Client; replies arrive through
 * loadDataForPager or LoadfailDataForPager, which switch to the UI thread, merge rows into list
 * and create or refresh the adapter. online, offline, addNewOne and removeOne patch single rows by
 * looking up a user id in the adapter's userNamePostionMap, which getView fills as rows are drawn,
 * and rewrite the header text "area(online/total)". The state field keeps load-more from sending a
 * second page request before the first reply.
 */
package com.belviro.android.hmt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.x;

public class ServiceProviderFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {// 服务提供者

	/**
	 * Values for the state field; LIST shares START's value 0, and onLoadMore only checks for
	 * LOADING, which the load callbacks replace with FINASH.
	 */
	private static final int START = 0;
	private static final int LIST = START + 0;
	private static final int LOADING = START + 1;
	private static final int FINASH = START + 2;

	private View spView;
	private XListView listView;

	private EditText editText;
	private ProgressBar progressBar;
	private ServiceProviderLvAdapter serviceProviderLvAdapter;
	private List<UserIsFriend> list; // 所有用户数据
	private View headview;
	private View headview2;
	private RelativeLayout rl_head2;
	private MyImageUtils myImageUtils;

	private TextView tvArea;// 修改地址
	private LinearLayout lyArea;// 修改地址
	/**
	 * Paging info from the latest server reply; it stays null until the first reply, so LoadData
	 * does nothing before then.
	 */
	private Page page;// 分页帮助
	private String currentAreaName;
	/**
	 * Online count shown in the header; patched by online, offline, addNewOne and removeOne
	 * between full loads and reset by each reply.
	 */
	private int onlineCount;
    private RelativeLayout ly_head1;
    private SearchView searchView;

	private Button btJoinChat;//加入当前地区群聊
	private int state;
	private static int i = 1; // 分页
	public int type;
	/**
	 * Area code sent with every list request; replaced when the user picks another area.
	 */
	private String area_num;// 提供者地区
	private String position;// 用户地区
    private int totalRowsAmout;

    public void setType(int type) {
		this.type = type;
	}

	@Override
	public View initViews() {

		// Returns the cached view so the list, header and loaded rows survive the view being
		// requested again.
		if (spView != null) {
			return spView;
		} else {
			// The area code falls back from the user's area group layer, to their own area layer,
			// to a fixed literal when that is empty.
			position = MyApplication.instance.hmtUser.getPosition();
            if(MyApplication.instance.hmtUser.getAreaCrowd()!=null){
                area_num = MyApplication.instance.hmtUser.getAreaCrowd().getArealayer();
            }else{
                area_num = MyApplication.instance.hmtUser.getAreaLayer();
                if (TextUtils.isEmpty(area_num)) {
                    area_num = "bbbbbbbb";
                }
            }
			spView = View.inflate(mActivity,
					R.layout.fragment_hmt_serviceprovider, null);
			headview2 = View.inflate(mActivity,
					R.layout.service_provider_lv_headerview2,null);

			rl_head2 = (RelativeLayout) headview2.findViewById(R.id.rl_head2);
			tvArea = (TextView) headview2.findViewById(R.id.tv_area);
			lyArea = (LinearLayout) headview2.findViewById(R.id.ly_area);
			progressBar = (ProgressBar) spView.findViewById(R.id.pb);
			btJoinChat = (Button) headview2.findViewById(R.id.bt_join_chat);
			listView = (XListView) spView.findViewById(R.id.sp_listview);
			// Auto-load stays off while the view is built and is turned back on in initData1 once
			// the listener is set.
			listView.setAutoLoadEnable(false);
			list = new ArrayList<UserIsFriend>();
			// Header is added before any adapter is set in loadDataForPager; list view positions
			// after this count the header row.
			listView.addHeaderView(headview2);
            Drawable drawable = new SelectorUtils(mActivity).pressed(R.color.white,
                    R.color.grey_btn_color_pressed, R.color.white);
            listView.setSelector(drawable);

			if (!Client.INSTANCE.isConnecting()) {
				progressBar.setVisibility(View.GONE);
			}
			getDataFromServer();

			initData1();
			return spView;
		}

	}

	public void initData1() {
		state = START;
		listView.setOnItemClickListener(new LvItemClickListener());
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lyArea.setOnClickListener(this);
		btJoinChat.setOnClickListener(this);
		myImageUtils = new MyImageUtils();
	}
    //初始化加入群聊按钮
	public void initJoinChatBt(){
		// The button is shown at the first CARRIER, CHCI or AGENT identity and the loop stops;
		// each other identity met before that hides it. With no identities the button keeps its
		// current visibility.
		User user =MyApplication.instance.getCurrentUser();
		if(user.getUserIdentifys()!=null){
			for(UserIdentifys userIdentify : user.getUserIdentifys()){
				if ("CARRIER".equals(userIdentify.getIdentify())) {
					//海贸通承运商注册用户,海贸通代理注册用户
					btJoinChat.setVisibility(View.VISIBLE);
					return;
				} else if ("CHCI".equals(userIdentify.getIdentify())) {
					//报关清关服务
					btJoinChat.setVisibility(View.VISIBLE);
					return;
				} else if ("AGENT".equals(userIdentify.getIdentify())) {
					//海外代购
					btJoinChat.setVisibility(View.VISIBLE);
					return;
				}else{
					btJoinChat.setVisibility(View.GONE);
				}
			}
		}
	}
    // 进入页面时，获取服务端的数据
	public void getDataFromServer() {

		// A fresh first-page request of 10 rows; the field page is set only when the reply
		// arrives.
		Page page = new Page();
		page.setCurrentPage(1);
		page.setPageSize(10);

		// Clears the old adapter so stale rows vanish before the reply; nulling it makes
		// loadDataForPager build a new adapter with an empty position map.
		if (serviceProviderLvAdapter != null) {
			list.clear();
			serviceProviderLvAdapter.notifyDataSetChanged();
		}
		serviceProviderLvAdapter = null;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		list = new ArrayList<UserIsFriend>();
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "agentAction",
				"serverGetInitData", new Class[] { String.class, Page.class },
				new Object[] { area_num, page }, MyApplication.instance.getTicketKey());
		// Only sends the request; the result comes back through loadDataForPager or
		// LoadfailDataForPager.
		Client.INSTANCE.writeObject(call, false);

	}

	/**
	 * 加载更多的逻辑
	 */
	public void LoadData() {
		if (page == null) {
			return;
		}
		// Advances the stored Page in place and resends it; the next reply's Page then replaces
		// it.
		page.setCurrentPage(page.getNextPage());
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "agentAction",
				"serverGetInitData", new Class[] { String.class, Page.class },
				new Object[] { area_num, page }, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, false);

	}

	public void online(String userName) {
		if (serviceProviderLvAdapter == null
				|| serviceProviderLvAdapter.userNamePostionMap == null) {
			return;
		}

		// Positions come from getView, so a user whose row was never drawn is not found and
		// nothing changes.
		Integer position = serviceProviderLvAdapter.userNamePostionMap
				.get(userName);
		if (position == null) {
			return;
		}

		UserIsFriend userIsFriends = list.get(position);
		// Returning for an already-online user keeps onlineCount from counting them twice.
		if (userIsFriends.getIsOnline()) {
			return;
		}

		userIsFriends.setIsOnline(true);
		list.set(position, userIsFriends);
		onlineCount++;
		// Example: area "X" with 3 of 10 online becomes "X(4/10)".
		String onlineArea = currentAreaName + "(" + onlineCount + "/"
				+ totalRowsAmout + ")";
		tvArea.setText(onlineArea);

		serviceProviderLvAdapter.notifyDataSetChanged();
	}
//用户下线时刷新页面
	public void offline(String userName) {
		if (serviceProviderLvAdapter == null
				|| serviceProviderLvAdapter.userNamePostionMap == null) {
			return;
		}

		Integer position = serviceProviderLvAdapter.userNamePostionMap
				.get(userName);
		if (position == null) {
			return;
		}

		UserIsFriend userIsFriends = list.get(position);
		// Returning for an already-offline user keeps onlineCount from dropping twice.
		if (!userIsFriends.getIsOnline()) {
			return;
		}

		userIsFriends.setIsOnline(false);
		list.set(position, userIsFriends);
		onlineCount--;
		String onlineArea = currentAreaName + "(" + onlineCount + "/"
				+ totalRowsAmout + ")";
		tvArea.setText(onlineArea);
		serviceProviderLvAdapter.notifyDataSetChanged();
	}
   // 有用户加入当前地区群时添加至列表并刷新页面
	public void addNewOne(UserIsFriend userIsFriends, String areaId) {
		if (serviceProviderLvAdapter == null
				|| serviceProviderLvAdapter.userNamePostionMap == null) {
			return;
		}


        // The new member is added only when both the shown area and the event's area equal the
        // user's own area group layer.
        if(MyApplication.instance.hmtUser.getAreaCrowd()==null){
            return;
        }
        String layer = MyApplication.instance.hmtUser.getAreaCrowd()
                .getArealayer();
		Integer position = serviceProviderLvAdapter.userNamePostionMap
				.get(userIsFriends.getUserId());
		// A user already mapped already has a row, so no duplicate is added.
		if (position != null) {
			return;
		}


		if (area_num.equals(layer) && areaId.equals(layer)) {

		} else {
			return;
		}

		// Inserting at index 0 pushes every row down one, so each mapped position is raised by
		// one; for example a user at 2 moves to 3. The new user gets its entry when getView draws
		// it.
		list.add(0, userIsFriends);
		for (Map.Entry<String, Integer> entry : serviceProviderLvAdapter.userNamePostionMap.entrySet()) {
			entry.setValue(entry.getValue() + 1);
		}
		onlineCount++;
		// Both counts grow, as a newly joined member is counted as online.
		totalRowsAmout++;
		String onlineArea = currentAreaName + "(" + onlineCount + "/"
				+ totalRowsAmout + ")";
		tvArea.setText(onlineArea);

		serviceProviderLvAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除某个用户,刷新页面
	 *
	 */
	public void removeOne(UserIsFriend userIsFriend) {
		if (serviceProviderLvAdapter == null
				|| serviceProviderLvAdapter.userNamePostionMap == null) {
			return;
		}

		Integer position = serviceProviderLvAdapter.userNamePostionMap
				.get(userIsFriend.getUserId());
		if (position == null) {
			return;
		}

		// 按下标删除，而不是按对象删除
		UserIsFriend removed = list.remove(position.intValue());
		serviceProviderLvAdapter.userNamePostionMap.remove(userIsFriend.getUserId());
		// Rows after the removed one move up a place: removing position 2 turns 3 into 2 and 5
		// into 4, while 0 and 1 stay.
		for (Map.Entry<String, Integer> entry : serviceProviderLvAdapter.userNamePostionMap.entrySet()) {
			if (entry.getValue() > position.intValue()) {
				entry.setValue(entry.getValue() - 1);
			}
		}
		// Uses the removed row's status, not the argument's; a null status counts as offline here.
		if (Boolean.TRUE.equals(removed.getIsOnline())) {
			onlineCount--;
		}
        totalRowsAmout--;
		String onlineArea = currentAreaName + "(" + onlineCount + "/"
				+ totalRowsAmout + ")";
		tvArea.setText(onlineArea);

		serviceProviderLvAdapter.notifyDataSetChanged();
	}

	// 获取服务端数据成功，封装数据
	public void loadDataForPager(final List<UserIsFriend> list,
			final Page page, final Integer onlineCount,
			final String currentAreaName) {
		// The reply may come off the UI thread, so all view and list changes are posted to it.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				ServiceProviderFragment.this.currentAreaName = currentAreaName;
				ServiceProviderFragment.this.onlineCount = onlineCount;
                // Total and online counts are taken from the server on every page, replacing any
                // patched values.
                ServiceProviderFragment.this.totalRowsAmout = page.getTotalRowsAmout();
                String onlineArea = currentAreaName + "(" + String.valueOf(onlineCount)
						+ "/" + page.getTotalRowsAmout() + ")";
				tvArea.setText(onlineArea);
				ServiceProviderFragment.this.page = page;

				// contains relies on UserIsFriend equality to skip rows already in the list, so a
				// row repeated across pages appears once.
				for (UserIsFriend userIsFriends : list) {
					if (!ServiceProviderFragment.this.list
							.contains(userIsFriends)) {
						ServiceProviderFragment.this.list.add(userIsFriends);
					}
				}

				// Pull-to-load is turned off once the server reports no next page.
				if (!page.isHasNext()) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// After getDataFromServer the adapter is null, so a new one is set on the list;
				// later pages only notify it.
				if (serviceProviderLvAdapter == null) {
					serviceProviderLvAdapter = new ServiceProviderLvAdapter();
					listView.setAdapter(serviceProviderLvAdapter);
				} else {
					serviceProviderLvAdapter.notifyDataSetChanged();
				}

				// FINASH lets onLoadMore send the next page request.
				state = FINASH;
			}

		});
	}

	// 获取数据失败
	public void LoadfailDataForPager() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				// Ends the load-more spinner and resets state so a retry can be sent; an adapter
				// is still set so the list shows whatever rows it holds.
				listView.stopLoadMore();
				state = FINASH;
				List<UserIsFriend> list = new ArrayList<UserIsFriend>();
				if (serviceProviderLvAdapter == null) {
					serviceProviderLvAdapter = new ServiceProviderLvAdapter();
					listView.setAdapter(serviceProviderLvAdapter);
				}
			}

		});
	}

	// 选择地区页面
	public void jumpPageToSelectAddress() {
		// Request code 0 is the one onActivityResult handles.
		MallChangeAddressActivity.startForResultNotMall(mActivity, this, 0);
	}

	// 搜索页面
	public void jumpPageToSearch() {
		Intent intent = new Intent(mActivity, SearchPeopleActivity.class);
		intent.putExtra("pageType", "serverProvider");
		startActivity(intent);
	}

	//加入群聊
	public void jumpPageToChat(){
		AreaGroupCrowd areaCrowd = MyApplication.instance.hmtUser.getAreaCrowd();
		boolean isNeedJoin = false;
		if (areaCrowd != null) {
			// isNeedJoin is true only when the user's area group is the shown area; without an
			// area group it stays false.
			isNeedJoin = areaCrowd.getArealayer().equals(area_num);
		}
		Intent intent = new Intent(mActivity, GroupChatActivity.class);
		intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
		intent.putExtra("groupName", currentAreaName);
		intent.putExtra("groupId", area_num);
		intent.putExtra("areaCrowd", areaCrowd);
		intent.putExtra("isNeedJoin", isNeedJoin);
		startActivity(intent);
	}
    // 地区选择页面返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// lastName is the label and addressUrl the new area code; the list is reloaded for
				// that code even when the label is missing.
				String addressName = data.getStringExtra("lastName");
 				area_num = data.getStringExtra("addressUrl");
				if (addressName != null) {
					tvArea.setText(addressName);
				}
				getDataFromServer();
			}
			break;
		}
	}


	class LvItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // Goes through the parent's adapter because position counts header rows; a null item,
            // as a header row can give, is ignored.
            UserIsFriend user = (UserIsFriend) parent.getAdapter().getItem(position);
			if (user == null) {
				return;
			}
			Intent intent = new Intent(mActivity, ServiceProviderActivity.class);
			intent.putExtra("user", user.getUserId());
			intent.putExtra("isFriend", user.getIsFriend());
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id to the search, area picker or group chat screen.
		switch (v.getId()) {
		case R.id.ly_head:
			jumpPageToSearch();
			break;
		case R.id.ly_area:
			jumpPageToSelectAddress();
			break;
		case R.id.bt_join_chat: //加入群聊
			jumpPageToChat();
			break;
		}
	}

	class ServiceProviderLvAdapter extends BaseAdapter {
		/**
		 * Maps user id to list index; filled only for rows getView has drawn, and shifted by
		 * addNewOne and removeOne.
		 */
		public Map<String, Integer> userNamePostionMap = new ConcurrentHashMap<String, Integer>();
		/**
		 * One holder field shared by all rows, reassigned on each getView call.
		 */
		Holder holder;//条目项上下控件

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Records the row's index each time it is drawn, so later pushes can find the user.
			userNamePostionMap.put(list.get(position).getUserId(), position);
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.service_provider_lv_item, null);
				holder = new Holder();
				holder.rlItem = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvSummary = (TextView) convertView
						.findViewById(R.id.tv_summary);
                holder.imgAdd = (ImageView) convertView
                        .findViewById(R.id.img_add);
				holder.imgHead = (ImageView) convertView
						.findViewById(R.id.img_head);
				// xUtils injection runs after the manual findViewById calls on the same holder.
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String name = list.get(position).getNickName().trim();
			holder.tvName.setText(name);

			String Summary = list.get(position).getMotto().toString().trim();
			holder.tvSummary.setText(Summary);
            // The picture path is appended to the login host, and the online flag is passed along
            // to the image binding.
            String imageUrl = MyApplication.LOGIN_HOST + list.get(position).getPicUrl();
			//加载图片
			myImageUtils.bind(holder.imgHead, imageUrl,
					list.get(position).getIsOnline());

            // The add icon shows when isFriend is null or false and hides when true, and it always
            // hides on the user's own row.
            holder.imgAdd.setVisibility(View.VISIBLE);
            if(list.get(position).getIsFriend()==null){
                holder.imgAdd.setVisibility(View.VISIBLE);
            }else if(list.get(position).getIsFriend()){
                holder.imgAdd.setVisibility(View.GONE);
            }else{
                holder.imgAdd.setVisibility(View.VISIBLE);
			}

		    if(MyApplication.instance.hmtUser.getUserid().equals(list.get(position).getUserId())){
                holder.imgAdd.setVisibility(View.GONE);
            }

            // Captures position, so the click opens the add-friend screen for the row this view
            // was last bound to.
            holder.imgAdd.setOnClickListener(new View.OnClickListener() {        // 添加好友
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							AddFriendActivity.class);
					intent.putExtra("user", list.get(position).getUserId());
					startActivity(intent);

				}
			});

			return convertView;
		}
	}

	class Holder {
		public TextView tvName;
		public TextView tvSummary;
		public ImageView imgHead;
        public RelativeLayout rlItem;
        public ImageView imgAdd;
	}

	/**
	 * 加载更多的逻辑
	 */
	@Override
	public void onLoadMore() {
		if (!Client.INSTANCE.isConnecting()) {
			listView.stopLoadMore();
		} else {
			// Ignores load-more while a page request is in flight; when not connecting, only the
			// spinner is stopped.
			if (state != LOADING) {
				LoadData();
				state = LOADING;
			}
		}
	}

	/**
	 * Pull-to-refresh is turned off in initData1, so nothing is done here.
	 */
	@Override
	public void onRefresh() {
	}

    public BaseAdapter getAdapter() {
        return serviceProviderLvAdapter;
    }

    /**
     * Reloads from page one for the current area code.
     */
    @Override
    public void getServerData() {
        getDataFromServer();
    }

}
