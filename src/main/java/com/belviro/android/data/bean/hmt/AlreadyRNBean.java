/*
 * Adds to BaseResultBeanObj's state and stateInfo a nested resInfo whose agentOldDto holds a name,
 * citizen ID and mobile number. Callers reach the data through getResInfo().getAgentOldDto().
 * Either level is null when it was never set, so each level needs a check.
 */
package com.belviro.android.data.bean.hmt;

import com.belviro.android.data.bean.BaseResultBeanObj;

import java.io.Serializable;

/**
 * The real-name check reply: when the user is verified, resInfo.agentOldDto holds the verified
 * name and ID number.
 */
public class AlreadyRNBean extends BaseResultBeanObj {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Both nested levels implement Serializable, so the verified details can be serialized on
     * their own, apart from the reply.
     */
    public static class ResInfoBean implements Serializable {

        private AgentOldDtoBean agentOldDto;

        public AgentOldDtoBean getAgentOldDto() {
            return agentOldDto;
        }

        public void setAgentOldDto(AgentOldDtoBean agentOldDto) {
            this.agentOldDto = agentOldDto;
        }

        public static class AgentOldDtoBean implements Serializable {

            private String name;
            private String citizenId;
            /**
             * Carried next to the verified name and ID number.
             */
            private String mobile;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCitizenId() {
                return citizenId;
            }

            public void setCitizenId(String citizenId) {
                this.citizenId = citizenId;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
