/*
 * Searches for people either on the server or in the local database, chosen by the "pageType"
 * intent extra, and shows the matches in a single XListView. Pressing the keyboard's search action
 * calls search(), which resets paging and picks a branch. The "serverProvider" type and the
 * default type send a remote call and later receive rows through loadForPager. The "contacts" and
 * "hm" types query local tables on the spot and swap in their own adapter. Server results build up
 * in list and page, which search(), onLoadMore() and loadForPager() share, and state keeps a
 * second page request from starting while one is pending.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.markmao.pulltorefresh.widget.XListView.IXListViewListener;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.HMColleague;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Implements IXListViewListener so that the list's load-more gesture reaches onLoadMore().
 * Implements OnClickListener for the search field, the close view and the clear icon.
 */
public class SearchPeopleActivity extends BaseActivity  implements IXListViewListener ,OnClickListener{
    /**
     * Static handle to the live instance, set in onCreate. onDestroy clears it only while it still
     * points to the instance being destroyed, so a newer instance keeps its reference.
     */
    public static SearchPeopleActivity searchPeopleActivity;
    /**
     * Loading states for server paging: START on creation and LOADING while a page request is
     * pending. FINASH is set once a non-empty page has been shown, and onLoadMore returns early
     * only in LOADING.
     */
    private static final int START = 0;
    private static final int LOADING = 1;
    private static final int FINASH = 2;
    private int state;
    private SearchLvAdapter searchLvAdapter;
    /**
     * Server results shown by SearchLvAdapter. search() replaces it with a fresh list for each
     * non-empty query, and loadForPager appends to it.
     */
    private List<UserIsFriend> list;// 用户集合
    private XListView listView;
    /**
     * Server paging with 10 rows per page, reset to page 1 by every search. loadForPager replaces
     * it with the page returned alongside the results, and its next-page number drives onLoadMore.
     */
    private Page page;
    private static int i = 1;
    private String text; 										//搜索内容
    private EditText etSearch;
    private String pageType;
    private LinearLayout lyBack;
    private TextView tvHint;
    private TextView btSearch;
    private RelativeLayout rlSearch;
    private TextView tvTop ;
    private ImageView imgMore;
    private ContactPersonFriend contactPersonFriend;	//联系人数据
    /**
     * Set to 1 by a new search and back to 0 once a non-empty page arrives. loadForPager uses it
     * to choose its toast for an empty page: "no search results" for the first page, "no more
     * results" for a later one.
     */
    private int searchState ;	//搜索状态
    /**
     * Local HM colleague matches filled by getHmFromCaches and read by hmAdapter; cleared before
     * each "hm" search.
     */
    private List<UserIsFriend> colleague;	//HM同事
    private contactsOrHmAdapter contactsAdapter ;
    private hmAdapter mHmAdapter ;
    MyImageUtils myImageUtils;
    /**
     * Local contact matches filled by getContactPersonFromDataBase and read by
     * contactsOrHmAdapter; replaced with a new list on each contacts search.
     */
    List<FriendVo> mFriend = new ArrayList<FriendVo>();  	//联系人集合
    private List<CustomGroup> listGroup;		//分组数据
    /**
     * Obtained from Dbutils in initData; used by both local queries.
     */
    private DbManager db ;						//联系人数据库
    /**
     * User id of the signed-in account (the key of its contact rows), read once when the activity
     * is created, used to restrict local queries to this user's rows.
     */
    private String master = MyApplication.instance.hmtUser.getUserid();
    private ImageView iv_delete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPeopleActivity = this ;
        setContentView(R.layout.activity_hmt_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.lv_search);
        // Pull-to-refresh is off, while load-more is on with auto-load, so reaching the end of the
        // list calls onLoadMore() without a manual pull.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        SelectorUtils selector = new SelectorUtils(this);
        // Row background that shows the pressed colour while a row is touched and white otherwise.
        Drawable drawable = selector.pressed(R.color.white,
                R.color.grey_btn_color_pressed,R.color.white);
        listView.setSelector(drawable);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false leaves the
                // action unconsumed, so the default editor handling still applies.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    search();//搜索操作
                }
                return false;
            }
        });
        tvHint = (TextView) findViewById(R.id.tv_hint);
        btSearch = (TextView) findViewById(R.id.bt_search);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        tvTop = (TextView) findViewById(R.id.top_tv);
        imgMore = (ImageView) findViewById(R.id.top_iv_right);

        // Initial paging of page 1 with 10 rows; search() rebuilds the same values before each
        // query.
        state = START;
        page = new Page();
        page.setCurrentPage(1);
        page.setPageSize(10);
        contactPersonFriend = new ContactPersonFriend();
        // initData reads etSearch, btSearch, tvTop, imgMore, rlSearch and listView, so it has to
        // run after the findViewById calls above.
        initData();
        myImageUtils = new MyImageUtils();
        searchState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPeopleActivity == this) {
            searchPeopleActivity = null;
        }
    }

    public void initData(){
        colleague = new ArrayList<>();
        // The "contacts" type gets a name-or-account hint, and every other type gets the
        // nickname/ID/phone hint.
        pageType = this.getIntent().getStringExtra("pageType");

        if("contacts".equals(pageType)){
            etSearch.setHint("按姓名搜索/帐号");
        } else if("addFriend".equals(pageType)){
            etSearch.setHint("搜索昵称/ID号/手机号");
        } else {
            etSearch.setHint("搜索昵称/ID号/手机号");
        }
        this.etSearch.setOnClickListener(this);
        this.btSearch.setOnClickListener(this);
        imgMore.setVisibility(View.GONE);
        // The title is set for service providers and for contacts; any other type, including "hm",
        // gets the add-friend title.
        if(pageType != null && "serverProvider".equals(pageType)){
            tvTop.setText("查找服务商");
        } else if(pageType != null && "contacts".equals(pageType)){
            tvTop.setText("查找联系人");
        } else {
            tvTop.setText("添加好友");
        }
        AdapteScreenUtils.adapteScreen(this, rlSearch, 339, 44);
        db  = Dbutils.getInstance().getDM();
        contactsAdapter = new contactsOrHmAdapter();
        mHmAdapter = new hmAdapter();
        // The hint overlay is hidden while the field has focus and shown again when focus leaves.
        etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    tvHint.setVisibility(View.GONE);
                } else {
                    tvHint.setVisibility(View.VISIBLE);
                }
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are UserIsFriend for the server and HM adapters. Contact rows set their
                // own click listener in contactsOrHmAdapter and open a chat instead.
                UserIsFriend user = (UserIsFriend) parent.getAdapter().getItem(position);
                Intent intent = new Intent(SearchPeopleActivity.this,ServiceProviderActivity.class);
                intent.putExtra("user",user.getUserId());
                intent.putExtra("isFriend",user.getIsFriend());
                startActivity(intent);
            }
        });
    }

    /**
     *
     * 功能描述:查找服务商数据 <br>
     *
     */
    public void getDataFromServer() {
        // Sends the current text and page to the remote searchAgent action through CallUtils, with
        // this activity as the last argument. search() or onLoadMore() must set both fields first.
        CallUtils.sendClient("AgentAction",
                "searchAgent", new Class[] { String.class, Page.class },
                new Object[] { text, page }, SearchPeopleActivity.this);
    }

    /**
     *
     * 功能描述:查找用户数据 <br>
     *
     */
    public void getUserData() {
        // Same call shape as getDataFromServer, but addressed to userAction/serverSearch for
        // ordinary user searches.
        CallUtils.sendClient("userAction",
                "serverSearch", new Class[] { String.class, Page.class },
                new Object[] { text, page }, SearchPeopleActivity.this);
    }

    /**
     *
     * 功能描述:服务器请求数据后的结果加载列表
     *
     */
    public void loadForPager(final List<UserIsFriend> list, final Page page) {
        // Views and adapters are touched only inside this Runnable, so the method may be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                // The new rows are appended and the returned Page replaces the current one, so its
                // hasNext flag and next page govern later loads.
                SearchPeopleActivity.this.list.addAll(list);
                SearchPeopleActivity.this.page = page;
                // Example: a first page of 10 rows with hasNext true creates the adapter, keeps
                // load-more on, sets state to FINASH and resets searchState to 0. A later empty
                // page then shows "no more results" and turns load-more off.
                if (list != null && list.size()>0) {
                    // The adapter is created and attached on the first non-empty result; later
                    // pages only notify it.
                    if(searchLvAdapter == null){
                        searchLvAdapter = new SearchLvAdapter();
                        listView.setAdapter(searchLvAdapter);
                    }else{
                        searchLvAdapter.notifyDataSetChanged();
                    }
                    if(!page.isHasNext()){
                        listView.setPullLoadEnable(false);
                    }else{
                        listView.setPullLoadEnable(true);
                    }
                    state = FINASH;
                    searchState = 0;
                } else {
                    if(searchState == 1){
                        Toast.makeText(SearchPeopleActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SearchPeopleActivity.this, "无更多结果", Toast.LENGTH_SHORT).show();
                    }
                    listView.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }
    /**
     * ListView上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Prevents a second request while one is still pending.
        if (state == LOADING) {
            return;
        }
        // Asks for the page number reported by the last Page as the next one, then repeats the
        // remote call of the current type.
        page.setCurrentPage(page.getNextPage());
        if(pageType != null && "serverProvider".equals(pageType)){
            getDataFromServer();
        } else {
            getUserData();
        }
        // Marked as loading only after the request has been sent; loadForPager sets FINASH again
        // on a non-empty page.
        state = LOADING;
    }

    class SearchLvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the list field each time, so replacing list in search() takes effect on the
            // next notify.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            Holder holder = null;
            final UserIsFriend friend;
            if (list != null && !list.isEmpty()) {
                friend = list.get(position);
            } else {
                friend = null;
            }
            if (friend != null) {
                if (convertView == null) {
                    holder = new Holder();
                    convertView = View.inflate(SearchPeopleActivity.this,
                            R.layout.hmt_serach_lv_item, null);
                    holder.tvName = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    holder.tvMotto = (TextView) convertView
                            .findViewById(R.id.tv_summary);
                    holder.imgAdd = (ImageView) convertView
                            .findViewById(R.id.img_add);
                    holder.imgHead = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    holder.viewLine = convertView.findViewById(R.id.view_line);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // The divider line is hidden only on the first row.
                if (position == 0) {
                    holder.viewLine.setVisibility(View.GONE);
                } else {
                    holder.viewLine.setVisibility(View.VISIBLE);
                }
                // The add icon is first reset to visible because a recycled row may still have it
                // hidden from an earlier item. It is then hidden for existing friends and for the
                // signed-in user.
                holder.imgAdd.setVisibility(View.VISIBLE);
                if (list.get(position).getIsFriend()) {
                    holder.imgAdd.setVisibility(View.GONE);
                }
                if(MyApplication.instance.hmtUser.getUserid().equals(list.get(position).getUserId())){
                    holder.imgAdd.setVisibility(View.GONE);
                }
                // Nickname and motto are trimmed before display.
                holder.tvName.setText(friend.getNickName().trim());
                holder.tvMotto.setText(friend.getMotto().trim());
                // A new listener is attached on every bind, so a recycled row always acts on its
                // current position.
                holder.imgAdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(MyApplication.instance.hmtUser.getUserid().equals(friend.getUserId())){
                            Toast.makeText(SearchPeopleActivity.this, "您不能添加自己为好友", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SearchPeopleActivity.this, AddFriendActivity.class);
                            intent.putExtra("user", list.get(position).getUserId());
                            startActivity(intent);
                        }
                    }
                });
                // 加载图片
                String imgUrl = MyApplication.instance.LOGIN_HOST + friend.getPicUrl();
                myImageUtils.bind(holder.imgHead, imgUrl, friend.getIsOnline());
                view = convertView;
            }
            return view;
        }
    }

    class Holder {
        public ImageView imgHead;
        public TextView tvName;
        public TextView tvMotto;
        public Button btDispose;
        public ImageView imgAdd;
        public View viewLine;
    }

    /**
     * An empty query only shows a prompt and clears the contact matches. A non-empty query marks a
     * new search (searchState 1), starts a fresh result list and page 1 of 10, then branches on
     * pageType.
     */
    private void search(){
        text = etSearch.getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
            mFriend.clear();
            contactsAdapter.notifyDataSetChanged();
        } else {
            searchState = 1;
            // The existing SearchLvAdapter is notified right after the swap, so old rows disappear
            // while the new request runs.
            list = new ArrayList<UserIsFriend>();
            if (searchLvAdapter != null) {
                searchLvAdapter.notifyDataSetChanged();
            }
            page = new Page();
            page.setCurrentPage(1);
            page.setPageSize(10);
            if(pageType != null && "serverProvider".equals(pageType)){
                // The remote call is sent only while the client reports a connection. The progress
                // dialog shown here is hidden in loadForPager.
                if (Client.INSTANCE.isConnecting()) {
                    sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                    sfProgrssDialog.showCustomProgrssDialog("");
                    getDataFromServer();
                } else {
                    Toast.makeText(this, "未连接服务器", Toast.LENGTH_SHORT).show();
                }
            } else if(pageType != null && "contacts".equals(pageType)){
                // Contact search is local and synchronous, so all matches arrive at once and both
                // pull gestures are turned off below. The contacts adapter is attached only when
                // something matched.
                mFriend = new ArrayList<FriendVo>();
                getContactPersonFromDataBase(text);
                if(mFriend.size() == 0){
                    Toast.makeText(this, "无本地搜索结果…", Toast.LENGTH_SHORT).show();
                    mFriend.clear();
                    contactsAdapter.notifyDataSetChanged();
                } else{
                    listView.setAdapter(contactsAdapter);
                }
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
            } else if(pageType != null && "hm".equals(pageType)){
                // Local HM colleague search works the same way as the contacts branch, but fills
                // colleague and uses hmAdapter.
                colleague.clear();
                getHmFromCaches(text);
                if(colleague.size() == 0){
                    Toast.makeText(this, "无本地搜索结果…", Toast.LENGTH_SHORT).show();
                    colleague.clear();
                    mHmAdapter.notifyDataSetChanged();
                } else{
                    listView.setAdapter(mHmAdapter);
                }
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
            } else{
                if (Client.INSTANCE.isConnecting()) {
                    sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                    sfProgrssDialog.showCustomProgrssDialog("");
                    getUserData();
                } else {
                    Toast.makeText(this, "未连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
    @Override
    public void onClick(View v) {
        // The bt_search view closes the activity, and the delete icon clears the query text.
        // Clicks on etSearch match no case and do nothing.
        switch (v.getId()) {
            case R.id.bt_search:
                finish();
                break;
            case R.id.iv_delete:
                etSearch.setText("");
                break;
        }
    }

    /**
     *
     * 功能描述:本地数据库获取联系人数据
     *
     */
    private void getContactPersonFromDataBase(String MarkorFriendName){
        List<ContactPersonFriend> contactsList = new ArrayList<ContactPersonFriend>();
        try {
            // Selects this user's rows (userName equals master) whose friendName or markName
            // contains the query anywhere, since the pattern has % on both sides. For example,
            // "li" matches "Alice". A DbException is printed and leaves the list empty.
            contactsList = db.selector(ContactPersonFriend.class).where("userName", "=", master)
                    .and(WhereBuilder.b("friendName", "like" , "%"+MarkorFriendName+"%")
                            .or("markName", "like" , "%"+MarkorFriendName+"%")).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // findAll may return null when nothing matches, so the loop runs only on a non-null list.
        if(contactsList != null){
            for(int i = 0; i < contactsList.size(); i++){
                ContactPersonFriend contacts = contactsList.get(i);
                // Wraps each row in the nested shape the contacts adapter reads: Friend holds the
                // mark name, friend name and group id, and UserInfoVo holds the head picture,
                // position and online flag.
                FriendVo friendVo = new FriendVo();
                Friend friend = new Friend();
                friend.setMarkname(contacts.getMarkName());
                friend.setFriendname(contacts.getFriendName());
                friend.setGroupid(contacts.getGroupId());
                friendVo.setFriend(friend);
                UserInfoVo userInfoVo = new UserInfoVo();
                UserInfo userInfo = new UserInfo();
                userInfo.setHeadpic(contacts.getImgUrl());
                userInfo.setPosition(contacts.getPosition());
                userInfoVo.setUserInfo(userInfo);
                userInfoVo.setOnline(contacts.isOnLine());
                friendVo.setFriendInfo(userInfoVo);
                mFriend.add(friendVo);
            }
        }
    }

    /**
     *
     * 功能描述:本地数据库获取HM同事数据
     *
     */
    private void getHmFromCaches(String userIdornickName){
        List<HMColleague> HMList = new ArrayList<HMColleague>();
        try {
            // Same pattern as the contacts query, matching userId or nickName against the query
            // for rows owned by master.
            HMList = db.selector(HMColleague.class).where("userName", "=", master)
                    .and(WhereBuilder.b("userId", "like" , "%"+userIdornickName+"%")
                            .or("nickName", "like" , "%"+userIdornickName+"%")).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(HMList != null){
            for(int i = 0; i < HMList.size(); i++){
                // Copies each cached colleague field by field into a UserIsFriend so hmAdapter and
                // the row click handler can treat it like a server result.
                UserIsFriend userIsFriend = new UserIsFriend();
                HMColleague hmColleague = HMList.get(i);
                userIsFriend.setNickName(hmColleague.getNickName());
                userIsFriend.setPicUrl(hmColleague.getPicUrl());
                userIsFriend.setIsOnline(hmColleague.getIsOnline());
                userIsFriend.setArea(hmColleague.getArea());
                userIsFriend.setUserId(hmColleague.getUserId());
                userIsFriend.setMotto(hmColleague.getMotto());
                userIsFriend.setIsFriend(hmColleague.getIsFriend());
                colleague.add(userIsFriend);
            }
        }
    }

    /**
     * @title 联系人适配器
     *
     */
    class contactsOrHmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFriend.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriend.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Inside contactsOrHmAdapter this nested ViewHolder takes precedence over the
         * activity-level one and adds the remark view.
         */
        class ViewHolder {
            public ImageView imageHead;
            public String imgUrl;
            public TextView contactname;
            public TextView tvRemark;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("yhp", "getView");
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(SearchPeopleActivity.this)
                        .inflate(R.layout.friends_item_layout, null);
                holder = new ViewHolder();
                holder.contactname = (TextView) convertView
                        .findViewById(R.id.colleague_name);
                holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.imageHead = (ImageView) convertView
                        .findViewById(R.id.contactImage);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FriendVo friendVo = (FriendVo) getItem(position);
            // The contact's mark name, not the friend name, is shown as the row title.
            holder.contactname.setText(friendVo.getFriend().getMarkname());
            holder.imgUrl = MyApplication.LOGIN_HOST + ((FriendVo) getItem(position)).getFriendInfo().getUserInfo().getHeadpic();
            Boolean online = friendVo.getFriendInfo().isOnline();
            ImageUtils.imgStataSet(holder.imageHead, holder.imgUrl, online);
            // The listener is replaced on every bind, so a recycled row opens the chat for its
            // current contact. The single shared contactPersonFriend is overwritten with this
            // contact's fields on each click before being passed as the "contactPerson" extra.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchPeopleActivity.this,
                            PrivateChatActivity.class);
                    intent.putExtra("type", "contact");
                    contactPersonFriend.setFriendName(friendVo.getFriend().getFriendname());
                    contactPersonFriend.setMarkName(friendVo.getFriend().getMarkname());
                    contactPersonFriend.setImgUrl(((FriendVo) getItem(position)).getFriendInfo().getUserInfo().getHeadpic());
                    contactPersonFriend.setPosition(friendVo.getFriendInfo().getUserInfo().getPosition());
                    intent.putExtra("type", "contact");
                    intent.putExtra("contactPerson", contactPersonFriend);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * @title HM同事/好友(显示+按钮)
     *
     */
    class hmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colleague.size();
        }

        @Override
        public Object getItem(int position) {
            return colleague.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the activity-level ViewHolder, which has the add-friend icon that the contacts
         * holder lacks.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(SearchPeopleActivity.this)
                        .inflate(R.layout.friends_item_layout, null);
                holder = new ViewHolder();
                holder.contactname = (TextView) convertView
                        .findViewById(R.id.colleague_name);
                holder.imageHead = (ImageView) convertView
                        .findViewById(R.id.contactImage);
                holder.addFriendPic = (ImageView) convertView
                        .findViewById(R.id.hm_add_friend);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserIsFriend userIsFriend = (UserIsFriend) getItem(position);
            holder.contactname.setText((userIsFriend).getNickName());
            holder.imgUrl = MyApplication.LOGIN_HOST + ((UserIsFriend) getItem(position)).getPicUrl();
            holder.imgUrl = MyApplication.LOGIN_HOST + userIsFriend.getPicUrl();
            Boolean online = userIsFriend.getIsOnline();
            ImageUtils.imgStataSet(holder.imageHead, holder.imgUrl, online);

            // The Boolean is unboxed in the condition. Friends get the add icon hidden, and the
            // others get a listener that opens AddFriendActivity with this user's id.
            Boolean isFriend = userIsFriend.getIsFriend();
            if (isFriend) {
                holder.addFriendPic.setVisibility(View.GONE);
            } else {
                holder.addFriendPic.setVisibility(View.VISIBLE);
                holder.addFriendPic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent makeFriend = new Intent(SearchPeopleActivity.this, AddFriendActivity.class);
                        makeFriend.putExtra("user", userIsFriend.getUserId());
                        startActivity(makeFriend);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Holder for hmAdapter rows; getView fills the head image, URL, name and add-friend icon.
     */
    class ViewHolder {
        public ImageView imageHead;
        public String imgUrl;
        public TextView contactname;
        public TextView count;
        public TextView group;
        public Boolean isFriend;
        public ImageView addFriendPic;
    }
}
