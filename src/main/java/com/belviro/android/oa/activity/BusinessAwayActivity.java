/*
 * Builds and submits an away-from-office request: a start and end time, a duration computed by the
 * server, a place, a reason, image attachments and an ordered list of approvers. Picking both
 * times calls getTimeLength, whose reply in onReceiveMsg sets timeLength, hasRule and the total
 * shown in osiTotalDays. Images go through camera or album, then cropping, then uploadFile, and
 * the reply adds a tile to fileList. Approvers come back from CompanyStructActivity through
 * onActivityResult. commitApply checks every field, including hasRule, before posting. Every HTTP
 * reply returns through onReceiveMsg keyed by its request type, and onFinished closes the loading
 * dialog.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.belviro.android.oa.entity.ApprovePeopleEntity;
import com.belviro.android.oa.entity.FileEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.UploadFilesEntity;
import com.belviro.android.oa.utils.LeaveTimeLen;
import com.belviro.android.oa.view.OaSelectItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BusinessAwayActivity extends OABaseActivity {

    /**
     * Horizontal strip of attachment tiles. It also anchors both popups at the bottom of the
     * window.
     */
    private RecyclerView rcFiles;
    private UploadFileAdapter fileAdapter;
    /**
     * Starts with one type-1 entry, the add tile that opens the picture chooser. Uploaded images
     * are inserted at index 0, so the add tile stays last.
     */
    private List<FileEntity> fileList;
    /**
     * Holds the image path between launching the camera or album and handling the result, because
     * the camera result carries no path of its own.
     */
    private String picpath;

    /**
     * Request types passed to PostEntity. onReceiveMsg gets them back as its status argument to
     * tell the replies apart.
     */
    private static final int REQUEST_UPLOAD_FILE = 0;
    private static final int REQUEST_COMMIT = 1;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int RESULT_CAMERA = 0;
    private static final int RESULT_ALUBM = 1;
    private static final int RESULT_SCREENSHOT = 2;
    private static final int RESULT_APPROVE = 3;

    /**
     * Permission request codes handed to RequestPermissionUtils.hasPermission.
     */
    private static final int PERMISSION_CAMERA = 0;
    private static final int PERMISSION_STORAGE = 1;
    /**
     * A request type like REQUEST_UPLOAD_FILE and REQUEST_COMMIT, for the duration lookup, despite
     * being listed with the permission codes.
     */
    private static final int REQUEST_TIME_LEN = 2;


    private OaSelectItem osiStartTime;
    private OaSelectItem osiEndTime;
    private OaSelectItem osiTotalDays;
    private RecyclerView rcPeople;
    private EditText edReason;
    private EditText edAddress;
    private ApprovePeopleAdapter peopleAdapter;
    /**
     * Newest approver first, because each pick is inserted at index 0. getPeopleListStr reverses
     * this order when submitting.
     */
    private ArrayList<OaUserEntity> peopleList;
    private TextView tvTop;
    private RelativeLayout rlBack;

    private Button btCommit;
    /**
     * Duration returned by the last successful getTimeLength reply, and sent as is by commitApply.
     */
    private double timeLength;
    /**
     * Stays false until a duration reply has state 0. A reply with state -2 resets it, and any
     * other failing state leaves it as it was.
     */
    private boolean hasRule;


    private String[] leaveTypes = new String[]{"年假", "事假", "病假", "调休假", "婚假", "产假", "陪产假", "其他"};

    @Override
    public void initVariables() {
        setContentView(R.layout.activity_business_away);
        osiStartTime = (OaSelectItem) findViewById(R.id.osi_start_time);
        osiEndTime = (OaSelectItem) findViewById(R.id.osi_end_time);
        osiTotalDays = (OaSelectItem) findViewById(R.id.osi_total_days);
        rcFiles = (RecyclerView) findViewById(R.id.rc_files);
        rcPeople = (RecyclerView) findViewById(R.id.rc_people);
        edReason = (EditText) findViewById(R.id.ed_leave_reason);
        tvTop = (TextView) findViewById(R.id.tv_top);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        btCommit = (Button) findViewById(R.id.bt_commit);
        edAddress = (EditText) findViewById(R.id.ed_address);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // The title reads "外出", the same word the validation toasts below use for this request.
        tvTop.setText("外出");
        osiStartTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showTimePup(osiStartTime, 0);
            }
        });

        osiEndTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showTimePup(osiEndTime, 1);
            }
        });

        osiTotalDays.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {

            }
        });

        fileList = new ArrayList<>();
        FileEntity entity = new FileEntity();
        entity.setType(1);
        fileList.add(entity);
        fileAdapter = new UploadFileAdapter(this, fileList);
        rcFiles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcPeople.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcFiles.setAdapter(fileAdapter);
        // Only the add tile reacts to taps. The limit counts the add tile too: with five uploads
        // the list holds six entries, so size > 5 blocks a sixth image.
        fileAdapter.setOnItemClickListener(new UploadFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FileEntity entity, UploadFileAdapter.FilesViewHolder holder) {
                if (entity.getType() == 1) {
                    if (fileList != null && fileList.size() > 5) {
                        ToastTools.show(BusinessAwayActivity.this, "上传附件不能超过五张");
                    } else {
                        showSelectPicPup();
                    }
                }

            }
        });

        peopleList = new ArrayList<>();
        ApprovePeopleEntity peopleEntity = new ApprovePeopleEntity();
        peopleEntity.setPicType(1);
        peopleAdapter = new ApprovePeopleAdapter(this, peopleList);
        rcPeople.setAdapter(peopleAdapter);
        peopleAdapter.setOnItemClickListener(new ApprovePeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OaUserEntity entity) {
                getApprovePeople();
            }
        });

        // Limits the reason to 200 characters and the place to 30.
        edReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitApply();
            }
        });
    }

    /**
     * Passes the current selection so the picker can show who is already chosen. The picked user
     * comes back under RESULT_APPROVE.
     */
    private void getApprovePeople() {
        Intent intent = new Intent(this, CompanyStructActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("selectedUserList", peopleList);
        startActivityForResult(intent, RESULT_APPROVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so picpath and the lists stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CAMERA:
                    // The camera wrote straight to picpath, set in startCamera, so that stored
                    // path goes to cropping.
                    scrrenShot(picpath);
                    break;
                case RESULT_ALUBM:
                    if (data != null) {
                        Uri uri = data.getData();
                        picpath = getFilePath(uri);
                        scrrenShot(picpath);
                    }
                    break;
                case RESULT_SCREENSHOT:
                    // The cropped file's path is read from the "crop_image" extra.
                    // RESULT_SCREENSHOT is 2, the same value scrrenShot passes to
                    // CropPictureActivity.
                    String path = data.getStringExtra("crop_image");
                    File file = new File(path);
                    uploadFile(file);
                    break;
                case RESULT_APPROVE:
                    OaUserEntity oaUserEntity = (OaUserEntity) data.getSerializableExtra("selectUser");
                    // Inserting at 0 shows the newest approver first. The same user can be added
                    // more than once.
                    peopleList.add(0, oaUserEntity);
                    peopleAdapter.notifyItemInserted(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the cropped image as a multipart body under the field "imgFile", naming that field in
     * "inputId". The reply is parsed as UploadFilesEntity and handled under REQUEST_UPLOAD_FILE.
     */
    private void uploadFile(File file) {

        int requestType = REQUEST_UPLOAD_FILE;
        String url = MyApplication.OA_HOST + "/upload/imgUpload.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("inputId", "imgFile");
        requestParams.addBodyParameter("imgFile", file);
        PostEntity postEntity = new PostEntity(this, requestType, UploadFilesEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        // The dialog is created after the request is queued. onFinished closes whatever
        // loadingDilog holds at that point.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: reason, start time,
     * end time, a non-zero total, place, at least one approver, and then a duration reply with
     * state 0.
     */
    private void commitApply() {

        String reasonStr = edReason.getText().toString();
        if (reasonStr.isEmpty()) {
            //请填写外出原因
            ToastTools.show(this, "请填写外出原因");
            return;
        }

        String startStr = osiStartTime.getValue();
        // "请选择" is the placeholder text an OaSelectItem shows before a time is picked.
        if ("请选择".equals(startStr)) {
            //请选择外出开始时间
            ToastTools.show(this, "请选择外出开始时间");
            return;
        }

        String endStr = osiEndTime.getValue();

        if ("请选择".equals(endStr)) {
            //请选择外出结束时间
            ToastTools.show(this, "请选择外出结束时间");
            return;
        }

        // Compares against the exact text LeaveTimeLen produces for a zero duration, so a
        // differently formatted zero would pass this check.
        if ("0.0小时".equals(osiTotalDays.getValue())) {
            // 请选择正确的时间
            ToastTools.show(this, "请选择正确的时间");
            return;
        }
        String address = edAddress.getText().toString();

        if (TextUtils.isEmpty(address)) {
            ToastTools.show(this,"请输入外出地点");
            return;
        }


        if (peopleList == null || peopleList.isEmpty()) {
            //请选择审批人
            ToastTools.show(this, "请选择审批人");
            return;
        }

        if (!hasRule) {
            // 没有打卡的规则，无法提交
            ToastTools.show(this, "没有打卡规则，无法提交");
            return;
        }

        // This is the duration text shown in osiTotalDays, sent as timeLengthString. The numeric
        // value comes from the timeLength field.
        String leaveType = osiTotalDays.getValue();

        // The dates are rounded to the half hour exactly as in getTimeLength, so the submitted
        // range matches the one the duration was computed for.
        Date startDate = setMinute(osiStartTime);
        Date endDate = setMinute(osiEndTime);

        startStr = dateToStr(startDate);
        endStr = dateToStr(endDate);
        String reason = edReason.getText().toString();


        int requestType = REQUEST_COMMIT;
        String url = MyApplication.OA_HOST + "/saveOut.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("start", startStr);
        requestParams.addBodyParameter("end", endStr);
        requestParams.addBodyParameter("timeLength", timeLength + "");
        requestParams.addBodyParameter("timeLengthString", leaveType + "");
        requestParams.addBodyParameter("cause", reason);
        requestParams.addBodyParameter("outArea", address);

        // This check always passes, because the list always holds at least the add tile.
        if (fileList!=null&&fileList.size()!=0){
            String picLists = getPicListStr();
            requestParams.addBodyParameter("imgs", picLists);
        }


        String peopleListsStr = getPeopleListStr();
        requestParams.addBodyParameter("approvers", peopleListsStr);
        PostEntity postEntity = new PostEntity(this, requestType, MallBaseData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * Builds a JSON object keyed 1, 2, … in list order, one key per entry, with each entry's image
     * URL. Gson writes the integer keys as strings, for example {"1":"u1","2":"u2"}.
     */
    private String getPicListStr() {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (int i = 0; i < fileList.size(); i++) {
            map.put(i + 1, fileList.get(i).getImgUrl());
        }
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * Reverses peopleList so the keys follow selection order. If A was picked, then B, the list is
     * [B, A] and the result is {"1":idA,"2":idB}.
     */
    private String getPeopleListStr() {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < peopleList.size(); i++) {
            map.put(i + 1, peopleList.get(peopleList.size() - i - 1).getId());
        }
        Gson gson = new Gson();
        return gson.toJson(map);

    }

    /**
     * A file: URI gives its path directly. Any other scheme is queried and the file-path column of
     * the first row is read.
     */
    public String getFilePath(Uri mUri) {
        String path = "";
        if (mUri.getScheme().equals("file")) {
            path = mUri.getPath();
            return path;
        } else {
            String found = GetPathFromUri4kitkat.getDataColumn(this, mUri, null, null);
            // Falls back to the empty string when the column lookup finds nothing.
            return found != null ? found : path;
        }
    }

    /**
     * Opens the crop screen only when storage read permission is already held. Otherwise
     * hasPermission is called with PERMISSION_STORAGE and nothing is launched here.
     */
    public void scrrenShot(String path) {

        boolean hasPermission = RequestPermissionUtils.hasPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE", PERMISSION_STORAGE);
        if (hasPermission) {
            CropPictureActivity.startActivity(this, path, 2);
        }

    }

    public void openCamera() {
        if (RequestPermissionUtils.hasPermission(this,
                "android.permission.CAMERA", PERMISSION_CAMERA)) {
            startCamera();
        }
    }

    /**
     * The photo goes to a fixed file on external storage when a card is mounted, or under the
     * cache directory when it is not. Each new capture overwrites the last one.
     */
    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (SdcardTool.sdCardMounted()) {
            // 拍摄照片时的路径
            picpath = Environment.getExternalStorageDirectory() + "/.hongmeng/storeInfo";
        } else {
            // 无Sd卡情况下保存到临时目录
            picpath = getCacheDir() + "/.hongmeng/storeInfo";
        }
        File file = new File(picpath);
        // Creates the parent directories so the camera app can write the output file.
        file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Launches only if some app can handle the capture intent. If none can, nothing happens
        // and picpath has still been updated.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, RESULT_CAMERA);
        }
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, RESULT_ALUBM);
    }

    private PopupWindow selecPicPup;

    /**
     * The popup is built once and reused. Each showing dims the window to 0.8 alpha, and the
     * dismiss listener restores full opacity.
     */
    private void showSelectPicPup() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        if (selecPicPup == null) {
            View view = View.inflate(this, R.layout.pic_select_pup, null);
            TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
            TextView tvSelectAlbum = (TextView) view.findViewById(R.id.tv_select_album);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each option closes the popup after starting its action. Cancel only closes
                    // it.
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

            selecPicPup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selecPicPup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            selecPicPup.setAnimationStyle(android.R.style.Animation_InputMethod);
            selecPicPup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
        }
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        selecPicPup.setFocusable(true);
        selecPicPup.showAtLocation(rcFiles, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rounds the picked time down to the half hour: 9:47 becomes 9:30 and 9:12 becomes 9:00. It
     * changes the Date stored as the item's tag in place and returns that same object. The tag
     * must already hold a Date, which showTimePup sets together with the value.
     */
    private Date setMinute(OaSelectItem osi) {
        Date date = (Date) osi.getTag();
        int minute = date.getMinutes();
        if (minute >= 30) {
            date.setMinutes(30);
        } else {
            date.setMinutes(0);
        }

        return date;
    }

    /**
     * Does nothing until both times show a real value. It posts the rounded range, and the reply
     * under REQUEST_TIME_LEN fills in the duration and hasRule. No loading dialog is shown for
     * this request.
     */
    private void getTimeLength() {
        String startStr = osiStartTime.getValue();
        String endStr = osiEndTime.getValue();
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr) || "请选择".equals(startStr) || "请选择".equals(endStr)) {
            return;
        }

        Date startDate = setMinute(osiStartTime);
        Date endDate = setMinute(osiEndTime);

        startStr = dateToStr(startDate);
        endStr = dateToStr(endDate);
        int requestType = REQUEST_TIME_LEN;
        String url = MyApplication.OA_HOST + "/getTimeLength.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("startTime", startStr);
        requestParams.addBodyParameter("endTime", endStr);
        PostEntity postEntity = new PostEntity(this, requestType, JsonObject.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    private PopupWindow selecTimePup;

    /**
     * Builds a new date-and-time popup on each call, with a 24-hour clock. type 1 edits the end
     * time and any other value edits the start time.
     */
    private void showTimePup(final OaSelectItem osi, final int type) {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        View view = View.inflate(this, R.layout.time_picker_pop, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        timePicker.setIs24HourView(true);

        selecTimePup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                // DatePicker months are zero-based, hence the +1: month index 2 becomes "03".
                // Every part is zero-padded so the text matches the "yyyy-MM-dd HH:mm" pattern
                // that strToDate parses.
                String date = datePicker.getYear() + "-" + resetCountTwo(datePicker.getMonth() + 1) + "-" + resetCountTwo(datePicker.getDayOfMonth());
                String time = resetCountTwo(timePicker.getCurrentHour()) + ":" + resetCountTwo(timePicker.getCurrentMinute());
                String timeStr = date + " " + time;

                Date nowDate = strToDate(timeStr);

                // An end before the start, or a start after the end, is refused and the popup
                // stays open. Equal times are accepted. The check only runs when the other time
                // has been set.
                if (type == 1) {
                    Date startDate = (Date) osiStartTime.getTag();
                    if (startDate != null && nowDate.before(startDate)) {
                        ToastTools.show(BusinessAwayActivity.this, "结束时间不能低于开始时间");
                        return;
                    }

                } else {
                    Date endDate = (Date) osiEndTime.getTag();
                    if (endDate != null && nowDate.after(endDate)) {
                        ToastTools.show(BusinessAwayActivity.this, "开始时间不能高于结束时间");
                        return;
                    }
                }


                // The Date goes in the tag and the text goes in the value. Later code reads the
                // tag for dates and the value to see whether a time was picked.
                osi.setTag(nowDate);
                osi.setValue(timeStr);
                selecTimePup.dismiss();
                getTimeLength();
            }
        });


        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        selecTimePup.setFocusable(true);
        selecTimePup.showAtLocation(rcFiles, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A new formatter is made on each call, using the device's default time zone for both
     * formatting and parsing.
     */
    private String dateToStr(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Returns null if parsing fails. showTimePup always builds text in this exact pattern.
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
     * Pads 0–9 with a leading zero, so 7 becomes "07" and 12 stays "12". Negative numbers are
     * returned unchanged.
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
        if (status == REQUEST_UPLOAD_FILE) {
            UploadFilesEntity entity = (UploadFilesEntity) t;
            // State 0 means the upload succeeded. The returned FileEntity is inserted at 0, ahead
            // of earlier uploads and the add tile.
            if (entity.getState() == 0) {
                FileEntity fileEntity = entity.getResInfo();
                fileList.add(0, fileEntity);
                fileAdapter.notifyItemInserted(0);
            } else {
                ToastTools.show(this, entity.getStateInfo());
            }
        }
        if (status == REQUEST_COMMIT) {
            MallBaseData mallBaseData = (MallBaseData) t;
            if (mallBaseData.getState() == 0) {
                ToastTools.show(this, "操作成功");
                // Closes the screen only after the server accepts the request. On failure the form
                // stays filled in and the server's message is shown.
                finish();
            } else {
                ToastTools.show(this, mallBaseData.getStateInfo());
            }
        }
        if (status == REQUEST_TIME_LEN) {
            JsonObject jsonObject = (JsonObject) t;
            // The reply is read as raw JSON with "state", "stateInfo" and, on success, "resInfo"
            // holding "timeLength" and "workHour".
            int state = jsonObject.get("state").getAsInt();
            String stateInfo = jsonObject.get("stateInfo").getAsString();
            if (state == 0) {
                hasRule = true;
                JsonObject resinfo = jsonObject.getAsJsonObject("resInfo");
                timeLength = resinfo.get("timeLength").getAsDouble();
                double workHour = resinfo.get("workHour").getAsDouble();
                // LeaveTimeLen turns the duration and the working hours per day into the text
                // shown. commitApply later compares that text with "0.0小时".
                String str = LeaveTimeLen.getStr(timeLength, workHour);
                osiTotalDays.setValue(str);
            } else {
                if (state == -2) {
                    hasRule = false;
                }
                ToastTools.show(this, stateInfo);
            }
        }

    }

    /**
     * Runs when a request ends. It closes the loading dialog created by uploadFile or commitApply.
     */
    @Override
    public void onFinished() {
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

}
