/*
 * Runs the leave-request form: the user picks a leave type from a picker popup, sets start and end
 * times in a date-time popup, attaches images by camera or album followed by cropping, and picks
 * approvers on a separate screen. Whenever both times are set, the server is asked for the leave
 * length; its reply fills the total-length item and records whether an attendance rule exists, and
 * submission is refused until such a reply has set that flag. The chosen times live as Date tags
 * on their select items, and the attachment and approver lists back two horizontal RecyclerViews.
 * Every network call goes through HttpUtils with a request code, onReceiveMsg dispatches on that
 * code, and onFinished closes the loading dialog.
 */
package com.belviro.android.oa.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.oa.adapter.ApprovePeopleAdapter;
import com.belviro.android.oa.adapter.UploadFileAdapter;
import com.belviro.android.oa.entity.FileEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.UploadFilesEntity;
import com.belviro.android.oa.utils.LeaveTimeLen;
import com.belviro.android.oa.utils.LeaveTypeUtils;
import com.belviro.android.oa.view.CusPickerView;
import com.belviro.android.oa.view.OaSelectItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class LeaveActivity extends OABaseActivity {

    /**
     * Request codes handed to RequestPermissionUtils.hasPermission for the storage and camera
     * checks.
     */
    private static final int PERMISSION_STORAGE = 1;
    private static final int PERMISSION_CAMERA = 0;
    //请假类型选择器
    private PopupWindow leaveTypePup;
    private PopupWindow selecPicPup;
    private PopupWindow selecTimePup;

    private RelativeLayout rlBack;
    private TextView tvTop;

    private OaSelectItem osiLeaveType;
    private OaSelectItem osiStartTime;
    private OaSelectItem osiEndTime;
    private OaSelectItem osiTotalDays;

    private RecyclerView rcFiles;
    private RecyclerView rcPeople;
    private UploadFileAdapter fileAdapter;
    private ApprovePeopleAdapter peopleAdapter;
    private EditText edReason;

    private List<FileEntity> fileList;
    /**
     * Shared between launching an image source and handling its result: startCamera sets it before
     * the camera runs, the album branch sets it from the returned URI, and both then pass it to
     * cropping.
     */
    private String picpath;
    private Button btCommit;
    /**
     * Approvers are inserted at index 0, so this list is newest-first; getPeopleListStr walks it
     * backwards to send them in selection order.
     */
    private ArrayList<OaUserEntity> peopleList = new ArrayList<>();
    /**
     * Labels shown in the leave-type picker; the chosen label is later turned into an id by
     * LeaveTypeUtils.getLeaveId.
     */
    private String[] leaveTypes = {"年假", "事假", "病假", "调休假", "婚假", "产假", "陪产假", "其他"};
    /**
     * REQUEST_ codes tag HTTP calls and are matched in onReceiveMsg, while RESULT_ codes tag
     * activity results in onActivityResult, so the shared values 0 and 1 do not clash.
     */
    private static final int REQUEST_UPLOAD_FILE = 0;
    private static final int REQUEST_COMMIT = 1;
    private static final int REQUEST_TIME_LEN = 2;
    private static final int RESULT_CAMERA = 0;
    private static final int RESULT_ALUBM = 1;
    private static final int RESULT_SCREENSHOT = 2;
    private static final int RESULT_APPROVE = 3;
    /**
     * Starts false, becomes true only on a successful time-length reply, and is reset only when
     * that reply carries state -2; commitApply refuses to submit while it is false.
     */
    private boolean hasRule;
    /**
     * Time of the last accepted submit tap, used to ignore repeat taps within one second.
     */
    private long lastClick = 0;
    /**
     * Numeric leave length from the last successful time-length reply, sent with the application
     * next to its display string.
     */
    private double timeLength;

    @Override
    public void initVariables() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout has to be set before the findViewById calls below, otherwise they find
        // nothing.
        setContentView(R.layout.activity_leave);
        osiLeaveType = findViewById(R.id.osi_leave_type);
        osiStartTime = findViewById(R.id.osi_start_time);
        osiEndTime = findViewById(R.id.osi_end_time);
        osiTotalDays = findViewById(R.id.osi_total_days);
        rcFiles = findViewById(R.id.rc_files);
        rcPeople = findViewById(R.id.rc_people);
        edReason = findViewById(R.id.ed_leave_reason);
        tvTop = findViewById(R.id.tv_top);
        rlBack = findViewById(R.id.rl_back);
        btCommit = findViewById(R.id.bt_commit);
    }

    @Override
    public void initData() {

        tvTop.setText("请假");
        osiLeaveType.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showPopWindow();
            }
        });

        osiStartTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                // Type 0 tells showTimePup this is the start item, so it checks the new time
                // against the end time.
                showTimePup(osiStartTime, 0);
            }
        });

        osiEndTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                // Type 1 marks the end item, so the new time is checked against the start time.
                showTimePup(osiEndTime, 1);
            }
        });

        osiTotalDays.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {

            }
        });

        // The list starts with one entry of type 1, which acts as the add-attachment tile;
        // uploaded files are inserted before it, so it stays last.
        fileList = new ArrayList<>();
        FileEntity entity = new FileEntity();
        entity.setType(1);
        fileList.add(entity);
        fileAdapter = new UploadFileAdapter(this, fileList);
        rcFiles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcPeople.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcFiles.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new UploadFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FileEntity entity, UploadFileAdapter.FilesViewHolder holder) {
                // Only the type-1 add tile opens the image-source chooser; taps on uploaded images
                // do nothing here.
                if (entity.getType() == 1) {
                    // The size includes the add tile, so the count compared against five is the
                    // uploaded images plus one.
                    if(fileList != null && fileList.size() > 5){
                        ToastTools.show(LeaveActivity.this, "上传附件不能超过五张");
                    }else{
                        showSelectPicPup();
                    }

                }
            }
        });
        peopleList = new ArrayList<>();
        OaUserEntity oaUserEntity = new OaUserEntity();
        oaUserEntity.setPicType(1);
        peopleAdapter = new ApprovePeopleAdapter(this, peopleList);
        rcPeople.setAdapter(peopleAdapter);
        // Any approver item opens the company structure screen to pick one more approver.
        peopleAdapter.setOnItemClickListener(new ApprovePeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OaUserEntity entity) {
                getApprovePeople();
            }
        });

        // Caps the leave reason at 200 characters.
        edReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap less than 1000 ms after the last accepted one is dropped, so a
                // double tap sends one application.
                if(System.currentTimeMillis() - lastClick >= 1000){
                    lastClick = System.currentTimeMillis();
                    commitApply();
                }
            }
        });
    }

    //获取请假时长
    private void getTimeLength() {
        String startStr = osiStartTime.getValue();
        String endStr = osiEndTime.getValue();
        // Nothing is requested until both items hold a real time instead of the placeholder text,
        // so picking just one time leaves the total unchanged.
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr) ||
                "请选择".equals(startStr) || "请选择".equals(endStr)) {
            return;
        } else {
            // Both times are rounded down to the hour or half hour before being sent, so the
            // server sees the same values that commitApply later submits.
            Date starTime = setMinute(osiStartTime);
            Date endTime = setMinute(osiEndTime);
            startStr = dateToStr(starTime);
            endStr = dateToStr(endTime);
            String url = MyApplication.OA_HOST + "/getTimeLength.do";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("startTime", startStr);
            requestParams.addBodyParameter("endTime", endStr);
            // Tagged with REQUEST_TIME_LEN; the reply is handled in the REQUEST_TIME_LEN branch of
            // onReceiveMsg.
            PostEntity<JsonObject> postEntity = new PostEntity<>(this, REQUEST_TIME_LEN, JsonObject.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }

    }

    //将Minutes设置成0或者30，即分为整点和半点
    private Date setMinute(OaSelectItem osi) {
        // The tag is the Date stored by showTimePup, and it is changed in place, so the item's tag
        // also keeps the rounded minutes. Example: 14:45 becomes 14:30 and 14:10 becomes 14:00.
        Date date = (Date) osi.getTag();
        if (date.getMinutes() >= 30) {
            date.setMinutes(30);
        } else {
            date.setMinutes(0);
        }
        return date;
    }

    //选择审批人
    private void getApprovePeople() {
        Intent intent = new Intent(this, CompanyStructActivity.class);
        // Passes the current approvers so the picker screen knows who is already chosen.
        intent.putExtra("type", 1);
        intent.putExtra("selectedUserList", peopleList);
        startActivityForResult(intent, RESULT_APPROVE);
    }


    public String getFilePath(Uri mUri) {
        String path;
        // A file URI already carries the path. Any other URI is resolved by querying it and
        // reading the data column of the first row.
        if (mUri.getScheme().equals("file")) {
            path = mUri.getPath();
        } else {
            path = GetPathFromUri4kitkat.getDataColumn(this, mUri, null, null);
        }
        return path;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the camera, album, crop or
        // approver screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote its image to the file at picpath set in startCamera, so that
                // same path goes to cropping.
                case RESULT_CAMERA:
                    scrrenShot(picpath);
                    break;
                // The album returns a content or file URI, which getFilePath turns into a
                // filesystem path for the crop screen.
                case RESULT_ALUBM:
                    if (data != null) {
                        Uri uri = data.getData();
                        picpath = getFilePath(uri);
                        scrrenShot(picpath);
                    }
                    break;
                // The crop screen returns the cropped file's path under "crop_image", and that
                // file is uploaded straight away.
                case RESULT_SCREENSHOT:
                    String path = data.getStringExtra("crop_image");
                    File file = new File(path);
                    uploadFile(file);
                    break;
                // The newly chosen approver goes to the front of the list and the adapter is told
                // about just that one insert.
                case RESULT_APPROVE:
                    OaUserEntity oaUserEntity = (OaUserEntity) data.getSerializableExtra("selectUser");
                    peopleList.add(0, oaUserEntity);
                    peopleAdapter.notifyItemInserted(0);
                    break;

            }
        }

    }

    //上传文件
    private void uploadFile(File file) {
        String url = MyApplication.OA_HOST + "/upload/imgUpload.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // Multipart so the file can be sent as a form part; the inputId value names the part that
        // carries the image.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("inputId", "imgFile");
        requestParams.addBodyParameter("imgFile", file);
        PostEntity<UploadFilesEntity> postEntity =
                new PostEntity<>(this, REQUEST_UPLOAD_FILE, UploadFilesEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        // The dialog is shown after the request is queued and closed in onFinished.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    //请假申请
    private void commitApply() {
        // Checks run in a fixed order (type, start, end, nonzero length, reason, approvers,
        // attendance rule), and only the first failure is shown to the user.
        String leaveType = osiLeaveType.getValue();
        if ("请选择".equals(leaveType)) {
            ToastTools.show(this, "请选择请假类型");
            return;
        }


        String startStr = osiStartTime.getValue();
        if ("请选择".equals(startStr)) {
            ToastTools.show(this, "请选择请假开始时间");
            return;
        }

        String endStr = osiEndTime.getValue();
        if ("请选择".equals(endStr)) {
            ToastTools.show(this, "请选择请假结束时间");
            return;
        }

        // A zero length from the server is shown as this exact string, which means the chosen
        // range holds no working time.
        if("0.0小时".equals(osiTotalDays.getValue())){
            ToastTools.show(this, "请选择正确的时间");
            return;
        }


        String reasonStr = edReason.getText().toString();
        if (reasonStr.isEmpty()) {
            ToastTools.show(this, "请填写请假原因");
            return;
        }

        if (peopleList == null || peopleList.isEmpty()) {
            ToastTools.show(this, "请选择审批人");
            return;
        }

        // Blocks submission until a time-length reply has confirmed that an attendance rule
        // exists.
        if (!hasRule) {
            ToastTools.show(this, "没有打卡规则，无法提交");
            return;
        }
        String leaveTime = osiTotalDays.getValue();

        // Same rounding as getTimeLength, so the submitted times match the ones the length was
        // worked out for.
        Date starTime = setMinute(osiStartTime);
        Date endTime = setMinute(osiEndTime);
        startStr = dateToStr(starTime);
        endStr = dateToStr(endTime);

        String reason = edReason.getText().toString();
        try {
            String s = new String(reason.getBytes("UTF-8"), "UTF-8");
            boolean equals = reason.equals(s);
            Log.i("", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = MyApplication.OA_HOST + "/saveLeave.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // The server receives the numeric id for the chosen label, not the label text.
        requestParams.addBodyParameter("leaveType", LeaveTypeUtils.getLeaveId(leaveType) + "");
        requestParams.addBodyParameter("start", startStr);
        requestParams.addBodyParameter("end", endStr);
        // Sends both the numeric length and the display text shown in the total-length item.
        requestParams.addBodyParameter("timeLength", timeLength + "");
        requestParams.addBodyParameter("timeLengthString", leaveTime + "");
        requestParams.addBodyParameter("cause", reason);
        if(fileList != null && fileList.size() != 0){
            requestParams.addBodyParameter("imgs", getPicListStr());
        }
        // Approvers go as a JSON map from order number to user id.
        requestParams.addBodyParameter("approvers", getPeopleListStr());
        PostEntity<MallBaseData> postEntity =
                new PostEntity<>(this, REQUEST_COMMIT, MallBaseData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * Builds a JSON object keyed 1..n in list order with each entry's image URL. Example: two
     * uploads u2, u1 then the add tile give keys 1 and 2 for u2 and u1 and key 3 for the tile.
     */
    private String getPicListStr() {
        Map<Integer, String> map = new LinkedHashMap<>();

        for (int i = 0; i < fileList.size(); i++) {
            map.put(i + 1, fileList.get(i).getImgUrl());
        }

        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);

        return jsonStr;
    }

    /**
     * Reads peopleList from its end so the first approver picked gets key 1. Example: list [C, B,
     * A] with ids 7, 5, 3 gives {"1":3,"2":5,"3":7}.
     */
    private String getPeopleListStr() {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < peopleList.size(); i++) {
            map.put(i + 1, peopleList.get(peopleList.size() - i - 1).getId());
        }

        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);

        return jsonStr;
    }

    //截图
    @TargetApi(23)
    public void scrrenShot(String path) {
        //判断是否授予读写内存卡权限
        boolean hasPermission = RequestPermissionUtils.hasPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_STORAGE);
        // Opens cropping only when hasPermission reports that storage read access is granted;
        // otherwise nothing happens here.
        if (hasPermission) {
            CropPictureActivity.startActivity(this, path, RESULT_SCREENSHOT);
        }
    }


    //打开相机
    @TargetApi(23)
    public void openCamera() {
        //判断是否授予相机权限
        boolean hasPermission = RequestPermissionUtils.hasPermission(this,
                Manifest.permission.CAMERA, PERMISSION_CAMERA);
        if (hasPermission) {
            startCamera();
        }
    }

    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (SdcardTool.sdCardMounted()) {
            // The camera output goes to one fixed file name, on external storage when it is
            // mounted and under the app cache otherwise, so every capture overwrites the last.
            picpath = Environment.getExternalStorageDirectory() + "/.hongmeng/storeInfo";
        } else {
            picpath = getCacheDir() + "/.hongmeng/storeInfo";

        }

        File file = new File(picpath);
        // Creates the parent folders so the camera app can write the file.
        file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //确认intent有效
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Launches only when some app can handle image capture, otherwise nothing happens.
            startActivityForResult(intent, RESULT_CAMERA);
        }
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image's URI comes back in the RESULT_ALUBM branch of onActivityResult.
        startActivityForResult(intent, RESULT_ALUBM);
    }


    private void showSelectPicPup() {
        // The same attributes object is changed here and in the dismiss listener, so the dim set
        // before showing is undone on dismiss.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Built once and reused, so later calls only dim the window and show it again.
        if (selecPicPup == null) {
            View view = View.inflate(this, R.layout.pic_select_pup, null);
            TextView tvTakePhoto = view.findViewById(R.id.tv_take_photo);
            TextView tvSelectAlbum = view.findViewById(R.id.tv_select_album);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCamera();
                    selecPicPup.dismiss();
                }
            });
            tvSelectAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startAlbum();
                    selecPicPup.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selecPicPup.dismiss();
                }
            });
            selecPicPup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            selecPicPup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            selecPicPup.setAnimationStyle(android.R.style.Animation_InputMethod);

            selecPicPup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
        // Dims the activity window to 0.8 while the popup is open; the dismiss listener restores
        // 1.0.
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        selecPicPup.setFocusable(true);
        selecPicPup.showAtLocation(rcFiles, Gravity.BOTTOM, 0, 0);
    }


    private void showPopWindow() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        if (leaveTypePup == null) {
            View view = View.inflate(this, R.layout.select_leave_classfy, null);
            final CusPickerView pickerView = view.findViewById(R.id.picker);
            // The picker gets its own copy of the labels as an ArrayList.
            pickerView.setData(new ArrayList<>(Arrays.asList(leaveTypes)));
            TextView tvSubmit = view.findViewById(R.id.tv_submit);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker's current selection is written only when the user confirms;
                    // dismissing another way keeps the old value.
                    osiLeaveType.setValue(pickerView.getSelectVaule());
                    leaveTypePup.dismiss();
                }
            });

            leaveTypePup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            leaveTypePup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            leaveTypePup.setAnimationStyle(android.R.style.Animation_InputMethod);

            leaveTypePup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);

                }
            });
        }
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        leaveTypePup.setFocusable(true);
        leaveTypePup.showAtLocation(rcFiles, Gravity.BOTTOM, 0, 0);
    }

    private void showTimePup(final OaSelectItem osi, final int type) {
        final WindowManager.LayoutParams params = getWindow().getAttributes();


        // Unlike the other popups this one is rebuilt on each call, because its listener captures
        // the item and type passed in.
        View view = View.inflate(this, R.layout.time_picker_pop, null);
        final TimePicker timePicker = view.findViewById(R.id.time_picker);
        final DatePicker datePicker = view.findViewById(R.id.date_picker);
        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        timePicker.setIs24HourView(true);
        selecTimePup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selecTimePup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        selecTimePup.setAnimationStyle(android.R.style.Animation_InputMethod);
        selecTimePup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence the +1. Example: 5 March 2024, 9:05
                // gives "2024-03-05 09:05".
                String date = datePicker.getYear() + "-" +
                        resetCountTwo(datePicker.getMonth() + 1) + "-"
                        + resetCountTwo(datePicker.getDayOfMonth());
                String time = resetCountTwo(timePicker.getCurrentHour()) + ":" + resetCountTwo(timePicker.getCurrentMinute());
                String timeStr = date + " " + time;

                // Parsed with the same "yyyy-MM-dd HH:mm" pattern used to build the text, so the
                // Date and the displayed string agree.
                Date nowDate = strToDate(timeStr);
                // For the end item the time must not be before the start; for the start item it
                // must not be after the end. A side still unset skips its check, and on failure
                // the popup stays open.
                if (type == 1) {
                    Date startDate = (Date) osiStartTime.getTag();
                    if (startDate != null && nowDate.before(startDate)) {
                        ToastTools.show(LeaveActivity.this, "结束时间不能低于开始时间");
                        return;
                    }
                } else {
                    Date endDate = (Date) osiEndTime.getTag();
                    if (endDate != null && nowDate.after(endDate)) {
                        ToastTools.show(LeaveActivity.this, "开始时间不能高于结束时间");
                        return;
                    }
                }

                // The Date tag is what setMinute and the range checks read later, and the string
                // is what the item shows.
                osi.setTag(nowDate);
                osi.setValue(timeStr);
                selecTimePup.dismiss();
                // Called after every accepted pick, so the length refreshes as soon as both times
                // are set.
                getTimeLength();
            }
        });
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        selecTimePup.setFocusable(true);
        selecTimePup.showAtLocation(rcFiles, Gravity.BOTTOM, 0, 0);
    }

    private String dateToStr(Date date) {
        // Minute precision in the format the server is sent, e.g. "2024-03-05 09:30".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Returns null when the text does not match the pattern, since the ParseException is only
     * logged.
     */
    private Date strToDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Pads values 0 through 9 to two digits; others pass through. Example: 7 gives "07" and 12
     * gives "12".
     */
    public String resetCountTwo(int num) {
        if (num >= 0 && num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }


    @Override
    public void onReceiveMsg(Object t, int status) {
        // A successful upload is inserted at index 0, ahead of the add tile; a failure only shows
        // the server's message.
        if (status == REQUEST_UPLOAD_FILE) {
            UploadFilesEntity entity = (UploadFilesEntity) t;
            if (entity.getState() == 0) {
                FileEntity fileEntity = entity.getResInfo();
                fileList.add(0, fileEntity);
                fileAdapter.notifyItemInserted(0);
            } else {
                ToastTools.show(this, entity.getStateInfo());
            }
        }

        // The screen closes only when the server reports state 0; otherwise its message is shown
        // and the form stays.
        if (status == REQUEST_COMMIT) {
            MallBaseData mallBaseData = (MallBaseData) t;
            if (mallBaseData.getState() == 0) {
                ToastTools.show(this, "操作成功");
                finish();
            } else {
                ToastTools.show(this, mallBaseData.getStateInfo());
            }

        }

        // State 0 sets hasRule, stores the numeric length and shows the text LeaveTimeLen builds
        // from the length and the work hours per day.
        if (status == REQUEST_TIME_LEN) {
            JsonObject jsonObject = (JsonObject) t;
            int state = jsonObject.get("state").getAsInt();
            String stateInfo = jsonObject.get("stateInfo").getAsString();
            if (state == 0) {
                hasRule = true;
                JsonObject resinfo = jsonObject.getAsJsonObject("resInfo");
                timeLength = resinfo.get("timeLength").getAsDouble();
                double workHour = resinfo.get("workHour").getAsDouble();
                String str = LeaveTimeLen.getStr(timeLength, workHour);
                osiTotalDays.setValue(str);
            } else  {
                // Only state -2 clears hasRule; other error states show their message but leave
                // the flag as it was.
                if(state == -2){
                    hasRule =false;
                }
                ToastTools.show(this, stateInfo);
            }
        }
    }

    @Override
    public void onFinished() {
        // Closes the loading dialog created by the upload or submit request.
        LoadingDialogUtils.closeDialog(loadingDilog);
    }


}
