/*
 * Edits a circle's join and visit permissions through two radio groups, plus a question and answer
 * that apply only when joining needs an answer. pageType picks the mode: 0 fills the form from
 * intent extras and, on save, returns the choices to the caller as a result; 1 fetches the current
 * settings from the server, shows the form once they arrive, and on save posts an update. In both
 * modes setCheckedValue reads the form into the join, visit, question and answer fields and
 * rejects a missing question or answer. Replies arrive in onReceiveMsg tagged GET_PERMISSION or
 * UPDATA_PERMISSION.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.entity.EnumCirclePermission;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.circle.CircleVisitAuthority;
import com.belviro.android.tradecircle.entity.circle.PermissionEntity;

import org.xutils.http.RequestParams;

public class SettingPermissionActivity extends BaseActivity {

    private RadioGroup rgJoin;

    private RadioGroup rgRequest;

    /**
     * Holds the question and answer inputs; visible only while the answer-required join option is
     * checked.
     */
    private LinearLayout lyBt2Containt;

    private EditText edQuestion;

    private EditText edAnswer;

    private Button btSave;

    private LinearLayout lyBack;

    private String joinPermission;

    private String reqPermission;

    private String joinQuestion;

    private String joinAnswer;

    /**
     * Set by setCheckedValue when the answer-required option is checked; decides whether question
     * and answer are sent or returned.
     */
    private boolean hasBtJoin2;

    /**
     * 0 works on intent extras and returns a result; 1 reads and writes the server. Any other
     * value leaves the form unfilled and the save button does nothing.
     */
    private int pageType;

    /**
     * Request tags matched in onReceiveMsg.
     */
    private static int GET_PERMISSION=0;

    private static int UPDATA_PERMISSION=1;

    private int circleId;

    private TextView tvTop;

    /**
     * Only setCheckedView shows this, so in mode 1 it stays hidden until the fetched settings
     * arrive.
     */
    private LinearLayout lyPerContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_permission);
        rgJoin=findViewById(R.id.rg_set_join);
        rgRequest=findViewById(R.id.rg_set_request);
        lyBt2Containt=findViewById(R.id.ly_bt2_contant);
        btSave=findViewById(R.id.bt_save);
        lyBack=findViewById(R.id.ly_back);
        tvTop=findViewById(R.id.top_tv);
        edAnswer=findViewById(R.id.ed_answer);
        edQuestion=findViewById(R.id.ed_question);
        lyPerContent = (LinearLayout) findViewById(R.id.ly_permission_content);
        initData();
    }

    //从上一个页面获取页面类型和圈子id，并初始化控件
    private void initData() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        circleId = intent.getIntExtra("circleId", 0);
        tvTop.setText("权限设置");
        // Caps input length at 30 characters for the answer and 15 for the question.
        edAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        edQuestion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        // RadioGroup also fires this listener on the check() calls in setCheckedView, so a loaded
        // answer-required setting shows the question and answer block too.
        rgJoin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.bt_join2) {
                    lyBt2Containt.setVisibility(View.VISIBLE);
                } else {
                    lyBt2Containt.setVisibility(View.GONE);
                }
            }
        });

        btSave.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        // Mode 0 fills the form from the extras right away; mode 1 hides it and waits for the
        // reply to getPermission.
        if (pageType==0){
            setDefaultCheckedView();
        }else if (pageType == 1){
            lyPerContent.setVisibility(View.GONE);
            getPermission();
        }
    }

    //修改权限设置时，查询对应的权限设置
    private void getPermission() {
        String url =MyApplication.EXHIBATION_HOST +"/phone/circle/getAuthority.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId",""+circleId);
        PostEntity postEntity = new PostEntity(this,GET_PERMISSION,PermissionEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void updataPermission(){
        // Nothing is sent when validation fails; setCheckedValue has already shown the reason.
        if (setCheckedValue()) {
            String url = MyApplication.EXHIBATION_HOST + "/phone/circle/updateAuthority.do";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("circleVisitAuthority.type",reqPermission);
            params.addBodyParameter("circleJoinAuthority.type",joinPermission);
            // Question and answer go out only for the answer-required option.
            if (hasBtJoin2) {
                params.addBodyParameter("circleJoinAuthority.question",joinQuestion);
                params.addBodyParameter("circleJoinAuthority.answer",joinAnswer);
            }
            // The circle id is sent once for each of the two authority objects.
            params.addBodyParameter("circleVisitAuthority.circleid",""+circleId);
            params.addBodyParameter("circleJoinAuthority.circleid",""+circleId);
            PostEntity postEntity = new PostEntity(this,UPDATA_PERMISSION,TradeBase.class,params);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }

    //给权限赋值.1.获取选择权限 2.获取相应问题到相应实体中（空的话给提示）
    public boolean setCheckedValue(){
        // Reset on every call so an answer-required choice from an earlier call does not carry
        // into this one.
        hasBtJoin2=false;
        int checkedRadioButtonId = rgJoin.getCheckedRadioButtonId();
        // If no join button is checked, joinPermission keeps whatever an earlier call set, or null
        // if none did.
        switch (checkedRadioButtonId) {
            case R.id.bt_join1:
                joinPermission=EnumCirclePermission.ALLIN.name();
                break;
            case R.id.bt_join2:
                joinPermission=EnumCirclePermission.NEEDANSWER.name();
                hasBtJoin2=true;
                break;
            case R.id.bt_join3:
                joinPermission=EnumCirclePermission.NEEDVALIDATE.name();
                break;
        }
        // The question is checked before the answer, so with both empty only the question prompt
        // shows, and the method returns false before reading the visit group.
        if (hasBtJoin2) {
            joinQuestion=edQuestion.getText().toString();
            joinAnswer=edAnswer.getText().toString();
            if (joinQuestion.isEmpty()){
                ToastTools.show(this,"请输入加圈所需问题");
                return false;
            }
            if (joinAnswer.isEmpty()){
                ToastTools.show(this,"请输入加圈所需答案");
                return false;
            }
        }
        // As with the join group, an unchecked visit group leaves reqPermission at its earlier
        // value.
        int requestRadioId = rgRequest.getCheckedRadioButtonId();
        switch (requestRadioId) {
            case R.id.rb_req1:
                reqPermission=EnumCirclePermission.ALL.name();
                break;
            case R.id.rb_req2:
                reqPermission=EnumCirclePermission.MEMBER.name();
                break;
        }
        return true;
    }

    //用上一个页面传入的权限设置默认勾选值
    public void setDefaultCheckedView() {
        // Reads the same extra keys that saveSetting writes, so a caller can pass a previous
        // result straight back in.
        Intent intent = getIntent();
        String joinPermission = intent.getStringExtra("joinPermission");
        String reqPermission = intent.getStringExtra("reqPermission");
        String answer = intent.getStringExtra("answer");
        String question = intent.getStringExtra("question");
        // The extras are wrapped in the same types the server reply uses, so both modes share
        // setCheckedView.
        CircleJoinAuthority circleJoinAuthority = new CircleJoinAuthority();
        circleJoinAuthority.setType(joinPermission);
        circleJoinAuthority.setAnswer(answer);
        circleJoinAuthority.setQuestion(question);
        CircleVisitAuthority circleVisitAuthority = new CircleVisitAuthority();
        circleVisitAuthority.setType(reqPermission);
        setCheckedView(circleJoinAuthority, circleVisitAuthority);
    }

    //根据权限信息填充勾选状态和问题答案
    public void setCheckedView(CircleJoinAuthority circleJoinAuthority, CircleVisitAuthority circleVisitAuthority) {
        lyPerContent.setVisibility(View.VISIBLE);
        // A null authority leaves these null, which matches no option below and leaves the groups
        // and inputs unchanged.
        String joinPermission = null;
        String reqPermission = null;
        String question = null;
        String answer = null;

        if (circleJoinAuthority != null) {
            joinPermission = circleJoinAuthority.getType();
            question = circleJoinAuthority.getQuestion();
            answer = circleJoinAuthority.getAnswer();
        }
        if (circleVisitAuthority != null){
            reqPermission = circleVisitAuthority.getType();
        }

        // Each known type string checks its button; an unknown value changes nothing.
        if (EnumCirclePermission.ALL.name().equals(reqPermission)) {
            rgRequest.check(R.id.rb_req1);
        }
        if (EnumCirclePermission.MEMBER.name().equals(reqPermission)) {
            rgRequest.check(R.id.rb_req2);
        }

        if (EnumCirclePermission.ALLIN.name().equals(joinPermission)) {
            rgJoin.check(R.id.bt_join1);
        }
        if (EnumCirclePermission.NEEDANSWER.name().equals(joinPermission)) {
            rgJoin.check(R.id.bt_join2);
        }
        if (EnumCirclePermission.NEEDVALIDATE.name().equals(joinPermission)) {
            rgJoin.check(R.id.bt_join3);
        }
        // Null text is skipped so the current input is kept.
        if (answer != null) {
            edAnswer.setText(answer);
        }
        if (question != null) {
            edQuestion.setText(question);
        }

    }

    public void saveSetting() {
        if (setCheckedValue()){
            Intent intent = new Intent();
            // The question and answer extras are written only for the answer-required option;
            // otherwise the caller gets just the two type names.
            if (hasBtJoin2) {
                intent.putExtra("question",joinQuestion);
                intent.putExtra("answer",joinAnswer);
            }
            intent.putExtra("joinPermission",joinPermission);
            intent.putExtra("reqPermission",reqPermission);
            // Mode 0 ends here with RESULT_OK; nothing is sent to the server.
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                if (pageType==0){
                    saveSetting();
                }else if (pageType==1){
                    updataPermission();
                }
                break;
            case R.id.ly_back:
                finish();
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object object, int done) {
        if (done==GET_PERMISSION) {
            PermissionEntity permissionEntity = (PermissionEntity)object;
            // State 0 fills the form and makes it visible; any other state shows an error and
            // leaves the form hidden.
            if (permissionEntity.getState()==0) {
                PermissionEntity.ResInfo resInfo = permissionEntity.getResInfo();
                CircleJoinAuthority circleJoinAuthority = resInfo.getCircleJoinAuthority();
                CircleVisitAuthority circleVisitAuthority = resInfo.getCircleVisitAuthority();
                setCheckedView(circleJoinAuthority,circleVisitAuthority);
            } else{
                ToastTools.show(this,"获取权限失败");
            }
        }
        if (done==UPDATA_PERMISSION) {
            TradeBase tradeBase = (TradeBase) object;
            // Only state 0 closes the page; any other state keeps it open with no message.
            if (tradeBase.getState() == 0) {
                ToastTools.show(this,"修改权限成功");
                finish();
            }
        }
    }
}
