/*
 * Shows the company organisation level by level and lets the user open a chat or pick people,
 * depending on the "type" argument. initView builds the views and selection lists, shows the root
 * level from the local store through OaIncrementUtils, then asks the server for changes. When the
 * local data is updated, onUpdateComplete rebuilds the root. Each drill-down adds a history list
 * and a matching tab, so history index and tab position stay equal. Picked users go back to the
 * calling activity as a result extra.
 */
package com.belviro.android.oa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.fragment.BaseAppFragment;
import com.belviro.android.oa.adapter.StructBottomRvAdapter;
import com.belviro.android.oa.adapter.StructLayerRvAdapter;
import com.belviro.android.oa.entity.OaStructEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.StructReceiveEntity;
import com.belviro.android.oa.entity.TeamOrganizational;
import com.belviro.android.oa.utils.OaIncrementUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

//公司架构
//1.添加选择界面，当类型为选择类型时，能够选择类型
public class CompanyStructFragment extends BaseAppFragment implements OaIncrementUtils.UpdateSuccess{

	@BindView(R.id.title_bar_struct)
	MyTitleBar titleBarStruct;
	@BindView(R.id.rv_struct_list)
	RecyclerView rvStructList;
	@BindView(R.id.ll_struct_bottom)
	RelativeLayout llStructBottom;
	@BindView(R.id.rv_struct_bottom)
	RecyclerView rvStructBottom;
	@BindView(R.id.tv_struct_bottom_size)
	TextView tvStructBottomSize;
	@BindView(R.id.tv_bottom_to_select)
	TextView tvBottomToSelect;
	@BindView(R.id.tv_bottom_submit)
	TextView tvBottomSubmit;
	@BindView(R.id.ll_bottom_right_submit)
	LinearLayout llBottomRightSubmit;
	@BindView(R.id.tv_struct_layer)
	TextView tvStructLayer;
	@BindView(R.id.ll_struct_layer)
	LinearLayout llStructLayer;
	@BindView(R.id.tl_struct_layer)
	TabLayout tabLayout;
	/**
	 * The level on screen. Each query replaces it with a new list, and that same object is also
	 * stored in historyLists, so selection flags set on its entries persist when the user returns
	 * to that level.
	 */
	private List<OaStructEntity> structList;
	private StructLayerRvAdapter layerRvAdapter;
	private StructBottomRvAdapter bottomRvAdapter;

	/**
	 * Read from the arguments in initView. With 0 a user tap opens a private chat, with 1 a user
	 * tap returns that user, and with 2 a bottom tray of picked users is shown.
	 */
	private int type=0;	//类型(1.点击个人选择 2.已选人员 0.普通结构)

	/**
	 * Replaced in initView by the logged-in OA user's team before any query runs.
	 */
	private int teamId=1;
	private OaIncrementUtils oaIncrementUtils;
	/**
	 * Leader names from the last getStructList query, passed to the layer adapter.
	 */
	List<String> currentLeader;

	/**
	 * Departments whose users and sub-departments are all picked. It is kept for the flag checks
	 * and is not part of the result.
	 */
	private List<TeamOrganizational> selectedLayerList;
	private List<OaUserEntity> selectedUserList;
	/**
	 * Index 0 is the root level, and each drill-down appends one list, so an index equals the
	 * position of its tab.
	 */
	private List<List<OaStructEntity>> historyLists;//m个历史记录,每次的记录集合

	/**
	 * Set only by showUpdatedRoot. The next getCurrentViewItems uses it once to trim the leader
	 * list and then clears it.
	 */
	private boolean isLeader;//是否该改为领导菜单（再情况刷新中，需要显示领导，但是后面刷新不显示领导）
	/**
	 * Puts only the type in the arguments, so no users start as picked.
	 */
	public static CompanyStructFragment getInstance(int type) {
		CompanyStructFragment structFragment = new CompanyStructFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		structFragment.setArguments(bundle);
		return structFragment;
	}
	/**
	 * The bundle may also carry "selectedUser" and "selectedUserList". A missing "type" reads as
	 * 0.
	 */
	public static CompanyStructFragment getInstance(Bundle bundle) {
		CompanyStructFragment structFragment = new CompanyStructFragment();
		structFragment.setArguments(bundle);
		return structFragment;
	}

	/**
	 * Order matters here: lists exist before the adapters, oaIncrementUtils and layerRvAdapter
	 * exist before initData queries, and the root tab exists before the first history entry.
	 */
	public View initView() {
		View view = View.inflate(mActivity, R.layout.fragment_company_struct, null);
		ButterKnife.bind(this, view);
		//p1.获取所需要的数据（已选人员列表,类型）
		Bundle arguments = getArguments();
		// Both factory methods set arguments, so getArguments is non-null here.
		type = arguments.getInt("type");
		structList = new ArrayList<>();
		selectedUserList = new ArrayList<>();
		selectedLayerList = new ArrayList<>();
		historyLists = new ArrayList<>();

		//上次选中
		OaUserEntity oldSelUser = (OaUserEntity) arguments.getSerializable("selectedUser");
		List<OaUserEntity> oldSelUserList = (List<OaUserEntity>) arguments.getSerializable("selectedUserList");
		// Earlier picks go in before the adapters are built, so the tray shows them and
		// toUpdateSelected flags them. Matching relies on OaUserEntity.equals.
		if (oldSelUser!=null)selectedUserList.add(oldSelUser);
		if (oldSelUserList!=null&& oldSelUserList.size()>0)selectedUserList.addAll(oldSelUserList);

		teamId = MyApplication.instance.getOaUser().getTeamId();
		tvStructLayer.setText(MyApplication.instance.getOaUser().getTeam().getName());
		titleBarStruct.setTitleText(MyApplication.instance.getOaUser().getTeam().getName());
		titleBarStruct.setLeftVisable(true);
		titleBarStruct.setRightVisable(false);
		titleBarStruct.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		layerRvAdapter = new StructLayerRvAdapter(getActivity(), type);
		rvStructList.setLayoutManager(new LinearLayoutManager(getActivity()));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvStructBottom.setLayoutManager(layoutManager);

		// Reused if the view is rebuilt. The listener is registered again each time, so update
		// callbacks reach this fragment.
		if(oaIncrementUtils==null){
			oaIncrementUtils =new OaIncrementUtils(Dbutils.getInstance().getDM());
		}
		oaIncrementUtils.setCompleteListener(CompanyStructFragment.this);

		rvStructList.setAdapter(layerRvAdapter);
		// The adapter gets the selectedUserList object itself, so later add and remove calls
		// followed by notifyDataSetChanged refresh the tray.
		bottomRvAdapter = new StructBottomRvAdapter(getActivity(), selectedUserList);
		tvStructBottomSize.setText("("+selectedUserList.size()+")");
		rvStructBottom.setAdapter(bottomRvAdapter);
		setListItemClick();
		// Only type 2 shows the tray, because type 1 finishes on the first user tap.
		switch (type) {
			case 0:
				titleBarStruct.setLeftVisable(true);
				llStructBottom.setVisibility(View.GONE);
				break;
			case 1:
				titleBarStruct.setLeftVisable(true);
				llStructBottom.setVisibility(View.GONE);
				break;
			case 2:
				titleBarStruct.setLeftVisable(true);
				llStructBottom.setVisibility(View.VISIBLE);
				bottomViewChange();
				break;
		}
		// The root tab is made before initData, so tab 0 lines up with history entry 0.
		initTitle();
		initData();
		return view;
	}

	private void initTitle() {
		// The root tab has no ">" prefix, unlike tabs added by appandTitle.
		tabLayout.addTab(tabLayout.newTab().setText(MyApplication.instance.getOaUser().getTeam().getName()));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				// Removes the ">" that appandTitle puts before department names.
				titleBarStruct.setTitleText(tab.getText().toString().replace(">", ""));
				structList = historyLists.get(position);
				int size = historyLists.size();
				// Example: with tabs 0 to 3, selecting tab 1 runs i = 2 and 3. Each pass removes
				// index 2, which leaves two tabs and two history lists.
				for (int i = position+1 ; i <size; i++) {
					//position+1,因为每次都是remove空出来的位置
					tabLayout.removeTabAt(position+1);
					historyLists.remove(position+1);
				}
				// Selection may have changed at a deeper level, so the flags of the restored list
				// are computed again.
				toUpdateSelected();
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

	}
	/**
	 * The cached local tree is shown first, and the network refresh follows.
	 */
	private void initData() {
		//取到主体列表，不必排除父id，因为第一层就是全部
		getCurrentViewItems(0, 0);
		historyLists.add(structList);
		//接口获取组织架构信息
		getLayersFromNet();
	}




	/**
	 * Sends the values IncreateVersionUtils holds for 10 and 11. The reply comes back to
	 * onReceiveMsg as a StructReceiveEntity with status 1.
	 */
	private void getLayersFromNet() {
		RequestParams params = new RequestParams(MyApplication.OA_HOST+"/team_org/get.do");
        params.addBodyParameter("orgVersion", IncreateVersionUtils.get(10)+"");
		params.addBodyParameter("oaOrgUserVersion", IncreateVersionUtils.get(11)+"");
		// Request code 1 matches case 1 in onReceiveMsg.
		PostEntity postEntity = new PostEntity(this, 1, StructReceiveEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}


	@OnClick({R.id.tv_struct_layer, R.id.ll_bottom_right_submit})
	public void subClick(View view) {
		switch (view.getId()) {
			case R.id.tv_struct_layer:
				// At the root there is nothing to go back to.
				if (historyLists.size() > 1) {
					// The previous history entry becomes the list shown, and the last entry and
					// its tab are then removed.
					structList = historyLists.get(historyLists.size() - 2);
					toUpdateSelected();
					mHandler.sendEmptyMessage(1);
					historyLists.remove(historyLists.size() - 1);
					// After the removal, the list size equals the index of the last tab.
					tabLayout.removeTabAt(historyLists.size());
					subTitleLast();
				}
				break;
			case R.id.ll_bottom_right_submit:
				Intent intent = new Intent();
				// Returned under "selectUsers", unlike the single "selectUser" extra that
				// selectItem uses.
				intent.putExtra("selectUsers", (Serializable) selectedUserList);
				getActivity().setResult(getActivity().RESULT_OK, intent);
				getActivity().finish();
				break;
		}
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		StructReceiveEntity receiveEntity;
		switch (status) {
			case 1:
				receiveEntity =(StructReceiveEntity) t;
				if (receiveEntity !=null&&receiveEntity.getState() == 0) {
					titleBarStruct.setTitleText(receiveEntity.getResInfo().getTeam().getName());
                    oaIncrementUtils.toUpdateOa(receiveEntity);
				}
				break;
		}
	}

	@Override
	public void onUpdateComplete() {
		// Called on the update thread: the tabs and the lists change on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showUpdatedRoot();
			}
		});
	}

	/**
	 * If another tab is current, selecting tab 0 runs onTabSelected, which trims tabs and history
	 * to the root. The root is then queried again with isLeader set.
	 */
	private void showUpdatedRoot() {
		tabLayout.getTabAt(0).select();
		isLeader = true;
		getCurrentViewItems(0, 0);
		// Both branches leave historyLists holding only the new root list.
		if(historyLists.isEmpty()){
			historyLists.add(structList);
		}else{
			historyLists.clear();
			historyLists.add(structList);
		}
	}


	/**
	 * Root levels pass 0 for both ids, and selectItem passes the department id for both. isRemove
	 * is true in the picking modes, type 1 or 2.
	 */
	private void getCurrentViewItems(int fatherId, int teamOrgId) {
		boolean isRemove = false;
		if (type != 0) isRemove = true;
		structList = new ArrayList<>();
		// A new list object is made on each call, so older history entries keep their own lists.
		structList.addAll(oaIncrementUtils.getStructList(teamId, fatherId, teamOrgId, isRemove));//父类型应该为TeamOrgID
		//因为重新查询了，因而已选就更新了，因此需重绘
		toUpdateSelected();
		currentLeader = oaIncrementUtils.getCurrentLeader();
		if (isLeader) {
			// Drops the first half, rounded down. With 6 names, 3 are removed and the last 3 stay;
			// with 5 names, 2 are removed and 3 stay.
			int size = currentLeader.size() / 2;
			for (int i = 0; i < size; i++) {
				currentLeader.remove(0);
			}
			isLeader = false;
		}
		layerRvAdapter.setLeaderNames(currentLeader);
		// Message 1 makes the handler refresh both adapters.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//根据structList中的值，更新已经选中的值
	private void toUpdateSelected() {
		for (OaStructEntity oaStructEntity : structList) {
			if (oaStructEntity.getType() == 1) {
				OaUserEntity userEntity =(OaUserEntity) oaStructEntity;
				if (selectedUserList.contains(userEntity)) {
					oaStructEntity.setSelected(true);
				} else {
					oaStructEntity.setSelected(false);
				}
			}else if(oaStructEntity.getType() == 2){
				TeamOrganizational organizational =(TeamOrganizational)oaStructEntity;
				boolean isAllSelect= true;
				//可能会出现没有子成员的情况
				List<OaUserEntity> belowOaUser = oaIncrementUtils.getBelowOaUser(teamId, organizational.getId(), organizational.getId());//父类型应该为TeamOrgID
				List<TeamOrganizational> belowLayer = oaIncrementUtils.getBelowLayer(teamId, organizational.getId());
				for (TeamOrganizational below : belowLayer) {
					if (!selectedLayerList.contains(below)){
						isAllSelect = false;
					}
				}
				for (OaUserEntity below : belowOaUser) {
					if (!selectedUserList.contains(below)){
						isAllSelect = false;
					}
				}
				// A department with no users never counts as picked, even though the loops found
				// nothing missing.
				if (belowOaUser==null||belowOaUser.size()<=0)isAllSelect =false;
				if (isAllSelect && !selectedLayerList.contains(organizational))selectedLayerList.add(organizational);
				oaStructEntity.setSelected(isAllSelect);
			}
		}
		layerRvAdapter.setStructList(structList);
	}

	private void setListItemClick() {
		//下方布局的删除点击实践
		bottomRvAdapter.setOnItemClickLister(new StructBottomRvAdapter.onItemClickListener() {
			@Override
			public void onItemClock(int position) {
				// The name is read before the removal, because position indexes selectedUserList.
				String userName = selectedUserList.get(position).getUsername();
				for (OaStructEntity structEntity : structList) {
					if (structEntity.getType() == 1) {
						OaUserEntity tempEntity = (OaUserEntity) structEntity;
						if (tempEntity.getUsername().equals(userName)) {
							structEntity.setSelected(false);
						}
					}

				}
				selectedUserList.remove(position);
				toUpdateSelected();
				bottomViewChange();
				mHandler.sendEmptyMessage(1);
			}
		});
		layerRvAdapter.setItemClick(new StructLayerRvAdapter.ItemClick() {
			@Override
			public void onRightItemClick(int position) {
				selectItem(position);
			}
		});
		layerRvAdapter.setItemSelectClick(new StructLayerRvAdapter.ItemSelectClick() {
			@Override
			public void onSelectItemClick(int position) {
				selectItemImgClick(position);
			}
		});
	}

	/**
	 * A department tap moves one level down, and a user tap acts according to type.
	 */
	private void selectItem(int position) {
		//点击部门目录集体移动到下级的方法
		OaStructEntity oaStructEntity = structList.get(position);
		if (oaStructEntity.getType() == 2) {
			TeamOrganizational organizational = (TeamOrganizational) oaStructEntity;
			getCurrentViewItems(organizational.getId(), organizational.getId());
			// The new list becomes the last history entry. Selecting the new tab runs
			// onTabSelected, which then has nothing to trim.
			historyLists.add(structList);
			appandTitle(organizational.getName(), historyLists.size() - 1);
		} else if (oaStructEntity.getType() == 1) {
			//点击用户：选择模式下返回该用户，普通结构下进入私聊
			OaUserEntity selectedUser = (OaUserEntity) oaStructEntity;
			if (type == 1) {
				// A user already picked is ignored. Otherwise the user is returned and the
				// activity ends.
				if (!selectedUserList.contains(selectedUser)) {
					Intent intent = new Intent();
					intent.putExtra("selectUser", selectedUser);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}
			} else if(type==0  && !selectedUser.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){

				// Happens only in plain mode, and only when the tapped username differs from the
				// logged-in chat user id.
				Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
				intent.putExtra("contactPerson",getFriendMark(selectedUser));
				startActivity(intent);

			}
		}
	}

	/**
	 * Looks for a saved contact by friend name and current user. A DbException is printed and
	 * treated as not found, and then a contact is built from the head picture, display name and
	 * username.
	 */
	private ContactPersonFriend getFriendMark(OaUserEntity selectedUser) {
		ContactPersonFriend friend = null;
		DbManager dm = Dbutils.getInstance().getDM();
		try {
			friend = dm.selector(ContactPersonFriend.class)
					.where("friendName", "=", selectedUser.getUsername())
					.and("userName", "=", MyApplication.instance.hmtUser.getUserid())
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (friend == null){
			//如果没有备注则添加备注信息
			String s = selectedUser.getNickName() == null ? selectedUser.getUsername() : selectedUser.getNickName();
			friend = new ContactPersonFriend(selectedUser.getHeadPic(), s,selectedUser.getUsername());
		}
		return friend;
	}

	/**
	 * Toggles the tapped entry. Picking a department with no users shows a toast and changes
	 * nothing.
	 */
	private void selectItemImgClick(int position) {
		//点击选择图标的时候的选中头像
		//对于选择，想要选中一类人，先选中其全部的下级。
		//也可以选中单个。所以先选中所有的子，再选中本身
		OaStructEntity oaStructEntity = structList.get(position);
		boolean isCurSelect = oaStructEntity.isSelected();
		if (!isCurSelect) {
			isCurSelect = true;
		}else{
			isCurSelect = false;
		}
		if (isCurSelect){
			if (oaStructEntity.getType() ==2){
				TeamOrganizational organizational = (TeamOrganizational) oaStructEntity;
				List<OaUserEntity> belowOaUser = oaIncrementUtils.getBelowOaUser(teamId, organizational.getId(), organizational.getId());//父类型应该为TeamOrgID
				if (belowOaUser==null ||belowOaUser.size()<=0){
					ToastTools.show(mActivity,"所选部门无成员");
					return;
				}
			}
		}
		oaStructEntity.setSelected(isCurSelect);
		if (oaStructEntity.getType() == 2) {
			//如果为部门，全部的下级进行关联处理
			TeamOrganizational organizational = (TeamOrganizational) oaStructEntity;
			// The department's flag and list membership spread to every user and sub-department
			// below it, with duplicate adds and absent removals skipped.
			List<OaUserEntity> belowOaUser = oaIncrementUtils.getBelowOaUser(teamId, organizational.getId(), organizational.getId());//父类型应该为TeamOrgID
			List<TeamOrganizational> belowLayer = oaIncrementUtils.getBelowLayer(teamId, organizational.getId());
			organizational.setSelected(isCurSelect);
			for (OaUserEntity userEntity : belowOaUser) {
				userEntity.setSelected(isCurSelect);
				if (isCurSelect && !selectedUserList.contains(userEntity)) {
					selectedUserList.add(userEntity);
				} else if (!isCurSelect && selectedUserList.contains(userEntity)) {
					selectedUserList.remove(userEntity);
				}
			}
			for (TeamOrganizational organizational1 : belowLayer) {
				organizational1.setSelected(isCurSelect);
				if (isCurSelect && !selectedLayerList.contains(organizational1)) {
					selectedLayerList.add(organizational1);
				} else if (!isCurSelect && selectedLayerList.contains(organizational1)) {
					selectedLayerList.remove(organizational1);
				}
			}
			// The department itself is recorded or dropped after everything below it.
			if (isCurSelect) {
				selectedLayerList.add(organizational);
			} else {
				selectedLayerList.remove(organizational);
			}
		} else if (oaStructEntity.getType() == 1) {
			OaUserEntity userEntity = (OaUserEntity) oaStructEntity;
			if (isCurSelect) {
				if (!selectedUserList.contains(userEntity)) {
					selectedUserList.add(userEntity);
					oaStructEntity.setSelected(true);
				}
			} else {
				oaStructEntity.setSelected(false);
				selectedUserList.remove(userEntity);
			}
		}
		// layerSelected then removes a deselected entry again, which changes nothing if it is
		// already gone, and refreshes the count.
		bottomViewChange();
		layerSelected(oaStructEntity);
		layerRvAdapter.setStructList(structList);
		layerRvAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows either the picked-user list or the placeholder. For example, 3 picked users show
	 * "(3)".
	 */
	private void bottomViewChange() {
		if (selectedUserList.size() > 0) {
			rvStructBottom.setVisibility(View.VISIBLE);
			tvBottomToSelect.setVisibility(View.GONE);
		} else {
			rvStructBottom.setVisibility(View.GONE);
			tvBottomToSelect.setVisibility(View.VISIBLE);
		}
		tvStructBottomSize.setText("("+selectedUserList.size()+")");
		bottomRvAdapter.notifyDataSetChanged();
	}

	/**
	 * Used only by initLayerTitle.
	 */
	SpannableStringBuilder builder;

	/**
	 * Wraps the whole header text in one MyClickSpan with index 0. LinkMovementMethod lets spans
	 * in the text view receive taps.
	 */
	private void initLayerTitle() {
		//p1.创建表头和点击区域
		builder = new SpannableStringBuilder(tvStructLayer.getText().toString());
		//类似于设置图片的点击事件
		builder.setSpan(new MyClickSpan("tvStructLayer.getText().toString()",0,0), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//控件需要设置LinkMovementMethod，点击区域才能响应
		tvStructLayer.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Selecting the new tab runs onTabSelected for that position.
	 */
	private void appandTitle(String str,int position) {
		tabLayout.addTab(tabLayout.newTab().setText(">"+str));
		tabLayout.getTabAt(position).select();
	}
	private void appandTitleAndClick(String content) {
		//更改表头显示样式，当前层级与其他层级颜色不同
		String text = tvStructLayer.getText().toString();
		int lastStartIndex = 0;
		if (text != null)lastStartIndex = text.length() - 1;
		// The first color span covers the old text plus " >". For example, "Team" gives indexes 0
		// to 6 of "Team > HR".
		SpannableStringBuilder builder = new SpannableStringBuilder(text + " > " + content);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.struct_layer_other)), 0, text.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.struct_layer_current)), text.length() + 2, text.length() + content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvStructLayer.setText(builder);
	}
	private void subTitleLast() {
	}

	/**
	 * Created without a looper, so it uses the looper of the thread that builds the fragment.
	 * Message 1 refreshes both adapters there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					layerRvAdapter.notifyDataSetChanged();
					bottomRvAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	/**
	 * Maps a tap to history entry index. The content and start index are only stored.
	 */
	class MyClickSpan extends ClickableSpan {
		private String content;
		private int startIndex;
		private int index;

		public MyClickSpan(String content,int index,int startIndex) {
			this.content = content;
			this.index = index;
			this.startIndex = startIndex;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// 去掉下划线
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// The index is checked against structList's size before the history lookup.
			if (structList.size()>0&&structList.size()-1>=index) {
				//更新structList
				structList = historyLists.get(index);
				toUpdateSelected();
				mHandler.sendEmptyMessage(1);
			}

		}
	}

	/**
	 * Acts only when the entity ends up unselected, removing it from the list of its kind. The
	 * count text is refreshed in every case.
	 */
	private void layerSelected(OaStructEntity tempEntity) {
		if (tempEntity != null && !tempEntity.isSelected()) {
			if (tempEntity.getType() == 1) {
				OaUserEntity userEntity = (OaUserEntity) tempEntity;
				selectedUserList.remove(userEntity);
			} else if (tempEntity.getType() == 2) {
				TeamOrganizational organizational = (TeamOrganizational) tempEntity;
				selectedLayerList.remove(organizational);
			}
		}
		tvStructBottomSize.setText("("+selectedUserList.size()+")");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Key events reach the listener only while the view can take focus and has it.
		getView().setFocusableInTouchMode(true);//这里注意需要获取焦点
		getView().requestFocus();
		//处理返回事件
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back going up moves one level up, and at the root it ends the activity. The
				// event is consumed in both cases.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (historyLists.size() > 1) {
						int currentPostion = historyLists.size() - 1;
						// Example: with three history lists, tab 1 is selected, and onTabSelected
						// drops tab 2 and history entry 2.
						tabLayout.getTabAt(currentPostion - 1).select();
					}else{
						getActivity().finish();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
