/*
 * Holds the log endpoint URLs, each built once by appending a path to MyApplication.OA_HOST.
 * OA_HOST must already hold its value when Constant is first loaded.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;

public class Constant {

	public static String SUBMITLOG=MyApplication.OA_HOST +"/recorder/addRecorder.do";

	public static String GETLOGLIST=MyApplication.OA_HOST +"/recorder/listRecorder.do";

	public static String GETLOGDETAILBYID=MyApplication.OA_HOST +"/recorder/findRecorder.do";

	public static String GETLOGDETAILBYCOMMID=MyApplication.OA_HOST +"/recorder/findRecorderByCommentId.do";
}
