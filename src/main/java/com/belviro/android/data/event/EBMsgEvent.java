package com.belviro.android.data.event;

import com.belviro.android.common.entity.UpdataInfo;
import com.belviro.android.data.bean.chci.ApplyBean;
import com.belviro.android.data.bean.chci.GetAreaAgentBean;
import com.belviro.android.data.bean.chci.RequestCommitBean;
import com.belviro.android.data.bean.chci.check.CheckVersionBean;
import com.belviro.android.data.bean.chci.check.RefuseCheckBean;
import com.belviro.android.data.bean.hmt.AlreadyRNBean;
import com.belviro.hmt.vo.Coordinate;

/**
 * Nested classes in this interface are implicitly public and static and act as event payloads. The
 * empty ones signal only by their type. The others carry public fields that are set once in their
 * constructors and read by the receiver. Where a class has two constructors, each one fills a
 * different field, and the field it skips stays null.
 */
public interface EBMsgEvent {

    class SuccessConnect {

    }

    class ThirdPartyNoUserErrorEvent {

    }

    class NoIntenetEvent {

    }

    /**
     * 被另一台设备踢下线
     */
    class LoginInvalidEvent {

    }

    class changeCircleInfoEvent {

    }

    /**
     * 圈子创建或者注销
     */
    class OnCreateOrDismissCircleEvent {

    }

    /**
     * 圈子内的加入或者退出
     */
    class JoinOrQuitCircleEvent {

    }

    class Disconnect {

    }

    class SystemLoginFailureEvent {

    }

    class SystemLoginSuccessEvent {

    }

    //用户登录失败
    class LoginFailureEvent {

    }

    /**
     * 拒绝入群申请失败（服务器的说明）
     */
    class RefuseFailed {
        public String msg;

        public RefuseFailed(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 修改群昵称
     */
    class ModifyGroupNickName {
        public String memberName;
        public String groupId;
        public String groupNickName;
        public ModifyGroupNickName(String memberName, String groupId, String groupNickName) {
            this.memberName = memberName;
            this.groupId = groupId;
            this.groupNickName = groupNickName;
        }
    }


    //用户登录成功
    class LoginSuccessEvent {

    }

    //关注或不关注的含义
    class followOrNotEvent{

    }


    /**
     * 更新用户的云位置
     */
    class RadarLocation {
        public Coordinate coordinate;
        public RadarLocation(Coordinate coordinate) {
            this.coordinate = coordinate;
        }
    }

    /**
     * 检查帐号状况
     */
    class CheckInfoResultEvent {

        /**
         * Codes that are meant for state; the constructor accepts any int and does not check it
         * against them.
         */
        public static final int errorInfo = 1001;
        public static final int alreadyExsit = 1002;
        public int state;
        public String phoneNum;
        public String desc;

        public CheckInfoResultEvent(int state, String phoneNum, String desc) {
            this.state = state;
            this.phoneNum = phoneNum;
            this.desc = desc;
        }
    }


    /**
     * 实名状态
     */
    class CheckRNStateEvent {

        public boolean isAlreadyRN;
        public boolean isFristCheck;
        /**
         * Filled only by the first constructor; the second sets errorMsg instead, so exactly one
         * of bean and errorMsg comes from a constructor argument and the other stays null.
         */
        public AlreadyRNBean.ResInfoBean.AgentOldDtoBean bean;
        public String errorMsg;

        public CheckRNStateEvent(boolean isAlreadyRN, boolean
                isFristCheck, AlreadyRNBean.ResInfoBean.AgentOldDtoBean bean) {
            this.isAlreadyRN = isAlreadyRN;
            this.isFristCheck = isFristCheck;
            this.bean = bean;
        }

        public CheckRNStateEvent(boolean isAlreadyRN, boolean
                isFristCheck, String errorMsg) {
            this.isAlreadyRN = isAlreadyRN;
            this.isFristCheck = isFristCheck;
            this.errorMsg = errorMsg;
        }
    }

    class IsActivateMemoryEvent {

        public boolean isActivateMemory;
        public String desc;

        public IsActivateMemoryEvent(boolean isActivateMemory, String desc) {
            this.isActivateMemory = isActivateMemory;
            this.desc = desc;
        }
    }

    /**
     * Description:获取地域对应的城市市级地域，区县级地域
     */
    class GetAreaAgentBeanEvent {

        public GetAreaAgentBean areaAgent;
        public String page;
        public GetAreaAgentBeanEvent(GetAreaAgentBean areaAgent, String page) {
            this.areaAgent = areaAgent;
            this.page = page;
        }

    }


    /**
     * Description:请求失败回调
     */
    class RequestErrorEvent {

        public String flag;
        public String errorMsg;
        /**
         * Both strings are stored without checks, and null is accepted for either.
         */
        public RequestErrorEvent(String flag, String errorMsg) {
            this.flag = flag;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * 申请销售代理结果回调
     */
    class ApplyResultEvent {
        /**
         * Assigns a field that is declared below; Java allows this because field declarations are
         * not read in order from a constructor.
         */
        public ApplyResultEvent(ApplyBean applyBean) {
            this.applyBean = applyBean;
        }

        public ApplyBean applyBean;
    }

    /**
     * 单个图片上传成功
     */
    class ImgUpDoneEvent {

        public String type;

        public ImgUpDoneEvent(String type) {
            this.type = type;
        }
    }

    /**
     * 单张图片路径回调
     */
    class ImgUpPathEvent {

        public String imgName;
        public String imgSrc;

        public ImgUpPathEvent(String imgName, String imgSrc) {
            this.imgName = imgName;
            this.imgSrc = imgSrc;
        }
    }

    /**
     * 验证用户状态的结果的回调
     */
    class OnCheckVersionResultEvent {

        public RefuseCheckBean refuseCheckBean;
        public CheckVersionBean baseBean;
        public RequestCommitBean checkBean;

        /**
         * The argument order (baseBean, refuseCheckBean, checkBean) differs from the field order,
         * so callers must match the parameters rather than the fields.
         */
        public OnCheckVersionResultEvent(CheckVersionBean baseBean, RefuseCheckBean
                refuseCheckBean, RequestCommitBean checkBean) {
            this.refuseCheckBean = refuseCheckBean;
            this.baseBean = baseBean;
            this.checkBean = checkBean;
        }
    }

    /**
     * 当前已是最新版本
     */
    class VersionNewestEvent {
        public String description;

        public VersionNewestEvent(String description) {
            this.description = description;
        }
    }

    /**
     * 通知需要更新
     */
    class VersionNeedUpdateEvent {

        public UpdataInfo mUpdataInfo;
        public String flag;

        /**
         * info is stored in mUpdataInfo, and flag is kept unchanged next to it.
         */
        public VersionNeedUpdateEvent(UpdataInfo info, String flag) {
            this.mUpdataInfo = info;
            this.flag = flag;
        }
    }

    /**
     * 引导页处理完成，启动验证功能
     */
    class OnEndGuideEvent {

    }

    /**
     * 查询free地图上物体信息的结果
     */
    class DataAvaliableEvent {

        public boolean isAvaliable;

        public DataAvaliableEvent(boolean isAvaliable) {
            this.isAvaliable = isAvaliable;
        }
    }




}
