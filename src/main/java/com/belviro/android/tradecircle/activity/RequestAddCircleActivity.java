/*
 * Joins a circle according to the join rule passed in the intent. Open circles are requested at
 * once; circles that need an answer or a validation message first show a text field and send when
 * the join button is pressed. The apply-join reply switches to a joined or request-sent panel and
 * rebinds the button. A successful join is returned to the caller as RESULT_OK when leaving. From
 * the joined panel the button fetches circle details and, if the access rules allow, opens
 * CircleDetailActivity.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.entity.EnumCirclePermission;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import org.xutils.http.RequestParams;

public class RequestAddCircleActivity extends BaseActivity  {

	/**
	 * Request codes passed to PostEntity and matched in onReceiveMsg to tell the two replies
	 * apart.
	 */
	private static final int REQUEST_ADD = 0;//申请添加
	private static final int GETCIRCLEINFO = 1;//圈子详情

	private LinearLayout lyQuestion;
	private RelativeLayout rlJoinComplete;
	private LinearLayout lySendRequest;
	private TextView tvQuestion;
	private EditText edAnswer;
	private Button btJoin;
	private LinearLayout lyBack;
	private TextView tvTop;
	private CircleJoinAuthority joinAuthority;
	private int circleId;
	private String circleName;
	private String type;
	private TextView tvSuccessMsg;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_addcircle);
		lyQuestion = (LinearLayout) findViewById(R.id.ly_question);
		rlJoinComplete = (RelativeLayout) findViewById(R.id.ly_join_complete);
		lySendRequest = (LinearLayout) findViewById(R.id.ly_send_request);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		edAnswer = (EditText) findViewById(R.id.ed_answer);
		btJoin = (Button) findViewById(R.id.bt_join);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvTop = (TextView) findViewById(R.id.top_tv);
		tvSuccessMsg = (TextView) findViewById(R.id.tv_success_Message);
		initData();
	}

	private void initData() {
		// joinAuthority is required, because its type is read below with no null check. circleId
		// defaults to 0 when the extra is absent.
		joinAuthority = (CircleJoinAuthority) getIntent().getSerializableExtra("joinAuthority");
		circleId = getIntent().getIntExtra("circleId",0);
		circleName = getIntent().getStringExtra("circleName");
		tvSuccessMsg.setText("你已成为"+circleName+"圈成员");

		// Answers and validation messages are limited to 15 characters as they are typed.
		edAnswer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });

		type = joinAuthority.getType();

		// The type is compared against enum constant names. A type matching none of the three
		// leaves the question area hidden, and the join request is sent without an answer.
		if (EnumCirclePermission.ALLIN.name().equals(type)) {
			requesJoinCircle();
		} else if (EnumCirclePermission.NEEDANSWER.name().equals(type)) {// 如果要回答问题
			lyQuestion.setVisibility(View.VISIBLE);
			tvQuestion.setText(joinAuthority.getQuestion());
		} else if (EnumCirclePermission.NEEDVALIDATE.name().equals(type)) {// 需要验证消息
			lyQuestion.setVisibility(View.VISIBLE);
			tvQuestion.setText("请输入验证消息");
			edAnswer.setHint("我是...");
		}

		// This first listener sends the join request; after a successful reply, onReceiveMsg
		// replaces it.
		btJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					requesJoinCircle();
			}
		});

		tvTop.setText("加入圈子");
		lyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isJoinSuccess){
					setResult(RESULT_OK);
				}

				finish();
			}
		});

	}
	/**
	 * Set only on ALLIN and NEEDANSWER successes, so a sent validation request closes the page
	 * without RESULT_OK.
	 */
	private boolean isJoinSuccess;
	@Override
	public void onBackPressed() {
		if(isJoinSuccess){
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog from goCircleDetail, whose callers finish the activity
		// right after calling it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	// 申请加入圈子
	private void requesJoinCircle() {
		String url = MyApplication.EXHIBATION_HOST + "/phone/circleMember/applyJoin.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("circleid", circleId + "");
		// The answer parameter is added only for NEEDANSWER and NEEDVALIDATE. An empty field stops
		// with a toast before any request is sent.
		if (EnumCirclePermission.NEEDANSWER.name().equals(type)) {
			String answer = edAnswer.getText().toString();
			if (answer.isEmpty()) {
				ToastTools.show(this, "答案不能为空");
				return;
			}
			requestParams.addBodyParameter("answer", answer);
		}

		if (EnumCirclePermission.NEEDVALIDATE.name().equals(type)) {
			String answer = edAnswer.getText().toString();
			if (answer.isEmpty()) {
				ToastTools.show(this, "验证信息不能为空");
				return;
			}
			requestParams.addBodyParameter("answer", answer);
		}

		PostEntity postEntity = new PostEntity(this, REQUEST_ADD, TradeBase.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	//获取圈子详情后进入圈子
	public void goCircleDetail(){
		String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("circleId", circleId + "");
		PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
		// The dialog is created after the request is queued, and in this class only onDestroy
		// dismisses it.
		dialog = LoadingDialogUtils.createLoadingDialog(this,"");
	}

	//广播加入圈子成功
	private void sendBradcast(){
		// Action joinCircleSuccess with circleId tells other receivers about the join. Only the
		// ALLIN success path sends it.
		Intent intent = new Intent();
		intent.putExtra("circleId",circleId);
		intent.setAction("joinCircleSuccess");
		sendBroadcast(intent);
	}

    @Override
    public void onReceiveMsg(Object t, int code) {
        // REQUEST_ADD reply: state 0 means success and the panel shown depends on type, state 1
        // toasts the server message, and other states change nothing.
        if (0 == code) {
			TradeBase tmpTradeBase = (TradeBase) t;
			if (tmpTradeBase.getState() == 0) {// state 0 成功 非0 失败
				if (EnumCirclePermission.ALLIN.name().equals(type)) {// 如果是直接加入
					TreasureExploreUtils.INSTANCE.explore(1123);
					lyQuestion.setVisibility(View.GONE);
					rlJoinComplete.setVisibility(View.VISIBLE);
					btJoin.setText("进入圈子");
					isJoinSuccess = true;
					sendBradcast();
					// Rebinding makes the button open the circle instead of sending the join
					// request again.
					btJoin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goCircleDetail();
							finish();
						}
					});
				} else if (EnumCirclePermission.NEEDANSWER.name().equals(type)) { // 回答问题模式
                    TreasureExploreUtils.INSTANCE.explore(1123);
					lyQuestion.setVisibility(View.GONE);
					rlJoinComplete.setVisibility(View.VISIBLE);
					btJoin.setText("进入圈子");
					isJoinSuccess = true;
					btJoin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goCircleDetail();
							finish();
						}
					});
				} else if (EnumCirclePermission.NEEDVALIDATE.name().equals(type)) {// 验证模式
					// Validation mode only submits a request, so the request-sent panel is shown
					// and the button just closes the page without marking a join.
					lyQuestion.setVisibility(View.GONE);
					lySendRequest.setVisibility(View.VISIBLE);
					btJoin.setText("确定");
					btJoin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}

			} else if (tmpTradeBase.getState() == 1) {// 失败
				ToastTools.show(this, tmpTradeBase.getStateInfo());
			}
		}

		// If the circle's visit type is MEMBER, the detail page opens only for a logged-in user
		// who is MASTER or has already joined; otherwise a toast is shown and nothing opens. Other
		// visit types open directly.
		if (GETCIRCLEINFO == code){
			ManageCircleEntity circleEntity = (ManageCircleEntity) t;
			if (circleEntity.getState() == 0){
				ManageCircleEntity.ResInfo resInfo = circleEntity.getResInfo();
				if (resInfo != null){
					CircleVo circleVo = resInfo.getCircleVo();
					String userRole = resInfo.getSelfRole();
					if ("MEMBER".equals(circleVo.getVisittype())) {
						if (!MyApplication.instance.isLogin) {
							ToastTools.show(this, "请先登录");
							return;
						} else {
							if (!CircleMemRole.MASTER.equals(userRole)
									&& !circleVo.isIfJoin()) {
								ToastTools.show(this, "私密圈子");
								return;
							}
						}
					}
					Intent intent = new Intent(this, CircleDetailActivity.class);
					intent.putExtra("circleVo", resInfo.getCircleVo());
					intent.putExtra("userRole",userRole );
					startActivity(intent);
				}

			}else {
				ToastTools.show(this, circleEntity.getStateInfo());
			}

		}
	}
}
