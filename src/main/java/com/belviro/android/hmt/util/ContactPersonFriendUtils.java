/*
 * Keeps the signed-in user's contacts in the ContactPersonFriend table, scoped by userName equal
 * to hmtUser's id. Data comes from server models (Friend, AddFriendNewMessage) and from presence
 * lists. Most writes go through saveOrUpdate(ContactPersonFriend), which chooses insert or update
 * by looking up the friend name and then copies nickname, image and remark into UserEntityUtils.
 * The saveOrUpdateDataAndUI variants also refresh ContactPersonFragment.mFragment when it is
 * present. Lookups and deletes work either by friendName or by netId.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.UserEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserInfoVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * @联系人->联系人 的表结构处理类
 *
 */
public class ContactPersonFriendUtils {
	
    /**
     * Fetched once at class initialisation, so Dbutils must be ready before this class is first
     * used.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * 批量更新联系人在线情况
     * 
     * @param onLineFriendNames
     * 	在线好友的用户名list
     */
    public static void updateFriendOnLine(List<String> onLineFriendNames) {
    	// A null list means nobody is online, so every contact is marked offline.
    	if (onLineFriendNames == null) {
    		onLineFriendNames = new ArrayList<String>();
    	}
    	try {
    		// Without a signed-in user nothing is read or written.
    		if (MyApplication.instance.hmtUser != null) {
        		List<ContactPersonFriend> contactPersonFriends = dm.selector(ContactPersonFriend.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
        		if (contactPersonFriends != null) {
        			Iterator<ContactPersonFriend> iterator = contactPersonFriends.iterator();
        			while (iterator.hasNext()) {
        				ContactPersonFriend next = iterator.next();
        				// 判断是否在线
        				if (onLineFriendNames.contains(next.getFriendName())) {
        					next.setOnLine(true);
        				} else {
        					next.setOnLine(false);
        				}
        				
        			}
        			// Writes back every contact row in one call, including rows whose flag did not
        			// change.
        			dm.saveOrUpdate(contactPersonFriends);
        		}
    		}
    		
		} catch (DbException e) {
			e.printStackTrace();
		}
    }

    /**
     * 保存或修改联系人
     * @param cpf
     */
    public static void saveOrUpdate(ContactPersonFriend cpf) {
        try {
        	// Matches only by friendName under the current user; the userName carried by cpf plays
        	// no part in the lookup.
        	ContactPersonFriend dataFriend = get(cpf.getFriendName());
        	boolean isOnLine = cpf.isOnLine();
            if(dataFriend == null){
            	// A new contact is stored exactly as given, so callers must have set its userName.
            	dm.save(cpf);  
            }else{
            	// The online flag and image URL are always overwritten, the image URL even with
            	// null. The mark name changes only when non-empty and the group only when
            	// non-null, so an empty mark name keeps the stored one. Other fields such as netId
            	// are not copied.
            	dataFriend.setOnLine(isOnLine);
                if(StringUtils.isNotEmpty(cpf.getMarkName())){
                	dataFriend.setMarkName(cpf.getMarkName());
                }
                dataFriend.setImgUrl(cpf.getImgUrl());
                if (cpf.getGroupId() != null) {
                    dataFriend.setGroupId(cpf.getGroupId());
                }
                dm.update(dataFriend);  
            }
            
            //同步更改用户信息
            UserEntityUtils.saveOrUpdate(cpf.getFriendName(), cpf.getNickName(), cpf.getImgUrl(),cpf.getReMark());
            
        } catch (DbException e) {
        	// The DbException skips the UserEntity sync. It also posts the error message to the
        	// server's exception log, adding the ticket key as SSOID only when one exists.
        	e.printStackTrace();
        
        	RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/exceptionLog.do");
    		params.addQueryStringParameter("wd", "xUtils");
    		params.addBodyParameter("log", e.getMessage());
    		if(MyApplication.instance.getTicketKey() != null) {
    			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
    		}

			HttpUtils.getInstance().postEntity(params);
        }
    }

    /**
     * Updates presence only. An unknown friend is neither inserted nor reported.
     */
    public static void saveOrUpdate(String friendName, boolean isOnline) {
        ContactPersonFriend contactPersonFriend = get(friendName);
        if(contactPersonFriend != null){
            contactPersonFriend.setOnLine(isOnline);
            try {
                dm.update(contactPersonFriend);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * 保存或修改联系人，这是接收后台返回的model数据后存数据库用的方法
	 * @param friend
	 */
	public static void saveOrUpdate(Friend friend) {
    	// Builds or patches a row from the server model, then funnels it through
    	// saveOrUpdate(ContactPersonFriend).
    	ContactPersonFriend dataFriend = get(friend.getFriendname());
    	ContactPersonFriend saveOrUpdateData;
    	if(dataFriend == null){
    		ContactPersonFriend contactPersonFriend = new ContactPersonFriend(null,friend.getMarkname(),friend.getFriendname());
    		// Unlike the generic save, this path stamps the row with the current user itself.
    		contactPersonFriend.setUserName(MyApplication.instance.hmtUser.getUserid());
    		contactPersonFriend.setGroupId(friend.getGroupid());
    		saveOrUpdateData = contactPersonFriend;
    	}else{
    		// As in the group merge, null server fields leave the stored mark name or group
    		// unchanged.
    		if(friend.getMarkname()!=null){
    			dataFriend.setMarkName(friend.getMarkname());
    		}
    		if(friend.getGroupid()!=null){
    			dataFriend.setGroupId(friend.getGroupid());
    		}
    		saveOrUpdateData = dataFriend;
    		
    	}
    	// For an existing contact this passes the stored row itself. The second lookup finds that
    	// same row, so its online flag and image are rewritten with their own values.
    	saveOrUpdate(saveOrUpdateData);
    }
    
    /**
     * 根据用户名获取联系人
     * @param friendName
     */
    public static ContactPersonFriend get(String friendName) {
        ContactPersonFriend contactPersonFriend = null;
        try {
           // Returns null when the current user has no contact with this name, or when the query
           // fails.
           WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", friendName);
            contactPersonFriend = dm.selector(ContactPersonFriend.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
        	e.printStackTrace();
        }
        return contactPersonFriend;
    }

    /**
     * 根据联系人id获取联系人
     * @param friendId
     */
    public static ContactPersonFriend get(Integer friendId) {
        ContactPersonFriend contactPersonFriend = null;
        try {
           // Same as the name lookup, but keyed by the server-side netId.
           WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("netId", "=", friendId);
            contactPersonFriend = dm.selector(ContactPersonFriend.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
        	e.printStackTrace();
        }
        return contactPersonFriend;
    }

    /**
     * 删除联系人
     * @param friendId
     */
    public static void delete(Integer friendId) {
        try {
        	// Deletes by netId; deleting by friendName below removes the same row for a contact
        	// whose two keys match.
        	WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("netId", "=", friendId);
        	dm.delete(ContactPersonFriend.class, whereBuilder);
        } catch (DbException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 删除联系人
     * @param friendName
     */
    public static void delete(String friendName) {
        try {
            WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", friendName);
            dm.delete(ContactPersonFriend.class, whereBuilder);
        } catch (DbException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 获取联系人 的备注名称，没有备注名时返回用户昵称，都没有返回null
     * @param friendName
     * @return
     */
    public static String getMarkName(String friendName) {
        // Falls back in order: a non-empty mark name, then a non-empty nickname from
        // UserEntityUtils, then null. For example, a contact with an empty mark name and the
        // nickname "nick" yields "nick".
        ContactPersonFriend cpf = get(friendName);
        String markName = null;
    	if (cpf != null && StringUtils.isNotEmpty(cpf.getMarkName())) {
    		markName = cpf.getMarkName();
    	} else {
    		 UserEntity user = UserEntityUtils.get(friendName);
    	        if (user != null && StringUtils.isNotEmpty(user.getNickname())) {
    	        	markName = user.getNickname();
    	        }
		}
       
        return markName;
    }
    /**
     * Handles an accepted friend request. It saves a full row built from the message, syncs the
     * friend's profile and, when the contact fragment exists, pushes one FriendVo to it. Any
     * exception is caught at the end: if friendInfo is null, the row is already saved but the UI
     * is not refreshed.
     */
    public static void saveOrUpdateDataAndUI(AddFriendNewMessage addFriendNewMessage) {
		try {
			ContactPersonFriend cpf = new ContactPersonFriend();
			cpf.setUserName(MyApplication.instance.hmtUser.getUserid());
			cpf.setFriendName(addFriendNewMessage.getFriendname());
			cpf.setMarkName(addFriendNewMessage.getFriendmarkname());
			cpf.setGroupId(addFriendNewMessage.getGroupid());
			cpf.setImgUrl(addFriendNewMessage.getHeadPic());
			cpf.setPosition(addFriendNewMessage.getPosition());
			cpf.setNetId(addFriendNewMessage.getFriendId());
			cpf.setOnLine(addFriendNewMessage.isFriendOnline());
			// cpf carries no nickname or remark, so the sync inside saveOrUpdate is followed by
			// the one below, which writes them from friendInfo.
			saveOrUpdate(cpf);
			
			com.belviro.hmt.domain.UserInfo friendInfo = addFriendNewMessage.getFriendInfo();
	           UserEntityUtils.saveOrUpdate(addFriendNewMessage.getFriendname(), friendInfo.getNickname(), friendInfo.getHeadpic(), friendInfo.getRemark());
	           // mFragment is a static reference and is null when the contacts screen is not
	           // alive, in which case only the database changes.
	           if (ContactPersonFragment.mFragment != null) {
	           	UserInfoVo uInfoVo = new UserInfoVo();
	           	uInfoVo.setOnline(addFriendNewMessage.isFriendOnline());
	           	uInfoVo.setUserInfo(friendInfo);
	           	Friend friend = new Friend();
	           	friend.setFriendname(addFriendNewMessage.getFriendname());
	           	friend.setMarkname(addFriendNewMessage.getFriendmarkname());
	           	friend.setUsername(addFriendNewMessage.getUsername());
	           	friend.setGroupid(addFriendNewMessage.getGroupid());
	           	FriendVo fvo = new FriendVo();
	           	fvo.setFriend(friend);
	           	fvo.setFriendInfo(uInfoVo);
	           	ContactPersonFragment.mFragment.refreshFriendList(fvo);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 添加联系人
     * @param contactPersonFriend 联系人实体
     */
    public static void saveOrUpdateDataAndUI(ContactPersonFriend contactPersonFriend) {
		// This variant reloads the fragment's whole list from the database, instead of passing a
		// single FriendVo.
		saveOrUpdate(contactPersonFriend);
		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.readDataBase();
		}
	}
}
