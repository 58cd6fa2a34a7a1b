/*
 * Screen for editing the user's friend groups: reordering, adding and deleting them, with
 * callbacks for renaming. It starts from the list passed in the "group" intent extra. User actions
 * send Call requests through Client.INSTANCE and change nothing locally. The public callbacks
 * (deleteGroup, addGroupBackCall, renameBackCall, sortGroup) apply the outcome to the local xUtils
 * tables and to mFriendGroup, then refresh the DragListAdapter. The static editGroup field holds
 * the running instance from the end of onCreate until onFinished.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.DragListAdapter;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.util.ContactPersonFriendGroupUtils;
import com.belviro.android.hmt.view.DragListView;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.tools.Client;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class EditGroup extends BaseActivity {

    private DragListView mListView;
    /**
     * The adapter is built over this same list object, so groups added, removed or resorted in
     * place show up after updateUI calls notifyDataSetChanged.
     */
    private List<FriendGroup> mFriendGroup;
    private DragListAdapter dragListAdapter;
    private PopupWindow popupWindow;
    private RelativeLayout mHeadView;
    private LinearLayout editGroupBack;
    //分组名
    private String addName;
    //分组id
    public Integer groupId;
    //重命名的分组
    public FriendGroup renameFriendGoup;
    //新分组名
    public String groupName;
    //分组名
    private TextView mGroupName;
    //分组图标
    private ImageView mGroupIcon;
    //完成按钮
    public static TextView mOK;
    //此界面
    public static EditGroup editGroup;

    private DbManager db;

    /**
     * Replaced by the row loaded in renameBackCall, so after a rename it holds that stored group.
     */
    private ContactPersonFriendGroup contactPersonFriendGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        mListView= (DragListView)findViewById(R.id.id_edit_group_list);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        editGroupBack = (LinearLayout) findViewById(R.id.edit_group_back);
        mHeadView = (RelativeLayout) findViewById(R.id.id_headview);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mOK = (TextView) findViewById(R.id.top_iv_right);
        // The database handle must exist before any callback runs, since each callback reads or
        // writes through it.
        db = Dbutils.getInstance().getDM();
        contactPersonFriendGroup = new ContactPersonFriendGroup();

        // Unchecked cast. The caller must put a serializable List of FriendGroup under "group". It
        // is read before updateUI so the adapter is built over it.
        mFriendGroup = (List<FriendGroup>) getIntent().getSerializableExtra("group");
        updateUI();
        initEvent();
        // Assigned last, so the static reference only appears once views, database and list are
        // ready.
        editGroup=this;

    }

    private void initEvent() {
        editGroupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mBackIntent = new Intent();
                // Leaving via the back area returns result code 0 with an empty intent.
                setResult(0,mBackIntent);
                EditGroup.this.finish();
            }
        });

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden as soon as it is tapped.
                mOK.setVisibility(View.GONE);
                // Sort values are 1-based list positions. Three groups dragged into the order C,
                // A, B get sorts 1, 2 and 3 respectively.
                for (int i = 0; i < mFriendGroup.size(); i++) {
                    mFriendGroup.get(i).setSort(i + 1);
                }
                // The whole reordered list goes to serverSort. The local tables keep the old sort
                // values until sortGroup receives SUCCESS.
                Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "FriendGroupAction",
                        "serverSort", new Class[]{List.class}, new Object[]{mFriendGroup},
                        MyApplication.instance.getTicketKey());
                Client.INSTANCE.writeObject(call, false);
            }
        });

        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroupPopupWindow();

            }
        });
    }

    /**
     * Moves the given friends into the undeletable group named "陌生人" and saves each one. If
     * several groups match, the last one wins. If none matches, nothing is saved.
     */
    private void insertStrangerGroup(List<FriendGroup> mFriendGroup, List<ContactPersonFriend> friends) {

        FriendGroup strangerGroup = null;
        //找到对应组
        for (FriendGroup mGroup : mFriendGroup) {
            if("陌生人".equals(mGroup.getName()) && mGroup.getStatus() == EnumGroupStatus.DISDELETEBLE){
                strangerGroup = mGroup;
            }
        }

        if(strangerGroup != null){
            for(ContactPersonFriend friend : friends){
                friend.setGroupId(strangerGroup.getId());
                try {
                    // A DbException on one friend is printed and the loop carries on with the
                    // rest.
                    db.saveOrUpdate(friend);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除分组回调
     * @param result
     * @param groupId
     */
    public void deleteGroup(final String result, final Integer groupId) {

        // The shared list and the adapter are changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "SUCCESS" counts. Any other text is shown after the
                // failure prefix.
                if("SUCCESS".equals(result)){
                    List<ContactPersonFriend> friendFromDatabase = null;
                    for(FriendGroup group : mFriendGroup){
                        // Compares unboxed values because == on two Integer objects tests
                        // identity, which fails for ids outside the small-value cache.
                        if(groupId.intValue() == group.getId().intValue()){

                            // Local rows are scoped by the current user's id stored in the
                            // userName column.
                            String userId = MyApplication.instance.hmtUser.getUserid();
                            try {
                                //删除联系人组
                                WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", userId).and("groupId", "=", groupId);
                                // The group row is deleted before its friends are queried. The
                                // friends are still found because they live in a separate table
                                // keyed by groupId.
                                db.delete(ContactPersonFriendGroup.class, whereBuilder);
                                //查询该组下所有好友
                                friendFromDatabase = db.selector(ContactPersonFriend.class)
                                        .where("userName", "=", userId)
                                        .and("groupId", "=", groupId).findAll();

                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            //把该组下所有好友移到陌生人
                            if(friendFromDatabase != null && !friendFromDatabase.isEmpty()){
                                // Runs while the deleted group is still in mFriendGroup, because
                                // insertStrangerGroup searches that list for the destination
                                // group.
                                insertStrangerGroup(mFriendGroup, friendFromDatabase);
                            }
                            // Removing during the for-each loop is allowed only because the break
                            // below stops the iteration immediately.
                            mFriendGroup.remove(group);
                            break;
                        }
                    }
                    // Refreshes even when no group in the list had the given id.
                    updateUI();
                    Toast.makeText(EditGroup.this, "删除分组成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditGroup.this, "删除分组失败:"+result, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 创建新组回调
     * @param friendGroup
     */
    public void addGroupBackCall(final FriendGroup friendGroup) {

        // The database write happens on the calling thread. Only the list change and the toast are
        // posted to the UI thread.
        ContactPersonFriendGroup myFriendGroup = new ContactPersonFriendGroup();
        myFriendGroup.setGroupId(friendGroup.getId());
        myFriendGroup.setUserName(friendGroup.getUsername());
        myFriendGroup.setSort(friendGroup.getSort());
        myFriendGroup.setGroupName(friendGroup.getName());
        // Status is stored as the enum constant's name and is left unset when the server sends
        // none.
        if (friendGroup.getStatus() != null) {
            myFriendGroup.setStatus(friendGroup.getStatus().name());
        }
        try {
            // FriendGroupProcessor has already stored this group: this row takes its place
            db.delete(ContactPersonFriendGroup.class, WhereBuilder.b("groupId", "=", friendGroup.getId()));
            // Deleting by groupId first leaves exactly one local row for that id.
            db.saveOrUpdate(myFriendGroup);
        } catch (DbException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new group is appended to the end of the list, whatever sort value it
                // carries.
                mFriendGroup.add(friendGroup);
                updateUI();
                Toast.makeText(EditGroup.this, "分组创建成功", Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * 重命名回调
     * @param result
     * @param groupId
     */
    public void renameBackCall(final String result, final Integer groupId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("SUCCESS".equals(result)) {
                    try {
                        // Reads the stored row for the id and gives it the name in the public
                        // groupName field. That field must be set before this callback runs.
                        contactPersonFriendGroup = db.selector(ContactPersonFriendGroup.class)
                                .where("groupId", "=", groupId).findFirst();
                        contactPersonFriendGroup.setGroupName(groupName);
                        db.saveOrUpdate(contactPersonFriendGroup);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    updateUI();
                    Toast.makeText(EditGroup.this, "修改成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(EditGroup.this, "修改失败:"+result, Toast.LENGTH_SHORT).show();
                    // The list is redrawn on failure as well.
                    updateUI();
                }
            }
        });
    }
    /**
     * 排序回调
     */
    public void sortGroup(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("SUCCESS".equals(result)) {
                    Toast.makeText(EditGroup.this, "排序成功", Toast.LENGTH_SHORT).show();
                    // Writes each group with the sort value assigned when OK was tapped. It then
                    // reads the row back and prints it.
                    for (FriendGroup friendGroup : mFriendGroup) {
                        ContactPersonFriendGroupUtils.saveOrUpdate(friendGroup);
                        ContactPersonFriendGroup contactPersonFriendGroup = ContactPersonFriendGroupUtils.get(friendGroup.getId());
                        System.out.println(contactPersonFriendGroup);
                    }
                } else if ("ERROR".equals(result)) {
                    Toast.makeText(EditGroup.this, "排序失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 界面更新
     */
    private void updateUI() {
        // The adapter is created once. Later calls only notify it, so replacing mFriendGroup with
        // a new list object would not be shown.
        if (dragListAdapter == null) {
            dragListAdapter = new DragListAdapter(this,mFriendGroup);
            mListView.setAdapter(dragListAdapter);
        }else{
            dragListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加新组
     */
    private void addGroupPopupWindow() {
        View addGroupLayout = LayoutInflater.from(this).inflate(R.layout.add_group_layout, null);
        final EditText mNewGroupName = (EditText) addGroupLayout
                .findViewById(R.id.add_name_group);

        // Focusable, so the EditText can take keyboard input and the popup gets touch focus.
        popupWindow = new PopupWindow(addGroupLayout,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        // This second call replaces the first, so the popup ends up with an empty BitmapDrawable
        // background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to 60% alpha while the popup is open.
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whenever the popup closes, whether by submit, cancel or a
                // touch outside.
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        Button submit = (Button) addGroupLayout.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addName = mNewGroupName.getText().toString();
                // The whole name must be one or more characters from U+4E00–U+9FA5, ASCII letters
                // or digits. "好友1" passes, while "my group" fails on its space, and an empty name
                // fails because + needs one character.
                Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher p = pattern.matcher(addName);
                if (p.find()) {
                    if (addName != null) {
                        // The popup closes as soon as the request is sent. The group appears only
                        // when addGroupBackCall later adds it.
                        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "FriendGroupAction",
                                "serverAdd", new Class[]{String.class}, new Object[]{addName},
                                MyApplication.instance.getTicketKey());
                        Client.INSTANCE.writeObject(call, false);
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(EditGroup.this, "添加分组失败，分组名不能为空！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(EditGroup.this, "请输入合法字符，组名只能由数字、汉字和字母组成", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancel_add = (Button) addGroupLayout.findViewById(R.id.cancel_add);
        cancel_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Centered over the window. mListView serves only to supply the window token.
        popupWindow.showAtLocation(mListView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // Cleared so the static field no longer points at this finished activity.
        editGroup=null;
    }

    @Override
    protected void onDestroy() {
        if (ContactPersonFragment.mFragment != null) {
            // If the contacts fragment exists, it reloads from the database and picks up the group
            // changes made here.
            ContactPersonFragment.mFragment.readDataBase();
        }
        // Cleared only if the button belongs to this activity, so a newer EditGroup that already
        // stored its own button keeps it.
        if (mOK != null && mOK.getContext() == this) {
            mOK = null;
        }
        super.onDestroy();
    }

}
