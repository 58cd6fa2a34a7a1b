/*
 * Shows the current user's contacts in three expandable groups (people they follow, people who
 * follow them, friends) and sends invitations for the checked ones. The invitation goes either to
 * a trade circle or to an exhibition, depending on the "type" extra. At start the target id is
 * read from the intent and a load request is posted; onReceiveMsg stores the three returned lists
 * as groups in parentList and attaches the adapter. Tapping a row icon flips the checked flag for
 * that name in every group and adds or removes a circular avatar in the strip above; tapping a
 * strip avatar unchecks it again. The 完成 button posts the distinct checked names as a JSON array,
 * and the GETDATA and INVITEMEM request codes route both responses back through onReceiveMsg.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.InviteMemberEntity;
import com.belviro.android.tradecircle.entity.circle.UserVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InviteMemActivity extends BaseActivity {

    private LinearLayout lyBack;
    private ExpandableListView exlvMems;
    /**
     * Request codes handed to PostEntity and matched again in onReceiveMsg to tell the
     * contact-list response from the invitation response.
     */
    private static final int GETDATA = 0;
    private static final int INVITEMEM =1;
    /**
     * Value of the "type" extra that switches the screen into exhibition mode; any other value,
     * including null, means circle mode.
     */
    private static final String EXHABATION = "exhabation";
    private TextView tvInvite;
    private Handler handler = new Handler();
    /**
     * Holds three groups in a fixed order (follows, beFollows, friends). getGroupView's titles and
     * the three-group loop in loopAllChecked both depend on this order.
     */
    private List<List<UserVo>> parentList;
    private List<UserVo> selectedMems;
    private InviteMemsAdapter inviteMemsAdapter;
    /**
     * Shared by list rows and strip avatars so every head picture is drawn as a circle.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
    private LinearLayout lySelectMems;
    private HorizontalScrollView hScorllView;
    /**
     * Only one of circleId and exId is filled, chosen by type: circleId defaults to 0 and exId to
     * -1 when the extra is absent.
     */
    private int circleId;
    private TextView tvTop;
    private String type;
    private int exId;
    private EditText edSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData and getInviteMems, because both branch on type and send the id
        // read here.
        getDataFronIntent();
        setContentView(R.layout.activity_invite_mem);
        exlvMems = (ExpandableListView) findViewById(R.id.exlv_mems);
        lySelectMems = (LinearLayout) findViewById(R.id.ly_selected_member);
        hScorllView = (HorizontalScrollView) findViewById(R.id.hsc);
        tvInvite = (TextView) findViewById(R.id.top_iv_right3);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        edSearch = (EditText) findViewById(R.id.ed_search);
        // The watcher's callbacks are empty, so typing in the search box does not filter the list.
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // initData creates parentList before the load request is posted, so the response handler
        // has a list to add the groups to.
        initData();
        getInviteMems();
    }

    /**
     * Reads the mode and the matching target id from the launching intent. Only the extra for the
     * chosen mode is read; the other id keeps its field default.
     */
    private void getDataFronIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if(EXHABATION.equals(type)){
            exId = intent.getIntExtra("exId", -1);
        }else{
            circleId = getIntent().getIntExtra("circleId", 0);
        }
    }

    private void initData() {
        parentList = new ArrayList<>();
        selectedMems = new ArrayList<>();

        tvInvite.setText("完成");
        tvInvite.setVisibility(View.VISIBLE);
        tvInvite.setOnClickListener(this);
        if(EXHABATION.equals(type)){
            tvTop.setText("邀请展商");
        }else{
            tvTop.setText("邀请新成员");
        }
        lyBack.setOnClickListener(this);
    }

    /**
     * Posts the contact-list request to the exhibition or circle endpoint, sending the matching id
     * as a body parameter. The result arrives in onReceiveMsg under GETDATA.
     */
    public void getInviteMems() {
        if(EXHABATION.equals(type)){
            String exhabationUrl = MyApplication.EXHIBATION_HOST+"/user/getFromExhibition.do";
            RequestParams exhabationParams = new RequestParams(exhabationUrl);
            exhabationParams.addBodyParameter("exhibitionId", ""+exId);
            PostEntity<InviteMemberEntity> exhabation = new PostEntity(InviteMemActivity.this, GETDATA, InviteMemberEntity.class, exhabationParams);
            HttpUtils.getInstance().newPostEntity(exhabation);
        }else {
            String url = MyApplication.EXHIBATION_HOST + "/user/getFromCircle.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("circleId", "" + circleId);
            PostEntity<InviteMemberEntity> postEntity = new PostEntity(this, GETDATA, InviteMemberEntity.class, params);

            HttpUtils.getInstance().newPostEntity(postEntity);
        }
    }

    /**
     * Walks every group and collects the names of checked users. The contains check keeps a person
     * listed in several groups only once: if "li" is checked under both follows and friends, the
     * result is ["li"]. Returns an empty string when nothing is checked, which inviteMembers uses
     * as its no-selection signal.
     */
    public String getSelectMems(){
        List tempParentList = new ArrayList();
        for(int i=0;i<parentList.size();i++ ){
            List<UserVo> parentEntitis = parentList.get(i);
            for(int j=0;j<parentEntitis.size();j++){
                UserVo userVo = parentEntitis.get(j);
                if(userVo.isChecked()){
                    if(!tempParentList.contains(userVo.getName())) {
                        tempParentList.add(userVo.getName());
                    }
                }
            }
        }
        String memberJson = "";
        // An empty string is returned here rather than "[]", so callers can test with isEmpty.
        if(tempParentList.size()==0){
            return memberJson;
        }
        Gson gson = new Gson();
        memberJson = gson.toJson(tempParentList);
        return memberJson;
    }

    /**
     * Sends the selected names to the exhibition or circle invitation endpoint. The two modes
     * differ only in URL and id parameter; the userNames JSON and the INVITEMEM code are shared.
     */
    public void inviteMembers(){
        String memberJson = getSelectMems();
        if(memberJson.isEmpty()){
            ToastTools.show(this,"请选择至少一个要邀请的对象");
        }else{
            RequestParams params = null;
            if(EXHABATION.equals(type)){
                String exhibition = MyApplication.EXHIBATION_HOST+"/phone/exhibition/inviteExSeller.do";
                params = new RequestParams(exhibition);
                params.addBodyParameter("exId",""+exId);

            }else {
                String invitJoin = MyApplication.EXHIBATION_HOST + "/phone/circleMember/invitJoin.do";
                params = new RequestParams(invitJoin);
                params.addBodyParameter("circleId", "" + circleId);
            }
            params.addQueryStringParameter("wd","xUtils");
            params.addBodyParameter("userNames",memberJson);
            //加载框控制
            PostEntity<TradeBase> postEntity = new PostEntity(this, INVITEMEM, TradeBase.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            // The loading dialog opens after the request is queued, and onFinished closes it.
            loadingDilog = LoadingDialogUtils.createLoadingDialog(this,"");
        }
    }

    /**
     * Adds a circular head image for the user to the horizontal strip, tagged with the user name.
     * Clicking that image removes it and calls loopAllChecked, which flips the user's entries back
     * to unchecked.
     */
    public void addSelectMem(final UserVo userVo){
        if(!selectedMems.contains(userVo)){
            final String userName = userVo.getName();
            // The head picture path from the server is appended to LOGIN_HOST to form the full
            // image URL.
            final String imgPath = MyApplication.LOGIN_HOST+userVo.getHeadpic();
            View imgItem = View.inflate(this, R.layout.single_img_item, null);
            ImageView ivHead = (ImageView) imgItem.findViewById(R.id.imageView);
            x.image().bind(ivHead,imgPath ,imageOptions);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View tempImgItem = lySelectMems.findViewWithTag(userName);
                    if(tempImgItem!=null){
                        lySelectMems.removeView(tempImgItem);
                        loopAllChecked(userVo);
                    }
                }
            });
            // The tag must be set before the lookup below and before the view is added, because
            // later removals find the avatar by user name.
            imgItem.setTag(userName);
            // Removes any earlier avatar with the same name first, so a user shows at most once in
            // the strip.
            View tempImgItem = lySelectMems.findViewWithTag(userName);
            if(tempImgItem!=null){
                lySelectMems.removeView(tempImgItem);
            }
            lySelectMems.addView(imgItem);
            // Posted to the handler so the scroll runs after the new child is laid out; otherwise
            // the strip would not yet be wide enough to reach the new avatar.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hScorllView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Removes the strip avatar tagged with this user's name; does nothing if none is shown.
     */
    public void removeSelectMem(UserVo userVo){
        String userName = userVo.getName();
        View tempImgItem = lySelectMems.findViewWithTag(userName);
        if(tempImgItem!=null){
            lySelectMems.removeView(tempImgItem);
        }
    }

    /**
     * Reads the flag that loopAllChecked has just flipped and adds or removes the strip avatar to
     * match it.
     */
    public void changeSelectMem(UserVo userVo){
        boolean isChecked = userVo.isChecked();
        if(isChecked){
            addSelectMem(userVo);
        }else{
            removeSelectMem(userVo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_back:
                this.finish();
                break;
            case R.id.top_iv_right3:
                inviteMembers();
                break;
        }
    }
    /**
     * For GETDATA, the three lists are appended as groups in the order that getGroupView's titles
     * expect, then a new adapter is attached. For INVITEMEM, state 0 shows a success toast and
     * closes the screen, state 1 shows the server's stateInfo, and any other state does nothing.
     */
    @Override
    public void onReceiveMsg(Object jsonStr, int reqCode) {
        if(reqCode==GETDATA){
            InviteMemberEntity inviteMemberEntity = (InviteMemberEntity) jsonStr;
            InviteMemberEntity.Users users = inviteMemberEntity.getResInfo().getUsers();
            parentList.add(users.getFollows());
            parentList.add(users.getBeFollows());
            parentList.add(users.getFriends());
            inviteMemsAdapter = new InviteMemsAdapter();
            exlvMems.setAdapter(inviteMemsAdapter);
        }
        if(reqCode==INVITEMEM){
            TradeBase tradeBase = (TradeBase) jsonStr;
            if(tradeBase.getState() ==0 ){
                ToastTools.show(this,"邀请发送成功");
                this.finish();
            }
            if(tradeBase.getState() ==1 ){
                ToastTools.show(this,tradeBase.getStateInfo());
            }
        }
    }

    @Override
    public void onFinished() {
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

    /**
     * Computes the new state once from userVo and writes it to the first entry with the same name
     * in each group, so copies of one person across groups stay equal. For example, with "li"
     * unchecked under follows and friends, both entries become checked. Because of the break, a
     * name repeated inside one group has only its first entry changed.
     */
    public void loopAllChecked(UserVo userVo){
        boolean isChecked = !userVo.isChecked();
        for(int i=0; i<parentList.size(); i++){
            List<UserVo> childParentEntitis = parentList.get(i);
            for(int j=0; j<childParentEntitis.size(); j++){
                UserVo tempUser = childParentEntitis.get(j);
                String name = tempUser.getName();
                if(name.equals(userVo.getName())){
                    tempUser.setChecked(isChecked);
                    break;
                }
            }
        }
        // Collapse and re-expand open groups to redraw their child rows
        for(int i=0;i<3;i++){
            // The bound of three matches the three groups added in onReceiveMsg; only expanded
            // groups need rebuilding.
            if(exlvMems.isGroupExpanded(i)){
                exlvMems.collapseGroup(i);
                exlvMems.expandGroup(i);
            }
        }
    }

    /**
     * Adapter built directly on parentList: one group per list, one child row per user. Item
     * getters and ids return fixed values, so rows are identified only by position.
     */
    class InviteMemsAdapter extends BaseExpandableListAdapter{

        /**
         * Left empty, so the list's observers are never registered and notifyDataSetChanged on
         * this adapter reaches nothing. This is why loopAllChecked collapses and re-expands groups
         * instead.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getGroupCount() {
            return parentList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return parentList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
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
            String groupName = null;
            if(groupPosition==0){
                groupName = "我关注的人";
            }else if(groupPosition==1){
                groupName = "关注我的人";
            }else {
                groupName = "我的好友";
            }
            View parentView = LayoutInflater.from(InviteMemActivity.this).inflate(R.layout.invite_circle_mem_parent_item, parent, false);
            TextView tvGroupName = (TextView) parentView.findViewById(R.id.tv_group_name);
            tvGroupName.setText(groupName);
            return parentView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
           // Recycled row views are reused for different users, so every view property and the
           // click listener below are reset on each call.
           final UserVo userVo = parentList.get(groupPosition).get(childPosition);
            ViewHolder viewHolder = null;
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(InviteMemActivity.this).inflate(R.layout.trade_circle_mem_item, parent, false);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check_mem);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_mem_name);
                viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_mem_head);
                viewHolder.ivCantCheck = (ImageView) convertView.findViewById(R.id.iv_cant_checked);
                viewHolder.tvNotChci = (TextView) convertView.findViewById(R.id.tv_not_chci);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            x.image().bind(viewHolder.ivHead,MyApplication.LOGIN_HOST+userVo.getHeadpic(),imageOptions);
            viewHolder.tvName.setText(userVo.getNickname());
            viewHolder.ivCantCheck.setVisibility(View.VISIBLE);
            // A user whose isSeelcted flag is set gets the cant_select icon and a disabled icon
            // view; a disabled view does not fire its click listener.
            if(userVo.isSeelcted()){
                viewHolder.ivCantCheck.setImageResource(R.mipmap.cant_select);
                viewHolder.ivCantCheck.setEnabled(false);
            }else{
                if(userVo.isChecked()){
                    viewHolder.ivCantCheck.setImageResource(R.mipmap.circle_mem_checked);
                }else{
                    viewHolder.ivCantCheck.setImageResource(R.mipmap.circle_mem_normal);
                }
                viewHolder.ivCantCheck.setEnabled(true);
            }
            // Flips the flags first, then updates the strip, because changeSelectMem reads the
            // already flipped isChecked value.
            viewHolder.ivCantCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loopAllChecked(userVo);
                    changeSelectMem(userVo);
                }
            });
            viewHolder.tvNotChci.setVisibility(View.VISIBLE);
            // Runs after the state branch above, so a user with isChci false is always shown
            // disabled with the cant_select icon, even if they are checked.
            if (!userVo.isChci()) {
                viewHolder.ivCantCheck.setEnabled(false);
                viewHolder.ivCantCheck.setImageResource(R.mipmap.cant_select);
                viewHolder.tvNotChci.setText("不是chci用户");
            }else{
                viewHolder.tvNotChci.setText("是chci用户");
            }
            // The CheckBox only mirrors the model; toggling happens through the icon's click
            // listener.
            viewHolder.checkBox.setChecked(userVo.isChecked());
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
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
       public CheckBox checkBox;
        public TextView tvName;
        public ImageView ivHead;
        public ImageView ivCantCheck;
        public TextView tvNotChci;
    }
}
