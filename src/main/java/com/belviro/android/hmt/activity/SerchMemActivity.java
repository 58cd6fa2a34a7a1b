/*
 * Searches the members of one group as the user types and acts on the picked member. The text
 * watcher sends each non-empty query to serchMem, which refills serchList from
 * GroupMemberIncrementUtils and toggles the empty view, while clearing the query empties the list.
 * A tap either returns the member to the caller or opens a private chat, depending on the chat
 * extra.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.adapter.GroupMemAdapter;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: SerchMemActivity.java
 * @Package com.belviro.android.hmt.activity
 */
public class SerchMemActivity extends BaseActivity {

	//模块内公共控件
	@BindView(R.id.ly_back)
	LinearLayout lyBack;
	@BindView(R.id.tv_back)
	TextView tvBack;
	@BindView(R.id.et_group_mem_search)
	EditText etSearch;
	@BindView(R.id.bt_search_cancel)
	TextView btSearch;
	@BindView(R.id.top_tv)
	TextView tvTop;

	//模块内自用控件
	@BindView(R.id.lv_search)
	ListView lvSearch;
	@BindView(R.id.top_iv_right)
	ImageView imgTopRight;
	@BindView(R.id.ll_none)
	LinearLayout ll_none;

	//模块内公共变量
	private Intent intent;

	//模块内自用变量
	private GroupMemAdapter groupMemAdapter;
	private boolean isChat;
	private int groupId;
	private List<GroupMemberChild> memList;
	private List<GroupMemberChild> serchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch_mem);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		imgTopRight.setVisibility(View.GONE);
		tvTop.setText("全部群成员");

		// The member list is copied only while GroupMemberActivity has its static instance set;
		// otherwise memList stays null.
		if (GroupMemberActivity.mGroupMemberActivity != null)
			memList = GroupMemberActivity.mGroupMemberActivity.getGroupMems();

		serchList = new ArrayList<GroupMemberChild>();
		// The adapter is given serchList itself, so each search refills this same list instead of
		// replacing it.
		groupMemAdapter = new GroupMemAdapter(this, serchList);
		lvSearch.setAdapter(groupMemAdapter);

		intent = getIntent();
		isChat = intent.getBooleanExtra("chat", false);
		// groupId defaults to 0 when the extra is absent and is then searched as the string "0".
		groupId = intent.getIntExtra("groupId", 0);

		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With chat set, the nickname and user name are put on the launching intent and
				// returned with result code 100; otherwise a ContactPersonFriend built from head
				// picture, nickname and user name opens PrivateChatActivity. The screen closes
				// either way.
				GroupMemberChild gmc = serchList.get(position);
				if (isChat) {
					intent.putExtra("nick", gmc.getUserInfo().getNickname());
					intent.putExtra("userName", gmc.getUserName());
					setResult(100, intent);
				} else {
					ContactPersonFriend contactPerson = new ContactPersonFriend(gmc.getUserInfo().getHeadpic(), gmc.getUserInfo().getNickname(), gmc.getUserName());
					Intent intent = new Intent(SerchMemActivity.this, PrivateChatActivity.class);
					intent.putExtra("contactPerson", contactPerson);
					startActivity(intent);
				}
				finish();
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// An empty query clears the results but leaves ll_none as the last search set it.
				if ((!"".equals(str)) && (!str.isEmpty())) {
					serchMem(str);
				} else {
					serchList.clear();
					groupMemAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	@OnClick({R.id.ly_back, R.id.bt_search_cancel})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
			case R.id.bt_search_cancel:
				finish();
				break;

			default:
				break;
		}
	}

	private void serchMem(String str) {
		serchList.clear();
		serchList.addAll(GroupMemberIncrementUtils.serchGroupMember("" + groupId, str));
		groupMemAdapter.notifyDataSetChanged();
		// Shows ll_none exactly when the query matched no member; a name no member has gives size
		// 0 and shows it.
		if (serchList.size() < 1) {
			ll_none.setVisibility(View.VISIBLE);
		} else {
			ll_none.setVisibility(View.GONE);
		}
	}

	/*
	* 更改背景
	* */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha 1 removes the dim-behind flag, and any other value adds it, so passing 1 restores
		// the normal window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}
}
