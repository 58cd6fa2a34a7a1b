/*
 * Lists the members of one group in one of two modes chosen by the "pageType" extra. In
 * "deleteMember" a row tap stores pos and opens a confirm popup whose submit button sends
 * deleteGroupMember for that member. In "setManager" taps toggle checkboxes, and the top-right
 * "完成" button sends addAdministrator with every checked member's user name. selectState runs
 * parallel to groupMembers and is reset to all false on every load. Server answers arrive through
 * the public callbacks, which post to the UI thread and, on success, set RESULT_OK for the
 * starting activity.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.hmt.vo.GroupMemberVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupManagerMemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points here.
     */
    public static GroupManagerMemActivity groupManagerMemActivity ;
    private Boolean isGroupLeader;
    private View popupView;
    private TextView tvSubmit;
    private TextView tvCancle;
    private TextView tvTitle;
    private TextView tvContent;
    private ListView listView;
    private LinearLayout lyBack;
    private TextView tvTop;
    private TextView tvRight;
    private ImageView imgRight;
    private List<GroupMemberChild> groupMembers;
    /**
     * User names sent by commit; rebuilt from scratch on each commit.
     */
    private List<String> userIds;
    private GroupMemberAdapter groupMemberAdapter;
    /**
     * Matches groupMembers by index. Refilled with false whenever the members are loaded.
     */
    public List<Boolean> selectState; // 存储每个item的选中状态
    private DbManager db; // 数据库连接
    private PopupWindow popupWindow;
    private MyImageUtils myImageUtils;
    /**
     * Index of the member tapped in deleteMember mode; submit checks it against the list size
     * before using it.
     */
    private int pos;
    private int groupId;
    /**
     * Either "deleteMember" or "setManager"; any other value takes neither mode branch, so the
     * title, right button and row controls keep their layout defaults.
     */
    private String pageType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_delete);

        groupManagerMemActivity = this;
        EventBusUtils.getInstance().register(this);

        // 获取数据库链接
        db = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        // 初始化成员列表
        groupMembers = new ArrayList<>();
        // 初始化是否选中
        selectState = new ArrayList<>();
        userIds = new ArrayList<>();
        // 初始化提示框
        isGroupLeader = false;
        popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
        tvSubmit = (TextView) popupView.findViewById(R.id.tv_submit);
        tvCancle = (TextView) popupView.findViewById(R.id.tv_cancel);
        tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
        tvContent = (TextView) popupView.findViewById(R.id.tv_content);
        listView = (ListView) findViewById(R.id.lv_group_delete);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        tvRight = (TextView) findViewById(R.id.top_tv_right);
        imgRight = (ImageView) findViewById(R.id.top_iv_right);
        // Called last, because it needs the popup and list views found above.
        initData();

    }


    /**
     * 初始化数据
     */
    public void initData() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        // The field itself is the fallback, which is still 0 on first creation.
        groupId = intent.getIntExtra("groupId",groupId);
        isGroupLeader = intent.getBooleanExtra("create", false);
        lyBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvTitle.setText("删除群成员");
        tvContent.setText("确定将此用户在本群中移除？");
        imgRight.setVisibility(View.GONE);
        // 根据pageType区分页面：删除群成员或设置管理员
        if ("deleteMember".equals(pageType)) {
            tvTop.setText("删除群成员");
            // Deleting works by tapping rows, so the top-right button is hidden.
            tvRight.setVisibility(View.GONE);
        } else if ("setManager".equals(pageType)) {
            tvTop.setText("设置管理员");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
            tvRight.setText("完成");
        }

        // Row taps are handled at list level; the row's Holder, stored as the view tag in getView,
        // gives access to its checkbox.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long type) {
                Holder holder = (Holder) view.getTag();
                if ("deleteMember".equals(pageType)) {
                    pos = position;
                    // pos is updated on every tap, but a new popup opens only when none is
                    // showing, so repeated taps do not stack popups.
                    if (popupWindow == null || !popupWindow.isShowing()) {
                        popupWindow = PopupWindowUtils.popupWindow(listView,popupView,GroupManagerMemActivity.this);
                    }
                } else if ("setManager".equals(pageType)) {
                    // Toggles the checkbox from the stored state and copies the result back, so
                    // selectState[2] goes from false to true, and a recycled row view then redraws
                    // with the right check.
                    if (selectState.get(position)) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                    selectState.set(position,holder.checkBox.isChecked());
                }
            }
        });


        showLoadingPop("正在加载...");
        // While a member request is running nothing is loaded here, and the list stays empty until
        // onMegEvent calls initGroupMembers.
        if(!GroupMemberIncrementUtils.isRequesting()){
            this.initGroupMembers();
        }
    }


    private void initGroupMembers() {
        // The caller's own role picks the source: a group leader in deleteMember mode gets
        // getGroupManagerAndMembers, and every other combination gets getGroupMemFromDB.
        EnumGroupMemberType groupType = GroupMemberIncrementUtils.getSelfGroupType(groupId);
        if (groupType == EnumGroupMemberType.GROUP_LEADE && "deleteMember".equals(pageType)) {
            notifyDatas(GroupMemberIncrementUtils.getGroupManagerAndMembers(groupId));
        } else {
            notifyDatas(GroupMemberIncrementUtils.getGroupMemFromDB(groupId));
        }
    }

    public void commit() {
        // Collects the user name of each checked member in list order; with selectState [false,
        // true, true] the names of members 1 and 2 are sent.
        userIds = new ArrayList<>();
        for (int i = 0; i < this.selectState.size(); i++) {
            if (this.selectState.get(i)) {
                userIds.add(groupMembers.get(i).getUserName());
            }
        }

        // With nothing checked, only a toast is shown and no request is sent.
        if (userIds != null && userIds.size() > 0){
            // The progress dialog opened here is closed in serverSetMamanagerSuccess.
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("正在加载......");
            CallUtils.sendClient("CustomGroupAction", "addAdministrator", new Class[]{Integer.class, List.class}, new Object[]{groupId, userIds}, this);
        }else{
            Toast.makeText(this, "未选中群成员", Toast.LENGTH_SHORT).show();
        }
    }

    public void submit() {
        // The popup is closed before the check below, so it closes even when pos no longer names a
        // member.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // pos can be out of date after a reload or a removal, so the call is skipped when it is
        // out of range or the entry is null. The arguments here are user name first, then group
        // id, the reverse of addAdministrator.
        if (groupMembers != null && groupMembers.size() > pos && groupMembers.get(pos) != null) {
            showLoadingPop("");
            CallUtils.sendClient("CustomGroupAction", "deleteGroupMember", new Class[]{String.class, Integer.class}, new Object[]{groupMembers.get(pos).getUserName(), groupId}, GroupManagerMemActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 页面返回
            case R.id.ly_back:
                this.finish();
                break;

//            单击完成按钮触发
            case R.id.top_tv_right:
                commit();
                break;
            // 提示框取消
            case R.id.tv_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            // 提示框提交
            case R.id.tv_submit:
                submit();
                break;
        }
    }


    /**
     * 删除成功
     *
     * @param userId
     */
    public void serverDeleteSuccess(final String userId, int groupId) {
        // Success callback for a removal: runs on the UI thread, hides the loading popup and
        // removes the member whose user id matches, leaving the list unchanged for an unknown id.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hindLoadingPop();

                int position = getPositon(userId);
                if (position > -1) {
                    groupMembers.remove(position);
                }
                // The result is marked OK even when no row matched, so the starting activity can
                // refresh once this screen closes.
                setResult(RESULT_OK);
                Toast.makeText(GroupManagerMemActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                groupMemberAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Linear search on getUserInfo().getUserid() without an early exit, so the last match wins; -1
     * when no member has that id.
     */
    private int getPositon(String userId) {
        int pos = -1;
        for (int i = 0; i < groupMembers.size(); i++) {
            if (groupMembers.get(i).getUserInfo().getUserid().equals(userId)) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * 删除失败
     *
     * @param message
     */
    public void serverDeleteDefault(final String message) {
        // Failure callback for a removal: hides the loading popup and shows the server message;
        // the list is untouched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                Toast.makeText(GroupManagerMemActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 设置成功
     */
    public void serverSetMamanagerSuccess() {
        // Success callback for adding administrators: closes the progress dialog if it is showing,
        // sets RESULT_OK and finishes, which makes GroupManagerActivity reload its administrators
        // in onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(sfProgrssDialog!=null && sfProgrssDialog.isShowing()){
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                Toast.makeText(GroupManagerMemActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                //进行刷新群管理员页面
                setResult(RESULT_OK);
                //关闭该页面
                GroupManagerMemActivity.this.finish();
            }
        });
    }

    /**
     * 设置管理员失败
     *
     * @param message
     */
    public void addAdministratorDefeat(final String message) {
        // Failure callback for adding administrators: hides the loading popup and shows the server
        // message; the screen stays open and the checks are kept.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                Toast.makeText(GroupManagerMemActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cached child views of one row, stored as the row view's tag so recycled views skip
     * findViewById.
     */
    class Holder {
        private ImageView imgHead;
        private ImageView imgDelete;
        private CheckBox checkBox;
        private TextView tvName;
        private TextView tvUserId;
    }

    /**
     * Holds the activity's groupMembers object itself, so the clear and addAll in notifyDatas are
     * seen here.
     */
    class GroupMemberAdapter extends BaseAdapter {
        List<GroupMemberChild> groupMembers;

        public GroupMemberAdapter(List<GroupMemberChild> groupMembers) {
            this.groupMembers = groupMembers;
            // Adds one false per member to selectState, which gives the first load its
            // all-unchecked state; later loads are reset in notifyDatas instead.
            for (int i = 0; i < groupMembers.size(); i++) {
                selectState.add(false);
            }
        }

        @Override
        public int getCount() {
            return this.groupMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return this.groupMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Row views are recycled: a new view and Holder are built only when convertView is
            // null.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(GroupManagerMemActivity.this, R.layout.group_member_delete_item, null);
                holder.imgDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_group_member);
                holder.tvUserId = (TextView) convertView.findViewById(R.id.tv_group_userId);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            GroupMemberVo groupMemberVo = this.groupMembers.get(position);
            // Shows the group nickname when set, otherwise the user's own nickname; only null is
            // checked, so an empty group nickname still wins.
            String nickName = groupMemberVo.getGroupNickName()==null?groupMemberVo.getUserInfo().getNickname():groupMemberVo.getGroupNickName();
            holder.tvName.setText(nickName);
            holder.tvUserId.setText("(" + groupMemberVo.getUserInfo().getUserid() + ")");

            //使用xUtils 加载群成员进行设置图片
            ImageOptions opt = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setCircular(true)
                            .build();

            // The avatar URL is LOGIN_HOST followed by headpic, loaded circular and center-cropped
            // by xUtils.
            x.image().bind(holder.imgHead, MyApplication.LOGIN_HOST+groupMemberVo.getUserInfo().getHeadpic(),opt);

            if ("deleteMember".equals(pageType)) {
                holder.checkBox.setVisibility(View.GONE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            } else if ("setManager".equals(pageType)) {
                holder.imgDelete.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setButtonDrawable(new SelectorUtils(GroupManagerMemActivity.this).checked(R.mipmap.has_select, R.mipmap.no_select));
                // The check is set from selectState on every bind, because a recycled view can
                // still show another row's check.
                holder.checkBox.setChecked(selectState.get(position));
            }
            return convertView;
        }
    }

    /**
     * 页面初始化加载数据
     */
    private void notifyDatas(List<GroupMemberChild> groupMemberChildList) {
        groupMembers.clear();
        groupMembers.addAll(groupMemberChildList);

        // 创建适配器
        if (groupMemberAdapter == null) {
            groupMemberAdapter = new GroupMemberAdapter(groupMembers);
            listView.setAdapter(groupMemberAdapter);
        } else {
            // Later loads reset every selection to false so that selectState keeps one entry per
            // member; any reload drops earlier checks.
            selectState.clear();
            for (int i = 0; i < groupMembers.size(); i++) {
                selectState.add(false);
            }
        }
        // Redraws the list and hides the loading popup shown in initData.
        groupMemberAdapter.notifyDataSetChanged();
        hindLoadingPop();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMegEvent(EBChatMsgEvent.CustomGroupMemberEvent groupMemberEvent) {
        // Finishes only for dissolution of this same group; any other event reloads the members
        // and, through notifyDatas, clears all checks.
        if(groupMemberEvent.isDissolution && groupId == groupMemberEvent.groupId){
            this.finish();
        }else{
            this.initGroupMembers();
        }
    }
    @Override
    protected void onDestroy() {
        EventBusUtils.getInstance().unRegister(this);
        // Cleared only while the handle still points at this instance, so an older instance being
        // destroyed does not clear a newer one.
        if (groupManagerMemActivity == this) {
            groupManagerMemActivity = null;
        }
        super.onDestroy();
    }
}
