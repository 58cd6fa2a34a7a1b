package com.belviro.android.data.bean.chci;

//关键用户
public class RequestCommitBean {

    /*
      agentMobile (string, optional): 经办人手机号 ,
      agentName (string, optional): 经办人 ,
      chci: 营业执照ID
      chciStatus (string, optional): 贸易圈界面申请认证 0：未认证（默认） 1：买家认证（企业认证） 2：卖家认证（供应商认证） 3：关键用户 4：关键用户（后台审核中） 5：关键用户（审核被驳回）
      */
    private int chci;
    private String agentName;
    /**
     * Holds the status code as text, e.g. "3" rather than 3, so compare it with equals.
     */
    private String chciStatus;
    private String agentMobile;

    /**
     * chci is a primitive int, so an unset value reads as 0, not null.
     */
    public int getChci() {
        return chci;
    }

    public void setChci(int chci) {
        this.chci = chci;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getChciStatus() {
        return chciStatus;
    }

    public void setChciStatus(String chciStatus) {
        this.chciStatus = chciStatus;
    }

    public String getAgentMobile() {
        return agentMobile;
    }

    public void setAgentMobile(String agentMobile) {
        this.agentMobile = agentMobile;
    }
}
