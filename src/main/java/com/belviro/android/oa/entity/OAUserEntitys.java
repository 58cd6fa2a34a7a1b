/*
 * Response wrapper whose resInfo carries one OAUser on top of the MallBaseData fields.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class OAUserEntitys extends MallBaseData {
	

    private ResInfo resInfo;
    
    


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}



	/**
	 * Inner class, so every ResInfo belongs to an enclosing OAUserEntitys.
	 */
	public  class ResInfo{
		private OAUser oaUser;

		public OAUser getOaUser() {
			return oaUser;
		}

		public void setOaUser(OAUser oaUser) {
			this.oaUser = oaUser;
		}

		
		
	}
}
