/*
 * Shows the administrators of one group, whose id comes from the "groupId" intent extra, and lets
 * the user remove them or add new ones. Data enters through notifyDatas, which refills the list
 * the adapter also holds, then resizes the ListView and redraws it. onCreate, onMegEvent and
 * onActivityResult all reach notifyDatas through getAdministratorList. The edit button switches
 * lvItemClickState between DONE and EDIT, and getView reads that state to show or hide each row's
 * relieve button. Removing takes three steps: a row button stores pos and opens the confirm popup,
 * tv_submit calls submit, and setView then removes the row.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener {
    private View popupView;
    private TextView tvSubmit;
    private TextView tvCancle;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout lyBack;
    private TextView tvTop;
    private ListView listView;
    private TextView tvEdit;
    private ImageView imageView;
    private LinearLayout lyAddGroupManager;
    private PopupWindow popupWindow;
    private List<GroupMemberChild> list;
    private GroupManagerAdapter groupManagerAdapter;
    private int groupId;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, which lets
     * code outside the activity reach the public callbacks below.
     */
    public static GroupManagerActivity groupManagerActivity;
    private int lvItemClickState; // 0：没有点击完成， 1：点击完成
    /**
     * DONE hides the relieve button in every row and EDIT shows it; getView compares
     * lvItemClickState with these two values.
     */
    private static final int DONE = 0;
    private static final int EDIT = 1;
    /**
     * Row index picked by the last relieve button tap; submit reads it to choose which
     * administrator to remove.
     */
    private int pos;
    private DbManager dm;
    private MyImageUtils myImageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        groupManagerActivity = this;
        // 获取数据库连接
        dm = Dbutils.getInstance().getDM();
        list = new ArrayList<>();
        // 初始化加载图片的工具类
        myImageUtils = new MyImageUtils();
        // eventbus接收事件
        EventBusUtils.getInstance().register(this);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        listView = (ListView) findViewById(R.id.lv_group_manager);
        tvEdit = (TextView) findViewById(R.id.top_tv_right);
        imageView = (ImageView) findViewById(R.id.top_iv_right);
        lyAddGroupManager = (LinearLayout) findViewById(R.id.add_group_manager);
        popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
        // 初始化提示框
        popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
        tvSubmit = (TextView) popupView.findViewById(R.id.tv_submit);
        tvCancle = (TextView) popupView.findViewById(R.id.tv_cancel);
        tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
        tvContent = (TextView) popupView.findViewById(R.id.tv_content);
        // initData must run after the views above are found, since it sets their text and
        // listeners.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 从上个组件中获取groupId
        Intent intent = getIntent();
        // Falls back to 0 when the extra is missing.
        groupId = intent.getIntExtra("groupId", 0);
        lvItemClickState = DONE;
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setText("编辑");
        tvTop.setText("设置管理员");
        lyBack.setOnClickListener(this);
        imageView.setVisibility(View.GONE);
        tvEdit.setOnClickListener(this);
        lyAddGroupManager.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvTitle.setText("解除管理员");
        tvContent.setText("解除管理员后，此用户成为群里的普通用户，确定解除此管理员吗");

        // The loading popup is hidden at the end of notifyDatas.
        showLoadingPop("正在加载...");
        // While a member request is already running nothing is loaded here, and the list stays
        // empty until onMegEvent reloads it.
        if(!GroupMemberIncrementUtils.isRequesting()){
            this.getAdministratorList();
        }
    }


    private void getAdministratorList() {
        // Reads the administrators of groupId through GroupMemberIncrementUtils and hands them
        // straight to notifyDatas, which also hides the loading popup.
        notifyDatas(GroupMemberIncrementUtils.getGroupAdministrator(groupId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMegEvent(EBChatMsgEvent.CustomGroupMemberEvent groupMemberEvent) {
        // Only a dissolution event for this same group closes the screen; every other event,
        // including dissolution of a different group, reloads the list.
        if(groupMemberEvent.isDissolution && groupId == groupMemberEvent.groupId){
            this.finish();
        }else{
            this.getAdministratorList();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.getInstance().unRegister(this);
        // Cleared only while the static still points at this instance, so destroying an older
        // instance does not wipe the handle of a newer one.
        if (groupManagerActivity == this) {
            groupManagerActivity = null;
        }
        super.onDestroy();
    }

    private void notifyDatas(List<GroupMemberChild> groupMemberChildList) {
        // The list is cleared and refilled in place, because the adapter holds this same list
        // object; assigning a new list would leave the adapter showing the old rows.
        list.clear();
        list.addAll(groupMemberChildList);
        // 管理员人员列表适配
        setListHeigh();

        // 创建适配器
        if (groupManagerAdapter == null) {
            // The adapter is created on the first load only; later loads reuse it and rely on
            // notifyDataSetChanged below.
            groupManagerAdapter = new GroupManagerAdapter(list);
            listView.setAdapter(groupManagerAdapter);
        }
        groupManagerAdapter.notifyDataSetChanged();
        hindLoadingPop();
    }

    /**
     * Gives the ListView a fixed height of 55dp per row, converted to pixels, so all rows are laid
     * out at once; for 3 administrators the height is dip2px(165). It has to run after every
     * change to the list size.
     */
    private void setListHeigh() {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = DiPUtils.dip2px(this, list.size() * 55);
        listView.requestLayout();
    }

    /**
     * 编辑的点击事件处理
     */
    public void editAction() {
        if(lvItemClickState == DONE) {
            // With no administrators the state stays DONE and only a toast is shown, so edit mode
            // never starts on an empty list.
            if(list == null || list.size() <= 0) {
                Toast.makeText(this, "还没有管理员", Toast.LENGTH_SHORT).show();
                return;
            }
            tvEdit.setText("完成");
            lvItemClickState = EDIT;
        } else if(lvItemClickState == EDIT) {
            tvEdit.setText("编辑");
            lvItemClickState = DONE;
        }
        setListHeigh();
        // Redraws every row so getView picks up the new state and shows or hides the relieve
        // buttons.
        groupManagerAdapter.notifyDataSetChanged();
    }


    /**
     * Linear search on getUserInfo().getUserid(); the loop does not stop early, so with duplicate
     * ids the last matching index wins, and -1 means no match.
     */
    private int getDelPostion(String userId) {
        int pos = -1;
        for (int i = 0; i < this.list.size(); i++) {
            if (list.get(i).getUserInfo().getUserid().equals(userId)) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Success callback for an administrator removal: posts to the UI thread, removes the row whose
     * user id matches, then shrinks the list height and redraws. The row is found by id rather
     * than by pos, and an unknown id leaves the list unchanged.
     */
    public void setView(final String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int postion = getDelPostion(userId);
                if (postion > -1) {
                    list.remove(postion);
                }
                setListHeigh();
                groupManagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Failure callback for the removal: shows the server message as a toast on the UI thread and
     * leaves the list as it was.
     */
    public void deleteAdministratorDefeat(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupManagerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交后的处理
     */
    public void submit() {
        // Sends deleteAdministrator with the group id and the user name of the row at pos, then
        // closes the confirm popup; the list itself only changes once setView runs.
        CallUtils.sendClient("CustomGroupAction", "deleteAdministrator", new Class[]{Integer.class,String.class},new Object[]{groupId,list.get(pos).getUserName()},this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_group_manager:
                // Opens the member picker in setManager mode with request code 0, which
                // onActivityResult checks when the picker returns.
                Intent intent = new Intent(this, GroupManagerMemActivity.class);
                intent.putExtra("pageType", "setManager");
                intent.putExtra("groupId", groupId);
                this.startActivityForResult(intent, 0);
                break;
            case R.id.ly_back:
                this.finish();
                break;
            case R.id.top_tv_right:
                editAction();
                break;
            case R.id.tv_cancel:
                // 关闭提示信息
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_submit:
                this.submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only on RESULT_OK for request 0, the code used to open GroupManagerMemActivity;
        // cancelled or other results change nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 0:
                    this.getAdministratorList();
                    break;
            }
        }
    }

    /**
     * Adapter over the activity's own list object, so refills in notifyDatas and removals in
     * setView show up after notifyDataSetChanged.
     */
    class GroupManagerAdapter extends BaseAdapter {
        List<GroupMemberChild> list;

        public GroupManagerAdapter(List<GroupMemberChild> list) {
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
            // Item ids are not used; every row returns 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused, so each row
            // gets fresh views and a fresh listener.
            convertView = View.inflate(GroupManagerActivity.this, R.layout.group_manager_item, null);
            Button btRelieve = (Button) convertView.findViewById(R.id.bt_relieve);
            TextView tvManagerName = (TextView) convertView.findViewById(R.id.tv_manager_name);
            TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_user_id);
            ImageView imgHead = (ImageView)convertView.findViewById(R.id.img_manager_head);

            tvManagerName.setText(list.get(position).getUserName());
            tvUserName.setText("(" + list.get(position).getUserInfo().getUserid() + ")");
            //使用xUtils 加载群管理员进行设置图片
            ImageOptions opt = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCircular(true)
                    .build();
            // The avatar URL is LOGIN_HOST followed by the user's headpic path, loaded by xUtils
            // as a circular, center-cropped image.
            x.image().bind(imgHead, MyApplication.LOGIN_HOST+list.get(position).getUserInfo().getHeadpic(),opt);

            // 判断ListView的点击状态
            if (lvItemClickState== DONE) {
                // The relieve button is visible only in EDIT state.
                btRelieve.setVisibility(View.GONE);
            } else if (lvItemClickState== EDIT) {
                btRelieve.setVisibility(View.VISIBLE);

            }

            // Each button captures its row position; a tap stores it in pos and opens the shared
            // confirm popup, whose submit button then calls submit.
            btRelieve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记录删除的位置
                    pos = position;
                    // 弹出对话框
                        popupWindow = PopupWindowUtils.popupWindow(listView, popupView,GroupManagerActivity.this);
                }
            });
            return convertView;
        }
    }
}
