/*
 * Concrete subclass of UserInfoVo that adds only its own serialVersionUID.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.UserInfoVo;
import java.io.Serializable;

public class UserInfoVoImp extends UserInfoVo {

	private static final long serialVersionUID = 1L;
}
