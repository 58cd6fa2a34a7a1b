/*
 * Reads every phone number from the device address book, posts them to the server as one
 * comma-joined string, and shows the reply as a list split into sections. onCreate starts this at
 * once if RequestPermissionUtils.hasPermission reports the contacts permission; otherwise it shows
 * a toast, and onRequestPermissionsResult starts it when a grant arrives. initData stores the
 * contacts in contactList and the joined numbers in phoneNums, and requestServer sends them as
 * request type 0. onReceiveMsg handles type 0 by merging the server's friend and non-friend lists
 * with contactList in reCombinList and handing the result to a ContactFriendAdapter.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.hmt.adapter.ContactFriendAdapter;
import com.belviro.android.hmt.entity.ContactFirendsEntity;
import com.belviro.android.hmt.entity.UserInfoWithType;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.hmt.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ContactAddFriendActivity extends BaseActivity{
    private RelativeLayout rlBack;
    private ListView listView;
    /**
     * 联系人电话
     */
    private String phoneNums;
    /**
     * Contacts read from the address book, each with type 0; reCombinList cleans their telephones
     * in place and sorts them against the server's lists.
     */
    private List<UserInfoWithType> contactList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_friend);

        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        listView = (ListView) findViewById(R.id.listview);
        rlBack.setOnClickListener(this);

        // The third argument is passed to RequestPermissionUtils unchanged; when the check fails
        // only a toast is shown, and loading waits for onRequestPermissionsResult.
        if(RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS,0)){
            initData();
        }else{
            ToastTools.show(this,"通讯录权限未开启");
        }
    }

    private void initData() {
        // queryContactPhoneNumber returns a map keyed by Integer: key 0 holds the contact list and
        // key 1 the joined number string, so these keys must match the ones put there.
        Map map = queryContactPhoneNumber();
        contactList = (List<UserInfoWithType>) map.get(0);
        phoneNums = (String) map.get(1);
        requestServer();
    }

    private void requestServer(){
        String[] args = new String[]{"type"};
        String url = MyApplication.HMT_HOST + "/matchingMailUser.do";
        RequestParams requestParams = new RequestParams(url, null, null, args);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // Numbers are sent as stored, before unifyTel cleans them, and with a trailing comma:
        // contacts with numbers A and B give "A,B,".
        requestParams.addBodyParameter("phoneNumbers",phoneNums);
        // Request type 0 routes the reply to the type == 0 branch of onReceiveMsg.
        PostEntity<ContactFirendsEntity> postEntity = new PostEntity<>(this,0,ContactFirendsEntity.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object data, int type) {
        if(type == 0){
            ContactFirendsEntity firendsEntity = (ContactFirendsEntity) data;
           ContactFirendsEntity.ResultInfo resultInfo = firendsEntity.getResultInfo();

          // Either server list may be null; reCombinList swaps a null for an empty list.
          List<UserInfoWithType>  datas = reCombinList(resultInfo.getFriends(),resultInfo.getNotFriends());
            ContactFriendAdapter adapter = new ContactFriendAdapter(this,datas);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 类型统一
     * @param info
     */
    private void unifyTel(UserInfoWithType info){
        String telephoneNum = info.getUserInfo().getTelephone().replaceAll("\\+86|-| ","");
        info.getUserInfo().setTelephone(telephoneNum);
    }
    /***
     * 重构集合，分类，好友，非好友等
     * @param friends
     * @param notFirends
     * @return
     */
    private List reCombinList(List<UserInfoWithType> friends, List<UserInfoWithType> notFirends) {
        // Stays empty and is returned as is when contactList was never loaded.
        List<UserInfoWithType> datas = new ArrayList<>();

        if(contactList != null){
            if(friends == null){
                friends = new ArrayList<>();
            }
            if(notFirends == null){
                notFirends = new ArrayList<>();
            }

            List<UserInfoWithType> notUser = new ArrayList<>();
            for (UserInfoWithType contact :contactList) {
                unifyTel(contact);
                // The number is cleaned first so the match sees the cleaned telephone; whether a
                // contact matches a server entry depends on UserInfoWithType.equals, and contacts
                // found in neither list form the invitable group.
                if(!friends.contains(contact) && !notFirends.contains(contact)){
                    String userId = contact.getUserInfo().getUserid();
                    notUser.add(contact);
                }
            }

            // userType 2 marks friends already added and 1 marks users not yet added; these are
            // set on the server's objects, not on the address-book contacts.
            for (UserInfoWithType userInfoWithType: friends) {
                userInfoWithType.setUserType(2);
            }

            for (UserInfoWithType userInfoWithType: notFirends) {
                userInfoWithType.setUserType(1);
            }
            //从待添加列表中移除当前用户
            for (int i = 0; i < notFirends.size(); i++) {
                UserInfoWithType userInfoWithType = notFirends.get(i);
                String id = userInfoWithType.getUserInfo().getUserid();
                String myId =  MyApplication.instance.hmtUser.getUserid();
                // Removes only the first entry whose id equals the signed-in user's id and breaks
                // at once, so the loop never goes on over the shortened list.
                if(id.equals(myId)){
                    notFirends.remove(userInfoWithType);
                    break;
                }
            }

            datas = new ArrayList<>();

            // Header rows carry type 1 while address-book contacts carry type 0, which lets the
            // adapter tell headers from people; counts are taken after the signed-in user was
            // removed, so 3 to add, 5 to invite and 2 friends give "3个好友待添加", "5个好友可邀请" and
            // "2个好友已添加".
            UserInfoWithType userInfoWithType1 = new UserInfoWithType();
            userInfoWithType1.setTipTitle(notFirends.size()+ "个好友待添加");
            userInfoWithType1.setType(1);

            UserInfoWithType userInfoWithType2 = new UserInfoWithType();
            userInfoWithType2.setTipTitle(notUser.size() + "个好友可邀请");
            userInfoWithType2.setType(1);

            UserInfoWithType userInfoWithType3 = new UserInfoWithType();
            userInfoWithType3.setTipTitle(friends.size()+ "个好友已添加");
            userInfoWithType3.setType(1);

            // Order is fixed: users to add, then contacts to invite, then existing friends, each
            // after its own header.
            datas.add(userInfoWithType1);
            datas.addAll(notFirends);

            datas.add(userInfoWithType2);
            datas.addAll(notUser);

            datas.add(userInfoWithType3);
            datas.addAll(friends);
        }
        return datas;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first grant result and ignores requestCode; a denied or empty result
        // leaves the list unset.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            initData();
        }
    }

    /**
     * 获得通讯录电话和昵称
     *
     * @return
     */
    private Map queryContactPhoneNumber() {
        String[] cols = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        // Queries the phone-number table, so a contact with several numbers gives one row, and one
        // UserInfoWithType, per number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, null, null, null);
        Map<Integer,Object> map = new HashMap<>();
        List<UserInfoWithType> userInfoList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String name = cursor.getString(nameFieldColumnIndex);
            String num = cursor.getString(numberFieldColumnIndex);
            UserInfo userInfo = new UserInfo();
            userInfo.setTelephone(num);
            userInfo.setNickname(name);
            UserInfoWithType uit = new UserInfoWithType();
            uit.setType(0);
            uit.setUserInfo(userInfo);
            userInfoList.add(uit);
            // Every number, the last included, is followed by a comma.
            sb.append(num+",");
        }
        cursor.close();
        String phoneNums = sb.toString();

        map.put(0,userInfoList);
        map.put(1,phoneNums);
        return map;
    }
}
