/*
 * Lets the user pick a friend group from a list the server sends, or create a new one, and returns
 * the chosen group as the activity result under the key "friendGroupEntity". onCreate reads the
 * current group id from the launch extras and sends a "serverGet" call, but it does not install
 * the list itself; getGroupFromServer does that later on the UI thread. A new group name goes out
 * as a "serverAdd" call from a popup. addGroupBackCall then stores that group in the local
 * database, adds it to the list and finishes with it as the result. nowGroupId is shared by the
 * row click handler, the add callback and the adapter's getView, which uses it to choose the row
 * that shows the check mark.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SelectGroup extends BaseActivity{

    /**
     * Set in onCreate and cleared in onFinished, so it is null whenever no instance is live. Code
     * outside the activity can use it to reach getGroupFromServer and addGroupBackCall.
     */
    public static SelectGroup mActivity;
    private List<FriendGroup> mSelectGroup;
    /**
     * Id of the group shown as selected. It starts from the "groupId" extra, or 0 when that extra
     * is missing, and getView compares it with each row's id.
     */
    private int nowGroupId=0;
    private PopupWindow popupWindow;
    private Intent intent;
    private DbManager db;
    private LinearLayout mBack;
    private LinearLayout ll_group_add_new;
    private String addName;
    private selectGroupAdapter groupAdapter;
    private ListView selectGroupListView;
    /**
     * The last group tapped in the list; the back button returns it as the result only when it is
     * not null.
     */
    private FriendGroup friendGroupEntity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        mActivity = SelectGroup.this;

        // nowGroupId has to be set before the list arrives, so that getView can mark the current
        // group on the first draw.
        getNowGroupId();
        // This only sends the request; the rows appear when getGroupFromServer installs the
        // adapter.
        getGroup();
        db = Dbutils.getInstance().getDM();
        mBack = (LinearLayout) findViewById(R.id.select_friend_group_back);
        selectGroupListView = (ListView) findViewById(R.id.select_group);
        ll_group_add_new = (LinearLayout) findViewById(R.id.ll_group_add_new);
        mSelectGroup = new ArrayList<>();

        selectGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the check mark image of the previously tapped row, so that image can be hidden
            // before the new row's mark is shown.
            ImageView oldView;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (oldView != null) {
                    oldView.setVisibility(View.GONE);
                }
                oldView = (ImageView) view.findViewById(R.id.selected_pic);
                oldView.setVisibility(View.VISIBLE);
                friendGroupEntity = (FriendGroup) parent.getAdapter().getItem(position);
                nowGroupId = friendGroupEntity.getId();
                groupAdapter.notifyDataSetInvalidated();
                // The result is set before finish, so the caller receives the tapped group.
                setResult(friendGroupEntity);
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置或更换联系人分组
                if (friendGroupEntity != null) {
                    // Uses the same extra key as setResult(FriendGroup). Without a tap, finish
                    // runs with no result set here.
                    Intent intent = new Intent();
                    intent.putExtra("friendGroupEntity", friendGroupEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        ll_group_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroupPopupWindow();
            }
        });
    }



    public void getNowGroupId() {
        intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // getInt gives 0 when the key is absent, so nowGroupId keeps the value 0.
                nowGroupId = bundle.getInt("groupId");
            }
        }
    }

    //获取分组
    public void getGroup() {
        // The empty type and value arrays mean serverGet is sent with no arguments; only the
        // ticket key from MyApplication goes with it.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "friendGroupAction", "serverGet",
                new Class[]{}, new Object[]{}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    public List<FriendGroup> getGroupFromServer(final List<FriendGroup> mGroup) {
        // ListView and adapter changes are posted to the UI thread. The value returned below is
        // whatever mSelectGroup holds when this method returns, which can be the older list if the
        // runnable has not run yet.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSelectGroup = mGroup;
                // The adapter wraps the received list itself, so appendData later adds to that
                // same list object.
                groupAdapter = new selectGroupAdapter(mSelectGroup, SelectGroup.this);
                selectGroupListView.setAdapter(groupAdapter);
            }
        });
        return mSelectGroup;
    }

    //添加分组
    private void addGroupPopupWindow() {
        View views = LayoutInflater.from(SelectGroup.this).inflate(R.layout.add_group_layout, null);
        final EditText mNewGroupName = (EditText) views.findViewById(R.id.add_name_group);
        // The popup is created focusable, which lets its EditText receive typing.
        popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(SelectGroup.this.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = SelectGroup.this.getWindow().getAttributes();
        // Dims the activity window to 60% alpha while the popup is open; the dismiss listener
        // below puts it back to 1.
        params.alpha = 0.6f;
        SelectGroup.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        SelectGroup.this.getWindow().setAttributes(params);
        // Restoring the alpha on dismiss covers every way the popup closes: submit, cancel or a
        // touch outside it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                SelectGroup.this.getWindow().setAttributes(params);
            }
        });
        Button submit = (Button) views.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addName = mNewGroupName.getText().toString();
                // the whole name may only consist of Chinese characters, letters and digits
                Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                Matcher m = p.matcher(addName);

                // The pattern is anchored with ^ and $, so find succeeds only when the whole name
                // qualifies. For example, "Work1" passes, while "my group" fails because of the
                // space, and an empty name fails because + needs at least one character.
                if (m.find()) {
                    if (addName != null) {
                        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "FriendGroupAction", "serverAdd",
                                new Class[]{String.class}, new Object[]{addName}, MyApplication.instance.getTicketKey());
                        Client.INSTANCE.writeObject(call, false);
                        // The popup closes as soon as the call is sent; the new group only shows
                        // up once addGroupBackCall runs.
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(SelectGroup.this, "添加分组失败，分组名不能为空！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SelectGroup.this, "请输入合法字符，组名只能由数字、汉字和字母组成", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancel = (Button) views.findViewById(R.id.cancel_add);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(selectGroupListView, Gravity.CENTER, 0, 0);
    }

    //添加分组后回调
    public void addGroupBackCall(final FriendGroup friendGroup) {
        //同步到本地数据库
        ContactPersonFriendGroup myFriendGroup = new ContactPersonFriendGroup();
        // Copies the server group into the local entity. Status is stored as the enum constant's
        // name and is left unset when it is null.
        myFriendGroup.setGroupId(friendGroup.getId());
        myFriendGroup.setUserName(friendGroup.getUsername());
        myFriendGroup.setSort(friendGroup.getSort());
        myFriendGroup.setGroupName(friendGroup.getName());
        if (friendGroup.getStatus() != null) {
            myFriendGroup.setStatus(friendGroup.getStatus().name());
        }
        try {
            // FriendGroupProcessor has already stored this group: this row takes its place
            db.delete(ContactPersonFriendGroup.class, WhereBuilder.b("groupId", "=", friendGroup.getId()));
            db.saveOrUpdate(myFriendGroup);
        } catch (DbException e) {
            // A database failure is only printed; the UI update below still runs.
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the list has not arrived yet there is no adapter, so nothing is appended, the
                // fragment is not told and the activity stays open.
                if (groupAdapter != null){
                    groupAdapter.appendData(friendGroup);
                    // The new group becomes the marked one before the list is redrawn.
                    nowGroupId = friendGroup.getId();
                 	groupAdapter.notifyDataSetChanged();
                     Log.e("refrush UI","fragment is null?:"+(ContactPersonFragment.mFragment == null));
                    if (ContactPersonFragment.mFragment != null) {
                        ContactPersonFragment.mFragment.updateUI(friendGroup);
                    }
                    // The new group is returned the same way as a tapped group.
                    setResult(friendGroup);
                    finish();
                }
            }
        });
    }

    /**
     * Puts the group under "friendGroupEntity" with RESULT_OK, the same key the back button uses.
     */
    private void setResult(FriendGroup friendGroup){
        Intent intent = new Intent();
        intent.putExtra("friendGroupEntity", friendGroup);
        setResult(RESULT_OK, intent);
    }


    @Override
    public void onFinished() {
        super.onFinished();
        // Drops the static reference so later callbacks do not reach a finished screen.
        mActivity = null;
    }

    /**
     * Shows one row per group in the list it was given. Item ids are list positions, not group
     * ids.
     */
    class selectGroupAdapter extends BaseAdapter {
        List<FriendGroup> mAdapterGroup;
        Context mContext;

        public selectGroupAdapter(List<FriendGroup> mAdapterGroup, Context mContext) {
            this.mAdapterGroup = mAdapterGroup;
            this.mContext = mContext;
        }
        /**
         * Clears the old list before replacing it. Because the adapter holds the caller's list
         * object, this also empties that object for every other holder.
         */
        public void setList(List<FriendGroup> list){
            if(mAdapterGroup !=null){
                mAdapterGroup.clear();
            }
            mAdapterGroup = list;
        }
        /**
         * A null group is ignored, so the count does not change.
         */
        public void appendData(FriendGroup group){
            if(group!=null){
                mAdapterGroup.add(group);
            }
        }
        @Override
        public int getCount() {
            return mAdapterGroup.size();
        }

        @Override
        public Object getItem(int i) {
            return mAdapterGroup.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHold viewHold;
            // Each row view is inflated once and its views are cached in a ViewHold tag; recycled
            // views reuse that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.get_group_item, null);
                viewHold = new ViewHold();
                viewHold.groupName = (TextView) convertView.findViewById(R.id.select_group_name);
                viewHold.Jurisdiction = (ImageView) convertView.findViewById(R.id.selected_pic);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.groupName.setText(mAdapterGroup.get(position).getName());
            // For example, with nowGroupId 5 only the row whose group id is 5 shows the check
            // mark; with the default 0, no row does unless a group has id 0.
            if (nowGroupId == mAdapterGroup.get(position).getId()) {
                viewHold.Jurisdiction.setVisibility(convertView.VISIBLE);
            } else {
                viewHold.Jurisdiction.setVisibility(convertView.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's name text and check mark image, so findViewById runs only when the row is
     * first inflated.
     */
    class ViewHold {
        TextView groupName;
        ImageView Jurisdiction;
    }
}
