/*
 * Lets the user browse a group's head pictures fetched from the server, add one from the camera or
 * gallery, delete one, or make one the group's head, and returns the chosen head URL to the
 * caller. Every server call is posted through HttpUtils with a request code, and onReceiveMsg
 * dispatches each reply by that code. Replies update two index-aligned lists: groupPicList backs
 * the thumbnail grid and headsList backs the pager. Adding a picture runs through
 * onActivityResult, compressAndLoad, the compression callbacks and loadIma. Back, a successful set
 * and onDestroy all return groupPic via toSetResult.
 */
package com.belviro.android.hmt.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.adapter.GroupHeadAdapter;
import com.belviro.android.hmt.entity.GroupHeadInfoEntity;
import com.belviro.android.hmt.entity.GroupHeadPicInfos;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.SendPictureUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 编辑群头像activity
 *
 */

public class GroupEditHeadActivity extends BaseActivity implements JsonInterface, SendPictureUtils.CompressPicListener {

    private ViewPager viewPager;
    private LinearLayout llBack;
    private ImageView ivDel;
    private GridView gvHead;
    private Button btnSet;
    /**
     * File name the camera is told to write to; onActivityResult reads it back from the
     * ".hongmeng" folder on external storage.
     */
    public final static String TMP_PATH = "head_temp.jpg";
    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * Id of the group being edited, from the "groupId" extra (0 if absent); sent as a string in
     * every request.
     */
    private int groupId;
    /**
     * Picture URLs shown by the pager, kept in the same order as groupPicList so a pager position
     * also indexes groupPicList.
     */
    private List<String> headsList;
    private GroupHeadAdapter vpAdapter;
    private GroupHeaderGvAdapter gvAdapter;
    /**
     * Replaced by the server's list on a REQUEST_LIST reply; the grid adapter holds this same list
     * object, so changes here show after a notify.
     */
    private List<GroupHeadPicInfos> groupPicList;
    private Intent intent;
    /**
     * URL of the group's current head, starting from the "groupPic" extra, replaced after a
     * successful set, and returned by toSetResult.
     */
    private String groupPic;

    /**
     * The REQUEST_ values are passed to SelectPicUtils together with the CODE_ values;
     * onActivityResult checks only the CODE_ values.
     */
    private final int REQUEST_CAMERA = 0;//照相机请求码
    public final int CODE_CAMERA_REQUEST = 1;
    public final int REQUEST_GALLERY = 2;//图库请求码
    public final int CODE_GALLERY_REQUEST = 3;


    /**
     * Server request codes; each is given to PostEntity and comes back as the request argument of
     * onReceiveMsg.
     */
    private final int REQUEST_ADD = 100; //添加群头像
    private final int REQUEST_LIST = 200;//获取群头像列表
    private final int REQUEST_SET_HEAD = 300;//设为群头像
    private final int REQUEST_DEL = 400;//删除群头像


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_head_edit);
        mContext = this;
        // Views must be bound first, because the list reply triggered by initData fills them in
        // initIma.
        initView();
        initData();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_head);
        llBack = (LinearLayout) findViewById(R.id.ll_iv_back);
        ivDel = (ImageView) findViewById(R.id.iv_del);
        gvHead = (GridView) findViewById(R.id.gv_head);
        btnSet = (Button) findViewById(R.id.btn_set_head);
        llBack.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }

    private void initData() {
        groupPicList = new ArrayList<>();
        intent = getIntent();
        groupPic = intent.getStringExtra("groupPic");
        groupId = intent.getIntExtra("groupId", 0);
        getImasFromService();
    }

    /**
     * Builds headsList from the server list, marks only the first picture selected, switches the
     * delete icon and set-button colour on whether any picture exists, and installs new adapters.
     * For example, 3 pictures give 3 pager pages and 4 grid cells, the last being the add tile.
     */
    private void initIma(List<GroupHeadPicInfos> mHeadList) {

        headsList = new ArrayList<>();
        for (GroupHeadPicInfos groupHeadPicInfos : mHeadList) {
            headsList.add(groupHeadPicInfos.getBackgroundUrl());
            groupHeadPicInfos.setSelected(false);
        }
        if(mHeadList.size() > 0) {
            mHeadList.get(0).setSelected(true);
        }
        if (headsList.size() < 1) {
            btnSet.setBackgroundResource(R.color.group_head_none);
            ivDel.setVisibility(View.GONE);
        } else {
            ivDel.setVisibility(View.VISIBLE);
            btnSet.setBackgroundResource(R.color.group_head_set);

        }
        vpAdapter = new GroupHeadAdapter(mContext, headsList);
        gvAdapter = new GroupHeaderGvAdapter(mHeadList);

        if (headsList.size() == 0||headsList.isEmpty()) {
            // With no pictures the pager has no pages, so this background is all that shows.
            viewPager.setBackgroundResource(R.mipmap.head_group_default);
        }
        viewPager.setAdapter(vpAdapter);
        gvHead.setAdapter(gvAdapter);
        gvAdapter.notifyDataSetInvalidated();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one picture selected, the one on the current page, so the grid
                // frames it. The position indexes groupPicList, which relies on its order matching
                // headsList.
                for (GroupHeadPicInfos groupHeadPicInfos : groupPicList) {
                    groupHeadPicInfos.setSelected(false);
                }
                groupPicList.get(position).setSelected(true);
                gvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back returns the result; the set button asks the server to make the current page's
        // picture the head; delete refuses to remove the last remaining picture and otherwise asks
        // for confirmation first. An empty list makes both buttons do nothing.
        switch (v.getId()) {
            case R.id.ll_iv_back:
                toSetResult();
                break;
            case R.id.btn_set_head:
                if(groupPicList.size() == 0 ||groupPicList.isEmpty()){

                }else {
                    setIma(groupPicList.get(viewPager.getCurrentItem()));
                }
                break;

            case R.id.iv_del:

                if(groupPicList.size() == 1){
                    ToastTools.show(this,"至少保留一张群头像");
                }else if(groupPicList.size() == 0||groupPicList.isEmpty()){
                }else {
                    deleteHeadPop();
                }
                break;
        }
    }

    /**
     * 拍照或者从相册获取图片，获取后处理回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera wrote to the fixed temp file, so the returned Intent is not read here; that
        // file can only be reached while external storage is mounted.
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                String tmpPath = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;
                compressAndLoad(tmpPath);
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }


        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // A gallery result carries a content Uri, which getFilePath resolves into a file path
            // before compression.
            String filePath = getFilePath(data.getData());
            compressAndLoad(filePath);

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 加载前压缩图片
     *
     * @param path
     */
    private void compressAndLoad(String path) {
        // The progress dialog shown here is hidden when a server response arrives in
        // onReceiveMsg, or when compression fails.
        if (!path.isEmpty() && !"".equals(path)) {
            // 上传头像
            sfProgrssDialog =  SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("正在上传....");
            Log.e("time:", "压缩开始时间：" + new SimpleDateFormat("HH:mm:ss").format(new Date().getTime()));
            // Compression reports back through this activity's listener methods; the upload
            // continues in compressSuccess with the compressed file's path.
            SendPictureUtils.compressBitmap(path, this);

        } else {
            // An empty path, such as when getFilePath finds no matching row, ends here before any
            // dialog is shown.
            ToastTools.show(this, "图片获取失败");
        }

    }

    @Override
    public void compressSuccess(String path) {
        Log.e("time:", "压缩结束时间：" + new SimpleDateFormat("HH:mm:ss").format(new Date().getTime()));
        // The upload dialog opened in compressAndLoad stays up until onReceiveMsg receives the
        // REQUEST_ADD reply.
        loadIma(path);
    }

    @Override
    public void compressFail() {
        // Both failure callbacks close the dialog opened in compressAndLoad, since no upload and
        // so no reply will follow.
        hindLoadingPop();
        ToastTools.show(this, "图片获取失败");
    }

    @Override
    public void compressError() {
        hindLoadingPop();
        ToastTools.show(this, "图片获取失败");
    }

    /**
     * 上传图片到服务器
     *
     * @param path
     */

    private void loadIma(String path) {
        // Multipart upload of the compressed file in the "groupIma" part, tagged with picId and
        // groupId. The timeout 10 * 60 * 1000 is 600000 ms, ten minutes. The reply comes back as
        // REQUEST_ADD.
        RequestParams requestParams = new RequestParams(MyApplication.HMT_HOST + "/groupBackgroud/save.do");
        requestParams.setConnectTimeout(10 * 60 * 1000);
        requestParams.setMultipart(true);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("picId", "groupIma");
        requestParams.addBodyParameter("groupIma", new File(path));
        requestParams.addBodyParameter("groupId", groupId + "");
        PostEntity entity = new PostEntity(this, REQUEST_ADD, GroupHeadInfoEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * 获取当前群背景列表
     */
    private void getImasFromService() {
        // Asks for the group's picture list; the REQUEST_LIST reply rebuilds both lists and
        // adapters through initIma.
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/groupBackgroud/get.do");
        params.setConnectTimeout(10 * 60 * 1000);
        params.setMultipart(true);
        params.addBodyParameter("groupId", groupId + "");
        PostEntity entity = new PostEntity(this, REQUEST_LIST, GroupHeadInfoEntity.class, params);
        HttpUtils.getInstance().postEntity(entity);


        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        // This loading dialog is hidden in onReceiveMsg.
        sfProgrssDialog.showCustomProgrssDialog("正在加载......");
    }

    @Override
    public void onReceiveMsg(Object terse, int request) {
        // Whatever dialog is showing is hidden for every reply, before its state is checked, so a
        // failed operation also clears it.
        if (sfProgrssDialog != null) {
            if (sfProgrssDialog.isShowing()) {
                sfProgrssDialog.hideCustomProgressDialog();

            }
        }

        // Each PostEntity here names GroupHeadInfoEntity as the reply class, so the cast holds for
        // all four codes. State 0 counts as success; any other state only shows a failure toast.
        GroupHeadInfoEntity groupHeadInfoEntity = (GroupHeadInfoEntity) terse;
        if (groupHeadInfoEntity.getState() == 0) {
            switch (request) {
                case REQUEST_ADD:
                    addItem(groupHeadInfoEntity.getResInfo().getGroupBackgroup());
                    break;
                case REQUEST_LIST:
                    // The list object is replaced, so initIma must rebuild both adapters around it
                    // rather than just notify.
                    groupPicList = groupHeadInfoEntity.getResInfo().getGroupBackgroups();
                    initIma(groupPicList);
                    break;
                case REQUEST_SET_HEAD:
                    ToastTools.show(mContext, "设置成功！");
                    // The new head URL is stored, pushed into the locally kept group messages, and
                    // returned to the caller as the screen closes.
                    groupPic = groupHeadInfoEntity.getResInfo().getGroupBackgroup().getBackgroundUrl();

                    MessageUtils.updateGroupMessageEntityHeadPic(groupHeadInfoEntity.getResInfo().getGroupBackgroup().getBackgroundUrl(), groupId + "");
                    toSetResult();
                    break;
                case REQUEST_DEL:
                    delItem(groupHeadInfoEntity.getResInfo().getGroupBackgroup().getId());
                    groupHeadInfoEntity.getResInfo().getGroupBackgroup().getBackgroundUrl();
                    // After removing the deleted picture from both lists, if it was the current
                    // head the first remaining picture is made the head instead, which on success
                    // also closes the screen.
                    if (groupPic.equals(groupHeadInfoEntity.getResInfo().getGroupBackgroup().getBackgroundUrl())) {
                        setIma(groupPicList.get(0));
                    }
                    break;

            }
        } else {
            ToastTools.show(mContext, "操作失败！");
        }

    }


    /**
     * 设置为头像
     *
     * @param pic
     */

    private void setIma(GroupHeadPicInfos pic) {
        // Sends the picture's id and URL with the group id; the reply arrives as REQUEST_SET_HEAD.
        RequestParams requestParams = new RequestParams(MyApplication.HMT_HOST + "/groupBackgroud/setToGroupHead.do");
        requestParams.setConnectTimeout(10 * 60 * 1000);
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("id", pic.getId() + "");
        requestParams.addBodyParameter("backgroundUrl", pic.getBackgroundUrl());
        requestParams.addBodyParameter("groupId", groupId + "");
        PostEntity entity = new PostEntity(this, REQUEST_SET_HEAD, GroupHeadInfoEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * 添加图片后刷新Viewpager
     *
     * @param pic
     */
    private void addItem(GroupHeadPicInfos pic) {
        // Appends to both lists in the same order so pager pages and grid cells stay aligned;
        // since at least one picture now exists, the delete icon and set-button colour are
        // switched on.
        headsList.add(pic.getBackgroundUrl());
        groupPicList.add(pic);
        vpAdapter.notifyDataSetChanged();
        gvAdapter.notifyDataSetChanged();
        ivDel.setVisibility(View.VISIBLE);
        btnSet.setBackgroundResource(R.color.group_head_set);
        ToastTools.show(mContext, "添加成功！");
    }

    /**
     * 删除请求
     *
     * @param pic
     */

    private void delInter(GroupHeadPicInfos pic) {
        if (groupPic.equals(pic.getBackgroundUrl())) {


        }

        // Only asks the server to delete; the local lists change in delItem after a successful
        // reply, so a failed delete leaves the screen unchanged.
        RequestParams requestParams = new RequestParams(MyApplication.HMT_HOST + "/groupBackgroud/delete.do");
        requestParams.setConnectTimeout(10 * 60 * 1000);
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("id", pic.getId() + "");
        requestParams.addBodyParameter("backgroundUrl", pic.getBackgroundUrl());
        requestParams.addBodyParameter("groupId", groupId + "");
        PostEntity entity = new PostEntity(this, REQUEST_DEL, GroupHeadInfoEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * 删除图片后改变Viewpager
     *
     * @param id
     */
    private void delItem(int id) {

        // Removes the picture and selects its neighbour: deleting index 2 of 3 selects index 1;
        // deleting index 0 selects the new first item. Deleting starts only when more than one
        // picture exists, so an item remains for these lookups.
        int position = getPositionById(id);
        groupPicList.remove(position);
        if (position == 0) {
            groupPicList.get(0).setSelected(true);
            viewPager.setCurrentItem(0);
        } else {
            groupPicList.get(position - 1).setSelected(true);
            viewPager.setCurrentItem(position - 1);
        }
        headsList.remove(position);
        gvAdapter.notifyDataSetChanged();
        // A new pager adapter over the shortened headsList is installed, because setAdapter
        // rebuilds the pages from scratch.
        vpAdapter = new GroupHeadAdapter(mContext, headsList);
        vpAdapter.notifyDataSetChanged();
        viewPager.setAdapter(vpAdapter);

        if (headsList.isEmpty() || headsList.size() == 0) {
            viewPager.setBackgroundResource(R.mipmap.head_group_default);
        }


        // For position 0 this passes -1, which ViewPager clamps to the first page.
        viewPager.setCurrentItem(position - 1);

        ToastTools.show(mContext, "删除成功！");
    }

    /**
     * 获取被删除图片的位置
     *
     * @param id
     * @return
     */
    public int getPositionById(int id) {
        // Linear scan by server id; when no id matches it returns 0, so the first item is treated
        // as the match.
        for (int i = 0; i < groupPicList.size(); i++) {
            if (groupPicList.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 更改群聊头像弹框
     */
    private void changeHeadPicPop() {
        // Bottom popup offering camera, gallery or cancel; a picked picture comes back through
        // onActivityResult under the CODE_ request codes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.headpic_pop_layout, null);
        TextView tvCamera = (TextView) view.findViewById(R.id.camera);
        TextView tvLocalGallery = (TextView) view.findViewById(R.id.localGallery);
        TextView tvCancel = (TextView) view.findViewById(me.lxz.photopicker.R.id.cancel);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //调用照相机
                SelectPicUtils.openCamera(GroupEditHeadActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        tvLocalGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //调用图库
                SelectPicUtils.selectPicLocal(GroupEditHeadActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        showPop(view);
    }

    /***删除框***/

    private void deleteHeadPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_group_head_del, null);
        TextView tvDelete = (TextView) view.findViewById(me.lxz.photopicker.R.id.delete);
        TextView tvCancel = (TextView) view.findViewById(me.lxz.photopicker.R.id.cancel);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Deletes the picture on the current pager page, found in groupPicList by the
                // shared order.
                delInter(groupPicList.get(viewPager.getCurrentItem()));


            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        showPop(view);
    }


    /**
     * 显示popWindow
     *
     * @param v
     */
    private void showPop(View v) {
        // A new popup is created on each call and replaces the field, so the dismiss calls
        // elsewhere act on the latest popup.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed while the popup is open, and the dismiss listener restores full
        // opacity however the popup closes.
        backgroundAlpha(0.6f);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                getWindow().setAttributes(params);
            }
        });

        //设置点屏幕外可退出
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the window alpha and adds FLAG_DIM_BEHIND for any value other than exactly 1, such
        // as 0.6f, clearing it for 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Uri mUri) {
        String mPath = "";
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(this, mUri)) {
            String wholeID = DocumentsContract.getDocumentId(mUri);
            // Document ids have the form "type:id", e.g. "image:1234" yields "1234", which is
            // looked up as a MediaStore _ID. Other ids are no image ids and match none.
            String id = wholeID.startsWith("image:") ? wholeID.substring(wholeID.indexOf(':') + 1) : "";

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = this.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                mPath = cursor.getString(columnIndex);
            }

            cursor.close();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(mUri, projection, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column_index >= 0) {
                mPath = cursor.getString(column_index);
            }
            cursor.close();
        }
        return mPath;

    }

    @Override
    public void onError(Throwable ex) {
        // Any network failure is reported with the same generic failure toast.
        super.onError(ex);
        ToastTools.show(mContext, "操作失败！");
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    /**
     * Grid over the same list object as groupPicList, with an extra add tile at the end while
     * there are fewer than 8 pictures: 3 pictures give 4 cells, 8 give 8 and no add tile.
     */
    class GroupHeaderGvAdapter extends BaseAdapter {


        List<GroupHeadPicInfos> list;


        public GroupHeaderGvAdapter(List<GroupHeadPicInfos> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size() < 8 ? list.size() + 1 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every cell, ignoring convertView.
            View view = View.inflate(mContext, R.layout.item_group_head_gv, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.item_group_head_gv);
            if (position < list.size()) {

                // Stored URLs are relative, so the host is prefixed; the selected picture gets a
                // framed background.
                Glide.with(mContext).load(MyApplication.HMT_HOST + list.get(position).getBackgroundUrl())
                        .placeholder(R.mipmap.group_default_small).error(R.mipmap.group_default_small)
                        .centerCrop().dontAnimate().into(imageView);
                if (list.get(position).isSelected()) {
                    imageView.setBackgroundResource(R.drawable.bg_group_head_pic);
                } else {
                    imageView.setBackground(null);

                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager fires onPageSelected, which moves the selection mark
                        // and refreshes the grid.
                        viewPager.setCurrentItem(position);
                        imageView.setBackgroundResource(R.drawable.bg_group_head_pic);
                    }
                });
            } else {
                // The trailing cell is the add tile and opens the camera or gallery popup.
                imageView.setImageResource(R.mipmap.group_head_add);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeHeadPicPop();
                    }
                });
            }
            return view;
        }
    }

    private void toSetResult(){
        // The launching Intent is reused to carry the current head URL back with RESULT_OK before
        // the screen finishes.
        intent.putExtra("groupPic", groupPic);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        toSetResult();
    }
    @Override
    protected void onDestroy() {
        toSetResult();
        super.onDestroy();
    }
}
