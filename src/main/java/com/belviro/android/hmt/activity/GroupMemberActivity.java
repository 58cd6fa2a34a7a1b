/*
 * Shows the members of one group and lets the user pick one. initData shows a loading popup and
 * asks GroupMemberIncrementUtils to fetch the members. The result arrives on the main thread as a
 * CustomGroupMemberEvent, which hides the popup and refills the shared groupMems list through
 * notifyDatas. Tapping another member either sends that member's name and userName back to the
 * caller with result code 100, when the "chat" extra is set, or opens a private chat. A search
 * popup queries members into a second list and adapter and dims the window while it is open. The
 * activity registers with EventBusUtils in onCreate and unregisters in onDestroy.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.adapter.GroupMemAdapter;
import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.android.hmt.util.MyImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;

/**
 * Description: 群成员Activity
 */
public class GroupMemberActivity extends BaseActivity {

    private static final int GET_GROUP_MEMBERS = 101;
    private LinearLayout lyBack;
    private TextView tvTop;
    private ImageView imgTopRight;
    /**
     * The list the main adapter is bound to; notifyDatas changes it in place, so the adapter
     * always keeps the same reference.
     */
    private List<GroupMemberChild> groupMems;
    private GroupMemAdapter groupMemAdapter;

    private DbManager dm;
    private MyImageUtils myImageUtils;
    private int groupId;
    /**
     * Static, so each new instance overwrites it with its own intent extra, which may be null.
     */
    public static String groupNickStr;
    /**
     * Set to the newest instance in onCreate; positionChat uses it as the Context for the chat
     * Intent.
     */
    public static GroupMemberActivity mGroupMemberActivity = null;

    private LinearLayout serch;
    private View topView;
    /**
     * Built again, with serchList, each time showSerchPop runs, so old search results never carry
     * over to a new popup.
     */
    private GroupMemAdapter MemSerchAdapter;
    private PopupWindow popupWindow;
    private List<GroupMemberChild> serchList;
    private LinearLayout ll_none;
    /** 是否从群聊打开（选择成员后返回结果） */
    private boolean chat;
    /**
     * The launching intent, reused as the result intent, so the caller gets back its own extras
     * plus nick and userName.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        mGroupMemberActivity = this;
        EventBusUtils.getInstance().register(this);//EventBus 方式
        /** 初始化界面 */
        initView();
    }

    private ListView lvGroupMem;
    private void initView() {
        intent = getIntent();
        // Defaults to 0 when the extra is absent; incoming member events are matched against this
        // id.
        groupId = intent.getIntExtra("groupId",0);
        // True makes a tap return a member as the result; false makes a tap open a private chat.
        chat=intent.getBooleanExtra("chat",false);
        groupNickStr=intent.getStringExtra("groupNickStr");
        groupMems = new ArrayList<>();
        dm = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        serch= (LinearLayout) findViewById(R.id.search);
        topView = findViewById(R.id.view_top);
        lvGroupMem = (ListView) findViewById(R.id.lv_group_mem);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        imgTopRight= (ImageView) findViewById(R.id.top_iv_right);
        // Bound over the still-empty list, so no rows show until a member event arrives.
        groupMemAdapter = new GroupMemAdapter(this,groupMems);
        lvGroupMem.setAdapter(groupMemAdapter);

        lvGroupMem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /** 1、如果是从群聊点开 */
                    if(chat){
                        positionAt(position);
                    }else {
                        positionChat(position);
                    }
            }
        });
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSerchPop();
            }
        });
        initData();
    }

    private void initData() {
        imgTopRight.setVisibility(View.GONE);
        tvTop.setText("全部群成员");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();/** 销毁当前页面 */
            }
        });
        showLoadingPop("正在加载...");
        // The loading popup is hidden only in onMegEvent, so it stays up until a member event
        // arrives. A new fetch starts unless one for this group is already running; then this page
        // waits for the event from the running one.
        GroupMemberIncrementUtils.getGroupIncrementFromNet(groupId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /** @ 某个群成员 */
    private void positionAt(int position) {
        GroupMemberChild groupMemberChild = groupMems.get(position);
        // Tapping the logged-in user's own row does nothing and leaves the page open.
        if (!groupMemberChild.getUserInfo().getUserid().equals(MyApplication.instance.hmtUser.getUserid())) {
            String name = groupMems.get(position).getGroupNickName();
            String userName=groupMems.get(position).getUserName();
            // An empty group nickname falls back to the member's profile nickname.
            if("".equals(name)||name.isEmpty()){
                name=groupMems.get(position).getUserInfo().getNickname();
            }
            intent.putExtra("nick", name);
            intent.putExtra("userName", userName);
            // Result code 100 is also used by the search popup and by onActivityResult, so every
            // pick reaches the caller the same way.
            setResult(100, intent);
            finish();
        }
    }

    /** 跳转到与某个群成员聊天 */
    private void positionChat(int position) {
        GroupMemberChild user = groupMems.get(position);

        if (!user.getUserInfo().getUserid().equals(MyApplication.instance.hmtUser.getUserid())) {
            Intent intent = new Intent(mGroupMemberActivity, PrivateChatActivity.class);
            // The chat page gets the value built by getFriendMark from this member, not the member
            // object itself.
            intent.putExtra("contactPerson", GroupMemberIncrementUtils.getFriendMark(user));
            startActivity(intent);
        }
    }

    /** 更新列表数据 */
    public void notifyDatas(List<GroupMemberChild> children) {
        // A null list is ignored and the old rows stay. Otherwise the rows are cleared and
        // refilled in the same list the adapter holds.
        if(children != null){
            groupMems.clear();
            groupMems.addAll(children);
            groupMemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list itself, not a copy; the adapter shows any changes only after it is
     * notified.
     */
    public List<GroupMemberChild> getGroupMems() {
        return groupMems;
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes on a pick from a child page started with request code 1: its nick and userName
        // are returned as result 100. The child's resultCode is not checked.
        if (requestCode == 1 && data != null) {
            intent.putExtra("nick", data.getStringExtra("nick"));
            intent.putExtra("userName", data.getStringExtra("userName"));
            setResult(100, intent);
            finish();
        }
    }

    /** 显示搜索框 */
    private void showSerchPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_serch_mem, null);
        // The fourth argument makes the popup focusable, so the EditText can take keyboard input.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        EditText etSerch = (EditText) popView.findViewById(R.id.et_pop_mem_search);
        TextView tvCanvel=(TextView)popView.findViewById(R.id.bt_search_cancel);
        ll_none=(LinearLayout)popView.findViewById(R.id.ll_none);
        serchList = new ArrayList<GroupMemberChild>();
        MemSerchAdapter=new GroupMemAdapter(this,serchList);
        /** 查询群成员 */
        ListView serchLv=(ListView) popView.findViewById(R.id.lv_search);
        serchLv.setAdapter(MemSerchAdapter);
        serchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMemberChild groupMemberChild = serchList.get(position);
                // The popup is dismissed first, so its dismiss listener brings the window back to
                // full alpha before any finish.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // For the user's own row the popup still closes, but the page stays open.
                if (!groupMemberChild.getUserInfo().getUserid().equals(MyApplication.instance.hmtUser.getUserid())) {
                    if(chat){//群聊相关的
                        // Unlike positionAt, this path always returns the profile nickname and
                        // ignores the group nickname.
                        intent.putExtra("nick", groupMemberChild.getUserInfo().getNickname());
                        intent.putExtra("userName", groupMemberChild.getUserName());
                        setResult(100, intent);
                    }else{//聊天相关的
                        Intent intent=new Intent(GroupMemberActivity.this, PrivateChatActivity.class);//跳转到PrivateChatActivity界面
                        intent.putExtra("contactPerson",GroupMemberIncrementUtils.getFriendMark(groupMemberChild));//传递一个对象
                        startActivity(intent);
                    }
                    // Runs in both branches, so a chat opened from search also closes this page,
                    // unlike positionChat.
                    finish();
                }
            }
        });
        etSerch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
              String str= s.toString();
                // Empty text clears the results without a query and leaves the empty-state view as
                // it was.
                if(!"".equals(str)&&!str.isEmpty()){
                    serchMem(str);
                }else{
                    serchList.clear();
                    MemSerchAdapter.notifyDataSetChanged();
                }
            }
        });
        /** 取消搜索并关闭弹窗 */
        tvCanvel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        // Dims the window before the popup is shown; onDismiss restores alpha 1 however the popup
        // closes.
        backgroundAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        /** 使其聚集 */
        popupWindow.setFocusable(true);
        /** 不允许在外点击消失 */
        popupWindow.setOutsideTouchable(false);
        /** 显示在顶部视图下方 */
        popupWindow.showAsDropDown(topView);
    }
    /**
     * 群成员查询
      */
    private void  serchMem(String str){
        serchList.clear();
        // The numeric groupId is passed as a String, and each query's results fully replace the
        // previous ones.
        serchList.addAll(GroupMemberIncrementUtils.serchGroupMember(""+groupId,str));
        MemSerchAdapter.notifyDataSetChanged();
        // ll_none is null until the popup has been shown once.
        if(ll_none!=null){
            // The empty-state view shows exactly when the query returns no members.
            if(serchList.size()<1){
                ll_none.setVisibility(View.VISIBLE);
            }else{
                ll_none.setVisibility(View.GONE);
            }
        }
    }
    public void backgroundAlpha(float bgAlpha){
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // For example, 0.6 sets alpha 0.6 and adds FLAG_DIM_BEHIND, while 1 clears the flag so
        // nothing behind stays dimmed.
        if (bgAlpha == 1){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }
    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no member event reaches a destroyed page.
        EventBusUtils.getInstance().unRegister(this);//注销
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)//EventBus 方式
    public void onMegEvent(EBChatMsgEvent.CustomGroupMemberEvent event) {
        // Runs for every member event, even one for another group, so any such event ends the
        // loading state.
        hindLoadingPop();
        // Only a dissolution of this page's group closes it. Any other event of this page's group
        // replaces the list with the event's members, and a null list leaves the rows unchanged.
        if(event.isDissolution && groupId == event.groupId){//群解散
            finish();
        }else if(groupId == event.groupId){
            notifyDatas(event.groupMemberChildList);
        }
    }
}
