/*
 * Shows another user's profile and lets the viewer either send them a friend request or answer
 * theirs, with the mode taken from the pageType extra. Profile data comes from a serialized
 * UserInfo extra or from a getAddFriendInfoDetail request by user id. setInfo stores it in
 * userInfo, and adding, agreeing, refusing and opening details all do nothing until that field is
 * set. Requests go out through CallUtils.sendClient as an action name, a method name, parameter
 * types and values. A static instance handle and public methods such as setInfo, hideLoading and
 * finishForResult let other code act on the open screen.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.MaxCharLenthInfater;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.adapter.ContactFriendAdapter;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.UserIsFriend;

import org.xutils.image.ImageOptions;

public class ApplyForAddFriendActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Remark box whose text becomes the mark name sent with an add request or an acceptance;
     * initData installs a MaxCharLenthInfater built with 50 on it.
     */
    private EditText etRemark;
    //加好友按钮
    private Button btAdd;
    //对方头像
    private ImageView imgHead;
    //返回key
    private LinearLayout lyBack;
    //昵称、账号、地区、性别
    private TextView tvNickName,tvAccountNum,tvArea,tv4,tv_remark,tv_note,tv_sex;
    //拒绝and同意
    private Button btRefuse,btAgree;
    //用户id
    private String userId;
    //用户的实体类
    private UserInfo userInfo;
    //是否进行过添加
    private UserIsFriend userIsFriend;
    /**
     * Request code for RefuseApplyActivity; onActivityResult finishes this screen when that
     * activity returns RESULT_OK.
     */
    private static final int REFUSE = 2;
    /**
     * Reused for each add request; requestAddFriend overwrites its name, mark name and group id
     * before every send.
     */
    private Friend friend;
    //界面标识
    private String pageType;
    private LinearLayout ly;
    private RelativeLayout rl;
    private ImageView imgMore;
    private TextView tvTop;//标题

    private RelativeLayout rlSelectGroup;
    private TextView tvSelectGroup;
    private RelativeLayout selectGroup;
    private RelativeLayout rlRemark;

    /**
     * Shared by agree and reject, so any field one call does not set keeps the value an earlier
     * call left on it.
     */
    private AddFriendNewMessage addFriendNewMessage;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static ApplyForAddFriendActivity applyForAddFriendActivity;

    /**
     * Stays null until a group is chosen in SelectGroup; add and agree send it as it stands, null
     * included.
     */
    private Integer groupId;
    /**
     * Remark passed in by the launching intent, shown in tv_remark by setInfo.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyForAddFriendActivity=this;
        setContentView(R.layout.activity_apply_for_add_friend);
        tvNickName= (TextView) findViewById(R.id.tv_nickname);
        tvAccountNum= (TextView) findViewById(R.id.tv_account_num);
        tvArea= (TextView) findViewById(R.id.tv_area);
        tv4= (TextView) findViewById(R.id.tv4);
        imgHead= (ImageView) findViewById(R.id.img_head);
        btAdd= (Button) findViewById(R.id.bt_add_friend);
        btRefuse= (Button) findViewById(R.id.bt_refuse);
        btAgree= (Button) findViewById(R.id.bt_agree);
        lyBack= (LinearLayout) findViewById(R.id.ly_back);
        etRemark= (EditText) findViewById(R.id.et_remark);
        ly= (LinearLayout) findViewById(R.id.ly);
        rl= (RelativeLayout) findViewById(R.id.rl_test);
        tvTop= (TextView) findViewById(R.id.top_tv);
        imgMore= (ImageView) findViewById(R.id.top_iv_right);
        rlSelectGroup = (RelativeLayout) findViewById(R.id.rl_select_group);
        tvSelectGroup = (TextView) findViewById(R.id.tv_select_group);
        selectGroup = (RelativeLayout) findViewById(R.id.select_group);

        rlRemark = (RelativeLayout) findViewById(R.id.rl_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        addFriendNewMessage = new AddFriendNewMessage();
        friend = new Friend();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if it still points here, so destroying an older instance cannot
        // wipe the handle of a newer one.
        if (applyForAddFriendActivity == this) {
            applyForAddFriendActivity = null;
        }
    }

    private void initData() {
        etRemark.setFilters(new InputFilter[]{new MaxCharLenthInfater(50)});
        Intent intent = getIntent();
        userId = intent.getStringExtra("user");
        pageType = intent.getStringExtra("pageType");
        remark = intent.getStringExtra("remark");
        //验证好友
        if (pageType != null && "verfication".equals(pageType)) {
            //隐藏抬头加好友按钮
            btAdd.setVisibility(View.GONE);
            btRefuse.setVisibility(View.VISIBLE);
            btAgree.setVisibility(View.VISIBLE);
            // In verification mode the profile is always fetched by the user id extra.
            tvTop.setText("好友申请");
            getDataFromServer();
        }else if("groupJoin".equals(pageType)){
            //隐藏抬头加好友按钮
            btAdd.setVisibility(View.GONE);
            // Group-join mode neither fetches nor stores a profile, and setInfo ignores calls in
            // this mode, so userInfo stays null here.
            rlRemark.setVisibility(View.GONE);
            selectGroup.setVisibility(View.GONE);
            btRefuse.setVisibility(View.VISIBLE);
            btAgree.setVisibility(View.VISIBLE);
        }else{
            tvTop.setText("加好友");
            // A serialized profile in the intent is shown directly; the server is asked only when
            // that extra is absent.
            UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
            if(userInfo != null){
                setInfo(userInfo);
            }else{
                getDataFromServer();
            }
        }
        AdapteScreenUtils.adapteScreen(this,btAdd,340,38);
        AdapteScreenUtils.adapteScreen(this,btAgree,142,45);
        AdapteScreenUtils.adapteScreen(this,btRefuse,142,45);
        btAdd.setOnClickListener(this);
        btRefuse.setOnClickListener(this);
        btAgree.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        //选择分组
        rlSelectGroup.setOnClickListener(this);
        rl.setOnClickListener(this);
        imgMore.setVisibility(View.GONE);
    }

    public void setView() {

    }

    /**
     * Returns nothing; the fetched profile reaches the screen only when setInfo is called with it.
     */
    public void getDataFromServer(){
        CallUtils.sendClient("friendAction", "getAddFriendInfoDetail",
                new Class[]{String.class}, new Object[]{userId},this);
    }
    /**
     * @Title: sendVerficationAgree
     * @Description: TODO(同意)
     */
    public void sendVerficationAgree(){
        if(userInfo != null){
            addFriendNewMessage.setFriendname(userInfo.getUserid());
            String markname = etRemark.getText().toString();
            // An empty box falls back to the nickname: with no text and nickname "Amy", the mark
            // name sent is "Amy".
            if(markname != null && !"".equals(markname)){
                addFriendNewMessage.setFriendmarkname(markname);
            }else{
                addFriendNewMessage.setFriendmarkname(userInfo.getNickname());
            }
            addFriendNewMessage.setGroupid(groupId);
            // Agree status 1 marks acceptance; the reject path sends 2.
            addFriendNewMessage.setAgreeStatus(1);
            addFriendNewMessage.setType(EnumMessageType.REQUEST_FRIEND);

            Boolean isConnect = CallUtils.sendClient("friendAction", "responseAddFriend",
                    new Class[]{AddFriendNewMessage.class}, new Object[]{addFriendNewMessage}, this);
            // The progress dialog appears only when sendClient returns true; on false nothing is
            // shown.
            if (isConnect) {
                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                sfProgrssDialog.showCustomProgrssDialog("");
            }
        }
    }
    /**
     * @Title: sendVerficationReject
     * @Description: TODO(拒绝)
     */
    public void sendVerficationReject(){
        if(userInfo != null){
            addFriendNewMessage.setFriendname(userInfo.getUserid());
            // Only the friend name and status are set here, so mark name, group and type keep
            // whatever an earlier agree call left.
            addFriendNewMessage.setAgreeStatus(2);
            Boolean isConnect = CallUtils.sendClient("friendAction", "serverRejectAddFriend",
                    new Class[]{AddFriendNewMessage.class}, new Object[]{addFriendNewMessage}, this);
            if (isConnect) {
                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                sfProgrssDialog.showCustomProgrssDialog("");
            }
        }
    }
    /**
     * @Title: hideLoading
     * @Description: TODO(加载等待关闭)
     */
    public void hideLoading(){
        // The dialog exists only after a send that returned true, hence the null check.
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
    }
    /**
     * @Title: requestAddFriend
     * @Description: TODO(申请添加好友)
     */
    public void requestAddFriend(){
        if(userInfo != null){
            friend.setFriendname(userInfo.getUserid());

            String markname = etRemark.getText().toString();
            // Same fallback as in sendVerficationAgree: an empty box sends the nickname as the
            // mark name.
            if(markname != null && !"".equals(markname)){
                friend.setMarkname(markname);
            }else{
                friend.setMarkname(userInfo.getNickname());
            }
            friend.setGroupid(groupId);
            // Unlike agree and reject, the result of sendClient is not checked and no progress
            // dialog is shown.
            CallUtils.sendClient("friendAction", "serverAddPrepear", new Class[]{Friend.class}, new Object[]{friend},this);
            ContactFriendAdapter.sendAdd();
        }
    }
    /**
     * @Title: setInfo
     * @Description: TODO(设置值)
     */
    public void setInfo(final UserInfo userInfo){
        // The view updates are posted to the main thread, so this method may be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!"groupJoin".equals(pageType)){
                    ApplyForAddFriendActivity.this.userInfo=userInfo;
                    // Only a null nickname falls back to the user id; an empty nickname is shown
                    // as empty text.
                    if(userInfo.getNickname()==null){
                        tvNickName.setText(userInfo.getUserid());
                    }else{
                        tvNickName.setText(userInfo.getNickname());
                    }
                    tvAccountNum.setText(userInfo.getUserid());
                    tvArea.setText(userInfo.getAreaName());
                    ImageOptions options=new ImageOptions.Builder()
                            .setLoadingDrawableId(R.mipmap.no_picture_big)
                            .setFailureDrawableId(R.mipmap.no_picture_big)
                            .setCircular(true)
                            .build();
                    // The avatar URL is the login host with the headpic path appended: host "h/"
                    // and headpic "p.png" give "h/p.png".
                    String imgUrl = MyApplication.instance.LOGIN_HOST+userInfo.getHeadpic();
                    // A failing image load is caught so the fields below are still filled in.
                    try {
                        ImageUtils.imgStataSet(imgHead, imgUrl, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv4.setText("地区");
                    tv_sex.setText(userInfo.getSex());
                    tv_remark.setText(remark);
                    tv_note.setText(userInfo.getRemark());
                }
            }
        });
    }

    /**
     * 选择分组
     */
    public void selectGroup(){
        Intent intent = new Intent(ApplyForAddFriendActivity.this, SelectGroup.class);
        // Request code 0 is the case in onActivityResult that stores the chosen group.
        startActivityForResult(intent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                if(resultCode == RESULT_OK) {
                    FriendGroup friendGroup = (FriendGroup) data.getSerializableExtra("friendGroupEntity");
                    // A missing id or name leaves the earlier choice in place, so a result without
                    // a name keeps the old label.
                    if(friendGroup.getId() != null) {
                        groupId = friendGroup.getId();
                    }
                    if(friendGroup.getName() != null) {
                        tvSelectGroup.setText(friendGroup.getName());
                    }
                }
                break;
            case REFUSE:
                if(resultCode == RESULT_OK) {
                    finish();
                }
            default:
                break;
        }
    }

    /**
     * @Title: finishForResult
     * @Description: TODO(关闭界面)
     */
    public void finishForResult() {
        Intent intent = new Intent();
        // Returns RESULT_OK with an empty intent to whichever activity started this one for a
        // result.
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * @Title: jumpUserInfo
     * @Description: TODO(跳转到用户详情)
     */
    public void jumpUserInfo(){
        if(userInfo != null){
            Intent intent = new Intent(this, ServiceProviderActivity.class);
            intent.putExtra("user", userInfo.getUserid());
            // The details screen is always told the user is not yet a friend.
            intent.putExtra("isFriend", false);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_back://返回
                finish();
                break;
            case R.id.bt_add_friend:
                TreasureExploreUtils.INSTANCE.explore(1120);
                requestAddFriend();
                break;
            case R.id.rl_select_group://点击选择分组
                selectGroup();
                break;
            case R.id.rl_test://点击查看详情
                jumpUserInfo();
                break;
            case R.id.bt_refuse://拒绝
                // Refusing needs the profile's user id and nickname, so the tap is ignored until
                // userInfo is set.
                if (userInfo == null) {
                    break;
                }
                Intent intent1 = new Intent(ApplyForAddFriendActivity.this,RefuseApplyActivity.class);
                intent1.putExtra("userid", userInfo.getUserid());
                intent1.putExtra("nickName", userInfo.getNickname());
                // Opens the refusal screen under REFUSE so a RESULT_OK answer closes this screen
                // as well.
                startActivityForResult(intent1,REFUSE);
                break;
            case R.id.bt_agree://同意
                sendVerficationAgree();
                break;
            default:
                break;
        }
    }
}
