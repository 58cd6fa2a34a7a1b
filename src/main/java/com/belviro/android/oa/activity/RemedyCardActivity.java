/*
 * Screen for filing a missed clock-in or clock-out request: the user enters a reason, picks the
 * shift and a day and time from the past week, attaches cropped photos and chooses approvers.
 * Photos come from the camera or the gallery through onActivityResult, pass through the crop
 * screen and are uploaded with HttpUtils. onReceiveMsg then inserts the returned file at the front
 * of fileList. Approvers come back from CompanyStructActivity and are inserted at the front of
 * peopleList. commitApply checks the form, turns both lists into JSON maps keyed from 1 and posts
 * everything with HttpManager.
 */
package com.belviro.android.oa.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.oa.adapter.ApprovePeopleAdapter;
import com.belviro.android.oa.adapter.UploadFileAdapter;
import com.belviro.android.oa.entity.FileEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.UploadFilesEntity;
import com.belviro.android.oa.utils.YPDateUtils;
import com.belviro.android.oa.view.CusPickerView;
import com.belviro.android.oa.view.OaSelectItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class RemedyCardActivity extends OABaseActivity{
    /**
     * Values of the fillClockType request parameter; commitApply writes the matching literals "1"
     * and "2" itself.
     */
    public final static String TYPE_GOTO_WORK="1";//上班卡
    public final static String TYPE_AFTER_WORK="2";//下班卡

    private static final String URL_COMMIT=MyApplication.OA_HOST+"/saveFillClock.do";
    /**
     * Request codes for startActivityForResult and the permission helper, and status codes that
     * onReceiveMsg matches; the codes in each group must stay distinct because the handlers switch
     * on them.
     */
    private final static int RESULT_APPROVE=6;
    private final static int RESULT_CAMERA=1;
    private final static int PERMISSION_CAMERA=0;
    private final static int PERMISSION_STORAGE=3;
    private final static int RESULT_ALBUM=2;
    private final static int RESULT_SCREENSHOT=4;
    private final static int REQUEST_UPLOAD_FILE=5;
    private final static int REQUEST_COMMIT=7;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.ed_leave_reason)
    EditText edLeaveReason;
    @BindView(R.id.osi_buka_shift)
    OaSelectItem osiBukaShift;
    @BindView(R.id.osi_buka_time)
    OaSelectItem osiBukaTime;
    @BindView(R.id.rc_files)
    RecyclerView rcFiles;
    @BindView(R.id.rc_people)
    RecyclerView rcPeople;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.sv_parent)
    ScrollView svParent;


    /**
     * Time in milliseconds of the last commit tap that was accepted, used to drop taps that come
     * less than 1000 ms apart.
     */
    private long lastClick=0;
    /**
     * Path of the image being captured or picked; it is set before the camera starts because the
     * capture result carries no path and onActivityResult reads this field instead.
     */
    private String picpath;
    /**
     * Created on first use and reused afterwards, so its listeners are attached only once.
     */
    private PopupWindow selecPicPup;
    private ApprovePeopleAdapter peopleAdapter;
    private UploadFileAdapter fileAdapter ;

    /**
     * Approvers in display order, newest first; getPeopleListStr reads it backwards when it builds
     * the request.
     */
    private ArrayList<OaUserEntity> peopleList;
    /**
     * Uploaded files followed by one trailing entry of type 1, which the adapter shows as the add
     * tile; uploads are inserted at index 0 so that tile stays last.
     */
    private List<FileEntity> fileList;
    //时分字符串数组，固定的
    String[] hourArr = { "22","23","00", "01","02","03","04","05","06","07","08","09","10","11",
            "12","13","14","15","16","17","18","19","20","21"};
    /**
     * Minutes offered by the picker, so only whole and half hours can be chosen.
     */
    String[] minuteArr = {"30","00"};

    @Override
    public void initVariables() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remedy_card);
        // Binding must come after setContentView and before the init calls, because all of them
        // use the bound fields.
        ButterKnife.bind(this);
        tvTop.setText("打卡补卡");
        initListener();
        initFileRecyclerView();
        initPeopleRecyclerView();
    }

    @Override
    public void initData() {

    }

    private void initPeopleRecyclerView() {
        peopleList=new ArrayList<>();
        OaUserEntity userEntity=new OaUserEntity();
        userEntity.setPicType(1);
        // The adapter holds this same list instance, so onActivityResult only has to insert into
        // it and call notify.
        peopleAdapter=new ApprovePeopleAdapter(this,peopleList);
        rcPeople.setAdapter(peopleAdapter);
        peopleAdapter.setOnItemClickListener(new ApprovePeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OaUserEntity entity) {
                // A tap on any item reopens the approver picker; the tapped entity is not used.
                getApprovePeople();
            }
        });
    }

    private void getApprovePeople() {
        Intent intent=new Intent(this, CompanyStructActivity.class);
        // The current selection goes along with the request, and the chosen user comes back under
        // the key selectUser with code RESULT_APPROVE.
        intent.putExtra("type",1);
        intent.putExtra("selectedUserList",peopleList);
        startActivityForResult(intent,RESULT_APPROVE);
    }

    /**
     * 附件
     */
    private void initFileRecyclerView() {
        fileList=new ArrayList<>();

        // Placeholder of type 1 that the click handler treats as the add-attachment tile.
        FileEntity file=new FileEntity();
        file.setType(1);
        fileList.add(file);

        fileAdapter=new UploadFileAdapter(this,fileList);
        rcFiles.setLayoutManager(new LinearLayoutManager(RemedyCardActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // The approver list gets its horizontal layout manager here rather than in
        // initPeopleRecyclerView.
        rcPeople.setLayoutManager(new LinearLayoutManager(RemedyCardActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rcFiles.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new UploadFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FileEntity entity, UploadFileAdapter.FilesViewHolder holder) {
              // Only the placeholder tile opens the picture chooser; taps on uploaded files do
              // nothing.
              if(entity.getType()==1){
                  // The count includes the placeholder. Size 5 (four uploads) still opens the
                  // chooser, while size 6 (five uploads) shows the limit toast.
                  if(fileList!=null&&fileList.size()>5){
                      ToastTools.show(RemedyCardActivity.this,"上传附件不能超过五张");
                  }else{
                      showSelectPicPup();
                  }

              }
            }
        });
    }

    private void initListener() {
        osiBukaShift.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showClassPop();
            }
        });
        osiBukaTime.setClickListener(new OaSelectItem.onValueClickListener() {
            @Override
            public void onclick(View view) {
                showBukaTimePop();
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btCommit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This is a second guard on top of NoDoubleClickListener: taps at 0 ms and 600 ms
                // submit once, and a tap at 1000 ms submits again.
                if ((System.currentTimeMillis() - lastClick) >= 1000) {
                    lastClick = System.currentTimeMillis();
                    commitApply();
                }

            }
        });
    }

    /**
     * 提交补卡申请
     */
    private void commitApply() {
        //校验数据
        if(TextUtils.isEmpty(edLeaveReason.getText().toString())){
            // Checks run in form order and only the first failure is shown; each selector counts
            // as unset while it still shows its placeholder text.
            Toast.makeText(mContext,"请输入补卡事由",Toast.LENGTH_SHORT).show();
        }else if("请选择".equals(osiBukaShift.getValue())){
            Toast.makeText(mContext,"请选择补卡班次",Toast.LENGTH_SHORT).show();
        }else if("请选择".equals(osiBukaTime.getValue())){
            Toast.makeText(mContext,"请选择补卡时间点",Toast.LENGTH_SHORT).show();
        }else if(peopleList.isEmpty()){
            Toast.makeText(mContext,"请选择审批人",Toast.LENGTH_SHORT).show();
        }else{
            //组装数据
            HashMap<String,String>params=new HashMap<>();
            params.put("cause",edLeaveReason.getText().toString());
            // Any shift value other than the clock-in label maps to "2".
            params.put("fillClockType", "上班卡".equals(osiBukaShift.getValue())?"1":"2");
            // Sent as the text that showBukaTimePop builds, in the form yyyy-MM-dd HH:mm.
            params.put("fillClockDate",osiBukaTime.getValue());
            params.put("approvers",getPeopleListStr());
            // A size of 1 means only the placeholder tile is present, so imgs is left out when
            // nothing was uploaded.
            if(fileList!=null&&fileList.size()>1){
                params.put("imgs",getPicListStr());
            }
            // The session ticket is added only when the application holds one.
            if(MyApplication.instance.getTicketKey()!=null){
                params.put("SSOID",MyApplication.instance.getTicketKey());
            }
            // The button stays disabled until a callback runs; both callback paths enable it
            // again.
            btCommit.setEnabled(false);
            //提交
            HttpManager.getInstance().post(URL_COMMIT, params, new BaseCallBack<MallBaseData>() {

                @Override
                public void onFailure(int code, Exception e) {
                    Toast.makeText(mContext,"服务器忙,请稍后再试",Toast.LENGTH_SHORT).show();
                    btCommit.setEnabled(true);
                }

                @Override
                public void onSuccess(MallBaseData mallBaseData) {
                    // State 0 means success and closes the screen; any other state shows the
                    // server's stateInfo and leaves the form open for another try.
                    if(mallBaseData.getState()==0){
                        Toast.makeText(mContext,"提交成功",Toast.LENGTH_SHORT).show();
                        btCommit.setEnabled(true);
                        finish();
                    }else{
                        btCommit.setEnabled(true);
                        Toast.makeText(mContext,mallBaseData.getStateInfo(),Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

    }

    /**
     * Maps 1-based positions to the image URL of each fileList entry, in list order with the
     * newest upload first; Gson writes the integer keys as JSON strings, as in
     * {"1":"b.jpg","2":"a.jpg"}.
     */
    private String getPicListStr() {
        Map<Integer,String> map=new LinkedHashMap<>();
        for(int i=0;i<fileList.size();i++){
            map.put(i+1,fileList.get(i).getImgUrl());
        }
        Gson gson=new Gson();
        return gson.toJson(map);
    }

    /**
     * Reads peopleList backwards so the approver picked first gets key 1: for the list [C, B, A],
     * where A was picked first, the result is {"1":idA,"2":idB,"3":idC}.
     */
    private String getPeopleListStr() {
        Map<Integer,Integer> map=new LinkedHashMap<>();
        for(int i=0;i<peopleList.size();i++){
            map.put(i+1,peopleList.get(peopleList.size()-i-1).getId());
        }
        Gson gson=new Gson();
        return gson.toJson(map);
    }

    /**
     * Offers a day from getWeekList plus an hour and a minute; on confirm it writes a year-MM-dd
     * HH:mm string into the time item.
     */
    private void showBukaTimePop() {
        View view=View.inflate(this,R.layout.pop_buka_time,null);
        TextView tv_cancel=view.findViewById(R.id.tv_cancel);
        TextView tv_ok=view.findViewById(R.id.tv_ok);
        CusPickerView cpv_week=view.findViewById(R.id.cpv_week);
        CusPickerView cpv_hour=view.findViewById(R.id.cpv_hour);
        CusPickerView cpv_minute=view.findViewById(R.id.cpv_minute);
        cpv_hour.setData(new ArrayList<String>(Arrays.asList(hourArr)));
        cpv_minute.setData(new ArrayList<String>(Arrays.asList(minuteArr)));
        cpv_week.setData(getWeekList());
        final PopupWindow popupWindow=PopupWindowUtils.popupWindowLoaction(svParent,view,this,Gravity.BOTTOM);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder stringBuilder=new StringBuilder();
                String week=cpv_week.getSelectVaule();
                // Only days that fall outside the current year carry a year prefix; that prefix is
                // split off and used, and otherwise the current year is put in front.
                if(week.contains("年")){
                    String [] split=week.split("年");
                    week=split[1];
                    stringBuilder.append(split[0]).append("-");
                }else{
                    stringBuilder.append(Calendar.getInstance().get(Calendar.YEAR)).append("-");
                }
                // Today's month and day come from the clock, and the format's trailing space
                // separates them from the hour.
                if(week.equals("今天")){
                    stringBuilder.append(YPDateUtils.getDateStringfromDate(new Date(),"MM-dd ") );
                }else{
                    // Drops the weekday after the space and turns the month and day markers into a
                    // dash and a space, so MM月dd日 becomes "MM-dd ".
                    String [] split=week.split(" ");
                    stringBuilder.append(split[0].replace("月","-").replace("日"," "));
                }
                stringBuilder.append(cpv_hour.getSelectVaule()).append(":").append(cpv_minute.getSelectVaule());
                osiBukaTime.setValue(stringBuilder.toString());
                popupWindow.dismiss();
            }
        });
    }



    /**
     * Returns seven labels: the literal today entry, then the six previous days, newest first,
     * each as month and day plus the weekday. A day in an earlier year, as happens early in
     * January, also gets a year prefix, which showBukaTimePop checks for.
     */
    private List<String> getWeekList() {
        ArrayList<String> weekList=new ArrayList<>();

            weekList.add("今天");
        Calendar nowC=Calendar.getInstance();
        int nowYear=nowC.get(Calendar.YEAR);
        for(int i=1;i<7;i++){
            // The one calendar moves back a day on each pass, so i=1 gives yesterday and i=6 gives
            // six days ago.
            nowC.add(Calendar.DAY_OF_MONTH,-1);
            Date time=nowC.getTime();
            SimpleDateFormat simpleDateFormat;
            if(nowC.get(Calendar.YEAR)==nowYear){
               simpleDateFormat=new SimpleDateFormat("MM月dd日");

            }else{
               simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
            }
            String format = simpleDateFormat.format(time);
            String date=format+" "+YPDateUtils.getWeek(time);
            weekList.add(date);
        }


        return weekList;
    }

    /**
     * Lets the user pick clock-in or clock-out; the chosen label is written into the shift item,
     * and commitApply later maps it to 1 or 2.
     */
    private void showClassPop() {
        View view=View.inflate(this,R.layout.pop_buka_class,null);
        TextView tvGotowork=view.findViewById(R.id.tv_gotowork);
        TextView tvafterWork=view.findViewById(R.id.tv_afterwork);
        TextView tvCancel=view.findViewById(R.id.tv_cancel);
        final PopupWindow popupWindow=PopupWindowUtils.popupWindowLoaction(svParent,view,this,Gravity.BOTTOM);
        tvGotowork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                osiBukaShift.setValue("上班卡");
                popupWindow.dismiss();
            }
        });
        tvafterWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                osiBukaShift.setValue("下班卡");
                popupWindow.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }



    /**
     * Dims the window to 0.8 alpha while the chooser is shown; the dismiss listener sets it back
     * to 1.
     */
    private void showSelectPicPup() {
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (selecPicPup == null) {
            View view = View.inflate(this, R.layout.pic_select_pup, null);
            TextView  tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
            TextView tvSelectAlbum = (TextView) view.findViewById(R.id.tv_select_album);
            TextView tvCancel=view.findViewById(R.id.tv_cancel);

            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCamera();
                    // Each option dismisses the chooser after it starts its action, and the
                    // dismissal also restores the window alpha.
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
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        selecPicPup.setFocusable(true);
        selecPicPup.showAtLocation(rcFiles, Gravity.BOTTOM, 0, 0);
    }

    public void openCamera() {
        // The camera starts only when the helper returns true for CAMERA with request code
        // PERMISSION_CAMERA.
        if (RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, PERMISSION_CAMERA)) {
            startCamera();
        }
    }

    /*调用系统相机*/
    public void startCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to external storage when it is mounted, and otherwise to a folder in the
        // app cache.
        if (SdcardTool.sdCardMounted()) {
            picpath = Environment.getExternalStorageDirectory() + "/.hongmeng/storeInfo.jpg";
        } else {
            picpath = getCacheDir() + "/.hongmeng/storeInfo";
        }
        File file = new File(picpath);
        // The parent folder has to exist before the camera app writes the photo there.
        file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Launches only if some app handles image capture, so a device without one does not throw
        // here.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, RESULT_CAMERA);
        }
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RESULT_ALBUM);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera has written to picpath, which startCamera set, so data is not read
                // here.
                case RESULT_CAMERA:
                    scrrenShot(picpath);
                    break;
                case RESULT_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The gallery returns a Uri, which is turned into a file path before
                        // cropping.
                        picpath = getFilePath(uri);
                        scrrenShot(picpath);
                    }
                    break;
                case RESULT_SCREENSHOT:
                    // The crop screen returns the cropped file's path under crop_image, and that
                    // file is the one uploaded.
                    String path = data.getStringExtra("crop_image");
                    File file = new File(path);
                    uploadFile(file);
                    break;
                case RESULT_APPROVE:
                    OaUserEntity selectUser= (OaUserEntity) data.getSerializableExtra("selectUser");
                    // New approvers go to index 0, the order that getPeopleListStr reverses.
                    peopleList.add(0,selectUser);
                    peopleAdapter.notifyItemInserted(0);
                    break;

            }
        }
    }

    /**
     * A file Uri gives its path directly; any other scheme goes through
     * GetPathFromUri4kitkat.getDataColumn with no selection.
     */
    public String getFilePath(Uri mUri) {
        String path;
        if (mUri.getScheme().equals("file")) {
            path = mUri.getPath();
        } else {
            path = GetPathFromUri4kitkat.getDataColumn(this, mUri, null, null);
        }
        return path;
    }

    /*
    *裁剪图片
    * */
    public void scrrenShot(String path) {
        // Cropping reads the source image, so it starts only when the helper reports
        // READ_EXTERNAL_STORAGE for PERMISSION_STORAGE.
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_STORAGE);
        if (hasPermission) {
            CropPictureActivity.startActivity(this, path, RESULT_SCREENSHOT);
        }
    }

    /**
     * Sends the file as the multipart field imgFile. The reply reaches onReceiveMsg with status
     * REQUEST_UPLOAD_FILE, and onFinished closes the loading dialog.
     */
    private void uploadFile(File file) {
        String url=MyApplication.OA_HOST+"/upload/imgUpload.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("inputId", "imgFile");
        requestParams.addBodyParameter("imgFile",file);
        PostEntity postEntity=new PostEntity(this,REQUEST_UPLOAD_FILE,UploadFilesEntity.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        // The dialog is stored in the inherited loadingDilog field so onFinished can close it.
        loadingDilog= LoadingDialogUtils.createLoadingDialog(this,"");
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if(status==REQUEST_UPLOAD_FILE){
            UploadFilesEntity filesEntity= (UploadFilesEntity) t;
            if(filesEntity.getState()==0){
                FileEntity fileEntity=filesEntity.getResInfo();
                // Inserted before the add tile, so that tile stays last.
                fileList.add(0,fileEntity);
                fileAdapter.notifyItemInserted(0);
            }else{
                ToastTools.show(this,filesEntity.getStateInfo());
            }
        }
        if(status==REQUEST_COMMIT){
            MallBaseData mallBaseData= (MallBaseData) t;
            if(mallBaseData.getState()==0){
                ToastTools.show(this,"操作成功");
                finish();
            }else{
                ToastTools.show(this,mallBaseData.getStateInfo());
            }
        }


    }

    @Override
    public void onFinished() {
        LoadingDialogUtils.closeDialog(loadingDilog);
    }
}
