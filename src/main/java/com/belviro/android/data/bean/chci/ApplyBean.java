package com.belviro.android.data.bean.chci;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;

/**
 * The reply to a cloud-terminal application: state 0 is accepted (waiting for review, resInfo
 * names the agent to contact); otherwise stateInfo tells why it failed.
 */
public class ApplyBean extends MallBaseData {

    private ResInfoBean resInfo;

    public ApplyBean() {
    }

    public ApplyBean(int state, String stateInfo, ResInfoBean resInfo) {
        setState(state);
        setStateInfo(stateInfo);
        this.resInfo = resInfo;
    }

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfoBean implements Serializable {

        private String agentName;
        private String agentMobile;

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getAgentMobile() {
            return agentMobile;
        }

        public void setAgentMobile(String agentMobile) {
            this.agentMobile = agentMobile;
        }
    }
}
