package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class UserInfoVoImp implements Serializable {

	private static final long serialVersionUID = 1L;
}
