/*
 * Runs the real-name verification requests for the logged-in user and reports every outcome on the
 * EventBus instead of through return values or listeners. Each static method posts the ticket key
 * as SSOID plus its own fields to one endpoint. A network failure posts a RequestErrorEvent tagged
 * with that method's string constant and the net_error text, while a reply becomes a typed event.
 * isAlreadyRN and bindByPhone share getRegSuccessInfo, which builds CheckRNStateEvent and records
 * which of the two requests produced it.
 */
package com.belviro.android.hmt.presenter;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.data.bean.BaseResultBean;
import com.belviro.android.data.bean.hmt.AlreadyRNBean;
import com.belviro.android.data.bean.hmt.PhoneNumBean;
import com.belviro.android.data.event.EBMsgEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRealNamePresenter {

    /**
     * These names tag each RequestErrorEvent so a subscriber can tell which request failed.
     */
    public static final String isActivateMemoryStr = "isActivateMemory";
    public static final String isAlreadyRNStr = "isAlreadyRN";
    public static final String checkStateByInfoStr = "checkStateByInfo";
    public static final String bindByPhoneStr = "bindByPhone";

    /**
     * 是否激活备忘录
     */
    public static void isActivateMemory(){

        Map<String, String> params = new HashMap<>();
        // The ticket key is put without a null check; a HashMap stores null values as given.
        params.put("SSOID", MyApplication.instance.getTicketKey());

         HttpManager.getInstance().post(Constants.verify_rn, params, new BaseCallBack<BaseResultBean>() {
             @Override
             public void onFailure(int errorNo, Exception e) {
                 EventBus.getDefault().post( new EBMsgEvent.RequestErrorEvent(isActivateMemoryStr, NewApplication.instance.getString(R.string.net_error)));
             }

             @Override
             public void onSuccess(BaseResultBean baseResultBean) {
                 int state = baseResultBean.getState();
                 // The event carries true only for state 0, together with the server's stateInfo
                 // in either case.
                 EventBus.getDefault().post( new EBMsgEvent.IsActivateMemoryEvent(state == 0, baseResultBean.getStateInfo()) );
             }
         });

    }

    /**
     * 是否已经验证实名
     */
    public static void isAlreadyRN(){

        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());

         HttpManager.getInstance().post(Constants.verify_rn_state, params, new BaseCallBack<AlreadyRNBean>() {
             @Override
             public void onFailure(int errorNo, Exception e) {
                 EventBus.getDefault().post( new EBMsgEvent.RequestErrorEvent(isAlreadyRNStr, NewApplication.instance.getString(R.string.net_error)));
             }

             @Override
             public void onSuccess(AlreadyRNBean bean) {
                 // true marks this as the initial state check rather than the result of phone
                 // binding.
                 getRegSuccessInfo(bean, true);
             }
         });
    }

    /**
     * 校验信息并获取对应手机号码
     * @param name
     * @param idCardNum
     */
    public static void checkStateByInfo(String name, String idCardNum){
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        params.put("name", name);
        params.put("idCardNum", idCardNum);

        HttpManager.getInstance().post(Constants.verify_rn_info, params, new BaseCallBack<String>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                EventBus.getDefault().post( new EBMsgEvent.RequestErrorEvent(checkStateByInfoStr, NewApplication.instance.getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(String str) {
                try {
                    // The reply is read twice: once as a JSONObject for state, then, on state 0,
                    // whole by Gson into PhoneNumBean to get the phone number.
                    JSONObject jsonObject = new JSONObject(str);
                    int state = jsonObject.getInt("state");
                    // On state 0 the phone number is read from resInfo; any other state forwards
                    // stateInfo instead. A JSON error is logged and posts a RequestErrorEvent.
                    if(state == 0){
                        PhoneNumBean phoneNumBean = new Gson().fromJson(str, PhoneNumBean.class);
                        String phoneNum = phoneNumBean.getResInfo().getPhoneNum();
                        // A success event carries the phone number with null info; a failure event
                        // carries null for the number and the server's stateInfo.
                        EventBus.getDefault().post(new EBMsgEvent.CheckInfoResultEvent(state, phoneNum, null));
                    }else{
                        String stateInfo = jsonObject.getString("stateInfo");
                        EventBus.getDefault().post(new EBMsgEvent.CheckInfoResultEvent(state, null, stateInfo));
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    EventBus.getDefault().post( new EBMsgEvent.RequestErrorEvent(checkStateByInfoStr, NewApplication.instance.getString(R.string.net_error)));
                }
            }
        });
    }

    /**
     * 电话绑定
     * @param code
     */
    public static void bindByPhone(String code){
        Map<String, String> params = new HashMap<>();
        params.put("SSOID", MyApplication.instance.getTicketKey());
        params.put("code", code);

        HttpManager.getInstance().post(Constants.verify_rn_bind, params, new BaseCallBack<AlreadyRNBean>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                EventBus.getDefault().post( new EBMsgEvent.RequestErrorEvent(bindByPhoneStr, NewApplication.instance.getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(AlreadyRNBean baseResultBean) {
                // false marks the result as coming from phone binding, which shares the event type
                // with isAlreadyRN.
                getRegSuccessInfo(baseResultBean, false);
            }
        });
    }

    /**
     * For state 0, an event is posted only when both resInfo and agentOldDto are present; if
     * either is null, no event is posted at all. For any other state, a failure event is posted.
     */
    private static void getRegSuccessInfo(AlreadyRNBean baseResultBean, boolean isFristCheck) {
        int state = baseResultBean.getState();
        if(state == 0){
            AlreadyRNBean.ResInfoBean resInfo = baseResultBean.getResInfo();
            if(resInfo != null){
                AlreadyRNBean.ResInfoBean.AgentOldDtoBean agentOldDto = resInfo.getAgentOldDto();
                if(agentOldDto != null){
                    EventBus.getDefault().post(new EBMsgEvent.CheckRNStateEvent(true, isFristCheck, agentOldDto));
                }
            }
        }else{
            // The failure event carries stateInfo in the position where the success event carries
            // agentOldDto.
            EventBus.getDefault().post(new EBMsgEvent.CheckRNStateEvent(false, isFristCheck, baseResultBean.getStateInfo()));
        }
    }

}
