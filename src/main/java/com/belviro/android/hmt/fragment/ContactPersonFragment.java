/*
 * Shows the logged-in user's friends, sorted into groups, in an expandable list, and keeps that
 * list in step with a local xUtils database and with server replies. readDataBase fills two shared
 * lists, mfriendVo and mFriendGroup, from database rows. updateUI then hands both lists to an
 * ExpandListViewAdapter on the UI thread. Public methods change those lists in place and redraw,
 * for online state, new or deleted friends and head pictures. Server replies come back through
 * onReceiveMsg(Object,int): status 0 carries matches for the device's phone numbers, and status 2
 * carries incremental friend and group changes, which are written to the database and merged into
 * the lists.
 */
package com.belviro.android.hmt.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.ContactsList;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.UserEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.hmt.activity.ContactAddFriendActivity;
import com.belviro.android.hmt.activity.EditGroup;
import com.belviro.android.hmt.activity.FengyunActivity;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.adapter.ExpandListViewAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.FriendVoAbstracIncreateEntity;
import com.belviro.android.hmt.entity.UserInfoVoImp;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.ContactPersonFriendGroupUtils;
import com.belviro.android.hmt.util.ContactPersonFriendUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.pojo.IncrementUpdateFriendGroupVo;
import com.belviro.hmt.pojo.IncrementUpdateFriendVo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserInfoVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class ContactPersonFragment extends BaseFragment implements JsonInterface {


    /**
     * Groups shown as list headers. readDataBase and getData replace the whole list, and
     * processIncreateData removes and appends entries. It must not be empty when
     * updateUI(FriendGroup) is called, because that method inserts at size-1.
     */
    public List<FriendGroup> mFriendGroup;
    /**
     * Friends across all groups. Most methods find an entry by comparing
     * getFriend().getFriendname(), so each entry needs a non-null Friend with a non-null friend
     * name.
     */
    public List<FriendVo> mfriendVo;
    public static String GET_FRIEND_URL = "/getFriendIncrement.do";
    private ExpandableListView mExpandableListView;
    private ExpandListViewAdapter contactsAdapter ;
    private View footview;
    private PopupWindow popupWindow;
    /**
     * Set in initViews from the Dbutils singleton. readDataBase and deleteFrient read it, so they
     * must run after initViews.
     */
    private DbManager db;
    /**
     * Compared against the userName column when deleteFrient removes a friend row.
     */
    public String user;
    private View view;
    private RelativeLayout topSearch;
    /**
     * Matches from the last successful phone-number reply. getData applies them again to newly
     * supplied lists, so phone matches stay after a reload.
     */
    private List<UserInfoVoImp> resultInfo;
    /**
     * Column positions within PHONES_PROJECTION: display name first, number second. Reordering the
     * projection changes what these indexes read.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Reply status that onReceiveMsg treats as an incremental friend and group update.
     */
    private static final int STATUS_OF_GET_VERSION = 2;
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME,
            Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    /**
     * Kept parallel to mContactsName: index y in both lists comes from the same contacts row.
     * addContactsToList relies on this to find a local name for a matched number.
     */
    private ArrayList<String> mContactsNumber = new ArrayList<>();
    private ArrayList<String> mContactsName = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that constructs the fragment. A message whose what is 291 triggers updateUI.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                updateUI();
            }
        }
    };
    /**
     * Set to the latest instance on every initViews call. getContactList passes it as the callback
     * for the matching request.
     */
    public static ContactPersonFragment mFragment;

    /**
     * Returns the view cached on the first call, so repeated calls neither add the header and
     * footer again nor reload data. The first call inflates the layout and wires the clicks. The
     * header opens FengyunActivity, the footer runs checkPermission, the search bar opens
     * SearchPeopleActivity, and a long press opens the group popup. It then gets the database and
     * loads data.
     */
    @Override
    public View initViews() {
        mFragment=this;
        if ( view != null) {
            return view;
        } else {
        view = View.inflate(mActivity, R.layout.fragment_contact_person, null);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        // Passing the list as parent with attachToRoot false gives the footer list layout params
        // without attaching it. addFooterView attaches it below.
        footview = LayoutInflater.from(mActivity).inflate(R.layout.contact_person_foot, mExpandableListView, false);
        footview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.contact_person_head, mExpandableListView, false);
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FengyunActivity.class);
                startActivity(intent);
            }
        });
        // Header and footer are added here, before updateUI calls setAdapter. On older platform
        // versions a ListView rejects header views added after an adapter is set.
        mExpandableListView.addHeaderView(headView);
        mExpandableListView.addFooterView(footview);
        //去除拉动的阴影
        mExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.selected_item);
        recyclerView.setLayoutManager(getManager());

        /**
         * 跳转至联系人/群组查找页面
         */
        topSearch = (RelativeLayout) view.findViewById(R.id.ly_head);

        topSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchPeopleActivity.class);
                intent.putExtra("pageType","contacts");
                // Request code 3 is the branch that onActivityResult checks for this search page.
                startActivityForResult(intent,3);
            }
        });
        mExpandableListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                PopupWindow(view);
                return true;
            }
        });

        // db must be assigned before readDataBase, because readDataBase queries it straight away.
        db = Dbutils.getInstance().getDM();
        readDataBase();
        fetchFriends();

            return view;
        }
    }

    /**
     * Builds a new horizontal manager on each call, because one LayoutManager can be attached to
     * only one RecyclerView.
     */
    public LinearLayoutManager getManager(){
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }


    public void fetchFriends() {

    }
    /**
     * Reads every phone row from the device contacts; a contact with two numbers gives two
     * entries. The query needs READ_CONTACTS, which checkPermission requests. Rows with an empty
     * number are skipped for both lists, so names and numbers stay aligned.
     */
    private void getPhoneContacts() {
        mContactsNumber.clear();
        mContactsName.clear();
        // 得到ContentResolver对象
        ContentResolver cr = mActivity.getContentResolver();
        // 查询电话本中的号码
        Cursor cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //取得电话号码
                String number = cursor.getString(PHONES_NUMBER_INDEX);
                String name = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                if (!TextUtils.isEmpty(number)) {
                    mContactsName.add(name);
                    // Spaces are removed and a leading +86 is dropped: "+86 138 0000 0000" becomes
                    // "+8613800000000", then substring(3) gives "13800000000".
                    if (number.startsWith("+86")) {
                        number = number.replaceAll(" ", "").substring(3);
                    } else {
                        number = number.replaceAll(" ", "");
                    }
                    mContactsNumber.add(number);
                }
            }
            cursor.close();
        }
        // No request is sent when the device has no numbers.
        if (mContactsNumber.size() != 0) {
            getContactList(mContactsNumber);
        }
    }

    /**
     * Joins the numbers with a comma after each one: ["138","139"] becomes "138,139,". It posts
     * this as a multipart body to the matching path on HMT_HOST.
     */
    private void getContactList(ArrayList<String> mContactsNumber) {
        StringBuffer mContactsString = new StringBuffer();
        for (int i = 0; i < mContactsNumber.size(); i++) {
            mContactsString.append(mContactsNumber.get(i)).append(",");
        }
        String url = MyApplication.HMT_HOST + "/matchingUser.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter(
                "phoneNumbers",
                mContactsString.toString());


        // The 0 and ContactsList.class given here match the status and type that
        // onReceiveMsg(Object,int) checks for phone matches.
        PostEntity postEntity = new PostEntity(mFragment,0, ContactsList.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * On the UI thread, looks for the first cached friend with the same friend name. Any field
     * left null in the incoming friend is copied from the cached one, so a partial update keeps
     * the old group, remark and id. The incoming object then replaces the cached friend and the
     * list is redrawn. With no match, or a null friend, nothing changes and nothing is redrawn.
     */
    public void updeFriendList(final Friend friend){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < mfriendVo.size(); i++) {
                    if(mfriendVo.get(i).getFriend()!=null&&friend !=null&&mfriendVo.get(i).getFriend().getFriendname().equals(friend.getFriendname())){
                        Friend attFriend = mfriendVo.get(i).getFriend();
                        if(friend.getGroupid()==null){
                            friend.setGroupid(attFriend.getGroupid());
                        }
                        if(friend.getMarkname()==null){
                            friend.setMarkname(attFriend.getMarkname());
                        }
                        if(friend.getUsername() ==null ){
                            friend.setUsername(attFriend.getUsername());
                        }
                        if(friend.getFriendname()==null){
                            friend.setFriendname(attFriend.getFriendname());
                        }
                        if(friend.getId()==null){
                            friend.setId(attFriend.getId());

                        }
                        mfriendVo.get(i).setFriend(friend);
                        updateUI();
                        break;
                    }
                }

            }
        });

    }
    /**
     * Stores the given lists as they are, not copies, so later changes made here also show in the
     * caller's lists. It then adds any earlier phone matches and redraws.
     */
    public void getData(List<FriendVo> friendVo, List<FriendGroup> friendGroup) {

        this.mFriendGroup = friendGroup;
        this.mfriendVo = friendVo;
        if(resultInfo != null && !resultInfo.isEmpty()){
            addContactsToList(resultInfo);
        }
       updateUI();
    }

    /**
     * Inserts before the current last group, so the last group stays at the end: with three groups
     * the new one goes to index 2. An empty list makes the index -1 and throws
     * IndexOutOfBoundsException. The list is changed on the caller's thread; only the redraw is
     * posted.
     */
    public void updateUI(FriendGroup friendGroup) {

        mFriendGroup.add(mFriendGroup.size()-1,friendGroup);

        updateUI();

    }

    /**
     * Posts the redraw to the UI thread, so it can be called from any thread while the fragment is
     * attached to mActivity. The first call creates the adapter and attaches it. Later calls pass
     * the current lists to initData and notify the adapter.
     */
    public void updateUI() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set only when one group has both the fixed name and the id 112233.
                boolean hasPhoneContactsGroup = false;
                int i = 0;
                while (i < mFriendGroup.size()) {
                    if ("手机联系人".equals(mFriendGroup.get(i).getName()) && 112233 == mFriendGroup.get(i).getId()){
                        hasPhoneContactsGroup =true;
                    }
                    i++;
                }
                if (!hasPhoneContactsGroup){
                    FriendGroup mFriendGroup1 = new FriendGroup();
                    mFriendGroup1.setDate("&&&&&&&&&&&&");
                    mFriendGroup1.setId(112233);
                    mFriendGroup1.setLocalid(0);
                    mFriendGroup1.setName("手机联系人");
                    mFriendGroup1.setUsername("二傻");
                    mFriendGroup1.setStatus(EnumGroupStatus.DISDELETEBLE);
                }
                if (contactsAdapter == null) {
                    contactsAdapter = new ExpandListViewAdapter(mActivity, mFriendGroup,
                            mfriendVo, mExpandableListView);
                    mExpandableListView.setAdapter(contactsAdapter);
                } else {
                    contactsAdapter.initData(mFriendGroup, mfriendVo);
                    contactsAdapter.notifyDataSetChanged();

                }


            }
        });
    }
    /**
     * Request codes 1 and 2 act only when resultCode is 0, the value of Activity.RESULT_CANCELED.
     * Code 1 is the EditGroup page opened from the popup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode==0) {
            fetchFriends();
        }
        if (requestCode == 2&& resultCode == 0) {
            updateUI();
        }
        if(requestCode == 3){
            Activity activity = mActivity;

        }
    }

    /**
     * Synchronized on the fragment, so overlapping calls run one after another. Both lists are
     * replaced by new empty lists first. If nobody is logged in, it opens LoginActivity and
     * returns without redrawing. If a query throws, the lists stay empty but not null.
     */
    public  synchronized void readDataBase() {
        mfriendVo = new ArrayList<FriendVo>();
        List<ContactPersonFriend> user = null;
        List<ContactPersonFriendGroup> userGroup = null;
        mFriendGroup = new ArrayList<FriendGroup>();
        try {
            if (MyApplication.instance.hmtUser == null) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // Rows are selected where the userName column equals the logged-in user id. Groups are
            // ordered by sort, which sets header order. The group query is skipped if the friend
            // query throws.
            user = db.selector(ContactPersonFriend.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
            userGroup = db.selector(ContactPersonFriendGroup.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).orderBy("sort").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (user != null) {
            for (int i = 0; i < user.size(); i++) {
                ContactPersonFriend user1 = user.get(i);
                FriendVo friendVo = new FriendVo();
                Friend friend = new Friend();
                friend.setMarkname(user1.getMarkName());
                friend.setGroupid(user1.getGroupId());
                friend.setFriendname(user1.getFriendName());
                friend.setUsername(user1.getUserName());
                friendVo.setFriend(friend);
                UserInfoVo uservo = new UserInfoVo();
                UserInfo usInfo = new UserInfo();
                UserEntity userEntity = UserEntityUtils.get(user1.getFriendName());
                // A cached UserEntity supplies the head picture and the signature, used as remark.
                // Otherwise the database row's image URL is used.
                if(userEntity != null){
                    usInfo.setHeadpic(userEntity.getHeadpic());
                    usInfo.setRemark(userEntity.getSignature());
                }else{
                    usInfo.setHeadpic(user1.getImgUrl());
                }
                uservo.setOnline(user1.isOnLine());
                uservo.setUserInfo(usInfo);
                friendVo.setFriendInfo(uservo);
                mfriendVo.add(friendVo);
            }
        }
        if (userGroup != null) {
            for (int i = 0; i < userGroup.size(); i++) {
                FriendGroup friendGroup = new FriendGroup();
                friendGroup.setName(userGroup.get(i).getGroupName());
                friendGroup.setId(userGroup.get(i).getGroupId());
                friendGroup.setSort(userGroup.get(i).getSort());
                friendGroup.setUsername(userGroup.get(i).getUserName());
                friendGroup.setStatus(EnumGroupStatus.valueOf(userGroup.get(i).getStatus()));
                mFriendGroup.add(friendGroup);
            }
        }
        updateUI();
    }

    /**
     * Sets online on every friend whose name matches, since the loop does not stop at the first
     * one. The flag changes on the caller's thread, and only the redraw is posted to the UI
     * thread.
     */
    public void onlineUpdate(String friendName) {
        for (int i = 0; i < mfriendVo.size(); i++) {
            boolean b = mfriendVo.get(i).getFriend().getFriendname().equals(friendName);
            if(b)
            mfriendVo.get(i).getFriendInfo().setOnline(true);
            updateUI();
        }
    }

    /**
     * Same scan as onlineUpdate, but clears the online flag on each matching friend.
     */
    public void offlineUpdate(String friendName) {
        for (int i = 0; i < mfriendVo.size(); i++) {
            boolean b = mfriendVo.get(i).getFriend().getFriendname().equals(friendName);
            if(b)
            mfriendVo.get(i).getFriendInfo().setOnline(false);
            updateUI();
        }
    }

    /**
     * Builds a friend from a database row with only a head picture in its user info and no online
     * state. It appends the friend without redrawing, so a caller must call updateUI to show it.
     */
    public void userDetail(ContactPersonFriend updateUser) {
        FriendVo user = new FriendVo();
        Friend friend = new Friend();
        friend.setMarkname(updateUser.getMarkName());
        friend.setGroupid(updateUser.getGroupId());
        friend.setFriendname(updateUser.getFriendName());
        friend.setUsername(updateUser.getUserName());
        user.setFriend(friend);
        UserInfoVo uservo = new UserInfoVo();
        UserInfo usInfo = new UserInfo();
        usInfo.setHeadpic(updateUser.getImgUrl());
        uservo.setUserInfo(usInfo);
        user.setFriendInfo(uservo);

       mfriendVo.add(user);

    }

    /**
     * Appends on the UI thread, then redraws. There is no duplicate check, so a friend already
     * listed appears twice.
     */
    public void refreshFriendList(final FriendVo friend) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mfriendVo.add(friend);
                updateUI();

            }
        });
    }


    /**
     * Shows a small popup above the pressed row. Tapping its text closes it and opens EditGroup
     * with the whole group list under request code 1.
     */
    private void PopupWindow(final View v){

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.little_popup_layout, null);
        TextView mTextView = (TextView) contentView.findViewById(R.id.id_tv);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(mActivity, EditGroup.class);
                // The cast needs the list's runtime class to be Serializable. The ArrayList built
                // by readDataBase is.
                intent.putExtra("group", (Serializable) mFriendGroup);
                startActivityForResult(intent,1);
            }
        });
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        // Window alpha is set to 1 both on show and on dismiss, so the activity window stays fully
        // opaque.
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // popWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**
         * 设置popuwindow显示的位置，参数依次是参照View，对齐方式，x坐标，y坐标
         */
        int []location=new int[2];
        v.getLocationOnScreen(location);
        // The y value is the row's top minus half its height: a row at 400 px that is 120 px tall
        // gives 340.
        popupWindow.showAtLocation(v,Gravity.TOP, location[0], location[1]-v.getHeight()/2);
    }

    /**
     * 删除好友后在主线程中处理结果
     */
    public void deleteFrient(final String result,final String friendName) {
        // On success it deletes the database row for this friend name and the userName field user,
        // deletes chat messages for a Friend that carries only the name, and removes the first
        // cached entry. It then redraws and shows a toast. A DbException is only logged, and the
        // cached entry is still removed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String listedFriendName;
                if ("SUCCESS".equals(result)) {
                    WhereBuilder b = WhereBuilder.b("friendName", "=", friendName).and("userName", "=", user);
                    try {
                        db.delete(ContactPersonFriend.class, b);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    Friend friendAt = new Friend();
                    friendAt.setFriendname(friendName);
                    ChatUtils.deleteMessageIfdelete(friendAt);


                    for (FriendVo friendVo : mfriendVo) {
                        listedFriendName = friendVo.getFriend().getFriendname();
                        if (listedFriendName.equals(friendName)) {
                            mfriendVo.remove(friendVo);
                            // Leaving the for-each right after remove avoids the
                            // ConcurrentModificationException that the next iteration would throw.
                            break;
                        }
                    }
                    updateUI();
                    Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mActivity, "好友删除失败：" + result, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void deleteFrientFail(final String result, final String friendName) {

        // Shows a fixed failure toast on the UI thread and leaves the lists and the database as
        // they are.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, "删除好友失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Reloads both lists in full from the database instead of changing one entry.
     */
    public void pastFriend(String friendName) {
    readDataBase();
    }


    /**
     * Finds the first friend whose friend name equals the user id. A non-null head picture
     * replaces the stored one. The nickname fills the remark only when no remark is set, so a
     * remark the user gave is kept. It redraws even when no friend matches.
     */
    public void updateUserHeadPic(UserInfo userInfo){
        for (FriendVo friend : mfriendVo) {
            if (friend.getFriend().getFriendname().equals(userInfo.getUserid())){
                if(userInfo.getHeadpic()!=null)
                friend.getFriendInfo().getUserInfo().setHeadpic(userInfo.getHeadpic());
                if(userInfo.getNickname()!=null && friend.getFriend().getMarkname()==null)
                    friend.getFriend().setMarkname(userInfo.getNickname());
                break;
            }
        }
        updateUI();
    }

    /**
     * 读取手机联系人成功后的回调方法
     */
    private void addContactsToList(List<UserInfoVoImp> result) {

            // Each matched user becomes a friend in group 112233. The friend's remark is the
            // device contact name whose number equals the user's telephone, or "" if none does.
            // With numbers ["139","138"], names ["A","B"] and telephone "138", the remark is "B".
            // The loop does not break, so the last equal number wins.
            if(result != null && !result.isEmpty()){
                // Only zero against non-zero matters here, not the exact count.
                int a = 0;
                if (mfriendVo.size() > 0) {
                    for (int j = 0; j < mfriendVo.size(); j++) {
                        if (112233 == mfriendVo.get(j).getFriend().getGroupid()) {
                            a++;
                        }
                    }
                }
                // Phone matches are added only if the scan finds no cached friend in group
                // 112233. This keeps a later reply from adding them again.
                if (a == 0) {


                    for (int i = 0; i < result.size(); i++) {
                        UserInfoVo user = result.get(i);
                        FriendVo friendVo1 = new FriendVo();
                        Friend friend1 = new Friend();
                        String strName = "";
                        for (int y = 0; y < mContactsNumber.size(); y++) {
                            if (mContactsNumber.get(y).equals(user.getUserInfo().getTelephone())) {
                                strName = mContactsName.get(y);
                            }
                        }
                        friend1.setMarkname(strName);
                        friend1.setGroupid(112233);
                        friend1.setFriendname(user.getUserInfo().getUserid());
                        friend1.setUsername("");
                        friendVo1.setFriend(friend1);
                        friendVo1.setFriendInfo(user);
                        String myStrName = MyApplication.instance.hmtUser.getUserid();
                        // The logged-in user is never added as their own friend. A null own id
                        // adds nobody.
                        if (myStrName != null && !myStrName.equals(user.getUserInfo().getUserid())) {
                            mfriendVo.add(friendVo1);
                        }
                    }
                }

            }

        updateUI();
    }
    /**
     * 检查是否有读取联系人权限
     */
    private void checkPermission() {
        Log.d("","");
        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
        // If READ_CONTACTS is not granted, it asks with request code 11, and the answer arrives in
        // onRequestPermissionsResult. Otherwise it opens the add-friend page directly.
        if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS)!=PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},11);
        }else{
            startContactActivity();
        }

    }
    private void startContactActivity(){
        Intent intent = new Intent(mActivity, ContactAddFriendActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, and that case is treated like
        // a denial.
        if(11 == requestCode){
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                startContactActivity();
            }else{
                ToastTools.show(mActivity,"读取联系人权限已被禁用");
            }
        }
    }

    @Override
    public void onReceiveMsg(Object o) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Only this callback acts on replies: status 0 with a ContactsList for phone matches, and
     * STATUS_OF_GET_VERSION with a FriendVoAbstracIncreateEntity for incremental changes.
     */
    @Override
    public void onReceiveMsg(Object o, int status) {
        Log.d("","");
        if(status == 0 && o instanceof ContactsList){

            ContactsList contactsList = (ContactsList)o;
            // A successful reply empties the previous match list, stores the new one and adds it
            // to the friends. A failed reply shows its validation text.
            if(contactsList.isResult()){
                if(resultInfo != null && !resultInfo.isEmpty()){
                    resultInfo.clear();
                }
                resultInfo = contactsList.getResultInfo();
                addContactsToList(resultInfo);
            }else{
                Toast.makeText(mActivity,contactsList.getValidResult(), Toast.LENGTH_LONG).show();
            }

        }
        if(STATUS_OF_GET_VERSION == status
                && o instanceof FriendVoAbstracIncreateEntity){
            FriendVoAbstracIncreateEntity friendVoAbstracIncreateEntity = (FriendVoAbstracIncreateEntity)o;
            // Only state 0 is processed, and other states are ignored.
            if(friendVoAbstracIncreateEntity.getState() == 0){
                List<IncrementUpdateFriendVo> listIncreateFs = friendVoAbstracIncreateEntity.getResInfo().getListFs();
                List<IncrementUpdateFriendGroupVo> listIncreateGs = friendVoAbstracIncreateEntity.getResInfo().getListGs();
                processIncreateData(listIncreateFs,listIncreateGs);
            }

        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int i) {

    }

    /**
     * 好友/好友分组信息增量更新
     */
    private void processIncreateData(List<IncrementUpdateFriendVo> listIncreateFs, List<IncrementUpdateFriendGroupVo> listIncreateGs) {

        /**
         * 处理好友信息增量更新
         */
        long friendVersion = 1;
        // Both versions start at 1 and track the highest version seen. They are saved only when
        // above 1, so an empty batch writes nothing. Friend versions 3, 7 and 5 save 7.
        long friendGroupVersion =1;
        IncrementUpdateTips incrementUpdateTips;
        FriendVo friendVo;
        FriendGroup friendGroup;
        ContactPersonFriend contactPersonFriend;
        ContactPersonFriendGroup contactPersonFriendGroup;
        FriendVo cachFriendVo ;
        FriendGroup cachfriendGroup;
        // Insert and update both go through saveOrUpdate. A cached friend with the same name has
        // its Friend and info replaced in place, keeping its list position; otherwise the friend
        // is appended. An entry with a null FriendVo is skipped but its version still counts.
        for(IncrementUpdateFriendVo incrementUpdateFriendVo : listIncreateFs){
            incrementUpdateTips = incrementUpdateFriendVo.getIncrementUpdate();
            //读取最新一个版本号
            if(friendVersion < incrementUpdateTips.getVersion() ){
                friendVersion = incrementUpdateTips.getVersion();
            }
            friendVo = incrementUpdateFriendVo.getFriendVo();
            //新增或更新
            if(IncrementUpdateTips.STATUS_OF_INSERT.equals(incrementUpdateTips.getStatus())
                    || IncrementUpdateTips.STATUS_OF_UPDATE.equals(incrementUpdateTips.getStatus())){
                if(friendVo != null) {
                    contactPersonFriend = new ContactPersonFriend(friendVo);
                    //保存/更新到数据库
                    ContactPersonFriendUtils.saveOrUpdate(contactPersonFriend);
                    //保存/更新到缓存
                    cachFriendVo = this.getFriendVoFromCache(friendVo.getFriend().getFriendname());
                    if(cachFriendVo == null){
                        mfriendVo.add(friendVo);
                    }else{
                        cachFriendVo.setFriend(friendVo.getFriend());
                        cachFriendVo.setFriendInfo(friendVo.getFriendInfo());
                    }
                }

            }else if(IncrementUpdateTips.STATUS_OF_DELETE.equals(incrementUpdateTips.getStatus())){
                //删除数据库记录
                contactPersonFriend = ContactPersonFriendUtils.get(incrementUpdateTips.getRelationId());
                if(contactPersonFriend != null){
                    ContactPersonFriendUtils.delete(incrementUpdateTips.getRelationId());
                    //删除缓存记录
                    cachFriendVo = this.getFriendVoFromCache(contactPersonFriend.getFriendName());
                    if(cachFriendVo != null){
                        mfriendVo.remove(cachFriendVo);
                    }
                }
            }
        }

        /**
         * 处理好友分组信息增量更新
         */
        for(IncrementUpdateFriendGroupVo incrementUpdateFriendGroupVo : listIncreateGs){
            incrementUpdateTips = incrementUpdateFriendGroupVo.getIncrementUpdate();
            if(friendGroupVersion < incrementUpdateTips.getVersion()){
                friendGroupVersion = incrementUpdateTips.getVersion();
            }
            friendGroup = incrementUpdateFriendGroupVo.getFriendGroup();
            //新增或更新
            if(IncrementUpdateTips.STATUS_OF_INSERT.equals(incrementUpdateTips.getStatus())
                    || IncrementUpdateTips.STATUS_OF_UPDATE.equals(incrementUpdateTips.getStatus())){
                if(friendGroup != null){
                    contactPersonFriendGroup = new ContactPersonFriendGroup(friendGroup);
                    //保存/更新到数据库
                    ContactPersonFriendGroupUtils.saveOrUpdate(contactPersonFriendGroup);
                    //保存/更新到缓存
                    cachfriendGroup = getFriendGroupVoFromCache(incrementUpdateTips.getRelationId());
                    if(cachfriendGroup != null){
                        mFriendGroup.remove(cachfriendGroup);
                    }
                    mFriendGroup.add(friendGroup);
                }


            }else if(IncrementUpdateTips.STATUS_OF_DELETE.equals(incrementUpdateTips.getStatus())){
                //删除数据库记录
                ContactPersonFriendGroupUtils.delete(incrementUpdateTips.getRelationId());
                //删除缓存数据
                cachfriendGroup = getFriendGroupVoFromCache(incrementUpdateTips.getRelationId());
                if(cachfriendGroup != null){
                    mFriendGroup.remove(cachfriendGroup);
                }
            }
        }
        //保存版本号
        if(friendVersion > 1){
            IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_FRIEND,friendVersion);
        }
        if(friendGroupVersion > 1){
            IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_FRIENDGROUP,friendGroupVersion);
        }
        // Redraws once after the whole batch.
        updateUI();

    }

    /**
     * 从缓存中根据对方用户的账号获取好友信息对象
     */
    private FriendVo getFriendVoFromCache(String friendName) {
        // Creates an empty list when none exists, so callers can add to it. Without a break, the
        // last friend with the name is returned, or null if none matches.
        FriendVo cacheFriendVo = null;
        if(mfriendVo == null){
            mfriendVo = new ArrayList<>();
        }
        for(FriendVo tmpfriendVo : mfriendVo){
            if(tmpfriendVo.getFriend().getFriendname().equals(friendName)){
                cacheFriendVo = tmpfriendVo;
            }
        }
        return cacheFriendVo;
    }

    /**
     * 从缓存中读取好友分组信息
     */
    private  FriendGroup getFriendGroupVoFromCache(int groupId) {
        // Same as the friend lookup: it creates the list if it is null and returns the last group
        // whose id equals groupId, or null.
        FriendGroup cacheVo = null;
        if(mFriendGroup == null){
            mFriendGroup = new ArrayList<>();
        }
        for(FriendGroup tmpVo : mFriendGroup){
            if(groupId == tmpVo.getId()){
                cacheVo = tmpVo;
            }
        }
        return cacheVo;
    }
}
