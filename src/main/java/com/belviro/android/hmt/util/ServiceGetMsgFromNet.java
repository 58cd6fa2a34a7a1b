/*
 * Requests a page of messages from the server, for a group or for one friend, each in a with-self
 * and a no-self variant. Every method builds a POST body with msgId, a fixed pageSize of 15 and
 * the group id or friend name. It wraps that body in a PostEntity with the caller's callback,
 * status and the MessageUpdateResultEntity result class, and hands it to HttpUtils with a
 * MessageUpdateResultDeserializer. The four methods differ only in endpoint and in the peer key.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.MessageUpdateResultEntity;

import org.xutils.http.RequestParams;

public class ServiceGetMsgFromNet {
    private static ServiceGetMsgFromNet instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; the class
     * holds no other state.
     */
    public static ServiceGetMsgFromNet getInstance(){
        if(instance==null){
            instance = new ServiceGetMsgFromNet();
        }
        return instance;
    }

    /**
     * 获取群数据
     * @param msgId
     * @param jsonInterface
     * @param status
     */
    public void getGroupMsgFromIdWithSelf(int msgId,String groupId,JsonInterface jsonInterface,int status){
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/getGroupMsgFromFirstIdWithSelf.do");
        // 600000 ms is a ten-minute connect timeout.
        params.setConnectTimeout(600000);
        // The id is sent as its decimal string, so 42 becomes "42"; the other methods do the same.
        params.addBodyParameter("msgId", msgId+"");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("groupId", groupId);

        // The status value goes to the PostEntity unchanged along with the callback; nothing in
        // this class reads it.
        PostEntity postEntity = new PostEntity(jsonInterface,status,MessageUpdateResultEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity,new MessageUpdateResultDeserializer());
    }

    public void getGroupMsgFromIdWithOutSelf(int msgId,String groupId,JsonInterface jsonInterface,int status){
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/getGroupMsgFromFirstIdNoSelf.do");
        params.setConnectTimeout(600000);
        params.addBodyParameter("msgId", msgId+"");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("groupId", groupId);

        PostEntity postEntity = new PostEntity(jsonInterface,status,MessageUpdateResultEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity,new MessageUpdateResultDeserializer());
    }

    /**
     * 获取一对一数据
     * @param msgId
     * @param jsonInterface
     * @param status
     */
    public void getPrivateMsgFromIdWithSelf(int msgId, String friendName, JsonInterface jsonInterface, int status){
        // Same body as the group variants, except that friendName replaces groupId.
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/getPrivateMsgFromFirstIdWithSelf.do");
        params.setConnectTimeout(600000);
        params.addBodyParameter("msgId", msgId+"");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("friendName", friendName);

        PostEntity postEntity = new PostEntity(jsonInterface,status,MessageUpdateResultEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity,new MessageUpdateResultDeserializer());
    }

    public void getPrivateMsgFromIdWithOutSelf(int msgId, String friendName, JsonInterface jsonInterface, int status){
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/getPrivateMsgFromFirstIdNoSelf.do");
        params.setConnectTimeout(600000);
        params.addBodyParameter("msgId", msgId+"");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("friendName", friendName);

        PostEntity postEntity = new PostEntity(jsonInterface,status,MessageUpdateResultEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity,new MessageUpdateResultDeserializer());
    }


}
