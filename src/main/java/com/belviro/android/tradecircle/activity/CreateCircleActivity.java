/*
 * Drives one screen in two modes chosen by the "pageType" extra: creating a circle, or managing
 * the existing circle named by the "circleId" extra. Each server call builds xUtils RequestParams,
 * wraps them in a PostEntity tagged with a SERVER_* flag and a response class, and hands it to
 * HttpUtils; replies come back through onReceiveMsg, which branches on that flag. A head picture
 * is taken by camera or picked from the gallery, cropped and uploaded, and the value the server
 * returns is kept in circleHeadPic for the create or update request. In manage mode the controls
 * start locked and open up only after the circle info reply names the user's role.
 */
package com.belviro.android.tradecircle.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiInputFilter;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.tradecircle.entity.EnumCirclePermission;
import com.belviro.android.tradecircle.entity.StrResinfoEntity;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.utils.NoticePup;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements the address popup's confirm callback, so a picked area replaces currentAreaEntity and
 * its label.
 */
public class CreateCircleActivity extends BaseActivity implements SelecectAddressPop.ConFirmAddressInterface{
    private EditText edCircleName, edCircleSummery;
    private RelativeLayout rlSetupArea, rlSetupAuth, rlMemsArea, rlContentMan;
    private CheckBox cbIsAgree;
    private TextView tvAgreement, tvCircleCount;
    private LinearLayout lyCircleAgreement, lyBack, lyCircleCount;
    private RecyclerView rcMems;
    private FrameLayout flSetImg;
    private TextView tvTop, tvCommit, tvArea;
    private ImageView ivCirclePic, ivArea;
    private Button btCreate;
    /**
     * Holds the camera, gallery and close buttons; it is inflated once in initPup and reused by
     * the same PopupWindow every time the picture frame is tapped.
     */
    private View popView;
    private PopupWindow popupWindow;
    /**
     * Confirmation popup shown when leaving in create mode; its submit button finishes the screen
     * and its cancel button only closes the popup.
     */
    private NoticePup noticePup;
    /**
     * Falls back to 0 when the extra is missing; it is sent with every manage request and passed
     * on to the member, invite, topic and permission screens.
     */
    private int circleId;
    /**
     * Stays null until the circle info reply arrives; it is compared with CircleMemRole.MASTER to
     * choose between dissolving and quitting.
     */
    private String circleRole;
    private SelecectAddressPop selecectAddressPop;
    /**
     * Read from the application once, when the activity object is built; confirmAddress replaces
     * it, and its layer is sent as "kqlayer" on create.
     */
    private AreaEntity currentAreaEntity = MyApplication.instance.getAreaEntity();

    private boolean hasUpdateCircle;

    /**
     * Stays null until an upload succeeds or the manage reply fills it, and createCircle refuses
     * to send while it is null.
     */
    private String circleHeadPic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_circle);

        edCircleName = findViewById(R.id.ed_circle_name);
        edCircleSummery = findViewById(R.id.ed_circle_summery);
        rlSetupArea = findViewById(R.id.rl_setup_area);
        rlSetupAuth = findViewById(R.id.rl_setup_auth);
        cbIsAgree = findViewById(R.id.cb_is_agree);
        tvAgreement = findViewById(R.id.tv_agreement);
        flSetImg = findViewById(R.id.fl_set_circlePic);
        ivCirclePic = findViewById(R.id.iv_circle_pic);
        btCreate = findViewById(R.id.bt_create);
        lyBack = findViewById(R.id.ly_back);
        rcMems = findViewById(R.id.rc_circle_mem);
        rlMemsArea = findViewById(R.id.rl_mems_area);
        lyCircleAgreement = findViewById(R.id.ly_circle_agreement);
        tvCircleCount = findViewById(R.id.tv_circle_count);
        lyCircleCount = findViewById(R.id.ly_circle_count);
        rlContentMan = findViewById(R.id.rl_content_manager);
        tvCommit = findViewById(R.id.top_iv_right3);
        tvTop = findViewById(R.id.top_tv);
        ivArea = findViewById(R.id.iv_area);
        tvArea = findViewById(R.id.tv_area);

        // noticePup must exist before initData registers its click listener, and initPup relies on
        // lyBack and tvCommit already being found above.
        noticePup = new NoticePup(this);
        initPup();
        initData();

    }

    /**
     * Values of the "pageType" extra; a missing extra counts as create mode.
     */
    private final static int PAGE_CREATE = 0;
    private final static int PAGE_MANAGE = 1;

    public void setViewWidthType(){
        // A value other than 0 or 1 matches neither branch, so the layout stays as inflated and
        // the picture, area and permission rows get no click listener.
        pageType = getIntent().getIntExtra("pageType",PAGE_CREATE);
        if(pageType == PAGE_CREATE){
            tvTop.setText("创建圈子");
            rlMemsArea.setVisibility(View.GONE);
            rlContentMan.setVisibility(View.GONE);

            // Only in create mode are the picture, permission and area rows clickable from the
            // start; in manage mode the picture and permission listeners are attached later, and
            // only for the master.
            flSetImg.setOnClickListener(this);
            rlSetupAuth.setOnClickListener(this);
            rlSetupArea.setOnClickListener(this);
        }else if(pageType == PAGE_MANAGE){
            tvTop.setText("管理圈子");
            // Manage mode hides everything tied to creating and locks the name and summary;
            // onReceiveMsg unlocks them if the reply says the user is the master.
            lyCircleAgreement.setVisibility(View.GONE);
            btCreate.setVisibility(View.GONE);
            rlSetupArea.setVisibility(View.GONE);
            rlSetupAuth.setVisibility(View.GONE);
            //显示提交
            tvCommit.setVisibility(View.VISIBLE);
            tvCommit.setText("完成");

            ivArea.setVisibility(View.GONE);
            edCircleName.setEnabled(false);
            edCircleSummery.setEnabled(false);
            getCircleInfo();//获取圈子信息
        }
    }

    public void initPup(){
        // Inflated with no parent because the PopupWindow, not a layout, hosts the view.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_select_pic,null);
        camera = popView.findViewById(R.id.camera);
        localGallery = popView.findViewById(R.id.localGallery);
        close = popView.findViewById(R.id.close);
        camera.setOnClickListener(this);
        localGallery.setOnClickListener(this);
        close.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        // These two listeners are set in both modes, although tvCommit only becomes visible in
        // manage mode.
        tvCommit.setOnClickListener(this);

        // Passing true makes the popup focusable; a non-null background drawable lets older
        // platform versions dismiss it on an outside touch or the back key.
        popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
    }

    private void initData(){

        // The address popup is anchored on lyBack and reports the chosen area through
        // confirmAddress.
        selecectAddressPop = new SelecectAddressPop(this,lyBack,"");
        selecectAddressPop.setConFirmAddressInterface(this);

        // circleId must be read before setViewWidthType, because manage mode requests the circle
        // info with it right away.
        circleId = getIntent().getIntExtra("circleId",0);
        // The name is capped at 15 characters and the summary at 100, and both pass through the
        // emoji filter, so input beyond the cap or emoji is rejected as it is typed.
        edCircleName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), new EmojiInputFilter()});
        edCircleSummery.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new EmojiInputFilter()});
        setViewWidthType();
        // Shows the application's area; in manage mode the info reply later overwrites it with the
        // circle's own area name.
        tvArea.setText(currentAreaEntity.getName());
        tvAgreement.setOnClickListener(this);
        btCreate.setOnClickListener(this);
        lyCircleAgreement.setOnClickListener(this);
        rlContentMan.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcMems.setLayoutManager(manager);
        // The create button starts enabled only if the agreement box is ticked, and the listener
        // below keeps them in step; the check reads the checkbox's own visibility flag.
        if(cbIsAgree.getVisibility() == View.VISIBLE){
            btCreate.setEnabled(cbIsAgree.isChecked());
        }

        cbIsAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btCreate.setEnabled(isChecked);
            }
        });
        // Confirming closes the screen and drops anything entered; cancelling keeps the user on
        // the page.
        noticePup.setPupClickListener(new NoticePup.PupClickListener() {
            @Override
            public void submitClick() {
                finish();
            }

            @Override
            public void cancelClick() {
                noticePup.closePup();
            }
        });
    }

    private TextView camera;
    private TextView localGallery;
    private TextView close;
    /**
     * RECODE_* codes come back through onActivityResult and REQUEST_* codes through
     * onRequestPermissionsResult, so the shared values 0 and 1 arrive through different callbacks
     * and do not clash.
     */
    private static final int RECODE_SCREENSHOT=2;
    private static final int RECODE_PERMISSION=3;

    private static final int RECODE_ALBUM = 0;
    private static final int RECODE_PHOTO = 1;
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 1;
    private int pageType;

    /**
     * Path of the source image to crop; set by startCamera or the album result, and read again by
     * the storage permission callback.
     */
    private String picpath;

    //创建圈子时的权限
    private String joinPermission = EnumCirclePermission.ALLIN.name();
    /**
     * reqPermission is sent as "visitAuthority.type" and joinPermission as "joinAuthority.type";
     * these defaults hold until the permission screen returns new values.
     */
    private String reqPermission = EnumCirclePermission.ALL.name();
    /**
     * Both stay null until the permission screen returns them, and are then sent as they are.
     */
    private String joinQuestion;
    private String joinAnswer;
    //上传圈头像
    private final static int SERVER_SENDPIC = 0;
    public void uploadCirclePic(File file){
        // The reply is parsed as StrResinfoEntity; on state 0 its resInfo becomes circleHeadPic
        // and is shown in the picture view.
        String picUploadUrl = MyApplication.EXHIBATION_HOST+"/phone/circle/uploadImg.do";
        RequestParams params = new RequestParams(picUploadUrl);
        params.addQueryStringParameter("wd","xUtils");
        params.addBodyParameter("inputId","file");
        params.addBodyParameter("file",file);
        // without it xUtils sends the file's path as a form field, not the picture
        params.setMultipart(true);
        PostEntity postEntity = new PostEntity(CreateCircleActivity.this,SERVER_SENDPIC,StrResinfoEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    //创建圈子
    private final static int SERVER_CREATE_CIRCLE = 1;
    public void createCircle(){
        // Checks run in order name, picture, summary; the first failure shows a toast and returns
        // before any request. isEmpty lets a name of only spaces through.
        String cicleName = edCircleName.getText().toString();
        if(cicleName.isEmpty()){
            ToastTools.show(this,"圈名称不能为空");
            return;
        }
        if(circleHeadPic == null){
            ToastTools.show(this,"圈头像不能为空");
            return;
        }
        String circleSummary = edCircleSummery.getText().toString();
        if(circleSummary.isEmpty()){
            ToastTools.show(this,"圈子简介不能为空");
            return;
        }
        // Sends the name and summary, the uploaded picture value, the layer of the current area
        // and the four permission fields; the question and answer may be null.
        String url = MyApplication.EXHIBATION_HOST+"/phone/circle/create.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd","xUtils");
        params.addBodyParameter("name",edCircleName.getText().toString());
        params.addBodyParameter("introduce",edCircleSummery.getText().toString());
        params.addBodyParameter("headpic",circleHeadPic);
        params.addBodyParameter("kqlayer",currentAreaEntity.getLayer());
        params.addBodyParameter("tradelayer","dzha");
        params.addBodyParameter("visitAuthority.type",reqPermission);
        params.addBodyParameter("joinAuthority.type",joinPermission);
        params.addBodyParameter("joinAuthority.question",joinQuestion);
        params.addBodyParameter("joinAuthority.answer",joinAnswer);
        PostEntity postEntity = new PostEntity(CreateCircleActivity.this,SERVER_CREATE_CIRCLE, TradeBase.class,params);
        HttpUtils.getInstance().postEntity(postEntity);

        // The loading dialog opens after the post is queued and is closed in onFinished.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this,"");
    }
    private final static int SERVER_MANAGE_CIRCLE = 2;//获取圈子信息
    private final static int SERVER_QUITE_CIRCLE = 3;
    private final static int SERVER_DISSOLVE_CIRCLE = 4;
    private final static int SERVER_UPDATA_CIRCLE = 5;
    private void getCircleInfo(){
        // The reply is parsed as ManageCircleEntity and handled under SERVER_MANAGE_CIRCLE, which
        // fills the screen and unlocks the master's controls.
        String url = MyApplication.EXHIBATION_HOST+"/phone/circle/getSingle.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd","xUtils");
        params.addBodyParameter("circleId",circleId+"");
        PostEntity postEntity = new PostEntity(CreateCircleActivity.this,SERVER_MANAGE_CIRCLE, ManageCircleEntity.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    private void updataCircle(){
        // Unlike createCircle this sends without local checks, taking the fields as they stand
        // plus the circle id.
        String url = MyApplication.EXHIBATION_HOST+"/phone/circle/update.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd","xUtils");
        params.addBodyParameter("name",edCircleName.getText().toString());
        params.addBodyParameter("introduce",edCircleSummery.getText().toString());
        params.addBodyParameter("headpic",circleHeadPic);
        params.addBodyParameter("id",circleId+"");
        PostEntity postEntity = new PostEntity(CreateCircleActivity.this,SERVER_UPDATA_CIRCLE, TradeBase.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    private void quitCircle(){
        // Quitting and dissolving send the same circle id; the create button picks one by role.
        String url = MyApplication.EXHIBATION_HOST+"/phone/circleMember/signOut.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd","xUtils");
        params.addBodyParameter("circleId",circleId+"");
        PostEntity postEntity = new PostEntity(CreateCircleActivity.this,SERVER_QUITE_CIRCLE,TradeBase.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    private void dissolveCircle(){
        String url = MyApplication.EXHIBATION_HOST+"/phone/circle/disMiss.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd","xUtils");
        params.addBodyParameter("circleId",circleId+"");
        PostEntity postEntity = new PostEntity(CreateCircleActivity.this,SERVER_DISSOLVE_CIRCLE, TradeBase.class,params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Item types for the member list; HOST marks the add-member entry appended after the server's
     * members.
     */
    private final static int MEMBER = 4;
    private final static int MANAGER = 3;
    private final static int HOST = 2;
    //圈成员适配器
    private CircleMemberAdapter memberAdapter;
    private List<CircleMemberVo> memList;
    private int size = 4;
    /**
     * Reads memList directly, so it is attached only after the info reply has set that list.
     */
    class CircleMemberAdapter extends RecyclerView.Adapter<CircleMemHolder>{
        private ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
        @Override
        public CircleMemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout view = createImage();
            CircleMemHolder holder = new CircleMemHolder(view);
            // Finds the image by id 0, which createImage assigns.
            holder.imageView = view.findViewById(0);
            return holder;
        }

        @Override
        public void onBindViewHolder(CircleMemHolder holder, final int position) {
            // The HOST entry shows the add icon and opens the invite screen for this circle; every
            // other entry loads its avatar as a circle from LOGIN_HOST followed by the member's
            // head picture path.
            if(memList.get(position).getItemType() == HOST){
                //添加成员入口
                holder.imageView.setImageResource(R.mipmap.circle_add_member);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreateCircleActivity.this, InviteMemActivity.class);
                        intent.putExtra("circleId", circleId);
                        startActivity(intent);
                    }
                });
            }else {
                String picPath = MyApplication.LOGIN_HOST + memList.get(position).getHeadPic();
                x.image().bind(holder.imageView,picPath,imageOptions);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the appended entry too: three members from the server give four items, the
            // add icon last.
            return memList.size();
        }
    }
    class CircleMemHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public CircleMemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds each list item by hand: a 51dp square image centred in a layout with 6dp padding,
     * given id 0 so the holder can find it.
     */
    private LinearLayout createImage(){
        LinearLayout linearLayout = new LinearLayout(this);
        int dp6 = DiPUtils.dip2px(this,6);
        linearLayout.setPadding(dp6,dp6,dp6,dp6);
        ImageView imageView = new ImageView(this);
        imageView.setId(0);
        int width = DiPUtils.dip2px(this,51);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
        imageView.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView);
        return linearLayout;
    }

    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window: 0.2 dims it while the picture popup is
        // open and 1.0 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void showPop(){
        // lyBack only supplies the window; the popup sits at the bottom, full width.
        popupWindow.showAtLocation(lyBack, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        backgroundAlpha((float) 0.2);
        // The dismiss listener restores full opacity whichever way the popup closes: outside
        // touch, back key, or one of its buttons.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((float) 1.0);
            }
        });
    }
    //打开相册
    public void startAlbum(){
        // Picks from external images; the result comes back as RECODE_ALBUM carrying a content
        // Uri.
        Intent intentPick=new Intent(Intent.ACTION_PICK);
        intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intentPick, RECODE_ALBUM);
    }
    //获取图片路径
    public String getFilePath(Uri mUri){
        // A "file" Uri gives its path directly; any other scheme is resolved through the media
        // data column, and an unresolved Uri yields an empty string.
        String imgPath = "";
        if(mUri.getScheme().equals("file")){
            imgPath = mUri.getPath();
        }else{
            String found = GetPathFromUri4kitkat.getDataColumn(this, mUri, null, null);
            if(found != null){
                imgPath = found;
            }
        }
        return imgPath;
    }
    //裁剪图片
    public void scrrenShot(String picPath){
        // picpath must already hold the image path when this runs. If permission is not yet
        // granted, the crop is started later from onRequestPermissionsResult on a grant, which
        // reads the field rather than this argument.
        boolean isGranted= RequestPermissionUtils.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE,REQUEST_READ_EXTERNAL_STORAGE);
        // When hasPermission returns false the crop is not started here.
        if(isGranted){
            CropPictureActivity.startActivity(CreateCircleActivity.this,picPath,RECODE_SCREENSHOT);
        }
    }

    public void openCamera(){
        // If permission is missing, a later grant calls openCamera again, which checks once more
        // and then starts the camera.
        boolean isGranted= RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA,REQUEST_CAMERA);
        if(isGranted){
            startCamera();
        }
    }
    //打开相机，sd卡不存在时放在应用缓存
    public void startCamera(){
        // The photo always goes to one fixed file, so each capture overwrites the last; the camera
        // writes it through EXTRA_OUTPUT, which is why the RECODE_PHOTO result reads picpath
        // instead of the returned data.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean isSd = SdcardTool.sdCardMounted();
        if(isSd){
            picpath =  Environment.getExternalStorageDirectory()+"/.hongmeng/storeInfo";
        }else{
            picpath = getCacheDir()+"/.hongmeng/storeInfo";
        }
        File file = new File(picpath);
        // The parent folders are created first because the camera app writes only the file itself.
        file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        // Without an app that handles the capture intent nothing is started and no message is
        // shown.
        if(cameraIntent.resolveActivity(getPackageManager())!=null){
            startActivityForResult(cameraIntent,RECODE_PHOTO);
        }
    }
    //设置加入权限
    public void setPermiss(){
        // Hands over the current settings so the permission screen starts from them; its answer
        // returns as RECODE_PERMISSION.
        Intent intent = new Intent(this,SettingPermissionActivity.class);
        intent.putExtra("joinPermission",joinPermission);
        intent.putExtra("reqPermission",reqPermission);
        if(joinAnswer != null){
            intent.putExtra("answer",joinAnswer);
        }
        if(joinQuestion != null){
            intent.putExtra("question",joinQuestion);
        }
        startActivityForResult(intent,RECODE_PERMISSION);
    }
    //管理圈子设置权限
    public void updataPermiss(){
        // In manage mode the permission screen gets page type 1 and the circle id and is started
        // without a result, so nothing in this screen changes afterwards.
        Intent intent = new Intent(this,SettingPermissionActivity.class);
        intent.putExtra("pageType",1);
        intent.putExtra("circleId",circleId);
        startActivity(intent);
    }

    public void circleMems(){
        // The member row only gets its click listener once the info reply has set circleRole.
        Intent intent = new Intent(CreateCircleActivity.this, CircleMemActivity.class);
        intent.putExtra("circleRole", circleRole);
        intent.putExtra("circleId",circleId);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // Dispatches every click wired in this screen by view id.
        switch (v.getId()){
            case R.id.fl_set_circlePic:
                showPop();
                break;
            case R.id.camera:
                // The popup is dismissed right after the camera or gallery is started, which also
                // restores the window's opacity.
                openCamera();
                popupWindow.dismiss();
                break;
            case R.id.localGallery:
                startAlbum();
                popupWindow.dismiss();
                break;
            case R.id.close:
                popupWindow.dismiss();
                break;
            case R.id.ly_back:
                // Create mode asks before leaving; manage mode closes at once.
                if(pageType == PAGE_CREATE){
                    noticePup.showPup(lyBack);
                }else{
                    finish();
                }
                break;
            case R.id.rl_setup_auth:
                if(pageType == PAGE_CREATE){
                    setPermiss();
                }else{
                    updataPermiss();
                }
                break;
            case R.id.rl_content_manager:
                Intent conIntent = new Intent(CreateCircleActivity.this, TopicListActivity.class);
                conIntent.putExtra("circleId", circleId);
                startActivity(conIntent);
                break;
            case R.id.rl_setup_area:
                selecectAddressPop.showNew(currentAreaEntity);
                break;
            case R.id.bt_create:
                // Create mode sends the new circle; in manage mode the master dissolves the circle
                // and anyone else quits, matching the label set in the info reply.
                if(pageType == PAGE_CREATE){
                    createCircle();
                }else if(pageType == PAGE_MANAGE){
                    if(CircleMemRole.MASTER.equals(circleRole)){
                        dissolveCircle();
                    }else{
                        quitCircle();
                    }
                }
                break;
            case R.id.ly_circle_count:
                circleMems();
                break;
            case R.id.top_iv_right3:
                // The top-right button saves the edits of a managed circle.
                updataCircle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In create mode back shows the confirmation instead of closing; manage mode first closes
        // any open popup and then leaves.
        if(pageType == PAGE_CREATE){
            noticePup.showPup(lyBack);
        }else{
            if(noticePup!= null && noticePup.isShowing()){
                noticePup.closePup();
            }
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /*
    参数1：请求码
    参数2：结果码
    参数3：返回的数据*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored for every code, so picpath
        // and the permission fields keep their old values.
        if (resultCode ==RESULT_OK){
            switch (requestCode){
                case RECODE_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The path may be an empty string if the Uri could not be resolved.
                        picpath = getFilePath(uri);
                        scrrenShot(picpath);
                    }
                    break;
                case RECODE_PHOTO:
                    // picpath was set in startCamera before the capture began.
                    scrrenShot(picpath);
                    break;
                case RECODE_SCREENSHOT:
                    if(resultCode==RESULT_OK){
                        // The crop screen returns its file path under "crop_image"; the picture
                        // appears on screen only after the upload reply.
                        String imgPath=data.getStringExtra("crop_image");
                        File imgFile=new File(imgPath);
                        uploadCirclePic(imgFile);
                    }
                    break;
                case RECODE_PERMISSION:
                    if(resultCode ==RESULT_OK){
                        // All four fields are overwritten, so any extra the screen leaves out
                        // becomes null.
                        joinPermission = data.getStringExtra("joinPermission");
                        reqPermission = data.getStringExtra("reqPermission");
                        joinAnswer = data.getStringExtra("answer");
                        joinQuestion = data.getStringExtra("question");
                    }
                    break;
            }
        }
    }

    private void sendBroadCast(String action){
        // The broadcast carries only the action, no extras.
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    @Override
    public void onReceiveMsg(Object obj, int flag){
        // State 0 means success for every reply; otherwise the upload shows a fixed failure toast
        // and the other requests show the server's stateInfo.
        if(flag == SERVER_SENDPIC){
            StrResinfoEntity strResinfo = (StrResinfoEntity) obj;
            if(strResinfo.getState() == 0){
                ToastTools.show(this,"上传图片成功");
                // The same value is kept for the create or update request and bound to the picture
                // view.
                circleHeadPic = strResinfo.getResInfo();
                x.image().bind(ivCirclePic,strResinfo.getResInfo());
            }else{
                ToastTools.show(this,"上传图片失败");
            }
        }
        if(flag == SERVER_CREATE_CIRCLE){
            TradeBase tradeBase = (TradeBase) obj;
            if(tradeBase.getState() == 0){
                // On success the fixed id is passed to explore, a "circle_create" broadcast and an
                // EventBus event go out, and the screen closes.
                TreasureExploreUtils.INSTANCE.explore(1122);
                ToastTools.show(CreateCircleActivity.this,"创建圈子成功");
                sendBroadCast("circle_create");
                EventBus.getDefault().post(new EBMsgEvent.OnCreateOrDismissCircleEvent());
                finish();
            }else{
                ToastTools.show(CreateCircleActivity.this,tradeBase.getStateInfo());
            }
        }
        //管理圈子
        if(flag == SERVER_MANAGE_CIRCLE){
            ManageCircleEntity manageCircleEntity = (ManageCircleEntity) obj;
            if(manageCircleEntity.getState() == 0){
                ManageCircleEntity.ResInfo resInfo = manageCircleEntity.getResInfo();
                CircleVo circleVo = resInfo.getCircleVo();
                // Fills the area label, text fields, picture and member count from the reply's
                // circle.
                tvArea.setText(circleVo.getKqName());
                edCircleName.setText(circleVo.getName());
                edCircleSummery.setText(circleVo.getIntroduce());
                circleHeadPic = circleVo.getHeadpic();
                x.image().bind(ivCirclePic,circleVo.getHeadpic());
                tvCircleCount.setText(circleVo.getMemberCount()+"人");
                circleRole = resInfo.getSelfRole();
                lyCircleCount.setOnClickListener(this);
                btCreate.setVisibility(View.VISIBLE);
                // Everyone gets a quit button by default; the master instead gets a dissolve
                // label, the area and permission rows, editable text and the picture and
                // permission listeners.
                btCreate.setText("退出");
                if(CircleMemRole.MASTER.equals(circleRole)){
                    rlSetupArea.setVisibility(View.VISIBLE);
                    rlSetupAuth.setVisibility(View.VISIBLE);
                    edCircleName.setEnabled(true);
                    edCircleSummery.setEnabled(true);
                    flSetImg.setOnClickListener(this);
                    rlSetupAuth.setOnClickListener(this);
                    btCreate.setText("解散圈子");
                }
                btCreate.setOnClickListener(this);
                // The server's members get the HOST entry appended, so a list of three becomes
                // four items with the add icon last; a new adapter is attached on each reply.
                memList = resInfo.getMembers();
                CircleMemberVo memberVo = new CircleMemberVo(HOST,"");
                memList.add(memberVo);
                memberAdapter = new CircleMemberAdapter();
                rcMems.setAdapter(memberAdapter);
            }else{
                ToastTools.show(CreateCircleActivity.this,manageCircleEntity.getStateInfo());
            }
        }
        //退出圈子
        if(flag == SERVER_QUITE_CIRCLE){
            TradeBase tradeBase = (TradeBase) obj;
            if(tradeBase.getState() == 0){
                ToastTools.show(CreateCircleActivity.this,"退出圈子成功");
                // On success a "circleSignout" broadcast goes out and the screen closes.
                sendBroadCast("circleSignout");
                finish();
            }else{
                ToastTools.show(CreateCircleActivity.this,tradeBase.getStateInfo());
            }
        }
        if(flag == SERVER_DISSOLVE_CIRCLE){
            TradeBase tradeBase = (TradeBase) obj;
            if(tradeBase.getState() == 0){
                // On success a "circleDismiss" broadcast goes out and the screen closes.
                sendBroadCast("circleDismiss");
                ToastTools.show(CreateCircleActivity.this,"解散圈子成功");
                finish();
            }else{
                ToastTools.show(CreateCircleActivity.this,tradeBase.getStateInfo());
            }
        }
        if(flag == SERVER_UPDATA_CIRCLE){
            TradeBase tradeBase = (TradeBase) obj;
            if(tradeBase.getState() == 0){
                // setResult lets a caller that started this screen for a result see the update
                // succeeded; an EventBus event also tells subscribers the circle changed.
                hasUpdateCircle = true;
                setResult(RESULT_OK);
                EventBus.getDefault().post(new EBMsgEvent.changeCircleInfoEvent());//发送设置更新的eventBus
                ToastTools.show(CreateCircleActivity.this,"修改圈子成功");
                finish();
            }else{
                ToastTools.show(CreateCircleActivity.this,tradeBase.getStateInfo());
            }
        }
    }

    @Override
    public void onFinished() {
        // Closes the loading dialog that createCircle opens.
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result does nothing, leaving the user to tap again.
        switch (requestCode)
        {
            case REQUEST_CAMERA://在这个请求码中进行业务处理
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            case REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The crop reads the picpath field, which was set before scrrenShot asked for
                    // permission.
                    CropPictureActivity.startActivity(this,picpath, CreateCircleActivity.RECODE_SCREENSHOT);
                }
                break;
        }
    }

    @Override
    public void confirmAddress(AreaEntity areaEntity) {
        // The new area is used for the label and for "kqlayer" when the circle is created.
        currentAreaEntity = areaEntity;
        tvArea.setText(currentAreaEntity.getName());
    }
}
