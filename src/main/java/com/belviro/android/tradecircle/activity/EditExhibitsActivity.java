/*
 * Screen for adding or editing one exhibit: a name, a description and a main picture. The mode
 * depends on whether the "exhabateEntity" extra is present. Picking a gallery image uploads it at
 * once and keeps the returned address in imgUrl, which submit later sends as primaryPic. All three
 * requests go through connetNet to HttpUtils as a PostEntity tagged with a status constant.
 * DealData then receives the reply, parsed into the class given for that request, and switches on
 * the status. A successful add returns the booth id; a successful edit returns RESULT_OK.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.entity.ExhabateEntity;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.UploadPicEntity;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionAdd;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的展位-添加/编辑展品。
 * 添加：extras "exId"、"boothId"（都是字符串，尚无展位时不带 boothId），成功后把展位 id 以 "boothId" 返回。
 * 编辑：extra "exhabateEntity"，成功后以 RESULT_OK 返回。
 */
public class EditExhibitsActivity extends BaseActivity {

    /**
     * Request tags passed to connetNet and switched on in DealData, so the three values must stay
     * distinct. SELECT_PIC is the startActivityForResult request code for the gallery, not a
     * request status.
     */
    private static final int STATUS_UPLOAD_PIC = 0;
    private static final int STATUS_ADD_EXHIBIT = 1;
    private static final int STATUS_EDIT_EXHIBIT = 2;
    private static final int SELECT_PIC = 3;

    /**
     * Upload, add and edit endpoints, all built on MyApplication.EXHIBATION_HOST.
     */
    private String picUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibit/uploadImg.do";
    private String addUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibit/addExhibit.do";
    private String editUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibit/updateExhibit.do";

    private LinearLayout ly_back;
    private TextView top_tv;
    private ImageView exhibit_pic;
    private EditText ed_exhibit_name;
    private EditText ed_exhibit_description;
    private Button bt_save;

    private String exId;
    private String boothId;
    private ExhabateEntity exhabateEntity;//编辑时的展品
    /**
     * Stays null until an upload succeeds or an existing exhibit supplies its picture; submit
     * refuses to send while it is null.
     */
    private String imgUrl;//上传后的主图地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_exhibits);
        Intent intent = getIntent();
        exId = intent.getStringExtra("exId");
        boothId = intent.getStringExtra("boothId");
        // Edit mode when this is non-null. exId and boothId are read in both modes but only sent
        // when adding.
        exhabateEntity = (ExhabateEntity) intent.getSerializableExtra("exhabateEntity");
        initView();
    }

    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) findViewById(R.id.top_tv);
        exhibit_pic = (ImageView) findViewById(R.id.exhibit_pic);
        ed_exhibit_name = (EditText) findViewById(R.id.ed_exhibit_name);
        ed_exhibit_description = (EditText) findViewById(R.id.ed_exhibit_description);
        bt_save = (Button) findViewById(R.id.bt_save);
        ly_back.setOnClickListener(this);
        exhibit_pic.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        // In edit mode imgUrl starts as the existing picture, so saving without picking a new
        // image keeps it.
        if (exhabateEntity != null) {
            top_tv.setText("编辑展品");
            imgUrl = exhabateEntity.getPrimaryPic();
            x.image().bind(exhibit_pic, imgUrl);
            ed_exhibit_name.setText(exhabateEntity.getName());
            ed_exhibit_description.setText(exhabateEntity.getDescription());
        } else {
            top_tv.setText("添加展品");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.exhibit_pic:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PIC);
                break;
            case R.id.bt_save:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Only the trimmed name and the picture are required; an empty description is sent as an empty
     * string.
     */
    private void submit() {
        String name = ed_exhibit_name.getText().toString().trim();
        String description = ed_exhibit_description.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastTools.show(this, "请填写展品名称");
            return;
        }
        if (imgUrl == null) {
            ToastTools.show(this, "请上传展品图片");
            return;
        }
        RequestParams params;
        if (exhabateEntity != null) {
            params = new RequestParams(editUrl);
            // The numeric id is turned into a string by concatenation because body parameters are
            // strings here.
            params.addBodyParameter("id", "" + exhabateEntity.getId());
            params.addBodyParameter("name", name);
            params.addBodyParameter("description", description);
            params.addBodyParameter("primaryPic", imgUrl);
            connetNet(params, STATUS_EDIT_EXHIBIT, TradeBase.class);
        } else {
            params = new RequestParams(addUrl);
            params.addBodyParameter("exId", exId);
            // boothId is sent only when the caller passed one; adding to a not-yet-existing booth
            // omits the parameter.
            if (boothId != null) {
                params.addBodyParameter("boothId", boothId);
            }
            params.addBodyParameter("name", name);
            params.addBodyParameter("description", description);
            params.addBodyParameter("primaryPic", imgUrl);
            connetNet(params, STATUS_ADD_EXHIBIT, ExhibitionAdd.class);
        }
    }

    /**
     * Connect timeout is 8000 ms. classObj is the type the reply is parsed into, and status comes
     * back unchanged to DealData.
     */
    private void connetNet(RequestParams params, int status, Class classObj) {
        params.setConnectTimeout(8000);
        PostEntity postEntity = new PostEntity(this, status, classObj, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick that carries a URI; a cancelled pick returns no data and
        // is ignored.
        if (requestCode == SELECT_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path == null) {
                ToastTools.show(this, "无法读取该图片");
                return;
            }
            RequestParams requestParams = new RequestParams(picUrl);
            // Sent as a multipart upload, with the file under the "file" field and "inputId"
            // naming that field.
            requestParams.addBodyParameter("inputId", "file");
            requestParams.addBodyParameter("file", new File(path));
            requestParams.setMultipart(true);
            connetNet(requestParams, STATUS_UPLOAD_PIC, UploadPicEntity.class);
        }
    }

    /**
     * A file URI gives its path directly. Any other URI is looked up in the MediaStore DATA column
     * of the first row, returning null when there is no cursor or no row. The finally block closes
     * the cursor on every return and also when getColumnIndexOrThrow throws.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        // A null result is ignored without any message, leaving the screen unchanged.
        if (t == null) {
            return;
        }
        switch (status) {
            case STATUS_UPLOAD_PIC:
                UploadPicEntity uploadPicEntity = (UploadPicEntity) t;
                // For the upload, state 1 means failure and shows stateInfo, while any other state
                // counts as success with resInfo as the new picture address. Add and edit instead
                // treat state 0 as success.
                if (1 == uploadPicEntity.getState()) {
                    ToastTools.show(this, uploadPicEntity.getStateInfo());
                } else {
                    imgUrl = uploadPicEntity.getResInfo();
                    x.image().bind(exhibit_pic, imgUrl);
                }
                break;
            case STATUS_ADD_EXHIBIT:
                ExhibitionAdd exhibitionAdd = (ExhibitionAdd) t;
                if (0 == exhibitionAdd.getState()) {
                    ToastTools.show(this, "添加成功");
                    Intent intent = new Intent();
                    // The booth id from the reply wins; otherwise the incoming string extra is
                    // parsed. For example, an extra of "12" and a reply without a booth id give an
                    // int extra of 12. With neither, no "boothId" extra is set.
                    if (exhibitionAdd.getResInfo() != null && exhibitionAdd.getResInfo().getBoothId() != null) {
                        intent.putExtra("boothId", exhibitionAdd.getResInfo().getBoothId().intValue());
                    } else if (boothId != null) {
                        intent.putExtra("boothId", Integer.parseInt(boothId));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastTools.show(this, exhibitionAdd.getStateInfo());
                }
                break;
            case STATUS_EDIT_EXHIBIT:
                TradeBase tradeBase = (TradeBase) t;
                if (0 == tradeBase.getState()) {
                    ToastTools.show(this, "修改成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastTools.show(this, tradeBase.getStateInfo());
                }
                break;
            default:
                break;
        }
    }
}
