/*
 * Lets the user pick contacts from local friend groups and invite them to the custom group whose
 * id arrives in the groupId extra. Friends are read from the xUtils database into an expandable
 * list by group, with a boolean list per group in selectMap tracking checks. Picked friends also
 * go into data and a horizontal avatar strip kept index-for-index with it. Typing in the search
 * box swaps to a flat result list where taps only mark pending picks, which the join button copies
 * into the group selection by friend name. The done button sends the collected names through
 * CallUtils, and inviteSuccess or inviteDefault close the screen afterward.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.UserEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.hmt.adapter.InviteGridAdapter;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.android.mall.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements OnClickListener only for the join button; every other view gets an anonymous listener
 * in initData.
 */
public class InviteRefresherActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView expandableListView;
    private List<ContactPersonFriendGroup> listGroups;
    private Map<Integer, List<ContactPersonFriend>> mapFriends;
    private InviteRefresherAdapter inviteRefresherAdapter;
    /**
     * Friends currently picked, in pick order; each index matches the avatar at the same index in
     * gridAdapter, so every add or remove must touch both at the same position.
     */
    private List<ContactPersonFriend> data = new ArrayList<>();
    private DbManager db;
    private LinearLayout lyBack;
    private TextView tvTop;
    private ImageView imgRight;
    private TextView tvRight;
    private EditText etSearch;
    private ImageView ivSearch;
    private Button btJoin;
    private List<ContactPersonFriend> allFriendList;
    private SearchFriendAdapter searchFriendAdapter;
    private FrameLayout flSearch;
    private ListView listView;
    /**
     * True while the flat search result list is shown instead of the grouped list.
     */
    private boolean isList = false;
    /**
     * Per group position, one flag per friend at the same index in mapFriends; the adapter
     * constructor sizes each list to match, so a flag and its friend share group and child
     * positions.
     */
    private HashMap<Integer, List<Boolean>> selectMap;
    /**
     * Per search result index, whether that friend is already ticked in the grouped list; filled
     * by addSearchSelect and cleared on every text change.
     */
    private Map<Integer, Boolean> searchSeclectMap;
    /**
     * Per search result index, a pending pick toggled by tapping a result; it only reaches the
     * real selection when the join button runs addSelected.
     */
    private Map<Integer, Boolean> searchSeclectMap2;
    private SelectorUtils selectorUtils;
    private TextView tvSearch;
    private List<String> userIds;
    private InviteGridAdapter gridAdapter;
    private MyRecyclerView recyclerViewSelect;
    /**
     * Names of people already in the target group; their rows show a fixed icon and ignore taps in
     * both lists.
     */
    private List<String> customGroupMemUserIds;
    private List<NewCustomGroupMemberEntivity> customGroupMembers;
    /**
     * Target group id from the intent, 0 when the extra is absent; it must be read before the
     * adapter is built because the adapter constructor queries existing members with it.
     */
    private int groupId;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static InviteRefresherActivity inviteRefresherActivity;
    private MyImageUtils myImageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_refresher);
        findViewById(R.id.tv_back).setVisibility(View.INVISIBLE);
        inviteRefresherActivity = this;
        db = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        selectorUtils = new SelectorUtils(this);
        selectMap = new HashMap<>();
        searchSeclectMap = new HashMap<>();
        searchSeclectMap2 = new HashMap<>();
        userIds = new ArrayList<>();
        customGroupMembers = new ArrayList<>();
        customGroupMemUserIds = new ArrayList<>();
        expandableListView = (ExpandableListView) findViewById(R.id.exlv_friend);
        //去掉默认分组指示图标
        expandableListView.setGroupIndicator(null);
        listView = (ListView) findViewById(R.id.lv_friend);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        imgRight = (ImageView) findViewById(R.id.top_iv_right);
        tvRight = (TextView) findViewById(R.id.top_tv_right);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        btJoin = (Button) findViewById(R.id.bt_join);
        flSearch = (FrameLayout) findViewById(R.id.fl_search);
        tvSearch = (TextView) findViewById(R.id.tvSC);
        recyclerViewSelect = (MyRecyclerView) findViewById(R.id.recyclerViewSelect);
        // A horizontal linear layout turns the recycler into a single scrolling row of picked
        // avatars.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelect.setLayoutManager(gridLayoutManager);
        gridAdapter = new InviteGridAdapter(this);
        recyclerViewSelect.setAdapter(gridAdapter);
        // initData must follow the findViewById calls above, since it wires listeners on those
        // views and builds the adapter.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this instance, so a newer instance that has already
        // replaced it keeps its reference.
        if (inviteRefresherActivity == this) {
            inviteRefresherActivity = null;
        }
    }

    public void initData() {
        Intent intent = getIntent();
        // Must come before the adapter is created further down, which reads groupId.
        groupId = intent.getIntExtra("groupId", 0);
        tvTop.setText("邀请新成员");
        imgRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
        // Starts dimmed with translucent white and disabled until at least one friend is picked.
        tvRight.setTextColor(Color.parseColor("#88ffffff"));
        tvRight.setEnabled(false);
        btJoin.setOnClickListener(this);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are rebuilt from selectMap on each tap, so only current checks count;
                // pending search picks not yet joined are left out.
                userIds = new ArrayList<>();
                // 收集所有已勾选好友的用户名
                for (Map.Entry<Integer, List<Boolean>> entry : selectMap.entrySet()) {
                    Integer key = entry.getKey();
                    List<Boolean> list = selectMap.get(key);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) == true) {
                            String s = mapFriends.get(key).get(i).getFriendName();
                            userIds.add(s);
                        }
                    }
                }

                if (userIds == null || userIds.size() <= 0) {
                    Toast.makeText(InviteRefresherActivity.this, "未选择好友", Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingPop("");
                    // Argument types and values are passed as parallel arrays naming
                    // CustomGroupAction.inviteMember(Integer, List); the loading popup is hidden
                    // in inviteSuccess.
                    CallUtils.sendClient("CustomGroupAction", "inviteMember", new Class[]{Integer.class, List.class},
                            new Object[]{groupId, userIds}, InviteRefresherActivity.this);
                }
            }
        });

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Building the adapter loads groups, friends and existing members from the database on the
        // main thread.
        inviteRefresherAdapter = new InviteRefresherAdapter();
        expandableListView.setAdapter(inviteRefresherAdapter);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ContactPersonFriend child = (ContactPersonFriend) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                isContainFriend(child.getFriendName());
                // Existing members are ignored entirely, so their rows never toggle.
                if (!isContainFriend(child.getFriendName())) {
                    Holder holder = (Holder) v.getTag();
                    // The stored flag, not the row's checkbox, decides the direction, because
                    // recycled row views can carry stale state.
                    if (selectMap.get(groupPosition).get(childPosition)) {
                        holder.ckSelect.setChecked(false);
                        // Scans backwards and compares by reference so a removal does not shift
                        // indices still to be checked, and data and the strip drop the same
                        // position.
                        for (int i = data.size() - 1; i >= 0; i--) {
                            if (mapFriends.get(groupPosition).get(childPosition) == data.get(i)){
                                data.remove(i);
                                gridAdapter.removeItem(i);
                            }
                        }
                    } else {
                        holder.ckSelect.setChecked(true);
                        data.add(mapFriends.get(groupPosition).get(childPosition));
                        gridAdapter.addItem(mapFriends.get(groupPosition).get(childPosition).getImgUrl());
                        recyclerViewSelect.smoothScrollToPosition(data.size() - 1);
                    }
                    // Writes the new checkbox state back so later binds of this row show it.
                    selectMap.get(groupPosition).set(childPosition, holder.ckSelect.isChecked());
                    // Button text shows the strip's count, e.g. three avatars give 完成(3); zero
                    // disables and dims it again.
                    if (gridAdapter.getItemCount() == 0){
                        tvRight.setEnabled(false);
                        tvRight.setText("完成");
                        tvRight.setTextColor(Color.parseColor("#88ffffff"));
                    }else{
                        tvRight.setEnabled(true);
                        tvRight.setText("完成(" + gridAdapter.getItemCount() + ")");
                        tvRight.setTextColor(Color.parseColor("#ffffff"));
                    }
                }

                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the magnifier icon while the field has focus.
                if (hasFocus) {
                    ivSearch.setVisibility(View.GONE);
                } else {
                    ivSearch.setVisibility(View.VISIBLE);
                }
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
                // Both search maps are keyed by result index, so any new query invalidates them.
                searchSeclectMap.clear();
                searchSeclectMap2.clear();
                // Empty text returns to the grouped list; anything else runs a fresh search.
                if (s != null && "".equals(s.toString())) {
                    isList = false;
                    flSearch.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                } else {
                    isList = true;
                    flSearch.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    // Results come straight from the database on every change; null means the
                    // query failed.
                    allFriendList = getFriendList(s.toString());
                    if (allFriendList == null) return;
                    // Must run before the list draws, since getView reads searchSeclectMap to
                    // choose the 已选择 label.
                    addSearchSelect(allFriendList);
                    // The adapter reads the allFriendList field directly, so replacing the field
                    // and notifying is enough to refresh it.
                    if (searchFriendAdapter == null) {
                        searchFriendAdapter = new SearchFriendAdapter();
                        listView.setAdapter(searchFriendAdapter);
                    } else {
                        searchFriendAdapter.notifyDataSetChanged();
                    }
                    if (allFriendList.size() > 0) {
                        tvSearch.setVisibility(View.GONE);
                        btJoin.setVisibility(View.VISIBLE);
                    } else {
                        tvSearch.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builder = new SpannableStringBuilder("没有“" + s.toString() + "”相关的本地结果");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4c93fd"));
                        // Colours the quoted query including both quotes: for "ab" the text is
                        // 没有“ab”…, the opening quote sits at index 2 and the closing one at 5, and
                        // the exclusive end 2+4=6 covers it.
                        builder.setSpan(colorSpan, 2, s.toString().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvSearch.setText(builder);
                        btJoin.setVisibility(View.GONE);
                    }
                }
                // Hides the no-result message whenever the field has just been emptied.
                if (s.toString().length() == 0) {
                    tvSearch.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactPersonFriend friend = (ContactPersonFriend) parent.getAdapter().getItem(position);
                isContainFriend(friend.getFriendName());
                if (!isContainFriend(friend.getFriendName())) {
                    Holder holder = (Holder) view.getTag();
                    // Only rows with an empty label can toggle; rows labelled 已加入 or 已选择 are
                    // skipped.
                    if (TextUtils.isEmpty(holder.isType.getText().toString())) {
                        // A missing entry counts as not pending, so the first tap sets it true and
                        // later taps flip it; grey marks a pending pick.
                        if (searchSeclectMap2.get(position) != null) {
                            searchSeclectMap2.put(position, !searchSeclectMap2.get(position));
                            if (searchSeclectMap2.get(position)) {
                                holder.rlBack.setBackgroundColor(Color.parseColor("#e8e8e8"));
                            } else {
                                holder.rlBack.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        } else {
                            holder.rlBack.setBackgroundColor(Color.parseColor("#e8e8e8"));
                            searchSeclectMap2.put(position, true);
                        }
                    }
                    // Pending search picks do not change the strip, so this only refreshes the
                    // button from the current strip count.
                    if (gridAdapter.getItemCount() == 0){
                        tvRight.setEnabled(false);
                        tvRight.setText("完成");
                        tvRight.setTextColor(Color.parseColor("#88ffffff"));
                    }else{
                        tvRight.setEnabled(true);
                        tvRight.setText("完成(" + gridAdapter.getItemCount() + ")");
                        tvRight.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        });
        gridAdapter.setOnItemClickListener(new InviteGridAdapter.OnItemClickListenter() {
            @Override
            public void onItemClick(View v, int position) {
                // 取消选择：找到对应好友并清除勾选状态
                for (Map.Entry<Integer, List<ContactPersonFriend>> entity : mapFriends.entrySet()) {
                    List<ContactPersonFriend> value = entity.getValue();
                    for (int i = 0; i < value.size(); i++) {
                        ContactPersonFriend contactPersonFriend = value.get(i);
                        if (data.get(position) == contactPersonFriend) {
                            selectMap.get(entity.getKey()).set(i, false);
                            // data and the strip are removed at the same position to stay aligned.
                            data.remove(position);
                            gridAdapter.removeItem(position);
                            // The adapter keeps no data-set observers, so collapsing and
                            // re-expanding an open group is what redraws its checkboxes.
                            if (expandableListView.isGroupExpanded(entity.getKey())) {
                                expandableListView.collapseGroup(entity.getKey());
                                expandableListView.expandGroup(entity.getKey());
                            }
                            if (gridAdapter.getItemCount() == 0){
                                tvRight.setEnabled(false);
                                tvRight.setText("完成");
                                tvRight.setTextColor(Color.parseColor("#88ffffff"));
                            }else{
                                tvRight.setEnabled(true);
                                tvRight.setText("完成(" + gridAdapter.getItemCount() + ")");
                                tvRight.setTextColor(Color.parseColor("#ffffff"));
                            }
                            // Stops at the first match; the lists were just modified, so the loops
                            // must not continue.
                            return;
                        }
                    }
                }
            }
        });
    }

    // 邀请
    public void inviteSuccess(String msg) {
        // Posted to the UI thread so it can be called from a background thread; RESULT_OK is set
        // before finishing so the calling screen can tell the invite went through.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                InviteRefresherActivity.this.setResult(RESULT_OK);
                Toast.makeText(InviteRefresherActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                InviteRefresherActivity.this.finish();
            }
        });
    }

    /**
     * Shows the given message and closes without calling setResult, so the caller gets the default
     * canceled result.
     */
    public void inviteDefault(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(InviteRefresherActivity.this, msg, Toast.LENGTH_SHORT).show();
                InviteRefresherActivity.this.finish();
            }
        });
    }

    /**
     * Collects names of search results whose pending flag is true. When searchSeclectMap is empty
     * every pending-true result is taken; otherwise the second branch also tests searchSeclectMap
     * for that index first.
     */
    public void addSelected() {
        List<String> keyList = new ArrayList<>();
        for (int j = 0; j < allFriendList.size(); j++) {
            if (searchSeclectMap2.get(j) != null) {
                if (searchSeclectMap.size() == 0) {
                    if (searchSeclectMap2.get(j)) {
                        String friendName = allFriendList.get(j).getFriendName();
                        keyList.add(friendName);
                    }
                } else if (searchSeclectMap.get(j) != true || searchSeclectMap.get(j) == null) {
                    if (searchSeclectMap2.get(j)) {
                        String friendName = allFriendList.get(j).getFriendName();
                        keyList.add(friendName);
                    }
                }
            }
        }

        // Names are matched against every group, so a friend listed in two groups is checked and
        // added to the strip once per occurrence.
        for (String strOld : keyList) {
            for (Map.Entry<Integer, List<ContactPersonFriend>> entity : mapFriends.entrySet()) {
                List<ContactPersonFriend> value = entity.getValue();
                for (int i = 0; i < value.size(); i++) {
                    ContactPersonFriend contactPersonFriend = value.get(i);
                    if (strOld.equals(contactPersonFriend.getFriendName())) {
                        selectMap.get(entity.getKey()).set(i, true);
                        data.add(contactPersonFriend);
                        gridAdapter.addItem(contactPersonFriend.getImgUrl());
                        recyclerViewSelect.smoothScrollToPosition(data.size() - 1);
                        // Re-enabled on each match since at least one avatar now exists.
                        tvRight.setEnabled(true);
                        tvRight.setText("完成(" + gridAdapter.getItemCount() + ")");
                        tvRight.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        }
    }

    /**
     * Marks each search result whose name matches a friend already ticked in selectMap. The false
     * entry is written inside the inner loop, so when nothing is ticked nothing is written and the
     * map stays empty, which addSelected tests for. Example: ticked names a and b and a result
     * named b: a writes false, then b writes true and breaks, leaving true.
     */
    public void addSearchSelect(List<ContactPersonFriend> allFriendList) {
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<Integer, List<Boolean>> entity : selectMap.entrySet()) {
            List<Boolean> list = selectMap.get(entity.getKey());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == true) {
                    String friendName = mapFriends.get(entity.getKey()).get(i).getFriendName();
                    keyList.add(friendName);
                }
            }
        }
        for (int i = 0; i < allFriendList.size(); i++) {
            String s = allFriendList.get(i).getFriendName();
            for (String strOld : keyList) {
                if (strOld.equals(s)) {
                    searchSeclectMap.put(i, true);
                    break;
                }
                searchSeclectMap.put(i, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join:
                addSelected();
                // Clearing the text fires afterTextChanged with an empty string, which hides the
                // results and shows the grouped list again.
                etSearch.setText("");
                // Hides the soft keyboard that was open for searching.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Row views for both adapters; the grouped list fills the checkbox fields and the search list
     * fills isType and rlBack, so each set stays null in the other adapter's rows.
     */
    class Holder {
        //选择框
        public CheckBox ckSelect;
        //选择图标
        public ImageView imgSelect;
        //头像
        public ImageView imgHead;
        //添加图标
        public ImageView imgAdd;
        //名称
        public TextView tvName;
        //昵称
        public TextView tvSummary;
        public LinearLayout lySelect;
        public TextView isType;
        public RelativeLayout rlBack;
    }

    /**
     * Loads all of its data once in the constructor and serves the grouped list from mapFriends
     * and selectMap by position.
     */
    class InviteRefresherAdapter extends BaseExpandableListAdapter {
        public InviteRefresherAdapter() {
            listGroups = new ArrayList<>();
            mapFriends = new HashMap<>();
            try {
                // Every query here is limited to rows owned by the logged-in user.
                WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
                listGroups = db.selector(ContactPersonFriendGroup.class).where(wb).findAll();
                if (listGroups != null) {
                    for (int i = 0; i < listGroups.size(); i++) {
                        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("groupId", "=", listGroups.get(i).getGroupId());
                        List<ContactPersonFriend> friendsOfGroup = db.selector(ContactPersonFriend.class).where(whereBuilder).findAll();
                        // A group with no friend rows still gets an empty list so its position
                        // exists in mapFriends and selectMap.
                        if (friendsOfGroup == null) {
                            friendsOfGroup = new ArrayList<>();
                        }
                        for (ContactPersonFriend friend : friendsOfGroup) {
                            // Head pictures come from the user cache by friend name; friends
                            // without a cached entry keep their stored image URL.
                            UserEntity userEntity = UserEntityUtils.get(friend.getFriendName());
                            if (userEntity != null) {
                                friend.setImgUrl(userEntity.getHeadpic());
                            }
                        }
                        // Friends are keyed by the group's position in listGroups, not by its
                        // group id, so group positions from the list view index this map directly.
                        mapFriends.put(i, friendsOfGroup);
                        List<Boolean> list2 = new ArrayList<>();
                        for (int j = 0; j < friendsOfGroup.size(); j++) {
                            list2.add(false);
                        }
                        // One false flag per friend, giving each group an unchecked list of the
                        // same length.
                        selectMap.put(i, list2);
                    }
                }
                //读取当前群已有成员
                WhereBuilder wb1 = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
                // Existing members of the target group, whose names feed isContainFriend.
                customGroupMembers = db.selector(NewCustomGroupMemberEntivity.class).where(wb1).findAll();
                if (customGroupMembers != null) {
                    for (NewCustomGroupMemberEntivity NewCustomGroupMemberEntivity : customGroupMembers) {
                        customGroupMemUserIds.add(NewCustomGroupMemberEntivity.getGroupMemName());
                    }
                }
            } catch (DbException e) {
                // On failure the maps keep whatever groups were loaded before the exception.
                e.printStackTrace();
            }
        }

        /**
         * Observers are discarded, so notifyDataSetChanged on this adapter does not refresh the
         * list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getGroupCount() {
            // findAll can hand back null when nothing matches, so a null list is replaced by an
            // empty one here.
            if (listGroups == null) {
                listGroups = new ArrayList<>();
            }
            return listGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Positions beyond the loaded map report no children instead of failing.
            return (mapFriends.size() > groupPosition) ? mapFriends.get(groupPosition).size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Out-of-range positions get a blank ContactPersonFriend instead of an exception.
            return (mapFriends.size() > groupPosition) && (mapFriends.get(groupPosition).size() > childPosition) ? mapFriends.get(groupPosition).get(childPosition) : new ContactPersonFriend();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are all 0 and hasStableIds is false, so the list cannot track
            // rows by id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            //设置组视图的显示
            View view = View.inflate(InviteRefresherActivity.this, R.layout.layout_group, null);
            View viewLine = view.findViewById(R.id.view_line);
            // The top divider is hidden for the first group only.
            if (groupPosition == 0) {
                viewLine.setVisibility(View.GONE);
            }
            ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            if (isExpanded) {
                arrow.setImageResource(R.mipmap.expand_down);
            } else {
                arrow.setImageResource(R.mipmap.expand_right);
            }
            TextView tvName = (TextView) view.findViewById(R.id.group_tv);
            TextView tvCount = (TextView) view.findViewById(R.id.id_count);
            tvName.setText(listGroups.get(groupPosition).getGroupName());
            // The count shows the number of friends loaded for that group.
            tvCount.setText(mapFriends.get(groupPosition).size() + "");
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (mapFriends.get(groupPosition).get(childPosition).getFriendName() == null) {
                return null;
            }
            // Looked up on each bind so member rows always show the fixed icon instead of a
            // checkbox.
            Boolean isContain = isContainFriend(mapFriends.get(groupPosition).get(childPosition).getFriendName());
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(InviteRefresherActivity.this, R.layout.hmt_serach_lv_item, null);
                holder.ckSelect = (CheckBox) convertView.findViewById(R.id.ck_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                holder.imgAdd = (ImageView) convertView.findViewById(R.id.img_add);
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
                holder.lySelect = (LinearLayout) convertView.findViewById(R.id.ly_select);
                holder.imgAdd.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.lySelect.setVisibility(View.VISIBLE);
            if (isContain) {
                holder.ckSelect.setVisibility(View.GONE);
                holder.imgSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ckSelect.setVisibility(View.VISIBLE);
                holder.imgSelect.setVisibility(View.GONE);
            }
            // A new state selector is built on every bind to supply the checked and unchecked
            // images.
            holder.ckSelect.setButtonDrawable(new SelectorUtils(InviteRefresherActivity.this).checked(R.mipmap.has_select, R.mipmap.no_select));
            // Checked state is reset from selectMap on every bind because a reused view carries
            // the last row's state.
            holder.ckSelect.setChecked(selectMap.get(groupPosition).get(childPosition));
            holder.tvName.setText(mapFriends.get(groupPosition).get(childPosition).getMarkName());
            holder.tvSummary.setText(mapFriends.get(groupPosition).get(childPosition).getReMark());

            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCircular(true)
                    .build();
            // Image paths are relative, so the login host is prefixed before loading a circular,
            // centre-cropped avatar.
            x.image().bind(holder.imgHead, MyApplication.LOGIN_HOST + mapFriends.get(groupPosition).get(childPosition).getImgUrl(), imageOptions);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }

    /**
     * Serves the flat search results straight from the allFriendList field.
     */
    class SearchFriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return allFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Members are checked first so they always show the 已加入 label, whatever the search
            // maps hold.
            Boolean isContain = isContainFriend(allFriendList.get(position).getFriendName());
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(InviteRefresherActivity.this, R.layout.invite_serach_lv_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                holder.isType = (TextView) convertView.findViewById(R.id.isType);
                holder.rlBack = (RelativeLayout) convertView.findViewById(R.id.rl);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Set on every call because rows are recycled; grey marks a pending pick.
            Boolean pending = searchSeclectMap2.get(position);
            // Background is set on every bind because rows are recycled; grey marks a pending
            // pick.
            holder.rlBack.setBackgroundColor(Color.parseColor(pending != null && pending ? "#e8e8e8" : "#ffffff"));
            if (isContain) {
                holder.isType.setText("已加入");
            } else {
                // A missing or false entry leaves the label empty, which is what allows the item
                // click to toggle a pending pick.
                if (searchSeclectMap.get(position) != null) {
                    if (searchSeclectMap.get(position)) {
                        holder.isType.setText("已选择");
                    } else {
                        holder.isType.setText("");
                    }
                } else {
                    holder.isType.setText("");
                }
            }
            holder.tvName.setText(allFriendList.get(position).getMarkName());
            // The friend name is shown in brackets below the mark name.
            holder.tvSummary.setText("(" + allFriendList.get(position).getFriendName() + ")");

            // The login host is prefixed to the stored relative image path here as well.
            myImageUtils.bind(holder.imgHead, MyApplication.LOGIN_HOST + allFriendList.get(position).getImgUrl(), true);
            return convertView;
        }
    }

    /**
     * 判断联系人是否存在群成员
     */
    public Boolean isContainFriend(String friendId) {
        // Linear scan over member names by equals; gives false for an empty member list or a name
        // that matches none.
        Boolean isContain = false;
        for (String userId : customGroupMemUserIds) {
            if (userId.equals(friendId)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public List<ContactPersonFriend> getFriendList(String s) {
        List<ContactPersonFriend> allFriendList = null;
        String username = MyApplication.instance.hmtUser.getUserid();
        try {
            WhereBuilder whereBuilder = null;
            // Both conditions wrap the text in % for LIKE, so it matches anywhere in the field,
            // and a % or _ typed by the user acts as a wildcard.
            whereBuilder = WhereBuilder.b("userName", "=", username).and("friendName", "LIKE", "%" + s + "%");
            WhereBuilder getAllWhere = WhereBuilder.b("userName", "=", username).and("markName", "LIKE", "%" + s + "%");
            // A row matches when the text appears in either friendName or markName.
            allFriendList = db.selector(ContactPersonFriend.class).where(whereBuilder).or(getAllWhere).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields null after a DbException, which afterTextChanged
            // treats as a signal to stop.
            return allFriendList;
        }
    }

}
