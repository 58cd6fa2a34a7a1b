/*
 * Shows one leave, outing, overtime or clock-correction request handed in through the launching
 * intent, and lets the user withdraw it or approve/reject it. The base activity's lifecycle hooks
 * run initVariables to read the intent, initView to bind views, and initData to fill them and
 * toggle rows by request kind. The withdraw and approve/reject handlers post form requests through
 * HttpUtils, each tagged with a status code. onReceiveMsg reads that code to choose which
 * broadcast to send on success, and onFinished closes the loading dialog the request methods
 * opened.
 */
package com.belviro.android.oa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.tool.DoubleArith;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.adapter.ExaminePeopleAdapter;
import com.belviro.android.oa.adapter.UploadFileAdapter;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.entity.FileEntity;
import com.belviro.android.oa.utils.LeaveTypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;

/**
 * 审批详情页面
 */
public class ExamineDetailActivity extends OABaseActivity {
    /**
     * The request being shown; read from the intent once and reused by every network call for its
     * id.
     */
    private ExamineInfo examineInfo;
    /**
     * Paired with type in setData: only both 0 offers withdraw and only both 1 offers
     * approve/reject.
     */
    private int classify;//0：我的申请    1：我的审批
    /**
     * Request kind taken from examineInfo (1 to 4, see initVariables); it picks the rows to show,
     * the title wording and which endpoint each button calls.
     */
    private int applyType;
    /**
     * Second mode flag from the intent, defaulting to 0; only meaningful together with classify.
     */
    private int type;

    private ImageView ivHeadPic;
    private TextView tvUserName;
    private TextView tvApartment;
    private TextView tvLeaveType;
    private TextView tvLeaveReason;
    private TextView tvLeaveTime;
    private TextView tv_tag_time;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private RecyclerView rcFiles;
    private RecyclerView rcExaminePeople;
    private RelativeLayout rlOpera;
    private LinearLayout lyApplyOpera;
    private LinearLayout lyExamineOpera;
    private LinearLayout lyAgree,ll_total_time,ll_start_time,ll_end_time,ll_actual_total_time,ll_fillclock_class,ll_fillclock_time,ll_fillclock_reason,ll_workovertime_reason,ll_attachment;
    private LinearLayout lyReject, lyOutArea, lyOutReason, lyLeaveReason,lyLeaveType;
    private RelativeLayout rlBack;
    private TextView tvTop, tvOutArea, tvOutReason;
    private TextView tv_fillclock_class,tv_fillclock_time,tv_fillclock_reason,tv_workovertime_reason,tv_actual_leave_time;
    /**
     * Status tag for withdraw requests, so onReceiveMsg can tell them from approve/reject
     * requests, which use 0.
     */
    private static final int CANCEL_APPLY = 1;

    @Override
    public void initVariables() {
        // The intent must carry a serialized ExamineInfo under this key; applyType is read from it
        // right below with no null check.
        examineInfo = (ExamineInfo) getIntent().getSerializableExtra("examineInfo");
        type = getIntent().getIntExtra("type", 0);
        classify = getIntent().getIntExtra("classify", 0);//0：我的申请     1：我的审批

        applyType = examineInfo.getType();//1 请假 2外出 3加班 4补卡
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_examine_detail);
        lyLeaveType = findViewById(R.id.ly_leave_type);
        lyOutArea = findViewById(R.id.ly_out_area);
        lyOutReason = findViewById(R.id.ly_out_reason);
        lyLeaveReason = findViewById(R.id.ly_leave_reason);
        tvOutArea = findViewById(R.id.out_area);
        tvOutReason = findViewById(R.id.out_reason);
        // This avatar view's id comes from the photo picker library's R class, not the app's own.
        ivHeadPic = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_pic);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvApartment = (TextView) findViewById(R.id.tv_apartment);
        tvLeaveTime = (TextView) findViewById(R.id.tv_leave_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvLeaveType = (TextView) findViewById(R.id.leave_type);
        tvLeaveReason = (TextView) findViewById(R.id.tv_leave_reason);
        rcFiles = (RecyclerView) findViewById(R.id.rc_leave_files);
        rcExaminePeople = (RecyclerView) findViewById(R.id.rc_examine_people);
        rlOpera = (RelativeLayout) findViewById(R.id.rl_operation);
        lyExamineOpera = (LinearLayout) findViewById(R.id.ly_examine_opera);
        lyApplyOpera = (LinearLayout) findViewById(R.id.ly_apply_opera);
        lyAgree = (LinearLayout) findViewById(R.id.ly_agree);
        lyReject = (LinearLayout) findViewById(R.id.ly_reject);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvTop = (TextView) findViewById(R.id.tv_top);

        //补卡申请
        ll_fillclock_class=(LinearLayout)findViewById(R.id.ly_fillclock_class);
        ll_fillclock_time=findViewById(R.id.ly_fillclock_time);
        ll_fillclock_reason=findViewById(R.id.ly_fillclock_reason);
        ll_workovertime_reason=findViewById(R.id.ly_workovertime_reason);
        tv_fillclock_class=findViewById(R.id.tv_fillclock_class);
        tv_fillclock_time=findViewById(R.id.tv_fillclock_time);
        tv_fillclock_reason=findViewById(R.id.tv_fillclock_reason);
        tv_workovertime_reason=findViewById(R.id.tv_workovertime_reason);

        // Time and attachment rows, hidden for kinds that have no start/end span or no files.
        ll_total_time=findViewById(R.id.ll_total_time);
        ll_start_time=findViewById(R.id.ll_start_time);
        ll_end_time=findViewById(R.id.ll_end_time);
        ll_attachment=findViewById(R.id.ll_attachment);
        ll_actual_total_time=findViewById(R.id.ll_actual_total_time);
        tv_actual_leave_time=findViewById(R.id.tv_actual_leave_time);
        tv_tag_time=findViewById(R.id.tv_tag_time);

    }

    @Override
    public void initData() {
        // Approver chain scrolls vertically while attachments scroll sideways as a thumbnail
        // strip.
        rcExaminePeople.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcFiles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // setData runs before the switch below, so anything the switch sets on shared views (such
        // as the actual overtime text) replaces what setData wrote.
        setData(examineInfo);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Title starts with the applicant name and gains a kind-specific suffix; an applyType
        // outside 1 to 4 leaves only the name prefix and keeps every row at its layout default.
        String titStr = examineInfo.getUserRealname() + "的";
        switch (applyType) {
            case 1:
                // The leave subtype number is turned into display text by LeaveTypeUtils both here
                // and in setData.
                int leavetype= examineInfo.getLeaveType();
                titStr += LeaveTypeUtils.getLeaveType(leavetype)+"申请";
                tv_tag_time.setText("请假时长");
                lyLeaveReason.setVisibility(View.VISIBLE);
                lyLeaveType.setVisibility(View.VISIBLE);
                lyOutReason.setVisibility(View.GONE);
                lyOutArea.setVisibility(View.GONE);

                ll_fillclock_class.setVisibility(View.GONE);
                ll_fillclock_time.setVisibility(View.GONE);
                ll_fillclock_reason.setVisibility(View.GONE);
                ll_workovertime_reason.setVisibility(View.GONE);
                ll_actual_total_time.setVisibility(View.GONE);
                break;
            case 2:
                titStr += "外出申请";
                lyLeaveReason.setVisibility(View.GONE);
                lyLeaveType.setVisibility(View.GONE);
                lyOutReason.setVisibility(View.VISIBLE);
                lyOutArea.setVisibility(View.VISIBLE);
                ll_fillclock_class.setVisibility(View.GONE);
                ll_fillclock_time.setVisibility(View.GONE);
                ll_fillclock_reason.setVisibility(View.GONE);
                ll_workovertime_reason.setVisibility(View.GONE);
                ll_actual_total_time.setVisibility(View.GONE);
                break;
            case 3:
                titStr += "加班申请";
                // Overtime reuses the leave duration row and only relabels it.
                tv_tag_time.setText("加班时长");

                lyLeaveReason.setVisibility(View.GONE);
                lyLeaveType.setVisibility(View.GONE);
                lyOutReason.setVisibility(View.GONE);
                lyOutArea.setVisibility(View.GONE);
                ll_fillclock_class.setVisibility(View.GONE);
                ll_fillclock_time.setVisibility(View.GONE);
                ll_fillclock_reason.setVisibility(View.GONE);
                ll_attachment.setVisibility(View.GONE);
                // Hidden first and shown again just below when the server sent an actual duration,
                // so a missing value never leaves a stale row visible.
                ll_actual_total_time.setVisibility(View.GONE);

                if(examineInfo.getActualTimeLength()!=null){
                    // Actual overtime is an integer value divided by 60 through DoubleArith.div
                    // with a scale argument of 2 and shown with an hours suffix; this overwrites
                    // the bare number setData put in the same view.
                    tv_actual_leave_time.setText(DoubleArith.div(Double.valueOf(examineInfo.getActualTimeLength().intValue()), Double.valueOf(60),2)+"小时");
                    ll_actual_total_time.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                titStr += "打卡补卡申请";
                lyLeaveReason.setVisibility(View.GONE);
                lyLeaveType.setVisibility(View.GONE);
                lyOutReason.setVisibility(View.GONE);
                lyOutArea.setVisibility(View.GONE);
                // Clock corrections have a single clock time rather than a span, so start, end and
                // total rows are hidden.
                ll_start_time.setVisibility(View.GONE);
                ll_end_time.setVisibility(View.GONE);
                ll_workovertime_reason.setVisibility(View.GONE);
                ll_total_time.setVisibility(View.GONE);
                ll_actual_total_time.setVisibility(View.GONE);
                break;
        }
        tvTop.setText(titStr);
    }

    private void setData(final ExamineInfo info) {
        // Own request in the default mode: show a withdraw action guarded by a confirm dialog.
        if (type == 0 && classify == 0) {
            //我的申请，可撤销
            rlOpera.setVisibility(View.VISIBLE);
            lyApplyOpera.setVisibility(View.VISIBLE);
            lyApplyOpera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(ExamineDetailActivity.this)
                            .setMessage("确定撤销该审批单")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each kind has its own withdraw endpoint; all four pass
                                    // CANCEL_APPLY so the reply is routed to the cancel branch of
                                    // onReceiveMsg.
                                    switch (applyType) {
                                        case 1:
                                            leaveCancelOpera(CANCEL_APPLY);
                                            break;
                                        case 2:
                                            BusinessCancelOpera(CANCEL_APPLY);
                                            break;
                                        case 3:
                                            workovertimeCancelOpera(CANCEL_APPLY);
                                            break;
                                        case 4:
                                            fillclockCancelOpera(CANCEL_APPLY);
                                            break;
                                    }
                                }
                            }).create();
                    dialog.show();
                }
            });
        }
        // Request awaiting this user's decision: show agree and reject actions.
        if (type == 1 && classify == 1) {
            //我的审批，可同意或拒绝
            rlOpera.setVisibility(View.VISIBLE);
            lyExamineOpera.setVisibility(View.VISIBLE);
            lyAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agree sends approvalResult 1 with an empty reason under status 0; reject
                    // goes through popReject, which sends 0 with a typed reason.
                    switch (applyType) {
                        case 1:
                            leaveOpera(0, 1, "");
                            break;
                        case 2:
                            BusinessTripOpera(0, 1, "");
                            break;
                        case 3:
                            workovertimeOpera(0, 1, "");
                            break;
                        case 4:
                            fillclockOpera(0, 1, "");
                            break;
                    }
                }
            });
            lyReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popReject();
                }
            });
        }
        tvUserName.setText(info.getUserRealname());
        tvApartment.setText(info.getUserTeamOrg());
        // Empty or null department shows a dash instead of a blank line.
        if (TextUtils.isEmpty(info.getUserTeamOrg())) {
            tvApartment.setText("--");
        }
        // The server gives a relative avatar path, so it is prefixed with the login host and
        // cropped to a circle.
        Glide.with(this).load(MyApplication.LOGIN_HOST + info.getUserHeadPic()).bitmapTransform(new CropCircleTransformation(this)).into(ivHeadPic);
        // The empty string forces string conversion; a null value would read "null", but the check
        // below replaces empty or null with a dash.
        tvLeaveTime.setText("" + info.getTimeLengthString());
        if (TextUtils.isEmpty(info.getTimeLengthString())) {
            tvLeaveTime.setText("--");
        }
        // Overtime shows the numeric timeLength with an hours suffix instead of the preformatted
        // string.
        if(applyType==3){
            tvLeaveTime.setText(info.getTimeLength()+"小时");
            if(info.getActualTimeLength()!=null){
                // Written without a unit here; initData's overtime branch runs afterwards and
                // rewrites it with the suffix.
                tv_actual_leave_time.setText(""+DoubleArith.div(Double.valueOf(info.getActualTimeLength().intValue()), Double.valueOf(60),2));
                ll_actual_total_time.setVisibility(View.VISIBLE);
            }

        }
        // Leave type, both times and cause are filled for every kind; rows that do not apply were
        // hidden in initData, so their text is never seen.
        tvLeaveType.setText(LeaveTypeUtils.getLeaveType(info.getLeaveType()));
        tvStartTime.setText(dateChange(info.getStartTime()));
        tvEndTime.setText(dateChange(info.getEndTime()));
        tvLeaveReason.setText("" + info.getCause());
        tvOutReason.setText("" + info.getCause());
        tvOutArea.setText("" + info.getOutArea());

        //补卡申请
        if(applyType==4){
            // Fill clock type 1 gets the clock-in label; any other value, 0 or unexpected numbers
            // included, gets the clock-out label.
            tv_fillclock_class.setText(1==info.getFillClockType()?"上班卡":"下班卡");
            tv_fillclock_time.setText(dateChange(info.getFillClockTime()));
            tv_fillclock_reason.setText(info.getCause());
        }
        tv_workovertime_reason.setText(info.getCause());


        // Attachments become FileEntity items; the final list is captured by the click listener to
        // build the viewer's photo list.
        final List<FileEntity> fileEntities = setFileDatas(info.getImages());
        UploadFileAdapter fileAdapter = new UploadFileAdapter(this, fileEntities);
        fileAdapter.setShow(true);
        fileAdapter.setOnItemClickListener(new UploadFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FileEntity entity, UploadFileAdapter.FilesViewHolder holder) {
                // Rebuilt on each click: every attachment URL is used as both network and local
                // URL and marked real, so the viewer opens at the tapped index with all images to
                // swipe through.
                List<PhotoEntity> list = new ArrayList<PhotoEntity>();
                for(FileEntity fileEntity:fileEntities){
                    PhotoEntity photoEntity = new PhotoEntity();
                    photoEntity.setIsReal("YES");
                    photoEntity.setNetUrl(fileEntity.getImgUrl());
                    photoEntity.setUrl(fileEntity.getImgUrl());
                    list.add(photoEntity);
                }
                PictureViewerUtils pictureViewerUtils = new PictureViewerUtils(ExamineDetailActivity.this);
                // rlBack is passed as the view the picture viewer anchors to.
                pictureViewerUtils.showPv(holder.getAdapterPosition(),list,rlBack);
            }
        });
        rcFiles.setAdapter(fileAdapter);
        // The applicant is inserted at position 0 of the server's approver list with approval
        // state -1, so the adapter shows the submitter above the approvers.
        List<ExamineInfo.ApproverVo> approverVos = info.getApproverVos();
        ExamineInfo.ApproverVo approverVo = new ExamineInfo().newApproverVo();
        approverVo.setRealName(examineInfo.getUserRealname());
        approverVo.setApprovalState(-1);
        approverVo.setHeadPic(examineInfo.getUserHeadPic());
        // This changes the list held by examineInfo itself; setData runs once per screen, so the
        // applicant is added only once.
        approverVos.add(0, approverVo);
        ExaminePeopleAdapter peopleAdapter = new ExaminePeopleAdapter(this, approverVos);
        rcExaminePeople.setAdapter(peopleAdapter);
    }

    /**
     * Wraps each image URL in a FileEntity; a null list yields an empty list so the adapter always
     * gets a non-null source.
     */
    private List<FileEntity> setFileDatas(List<String> imgs) {
        List<FileEntity> list = new ArrayList<FileEntity>();
        if(imgs != null) {
            for (String picUrl : imgs) {
                FileEntity entity = new FileEntity();
                entity.setImgUrl(picUrl);
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Formats epoch milliseconds as year-month-day hour:minute in the device time zone; for
     * example 0 gives 1970-01-01 00:00 on a UTC device.
     */
    private String dateChange(long times) {
        Date date = new Date(times);
        // A new formatter per call, so no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 请假操作
     */
    private void leaveOpera(int status, int result, String cause) {
        // The four audit methods differ only in endpoint path and the id field name; each sends
        // the request id, approvalResult (1 agree, 0 reject) and the reason text.
        String url = MyApplication.OA_HOST+"/auditLeave.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        requestParams.addBodyParameter("leaveId",""+examineInfo.getId());
        requestParams.addBodyParameter("approvalResult",""+result);
        requestParams.addBodyParameter("resultCause",cause);
        // status is the tag onReceiveMsg checks; the reply is expected to map onto MallBaseData.
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        // The loading dialog is stored in the base activity's field so onFinished can close it
        // when the request ends.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 出差操作
     */
    private void BusinessTripOpera(int status, int result, String cause) {
        String url = MyApplication.OA_HOST+"/auditOut.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        // Outing audits name the id field outId, where leave uses leaveId.
        requestParams.addBodyParameter("outId",""+examineInfo.getId());
        requestParams.addBodyParameter("approvalResult",""+result);
        requestParams.addBodyParameter("resultCause",cause);
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 加班操作
     */
    private void workovertimeOpera(int status, int result, String cause) {
        String url = MyApplication.OA_HOST+"/auditOvertime.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        // Overtime audits name the id field overtimeId.
        requestParams.addBodyParameter("overtimeId",""+examineInfo.getId());
        requestParams.addBodyParameter("approvalResult",""+result);
        requestParams.addBodyParameter("resultCause",cause);
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 补卡操作
     */
    private void fillclockOpera(int status, int result, String cause) {
        String url = MyApplication.OA_HOST+"/auditFillClock.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        // Clock-correction audits name the id field fillClockId.
        requestParams.addBodyParameter("fillClockId",""+examineInfo.getId());
        requestParams.addBodyParameter("approvalResult",""+result);
        requestParams.addBodyParameter("resultCause",cause);
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 请假 撤销
     */
    private void leaveCancelOpera(int status) {
        // The withdraw methods send only the request id under a plain id field, each to its own
        // withdraw endpoint.
        String url = MyApplication.OA_HOST+"/withdrawLeave.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        requestParams.addBodyParameter("id",""+examineInfo.getId());
        // Called with CANCEL_APPLY, so the reply lands in the withdraw branch of onReceiveMsg.
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 出差 撤销
     */
    private void BusinessCancelOpera(int status) {
        // Outing withdraw; same form as the leave withdraw above, different path.
        String url = MyApplication.OA_HOST+"/withdrawOut.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        requestParams.addBodyParameter("id",""+examineInfo.getId());
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 加班 撤销
     */
    private void workovertimeCancelOpera(int status) {
        // Overtime withdraw; same body shape, only the endpoint changes.
        String url = MyApplication.OA_HOST+"/withdrawOvertime.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        requestParams.addBodyParameter("id",""+examineInfo.getId());
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 补卡 撤销
     */
    private void fillclockCancelOpera(int status) {
        // Clock-correction withdraw; the last of the four endpoints chosen by applyType.
        String url = MyApplication.OA_HOST+"/withdrawFillClock.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");
        requestParams.addBodyParameter("id",""+examineInfo.getId());
        PostEntity postEntity = new PostEntity(this,status,MallBaseData.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 弹出拒绝理由
     */
    private void popReject() {
        // Reason input limited to 50 characters by the filter; an empty reason is still accepted
        // and sent.
        final EditText editText = new EditText(this);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        new AlertDialog.Builder(this).setTitle("请输入拒绝理由").setView(editText).setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = editText.getText().toString();
                        // Reject always passes approvalResult 0 under status 0, to the audit
                        // endpoint matching applyType.
                        switch (applyType) {
                            case 1:
                                leaveOpera(0, 0, s);
                                break;
                            case 2:
                                BusinessTripOpera(0, 0, s);
                                break;
                            case 3:
                                workovertimeOpera(0, 0, s);
                                break;
                            case 4:
                                fillclockOpera(0, 0, s);
                                break;
                        }
                    }
                }
        )
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel does nothing extra; the builder's default button handling closes the
                    // dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void onReceiveMsg(Object data, int status) {
        // Status 0 covers approve and reject replies; a server state of 0 counts as success.
        if (status == 0) {
            MallBaseData mallBaseData = (MallBaseData)data;
            if(mallBaseData.getState()==0) {
                ToastTools.show(ExamineDetailActivity.this, "操作成功");
                // On success the request id is broadcast under the agree_examine action for any
                // registered receiver, then the screen closes.
                Intent intent = new Intent("agree_examine");
                intent.putExtra("applyId", examineInfo.getId());
                sendBroadcast(intent);
                finish();
            } else {
                // On failure the server's state message is shown and the screen stays open so the
                // user can retry.
                ToastTools.show(ExamineDetailActivity.this, mallBaseData.getStateInfo());
            }
        }
        // Withdraw replies use the same success test but broadcast cancel_apply instead.
        if (status == CANCEL_APPLY) {
            MallBaseData mallBaseData = (MallBaseData)data;
            if(mallBaseData.getState()==0) {
                ToastTools.show(ExamineDetailActivity.this, "操作成功");
                Intent intent = new Intent("cancel_apply");
                intent.putExtra("applyId", examineInfo.getId());
                sendBroadcast(intent);
                finish();
            } else {
                ToastTools.show(ExamineDetailActivity.this, mallBaseData.getStateInfo());
            }
        }
    }

    @Override
    public void onFinished() {
        // Closes the dialog opened by whichever request method ran last.
        LoadingDialogUtils.closeDialog(loadingDilog);
    }
}
