package com.belviro.android.hmt.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.hmt.entity.ContactFirendsEntity;
import com.belviro.android.hmt.entity.UserInfoWithType;
import com.belviro.android.hmt.tool.CharacterParser;
import com.belviro.android.hmt.tool.PinyinComparator;
import com.belviro.android.hmt.view.SideBar;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.hmt.domain.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Lists phone contacts that the server matched neither as friends nor as non-friends, and lets the
 * user invite them by SMS, either one at a time or by checking several rows in check mode.
 */
public class InviteContactActivity extends BaseActivity {
    public static final Uri SMS_URI = Uri.parse("content://sms/");
    /***************发送短信用到的***************/
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    private ListView listView;
    private RelativeLayout rlCheckAll, rlBack, rlCancel, rlCheckState;
    private TextView tvCheckAll; //全选文本框
    private InviteAdapter inviteAdapter;
    private List<UserInfoWithType> inviteList;//可邀请的好友列表
    private List<UserInfoWithType> contactList;//手机通讯录里的好友列表
    private String phoneNums;//用逗号拼接的手机号码，用于从服务器筛选注册会买通的用户
    private boolean isCheckState;//当前列表状态是否是勾选状态

    private SideBar sideBar;
    private CharacterParser characterParser;
    private Button btInvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact);
        listView = (ListView) findViewById(R.id.list_view);
        rlCheckAll = (RelativeLayout) findViewById(R.id.rl_check_all);
        tvCheckAll = (TextView) findViewById(R.id.tv_check_all);

        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rlCheckState = (RelativeLayout) findViewById(R.id.rl_check_state);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        btInvent = (Button) findViewById(R.id.bt_invent);

        btInvent.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlCheckState.setOnClickListener(this);
        rlCheckAll.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        // The invite button stays disabled until at least one row is checked. setClickable also
        // changes its colour.
        btInvent.setClickable(false);

        characterParser = new CharacterParser();
        // Data loads only if READ_CONTACTS is already granted. A later grant reaches initData
        // through onRequestPermissionsResult.
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS, 0);
        if (hasPermission) {
            initData();
        } else {
            ToastTools.show(this, "通讯录权限未开启");
        }
    }

    private void initData() {
        // Key 0 holds the contact list and key 1 holds the comma-joined numbers, as built by
        // queryContactPhoneNumber.
        Map map = queryContactPhoneNumber();
        contactList = (List<UserInfoWithType>) map.get(0);
        phoneNums = (String) map.get(1);
        // The reply arrives asynchronously in onReceiveMsg with flag 0. Until then inviteList is
        // null and side-bar touches find nothing.
        requestServer();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getSelection(s);
                // -1 means no row starts with this letter, so the list does not scroll.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    //根据当前列表開始首字母的位置
    private int getSelection(String letter) {
        // Returns the first row whose letter matches. This is the start of that letter's section
        // only because inviteList is sorted before the adapter is set.
        if (inviteList != null) {
            for (int i = 0; i < inviteList.size(); i++) {
                if (letter.equals(inviteList.get(i).getLetter())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }


    /**
     * 向服务器请求数据
     */
    private void requestServer() {
        String url = MyApplication.HMT_HOST + "/matchingMailUser.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");

        //请求的参数
        params.addBodyParameter("phoneNumbers", phoneNums);
        // Flag 0 is the tag onReceiveMsg uses to recognise this reply.
        PostEntity postEntity = new PostEntity(this, 0, ContactFirendsEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_cancel:
                setState(false);
                break;
            case R.id.rl_check_state:
                setState(true);
                break;
            case R.id.rl_check_all:
                checkAll();//设置全选状态
                break;
            case R.id.bt_invent:
                inventFriend();
                break;
        }
    }

    /**
     * 向选中的联系人发送短信
     */
    private void inventFriend() {
        // Numbers are joined with ";" as smsto recipients. For example, "a" and "b" become "a;b;"
        // and then "a;b" after the trim below.
        String tels = "";
        for (UserInfoWithType infoWithType: inviteList) {
            if (infoWithType.isChecked()) {
                String tel = infoWithType.getUserInfo().getTelephone();
                tels += tel + ";";
            }
        }
        // Assumes at least one row is checked. The button is normally only clickable then.
        tels = tels.substring(0, tels.length() - 1);//去掉结尾的";"
        Uri uri = Uri.parse("smsto:" + tels);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The invitation link carries the logged-in user's id as parameter n.
        String messageCnt = "资讯，聊天新姿势，风里雨里，我在【蝴蝶云】等你。" + MyApplication.LOGIN_HOST + "/invitation.do?n=" + MyApplication.instance.hmtUser.getUserid();
        intent.putExtra("sms_body", messageCnt);
        startActivity(intent);
    }

    /**
     * 设置是否可以点击
     * @param clickable
     */
    private void setClickable(boolean clickable) {
        // Blue means enabled and grey means disabled. Clickability and colour must always change
        // together.
        btInvent.setClickable(clickable);
        if (clickable) {
            btInvent.setBackgroundColor(Color.parseColor("#12b7f5"));
        } else {
            btInvent.setBackgroundColor(Color.parseColor("#e6e8e9"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not compared. A grant from either the contacts request or the
        // per-row SMS request (both use 0) reloads the data.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initData();
        }
    }

    /**
     * Swaps the header between browse mode and check mode. Leaving check mode disables the button
     * but keeps each row's checked flag.
     */
    private void setState(boolean isCheckState) {
        this.isCheckState = isCheckState;
        if (isCheckState) {
            rlCheckState.setVisibility(View.GONE);
            rlCheckAll.setVisibility(View.VISIBLE);
            rlCancel.setVisibility(View.VISIBLE);
            rlBack.setVisibility(View.GONE);
            setClickable(hasChecked());
        } else {
            rlCheckState.setVisibility(View.VISIBLE);
            rlCheckAll.setVisibility(View.GONE);
            rlCancel.setVisibility(View.GONE);
            rlBack.setVisibility(View.VISIBLE);
            setClickable(false);
        }
        // Rows show or hide their checkbox from isCheckState, so they must be redrawn.
        if (inviteAdapter != null) {
            inviteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 给所有可能的联系人设置状态
     */
    private void checkAll() {
        // With no rows, the label and the button are left unchanged.
        if (inviteList == null || inviteList.size() == 0) {
            return;
        }

        boolean isCheckAll;
        // The label text is the toggle state: "全选" means the next tap selects all. Changing either
        // string breaks the toggle.
        if ("全选".equals(tvCheckAll.getText())) {
            tvCheckAll.setText("取消全选");
            isCheckAll = true;
        } else {
            tvCheckAll.setText("全选");
            isCheckAll = false;
        }

        // After select-all the button is enabled. After deselect-all it is disabled.
        setClickable(isCheckAll);

        for (UserInfoWithType infoWithType: inviteList) {
            infoWithType.setChecked(isCheckAll);
        }
        if (inviteAdapter != null) {
            //更新list的显示
            inviteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReceiveMsg(Object result, int flag) {
        // Only the reply tagged 0 in requestServer is handled here.
        if (flag == 0) {
            ContactFirendsEntity entity = (ContactFirendsEntity) result;
            ContactFirendsEntity.ResultInfo resultInfo = entity.getResultInfo();

            //求邀请列表
            inviteList = getInviteFriend(resultInfo.getFriends(), resultInfo.getNotFriends());

            // Sorting must come before setFirstLetter, which marks section heads by comparing
            // neighbouring rows.
            Collections.sort(inviteList, new PinyinComparator());

            //设置排序后的首字母
            setFirstLetter(inviteList);

            if (inviteAdapter == null) {
                // The adapter keeps a reference to this list, not a copy.
                inviteAdapter = new InviteAdapter(inviteList);
                listView.setAdapter(inviteAdapter);
            } else {
                inviteAdapter.list = inviteList;
                inviteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置显示的首字母
     * @param list
     */
    private void setFirstLetter(List<UserInfoWithType> list) {
        // Marks the first row of each run of equal letters and builds the side-bar index. For
        // example, letters A, A, B mark rows 0 and 2 and give "A,B". On an empty list the side bar
        // is left as it was.
        String preLetter = "";
        String letters = "";
        for (UserInfoWithType infoWithType: list) {
            if (!preLetter.equals(infoWithType.getLetter())) {
                preLetter = infoWithType.getLetter();
                infoWithType.setFirstType(true);
                letters += (preLetter + ",");
            }
        }
        if (!TextUtils.isEmpty(letters)) {
            letters = letters.substring(0, letters.length() - 1);
            sideBar.setLetter(letters);
        }
    }

    /**
     * Keeps the contacts found in neither server list and gives each one a sort letter. contains
     * relies on UserInfoWithType.equals.
     */
    private List getInviteFriend(List<UserInfoWithType> friend, List<UserInfoWithType> noFriend) {
        List<UserInfoWithType> noUsers = new ArrayList<>();
        for (UserInfoWithType info: contactList) {
            if (!friend.contains(info) && !noFriend.contains(info)) {
                noUsers.add(info);

                //获取昵称里的拼音并显示
                String name = info.getUserInfo().getNickname();
                // The sort letter comes from the nickname's first character run through
                // characterParser, then the first character of that result is upper-cased.
                String pinyin = characterParser.getSelling(name.substring(0,1));
                String sortString = pinyin.substring(0, 1).toUpperCase();
                info.setLetter(sortString);
            }
        }
        return noUsers;
    }


    /**
     * 从手机通讯录里筛选出来手机号码
     */
    private Map queryContactPhoneNumber() {
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();

        //查询电话本中所有电话号码的光标
        Cursor cursor = cr.query(CommonDataKinds.Phone.CONTENT_URI, new String[]{CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.DATA1},
                null,
                null,
                null);

        Map<Integer,Object> map = new HashMap();
        List<UserInfoWithType> list = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        String phoneNums;

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
            // 取得电话号码
            int numberFieldColumnIndex = cursor.getColumnIndex(CommonDataKinds.Phone.DATA1);

            String name = cursor.getString(nameFieldColumnIndex);
            String number = cursor.getString(numberFieldColumnIndex);

            UserInfo userInfo = new UserInfo();

            userInfo.setTelephone(number);
            userInfo.setNickname(name);

            UserInfoWithType infoWithType = new UserInfoWithType();
            // Every contact row is given type 0.
            infoWithType.setType(0);
            infoWithType.setUserInfo(userInfo);
            list.add(infoWithType);

            stringBuilder.append(number + ",");
        }
        cursor.close();
        phoneNums = stringBuilder.toString();

        map.put(0, list);
        map.put(1, phoneNums);
        return map;
    }

    /**
     * 列表里是否有被选中的选项
     * @return
     */
    public boolean hasChecked() {
        // Returns false before the server reply arrives, while inviteList is still null.
        if (inviteList != null) {
            for (UserInfoWithType infoWithType: inviteList) {
                if (infoWithType.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 可能邀请用户的列表
     */
    class InviteAdapter extends BaseAdapter {
        private List<UserInfoWithType> list;

        public InviteAdapter(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserInfoWithType infoWithType = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(InviteContactActivity.this).inflate(R.layout.invite_contact_lv_item, parent, false);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
                holder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
                holder.tvInvite = (TextView) convertView.findViewById(R.id.tv_invite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set visibility because recycled rows keep the previous row's state.
            if (isCheckState) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.GONE);
            }

            if (infoWithType.isFirstType()) {
                holder.tvTip.setVisibility(View.VISIBLE);
            } else {
                holder.tvTip.setVisibility(View.GONE);
            }
            // The letter text is set even when hidden, so a recycled header row shows the right
            // letter when made visible.
            holder.tvTip.setText(infoWithType.getLetter());

            //设置勾选状态
            setChecked(holder.ivCheck, infoWithType.isChecked());

            final ViewHolder finalHolder = holder;
            // The listener is attached again on every bind so it acts on this position's item, not
            // on the item the view first held.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoWithType.setChecked(!infoWithType.isChecked());

                    //改变勾选状态
                    setChecked(finalHolder.ivCheck, infoWithType.isChecked());
                    // The button state is recomputed from all rows after every toggle.
                    setClickable(hasChecked());
                }
            });

            holder.tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The per-row invite needs SEND_SMS. Without it, only a toast is shown.
                    boolean hasPermission = RequestPermissionUtils.hasPermission(InviteContactActivity.this, Manifest.permission.SEND_SMS, 0);
                    if (!hasPermission) {
                        ToastTools.show(InviteContactActivity.this, "请在应用列表里开启短信权限");
                    } else {
                        String tel = infoWithType.getUserInfo().getTelephone();
                        Uri uri = Uri.parse("smsto:" + tel);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        String messageCnt = "资讯，聊天新姿势，风里雨里，我在【蝴蝶云】等你。" + MyApplication.LOGIN_HOST + "/invitation.do?n=" + MyApplication.instance.hmtUser.getUserid();
                        intent.putExtra("sms_body", messageCnt);
                        startActivity(intent);
                    }
                }
            });

            // String concatenation turns a null value into the text "null" instead of throwing.
            holder.tvTel.setText("" + infoWithType.getUserInfo().getTelephone());
            holder.tvName.setText("" + infoWithType.getUserInfo().getNickname());
            return convertView;
        }

        /**
         * 设置是否被选中的状态
         * @param ivCheck
         * @param check
         */
        public void setChecked(ImageView ivCheck, boolean check) {
            if (check) {
                ivCheck.setImageResource(R.mipmap.contact_checked);
            } else {
                ivCheck.setImageResource(R.mipmap.contact_normal);
            }
        }

        class ViewHolder {
            public ImageView ivCheck;//是否勾选用户
            public ImageView ivHead;//头像
            public TextView tvName;//名字
            public TextView tvTel;//电话
            public TextView tvInvite;//邀请
            public TextView tvTip;//A:B:C这样的提示
        }
    }
}
