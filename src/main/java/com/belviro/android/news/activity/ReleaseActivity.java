/*
 * Runs the screen for writing or editing one news item: the user picks a category tab, then fills
 * in title, summary, rich-text body, region, classification, an optional image and, for the
 * local-life type, validity, contact and address fields. onCreate binds the views and reads the
 * intent; initEvent starts the isBelviroUser check, and its answer builds the tab row, which then
 * either loads the article being edited or restores the saved draft. Form values collect in
 * mUploadNews, which upLoad checks and posts to an add or an update endpoint. Replies come back
 * through the onReceiveMsg overloads, keyed by entity class or by the numeric code given to
 * PostEntity. Leaving via back stores a draft unless an existing article is being edited, and
 * onDestroy empties the cache directory.
 */
package com.belviro.android.news.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.CommonUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.activity.SelectLocationActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.adapter.MyExpandableListViewAdapter;
import com.belviro.android.news.adapter.NewsSortAdapter;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.ImageEntity;
import com.belviro.android.news.entity.IsWorkHmResEntity;
import com.belviro.android.news.entity.ModifyNews.HmClass;
import com.belviro.android.news.entity.ModifyNews.ModifyNews;
import com.belviro.android.news.entity.ModifyNews.ModifyNewsForLocalLife;
import com.belviro.android.news.entity.NewsDraftEntity;
import com.belviro.android.news.entity.NewsSencondSortEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.news.entity.UploadNews;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.news.util.NewsDraftDBUtils;
import com.belviro.android.oa.view.CusPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 资讯投稿页面
 * 本地生活的发布接口为：phone/addBdshAction.vhtm
 */

public class ReleaseActivity extends BaseActivity implements View.OnClickListener, JsonInterface, MyExpandableListViewAdapter.ChooseSecondSort {
    /**
     * These three keys name the title, summary and content text that the text watchers and the
     * rich-edit result write for a new article.
     */
    private static final String NEWS_SHAREPREFENCE_KEY_OF_CONTEND = "NEWS_SHAREPREFENCE_KEY_OF_CONTEND";
    private static final String NEWS_SHAREPREFENCE_KEY_OF_SUMMARY = "NEWS_SHAREPREFENCE_KEY_OF_SUMMARY";
    private static final String NEWS_SHAREPREFENCE_KEY_OF_TITLE = "NEWS_SHAREPREFENCE_KEY_OF_TITLE";
    /**
     * Passed with every key above to ShareprefrenceUtils.save, and alone to
     * ShareprefrenceUtils.clear after a successful publish.
     */
    private static final String NEWS_SHAREPREFENCE_TITLE_KEY = "NEWS_SHAREPREFENCE_TITLE_KEY";

    /**
     * For belviro users these values double as tab indices in tabTitle. They are not the server
     * type codes set in selectPosition.
     */
    public static final int TYPE_HM_FOCUSING = 0;//闻道聚焦
    public static final int TYPE_HOT_NEWS = 1;//鸡犬相闻
    public static final int TYPE_CPPC = 2;//街谈巷议
    public static final int TYPE_PARADISE = 3;//乐乡乐土
    public static final int TYPE_LOCAL_NEWS = 4;//本地生活
    public static final int TYPE_FASCINATING = 5;//美轮美奂

    /**
     * Request code carried inside the RichEditEntity; onActivityResult reads the edited HTML from
     * the "tree" extra when this code returns RESULT_OK.
     */
    private final static int RICH_EDIT = 1;
    private static final String flag_str = "";
    private static final int RELEASE_NEWS = 10;
    private static final int SELECT_ADDRESS = 100;
    private final int CROP_RESULT_CODE = 10;
    /**
     * Used as the permission request code for the gallery and also as the request code for
     * MallChangeAddressActivity. onActivityResult therefore reads any RESULT_OK under 0 as a
     * region pick carrying "lastName" and "addressUrl".
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Results under the gallery and camera codes both lead to CropPictureActivity, and the cropped
     * file returns under CROP_RESULT_CODE.
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    /**
     * File name of the camera output inside the cache directory on external storage. The camera
     * intent writes it and the CODE_CAMERA_REQUEST branch reads it back by the same path.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * RESULT_OK from PreviewPictureActivity under this code means the picture was removed there,
     * and the form resets its image slot.
     */
    private static final int CODE_PREVIEW_REQUEST = 15;


    private TextView mTopText, mTv_ok, mTv_cancel;
    private TextView mTv_validTime, mTv_contactAddress;
    private EditText mAbstract;
    private EditText mClassifyText;
    private EditText mAddresText;
    private EditText mTitle, mEt_contact, mEt_contact_number;
    private RichEditor mInfo;
    private Button mDo;
    private Button choose_fromphone;
    private ImageView mRelea_right;
    private ExpandableListView expandableListView;
    private RelativeLayout mBack;
    private RelativeLayout rl_relea_frame_add;
    private RelativeLayout mRl_select_address;
    private ListView sort_parent_listvuew;
    private ListView sort_child_listvuew;
    private ImageView del_img;
    private ImageView uploadPicture_img;
    private TabLayout tlRlease;
    private LinearLayout mLl_validTime, mLl_localLife;
    private LinearLayout mLinearLayoutAddress;
    private LinearLayout mLinearLayoutClassify;
    private Button choose_close;
    private Button choose_fromcamera;
    private View popupWindow_view;
    private View mLine, mValidTimePopView;
    private PopupWindow selectPopupWindow;
    private String strTitle;
    /**
     * Label of the active tab. Its value steers the flow: "本地生活" switches upLoad to the local-life
     * endpoints and extra fields, and getData maps it to a cateId.
     */
    private String topString;
    /**
     * Short type code sent to getInfoMaxUserName after a publish, and from there to the index
     * request.
     */
    private String infoType;
    /**
     * Summary text read from the view on the publish click; upLoad refuses to send while it is
     * null or empty.
     */
    private String abs;//abstract
    private NewsSortAdapter newsSortAdapter;
    private popuAdapter adapter;
    private List<Node> list;
    private String pic_url;
    /**
     * Local path of the cropped image. When set, tapping the image opens the preview on this file;
     * deleting the image sets it to "".
     */
    private String pictureFileName;
    private PopupWindow popupWindow;
    private String content;
    /**
     * True while a cropped image is shown, which turns a tap on the image slot into a preview
     * instead of opening the picker popup.
     */
    private boolean isShow;
    /**
     * Server-side image link sent as imageLink. Whenever the image slot is visible, upLoad needs
     * this to be non-empty.
     */
    private String imgUrl;
    private SFProgrssDialog mSFProgrssDialog;
    /**
     * Classification label forwarded to ReleaseListActivity after a successful publish.
     */
    private String mClassifyName;
    /**
     * Taken from the launching intent and handed back unchanged in the success intent.
     */
    private int position;
    private Bitmap compressBitmap;
    private NestedScrollView scroll;
    private Context mContext;
    private String mModifyId;
    private String mModifyType;
    /**
     * Set by getUpdateNews. From then on upLoad uses the update endpoints and leaving the screen
     * saves no draft.
     */
    private boolean isUpdateNews = false;
    /**
     * Holds every value sent to the server. Title and summary are copied in on the publish click;
     * the other fields are set as the user picks them.
     */
    private UploadNews mUploadNews;
    /**
     * Picture status of the chosen local-life subcategory, written into the draft so that
     * initCache can show or hide the image slot again.
     */
    private Integer mPicStatus;
    /**
     * "longitude,latitude" text from the location picker, a draft or the edited article; the
     * contact address is sent only when this is set.
     */
    private String mCoordinate;
    /**
     * Draft loaded by initCache. saveNewsDraft fills this same object rather than creating a new
     * one, and creates one only when none was loaded.
     */
    private NewsDraftEntity mNewsDraftEntity;
    private boolean mTopmodify = false;
    private CusPickerView mCusPickerView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches listeners to the views it
        // binds and ends by starting the tab build.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        mUploadNews = new UploadNews();

        initView();
        initEvent();
        mContext = this;

        //获取从新闻列表页面传来的更新新闻信息
        Intent intent = getIntent();
        // Edit mode needs both infoId and type (see isEditNews). Without them the screen opens as
        // a new article and later restores the draft.
        mModifyId = intent.getStringExtra("infoId");
        mModifyType = intent.getStringExtra("type");
        position = intent.getIntExtra("position", 0);
        // Makes sure the hidden cache directory exists before the camera or cropper writes into
        // it; onDestroy deletes its files again.
        String dirPath = Environment.getExternalStorageDirectory() + "/.hongmeng";
        SdcardTool.checkCacheDirectory(dirPath);

    }

    /**
     * Picker entries for the validity period. upLoad matches this exact text to send effectMonth
     * codes 1 to 5, so the wording must stay in step with both switches there and the reverse
     * switch in onReceiveMsg.
     */
    String[] timeArr = new String[]{"1个月", "3个月", "6个月", "12个月", "长期有效"};

    /**
     * The popup view and picker are inflated once, in initValidTimePopView. The two listeners are
     * attached again on each call so that they dismiss the popup instance created by this call.
     */
    private void showValidTimePop() {
        PopupWindow popupWindow = PopupWindowUtils.popupWindowLoaction(scroll, mValidTimePopView, this, Gravity.BOTTOM);

        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mTv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen text is copied into mTv_validTime, which upLoad and saveNewsDraft
                // read later.
                mTv_validTime.setText(mCusPickerView.getSelectVaule());
                popupWindow.dismiss();
            }
        });
    }

    private boolean isEditNews() {
        // Gates several things: text watchers and the rich-edit result skip the preferences store,
        // and a successful save returns a result instead of opening the list.
        return mModifyId != null && mModifyType != null;
    }

    /**
     * 检查缓存
     */
    private void initCache() {
        //需要获取缓存
        mNewsDraftEntity = NewsDraftDBUtils.getNewsDraftFromDB();
        // A null draft leaves the form as selectPosition set it. Each restored value goes both to
        // its view and to mUploadNews, because upLoad checks mUploadNews and re-reads only the
        // title and summary views.
        if (mNewsDraftEntity != null) {
            String type = mNewsDraftEntity.getType();
            mUploadNews.setType(type);
            // Runs before the classification is restored. Selecting a tab calls selectPosition,
            // which blanks the classification text and id, so doing it later would erase the
            // restored values.
            tlCheck(type);
            //地址
            mAddresText.setText(mNewsDraftEntity.getAddressName());
            mUploadNews.setArea(mNewsDraftEntity.getKqLayer());
            //分类
            mClassifyText.setText(mNewsDraftEntity.getClassifyName());
            mUploadNews.setClassify(mNewsDraftEntity.getClassifyId());
            mUploadNews.setSecondId(mNewsDraftEntity.getSecondId());
            //摘要
            mAbstract.setText(mNewsDraftEntity.getSummary());
            mUploadNews.setSummary(mNewsDraftEntity.getSummary());
            //标题
            mTitle.setText(mNewsDraftEntity.getTitle());
            mUploadNews.setTitle(mNewsDraftEntity.getTitle());
            //内容
            mInfo.setHtml(mNewsDraftEntity.getContend());
            mUploadNews.setContend(mNewsDraftEntity.getContend());
            //有效期
            mTv_validTime.setText(mNewsDraftEntity.getEffectMonth() == null ? "长期有效" : mNewsDraftEntity.getEffectMonth());
            //联系人
            mEt_contact.setText(mNewsDraftEntity.getConnectUser());
            mEt_contact_number.setText(mNewsDraftEntity.getConnectTel());
            mTv_contactAddress.setText(mNewsDraftEntity.getConnectAddress());
            mCoordinate = mNewsDraftEntity.getCoordinate();

            // Mirrors chooseSort for a local-life draft that has a subcategory: a null picture
            // status shows the image slot and 0 hides it. Any other value leaves the slot as
            // selectPosition left it, which is hidden for this type.
            if ("6".equals(type) && mNewsDraftEntity.getSecondId() != null) {
                if (mNewsDraftEntity.getPicStatus() == null) {
                    rl_relea_frame_add.setVisibility(View.VISIBLE);
                } else if (mNewsDraftEntity.getPicStatus() == 0) {
                    rl_relea_frame_add.setVisibility(View.GONE);
                }
            }

            // imgUrl keeps the full stored link. For display only the text after the first "com/"
            // is joined to MyApplication.INFO_IMG, so a link like prefix.com/img/a.jpg gives
            // INFO_IMG + "/img/a.jpg". A link without "com/" splits into one part, so no preview
            // is shown, but imgUrl is still set and upLoad accepts it.
            String picUrl = mNewsDraftEntity.getPicUrl();
            if (picUrl != null) {
                imgUrl = picUrl;
                String[] str = picUrl.split("com/");
                if (str != null && str.length > 1) {
                    String halfpath = str[1];
                    x.image().bind(uploadPicture_img, MyApplication.INFO_IMG + "/" + halfpath);
                    rl_relea_frame_add.setVisibility(View.VISIBLE);
                    uploadPicture_img.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Turns a server type code into a tab index; type must be non-null, since a switch on a null
     * String throws NullPointerException. Without the first tab every index is one lower, so "6"
     * picks tab 3, and selectPosition adds one again to reach TYPE_LOCAL_NEWS. "5" always picks
     * tab 0, and codes outside "1"–"6" select nothing.
     */
    private void tlCheck(String type) {

        switch (type) {
            case "1":
                // Selecting a tab calls onTabSelected and then selectPosition at once;
                // re-selecting the current tab only reaches onTabReselected, which is empty.
                tlRlease.getTabAt(isBelviroUser ? 1 : 0).select();
                break;
            case "2":
                tlRlease.getTabAt(isBelviroUser ? 3 : 2).select();
                break;
            case "3":
                tlRlease.getTabAt(isBelviroUser ? 2 : 1).select();
                break;
            case "4":
                tlRlease.getTabAt(isBelviroUser ? 5 : 4).select();
                break;
            case "5":
                tlRlease.getTabAt(0).select();
                break;
            case "6":
                tlRlease.getTabAt(isBelviroUser ? 4 : 3).select();
                break;
        }
    }

    private void getUpdateNews(String modifyId, String modifyType) {
        // Set before the request goes out, so even while the load is running upLoad already
        // targets the update endpoints and back skips the draft.
        isUpdateNews = true;
        RequestParams params = null;
        // Local-life articles (type "6") use their own loader and reply class,
        // ModifyNewsForLocalLife, which carries validity and contact fields; both reply classes
        // are handled in onReceiveMsg(Object).
        if ("6".equals(modifyType)) {
            params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/loadBdshInfoIOS.vhtm");
        } else {
            params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/loadPhoneInfoIOS.vhtm");
        }

        // Same request shape as every other call here: multipart, the "wd" query value, and form
        // fields in the body.
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("infoId", modifyId);
        params.addBodyParameter("type", modifyType);

        if ("6".equals(modifyType)) {
            HttpUtils.getInstance().postEntity(ModifyNewsForLocalLife.class, params, this);
        } else {
            HttpUtils.getInstance().postEntity(ModifyNews.class, params, this);
        }


    }

    private void initEvent() {
        // Each click, including the three buttons inside the picture popup view inflated in
        // initView, goes to the single onClick switch on view id.
        mInfo.setOnClickListener(this);
        rl_relea_frame_add.setOnClickListener(this);
        mClassifyText.setOnClickListener(this);
        mAddresText.setOnClickListener(this);
        mDo.setOnClickListener(this);
        mBack.setOnClickListener(this);

        uploadPicture_img.setOnClickListener(this);
        choose_fromphone.setOnClickListener(this);
        choose_fromcamera.setOnClickListener(this);
        choose_close.setOnClickListener(this);
        del_img.setOnClickListener(this);
        mLinearLayoutAddress.setOnClickListener(this);
        mLinearLayoutClassify.setOnClickListener(this);
        mLl_validTime.setOnClickListener(this);
        mRl_select_address.setOnClickListener(this);

        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the title on every change, but only for a new article, so editing an
                // existing one does not overwrite the new-article text.
                if (!isEditNews()) {
                    ShareprefrenceUtils.save(ReleaseActivity.this, NEWS_SHAREPREFENCE_TITLE_KEY, NEWS_SHAREPREFENCE_KEY_OF_TITLE, mTitle.getText().toString());
                }
            }
        });

        mAbstract.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the title watcher, for the summary under its own key.
                if (!isEditNews()) {
                    ShareprefrenceUtils.save(ReleaseActivity.this, NEWS_SHAREPREFENCE_TITLE_KEY, NEWS_SHAREPREFENCE_KEY_OF_SUMMARY, mAbstract.getText().toString());
                }
            }
        });

        mInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens RichEditActivity with the current HTML instead of typing in
                // place. The same upload URL fills all three URL slots, and the result returns
                // under RICH_EDIT.
                if (hasFocus) {
                    //跳转到内容发布页面
                    String url = MyApplication.NEW_RELEA_HOST + "/phone/uploadFile.vhtm";
                    RichEditEntity richEditEntity = new RichEditEntity(mInfo.getHtml(), "", "编辑资讯", R.color.news_bg, RICH_EDIT, url, url, url, "");
                    RichEditActivity.startForResult(ReleaseActivity.this, richEditEntity);
                }
            }
        });

        mInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();
                // Any action except ACTION_UP, ACTION_CANCEL included, stops the NestedScrollView
                // from taking the gesture so the editor can scroll itself; lifting the finger
                // hands scrolling back.
                if (action == MotionEvent.ACTION_UP) {
                    scroll.requestDisallowInterceptTouchEvent(false);
                } else {
                    scroll.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the editor's own handling after the parent
                // flag is set.
                return false;
            }
        });

        // Runs last: the tab row, and with it the draft restore or article load, waits for this
        // check's answer.
        getIsBelviroUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is moved to the title on every resume; the keyboard is toggled only when the input
        // manager reports it active, since toggleSoftInput flips its state instead of setting it.
        mTitle.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //判断键盘是否打开，如果已打开则关闭
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initView() {
        tlRlease = (TabLayout) findViewById(R.id.tl_release);
        rl_relea_frame_add = (RelativeLayout) findViewById(R.id.rl_relea_frame_add);
        mBack = (RelativeLayout) this.findViewById(R.id.back);
        mInfo = (RichEditor) this.findViewById(R.id.relea_RichEditor_text);
        mLinearLayoutAddress = (LinearLayout) this.findViewById(R.id.linealayout_address);
        mLinearLayoutClassify = (LinearLayout) this.findViewById(R.id.linealayout_classify);
        mAddresText = (EditText) this.findViewById(R.id.address_text);
        mClassifyText = (EditText) this.findViewById(R.id.relea_classify_text);
        mTopText = (TextView) this.findViewById(R.id.id_text_top);
        // This view id comes from the photopicker library's R class, not the app's own.
        scroll = (NestedScrollView) findViewById(me.iwf.photopicker.R.id.scroll);
        mDo = (Button) this.findViewById(R.id.relea_do);
        mTitle = (EditText) this.findViewById(R.id.relea_title);
        // One filter array is shared by the title and summary so both reject the same emoji input.
        InputFilter[] filters = {EmojiFilters.getFilters(this)};
        mTitle.setFilters(filters);
        mAbstract = (EditText) this.findViewById(R.id.relea_abstract);
        mAbstract.setFilters(filters);

        // Inflated once and reused by every picture-picker popup, which is why its buttons can be
        // looked up and wired here before any popup exists.
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        uploadPicture_img = (ImageView) this.findViewById(R.id.relea_img);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);
        del_img = (ImageView) this.findViewById(R.id.del_img);
        // Defaults match TYPE_HOT_NEWS, type "1", until the first tab selection replaces them.
        topString = "鸡犬相闻";
        infoType = "jqxw";
        mUploadNews.setType("1");
        mLl_validTime = (LinearLayout) this.findViewById(R.id.ll_validtime);
        mTv_validTime = (TextView) this.findViewById(R.id.tv_validtime);
        mRl_select_address = (RelativeLayout) this.findViewById(R.id.rl_contactAddress);
        mTv_contactAddress = (TextView) this.findViewById(R.id.tv_contactAddress);
        mLine = this.findViewById(R.id.lineOfAboveAddress);
        mLl_localLife = (LinearLayout) this.findViewById(R.id.ll_local_life);
        mEt_contact_number = (EditText) this.findViewById(R.id.et_contact_number);
        mEt_contact = (EditText) this.findViewById(R.id.et_contact);
        initValidTimePopView();
    }


    //非worldhm用户不显示第一个tab
    private void initTlRelease() {
        // Without the first tab the titles start at index 1, so such a user gets five tabs, from
        // 鸡犬相闻 at 0 to 美轮美奂 at 4. This must run only once, because each call adds the tabs again.
        int startIndex = isBelviroUser ? 0 : 1;
        int tabIndex = 0;
        for (int i = startIndex; i < tabTitle.length; i++) {
            tlRlease.addTab(tlRlease.newTab().setText(tabTitle[i]), tabIndex);
            tabIndex++;
        }
        // In edit mode each tab view inside the TabLayout's first child is made unclickable, so
        // the user cannot change the article type; tlCheck still selects tabs in code.
        if (!TextUtils.isEmpty(mModifyType)) {
            LinearLayout tabStrip = (LinearLayout) tlRlease.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setClickable(false);
                }
            }
        }

        tlRlease.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Adding the first tab selects it before the listener is attached, so its selectPosition
        // call is made by hand here.
        selectPosition(0);


        // Comes after the tabs exist, because both the article load and the draft restore call
        // tlCheck, which looks tabs up by index.
        if (isEditNews()) {
            getUpdateNews(mModifyId, mModifyType);
            mTopText.setText("编辑资讯");
        } else {
            mTopText.setText("发布资讯");
            //需要获取缓存
            initCache();
        }
    }

    /**
     * Read by initTlRelease, tlCheck and selectPosition, so it must be final before initTlRelease
     * runs; onSuccess sets it just before that call.
     */
    private boolean isBelviroUser = false;

    /**
     * The tab row is built only once the belviro check has answered. On a network failure, or when
     * no user is logged in, the flag stays false and the layout without the first tab is used. The
     * loading popup covers the wait.
     */
    private void getIsBelviroUser() {
        // Checks that a user is logged in before reading hmtUser; each of the three paths calls
        // initTlRelease exactly once.
        if (MyApplication.instance.isLogin && MyApplication.instance.hmtUser != null) {
            showLoadingPop("");
            Map<String, String> params = new HashMap<>();
            params.put("userName", MyApplication.instance.hmtUser.getUserid());
            HttpManager.getInstance().post(MyApplication.NEW_RELEA_HOST + "/phone/isBelviroUser.vhtm", params, new BaseCallBack<IsWorkHmResEntity>() {
                @Override
                public void onFailure(int code, Exception e) {
                    hindLoadingPop();
                    initTlRelease();
                }

                @Override
                public void onSuccess(IsWorkHmResEntity workHmResEntity) {
                    hindLoadingPop();
                    // Counts as a belviro user only when state is 0 and getBelviroUser() is
                    // positive.
                    isBelviroUser = workHmResEntity.getState() == 0 && workHmResEntity.getResInfo().getBelviroUser() > 0;
                    initTlRelease();
                }
            });
        } else {
            initTlRelease();
        }
    }

    private void initValidTimePopView() {

        // Inflated once; showValidTimePop puts this same view into a new popup each time.
        mValidTimePopView = LayoutInflater.from(this).inflate(R.layout.layout_validtime_pop, null);

        mTv_cancel = (TextView) mValidTimePopView.findViewById(R.id.tv_cancel);
        mTv_ok = (TextView) mValidTimePopView.findViewById(R.id.tv_ok);
        mCusPickerView = (CusPickerView) mValidTimePopView.findViewById(R.id.pickerview);
        // The picker gets a copy of timeArr, so its selected value is one of the exact strings
        // that upLoad matches.
        mCusPickerView.setData(new ArrayList<String>(Arrays.asList(timeArr)));
    }

    //资讯分类tab标题
    private String[] tabTitle = new String[]{"闻道聚焦", "鸡犬相闻", "街谈巷议", "乐乡乐土", "本地生活", "美轮美奂"};


    /**
     * Dispatch on view id for the form, the picture popup buttons and the back button.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_contactAddress:
                Intent mIntent = new Intent(this, SelectLocationActivity.class);
                // Opens the map-based location picker; the position and address come back under
                // SELECT_ADDRESS.
                mIntent.putExtra("type", 200);
                startActivityForResult(mIntent, SELECT_ADDRESS);
                break;
            case R.id.ll_validtime:
                showValidTimePop();
                break;
            case R.id.address_text:
            case R.id.linealayout_address:
                // The region picker shares request code REQUEST_GALLERY (0), and its result fills
                // mUploadNews' area, sent as kqLayer.
                MallChangeAddressActivity.startForResult(this, REQUEST_GALLERY, false);
                break;
            case R.id.linealayout_classify:
            case R.id.relea_classify_text:
                // The double-click guard keeps one tap from sending two category requests and
                // opening two popups.
                if (!CommonUtils.isFastDoubleClick()) {
                    getData(topString);
                }
                break;
            case R.id.rl_relea_frame_add:
            case R.id.relea_img:
                // With no image shown, the picker popup opens. Otherwise the preview opens, using
                // the local cropped file when there is one and pic_url only when pictureFileName
                // is null.
                if (!isShow) {
                    SelectPicturePop();
                } else {
                    if (pictureFileName != null) {
                        Intent preViewIntent = new Intent(this, PreviewPictureActivity.class);
                        preViewIntent.putExtra("PREVIEW", pictureFileName);
                        startActivityForResult(preViewIntent, CODE_PREVIEW_REQUEST);
                    } else if (pic_url != null) {
                        Intent preViewIntent = new Intent(this, PreviewPictureActivity.class);
                        preViewIntent.putExtra("url", pic_url);
                        startActivityForResult(preViewIntent, CODE_PREVIEW_REQUEST);
                    }

                }
                break;
            case R.id.relea_do:
                // Title and summary are copied into mUploadNews here, because the text watchers
                // write only to the preferences store.
                String title = mTitle.getText().toString();
                abs = mAbstract.getText().toString();
                mUploadNews.setTitle(title);
                mUploadNews.setSummary(abs);
                upLoad();
                break;
            case R.id.back:
                // Draft saving is skipped in edit mode. Unlike onBackPressed, this button also
                // opens ReleaseListActivity before finishing.
                if (!isUpdateNews) {
                    saveNewsDraft();
                }
                Intent intentBack = new Intent(this, ReleaseListActivity.class);
                startActivity(intentBack);
                finish();
                break;
            case R.id.choose_fromcellphone:
                // SelectPicUtils takes both the permission code and the result code;
                // onRequestPermissionsResult repeats the same call once access is granted.
                SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                break;
            case R.id.choose_fromcecamera:
                SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                break;
            case R.id.choose_close:
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
                break;
            case R.id.del_img:
                // Back to an empty but visible slot. imgUrl "" counts as missing in upLoad, so a
                // publish is blocked until a new image is uploaded.
                isShow = false;
                uploadPicture_img.setVisibility(View.GONE);
                rl_relea_frame_add.setVisibility(View.VISIBLE);
                del_img.setVisibility(View.GONE);
                pictureFileName = "";
                imgUrl = "";
                break;

        }
    }

    /**
     * Each group must have a non-null second-level list, since it is used both for the child lists
     * and in the group click test.
     */
    private void showPopupWindow(final List<Node> group, List<List<Node>> child) {
        hideSoftInputView();
        View CategoryView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_release_sort, null);

        expandableListView = (ExpandableListView) CategoryView.findViewById(R.id.expandableList);
        final MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(this, group, child);
        expandableListView.setAdapter(adapter);
        adapter.setChooseSecondSort(this);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with no children is chosen as is: its id becomes the classification, any
                // earlier subcategory is cleared, and returning true stops the list from trying to
                // expand it. Groups with children return false, so they expand and their children
                // go through chooseSort.
                boolean result = group.get(groupPosition).getSecondMenuList().isEmpty();
                if (result) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    Node firstCategoryList = group.get(groupPosition);
                    strTitle = firstCategoryList.getName();
                    mClassifyText.setText(strTitle);
                    String strNo = firstCategoryList.getId() + "";
                    mUploadNews.setClassify(strNo);
                    mClassifyName = strTitle;
                    mUploadNews.setSecondId(null);

                }
                return result;
            }
        });
        // Focusable popup 290 dp wide. The background drawable lets outside touches and the back
        // key dismiss it.
        popupWindow = new PopupWindow(CategoryView, DiPUtils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to 0.6 while the popup is open, and the dismiss listener sets it
        // back to full alpha on every way the popup closes.
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        popupWindow.showAtLocation(mClassifyText, Gravity.CENTER, 0, 0);
    }

    /**
     * Checks run in a fixed order: first every required field, then the contact fields for local
     * life, then the progress dialog, endpoint, image and extra fields, and last the title and
     * summary length. Every exit after the dialog is shown hides it again.
     */
    private void upLoad() {

        if (mUploadNews.getTitle() != null && !"".equals(mUploadNews.getTitle()) && mUploadNews.getArea() != null && !"".equals(mUploadNews.getArea()) && mUploadNews.getSummary() != null
                && !"".equals(mUploadNews.getSummary()) && mUploadNews.getContend() != null && !"".equals(mUploadNews.getContend()) && mUploadNews.getClassify() != null && !"".equals(mUploadNews.getClassify()) && !"".equals(abs) && abs != null) {

            // Local-life posts also need a contact number and a contact name; these return before
            // any dialog is shown.
            if ("本地生活".equals(topString)) {
                if (TextUtils.isEmpty(mEt_contact_number.getText().toString())) {
                    Toast.makeText(mContext, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEt_contact.getText().toString())) {
                    Toast.makeText(mContext, "联系人不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // New articles go to the add endpoints. The update branch below sends the same fields
            // plus the article id, and uses mModifyType in place of mUploadNews' type.
            if (!isUpdateNews) {
                //加载框
                mSFProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                mSFProgrssDialog.showCustomProgrssDialog("");

                RequestParams params = null;
                if ("本地生活".equals(topString)) {
                    params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/addBdshAction.vhtm");
                } else {
                    params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/addInfoObjIOS.vhtm");
                }

                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("title", mUploadNews.getTitle());
                params.addBodyParameter("kqLayer", mUploadNews.getArea());
                params.addBodyParameter("summary", mUploadNews.getSummary());
                params.addBodyParameter("content", mUploadNews.getContend());
                params.addBodyParameter("type", mUploadNews.getType());
                params.addBodyParameter("classId", mUploadNews.getClassify());
                params.addBodyParameter("secondId", mUploadNews.getSecondId());

                // A visible image slot makes the image required, and the check uses imgUrl, the
                // server link, not the local file. 美轮美奂 always shows the slot; a local-life
                // subcategory shows it when its picture status is null.
                if (rl_relea_frame_add.getVisibility() == View.VISIBLE) {
                    if (imgUrl == null || imgUrl.isEmpty()) {
                        Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
                        if (mSFProgrssDialog != null) {
                            mSFProgrssDialog.hideCustomProgressDialog();
                        }
                        return;
                    }
                    params.addBodyParameter("imageLink", imgUrl);

                }

                if ("本地生活".equals(topString)) {
                    int effectMonthNum = 0;
                    String validTime = mTv_validTime.getText().toString().trim();
                    // Picker text becomes an index from 0 to 4, and the second switch sends that
                    // index plus one. For example, "6个月" becomes 2 and is sent as effectMonth 3.
                    // Text that matches no entry leaves -1, and effectMonth 0 is sent.
                    byte effectMonth = -1;
                    switch (validTime) {
                        case "1个月":
                            effectMonth = 0;
                            break;
                        case "3个月":
                            effectMonth = 1;
                            break;
                        case "6个月":
                            effectMonth = 2;
                            break;
                        case "12个月":
                            effectMonth = 3;
                            break;
                        case "长期有效":
                            effectMonth = 4;
                            break;
                    }
                    switch (effectMonth) {
                        case 0:
                            effectMonthNum = 1;
                            break;
                        case 1:
                            effectMonthNum = 2;
                            break;
                        case 2:
                            effectMonthNum = 3;
                            break;
                        case 3:
                            effectMonthNum = 4;
                            break;
                        case 4:
                            effectMonthNum = 5;
                            break;
                    }
                    params.addBodyParameter("effectMonth", effectMonthNum + "");
                    params.addBodyParameter("connectUser", mEt_contact.getText().toString().trim());
                    params.addBodyParameter("connectTel", mEt_contact_number.getText().toString().trim());
                    // The contact address and coordinate are sent only as a pair, when the address
                    // text is non-empty and a coordinate has been set.
                    if (!TextUtils.isEmpty(mTv_contactAddress.getText().toString()) && mCoordinate != null) {
                        params.addBodyParameter("connectAddress", mTv_contactAddress.getText().toString().trim());
                        params.addBodyParameter("coordinate", mCoordinate);
                    }
                }

                // Length is counted in chars after trimming, so a 9-char title fails and 10 to 120
                // passes. The summary limit of 250 counts untrimmed chars. Both checks come after
                // the dialog is shown, so each failure hides it.
                if (mUploadNews.getTitle().trim().length() < 10 || mUploadNews.getTitle().trim().length() > 120) {
                    Toast.makeText(this, "标题不得小于10个字并且不得大于120个字", Toast.LENGTH_SHORT).show();
                    mSFProgrssDialog.hideCustomProgressDialog();
                } else if (mUploadNews.getSummary().length() > 250) {
                    Toast.makeText(this, "摘要不得多于250个汉字", Toast.LENGTH_SHORT).show();
                    mSFProgrssDialog.hideCustomProgressDialog();
                } else {
                    Log.e("classify", params.toString());
                    // The reply class is the inner uploadNews type, whose result code
                    // onReceiveMsg(Object) reads.
                    HttpUtils.getInstance().postEntity(uploadNews.class, params, this);
                }

            } else {
                //加载框
                mSFProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                mSFProgrssDialog.showCustomProgrssDialog("");

                RequestParams params = null;
                if ("本地生活".equals(topString)) {
                    // Updates of local-life articles go to their own endpoint, which receives the
                    // same effectMonth and contact fields as the add call.
                    params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/updateBdshInfo.vhtm");
                } else {
                    params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/updateInfoObjIOS.vhtm");
                }

                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                // The id identifies the article being replaced; the type stays the one it was
                // loaded with, because the tabs cannot be clicked in edit mode.
                params.addBodyParameter("id", mModifyId);
                params.addBodyParameter("title", mUploadNews.getTitle());
                params.addBodyParameter("kqLayer", mUploadNews.getArea());
                params.addBodyParameter("summary", mUploadNews.getSummary());
                params.addBodyParameter("content", mUploadNews.getContend());
                params.addBodyParameter("type", mModifyType);
                params.addBodyParameter("classId", mUploadNews.getClassify());
                params.addBodyParameter("secondId", mUploadNews.getSecondId());
                // Same image rule as for a new article: a visible slot with no server link stops
                // the update and hides the dialog.
                if (rl_relea_frame_add.getVisibility() == View.VISIBLE) {
                    if (imgUrl == null || imgUrl.isEmpty()) {
                        Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
                        if (mSFProgrssDialog != null) {
                            mSFProgrssDialog.hideCustomProgressDialog();
                        }
                        return;
                    }
                    params.addBodyParameter("imageLink", imgUrl);

                }

                // Same text-to-code mapping as the add branch, so "长期有效" is sent as 5 here too.
                if ("本地生活".equals(topString)) {
                    int effectMonthNum = 0;
                    String validTime = mTv_validTime.getText().toString().trim();
                    byte effectMonth = -1;
                    switch (validTime) {
                        case "1个月":
                            effectMonth = 0;
                            break;
                        case "3个月":
                            effectMonth = 1;
                            break;
                        case "6个月":
                            effectMonth = 2;
                            break;
                        case "12个月":
                            effectMonth = 3;
                            break;
                        case "长期有效":
                            effectMonth = 4;
                            break;
                    }
                    switch (effectMonth) {
                        case 0:
                            effectMonthNum = 1;
                            break;
                        case 1:
                            effectMonthNum = 2;
                            break;
                        case 2:
                            effectMonthNum = 3;
                            break;
                        case 3:
                            effectMonthNum = 4;
                            break;
                        case 4:
                            effectMonthNum = 5;
                            break;
                    }
                    params.addBodyParameter("effectMonth", effectMonthNum + "");
                    params.addBodyParameter("connectUser", mEt_contact.getText().toString().trim());
                    params.addBodyParameter("connectTel", mEt_contact_number.getText().toString().trim());
                    if (!TextUtils.isEmpty(mTv_contactAddress.getText().toString()) && mCoordinate != null) {
                        params.addBodyParameter("connectAddress", mTv_contactAddress.getText().toString().trim());
                        params.addBodyParameter("coordinate", mCoordinate);
                    }
                }

                // Same limits as for a new article, 10 to 120 trimmed title chars and at most 250
                // summary chars, with only the toast wording different.
                if (mUploadNews.getTitle().trim().length() < 10 || mUploadNews.getTitle().trim().length() > 120) {
                    Toast.makeText(this, "标题应大于10个汉字小于120个汉字", Toast.LENGTH_SHORT).show();
                    mSFProgrssDialog.hideCustomProgressDialog();
                } else if (mUploadNews.getSummary().length() > 250) {
                    Toast.makeText(this, "摘要不得多于250个汉字", Toast.LENGTH_SHORT).show();
                    mSFProgrssDialog.hideCustomProgressDialog();
                } else {
                    HttpUtils.getInstance().postEntity(uploadNews.class, params, this);
                }
            }

        } else {
            // Reached when any required mUploadNews field or abs is null or empty; no dialog has
            // been shown yet, so there is nothing to hide.
            Toast.makeText(this, "以上信息均不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 进入相册选择图片
     */
    private void choseHeadImageFromGallery() {
        // Without the permission nothing starts here. A later grant under REQUEST_GALLERY goes to
        // onRequestPermissionsResult, which opens the gallery through SelectPicUtils instead.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, permissions[0], REQUEST_GALLERY);
        if (hasPermission) {
            // 选择照片时用Action为Intent.ACTION_GET_CONTENT的Intent
            Intent intentFromGallery = new Intent();
            // 设置文件类型
            intentFromGallery.setType("image/*");

            // The chosen image comes back under CODE_GALLERY_REQUEST as a content Uri, which
            // getFilePath turns into a path.
            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * 打开相机拍照
     */
    private void choseHeadImageFromCameraCapture() {
        //打开相机
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (SdcardTool.sdCardMounted()) {
            // The output file is set only when the card is mounted; without it the camera app
            // chooses where the picture goes.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.hongmeng/", TMP_PATH)));
        }
        // Starts the capture only if some activity can handle the intent, so a device with no
        // camera app does nothing instead of failing.
        if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
        }
    }

    /**
     * Decodes in two passes: the first reads only the size into outWidth and outHeight, and the
     * second decodes the pixels at the chosen sample size. An unreadable file reports a negative
     * size, leaving the sample size at 1.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        //宽度高度，按照比例缩小，展示到相应的imageview中
        int be = 1;
        // The sample size comes from the longer side: landscape is measured against 480 px width,
        // portrait against 800 px height. 1920×1080 gives 1920/480 = 4, about 480×270. 1080×1920
        // gives 1920/800 = 2.4, cut to 2, about 540×960. Square images are scaled by the height
        // rule.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1 whatever the sizes gave.
        if (be <= 0) be = 1;
        // The decoder rounds a sample size down to a power of two, so a computed 3 decodes like 2.
        newOpts.inSampleSize = be;//设置采样率

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * 设置点击添加图片弹出pop上传图片的方式
     */
    private void SelectPicturePop() {

        // Each call wraps the same inflated view in a new PopupWindow; the field keeps the newest
        // one so onClick and onActivityResult can dismiss it.
        selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.showAtLocation(mLinearLayoutClassify, Gravity.CENTER, 0, 0);

        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(true);//点击框外消失
        // Dims the window while the picker is open; the dismiss listener sets alpha back to 1
        // however the popup closes.
        backgroundAlpha(0.6f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the whole window's alpha through its layout attributes; 1f is fully opaque.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5
     * + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_GALLERY:
                // Only the first result is checked, since each request asks for one permission. A
                // denial does nothing, and codes other than these two go to the superclass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code has its own if with RESULT_OK, so cancelled results are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            // 返回的地址(省\市\区\详细地点)
            String SelecStr = data.getStringExtra("lastName");
            String No = data.getStringExtra("addressUrl");
            mAddresText.setText(SelecStr);
            mUploadNews.setArea(No);
        }
        if (requestCode == RICH_EDIT && resultCode == RESULT_OK) {
            // The same HTML goes to the editor view, to content and to mUploadNews. For a new
            // article it also goes to the preferences store.
            String strDate = data.getStringExtra("tree");
            mInfo.setHtml(strDate);
            content = data.getStringExtra("tree");
            mUploadNews.setContend(content);
            if (!isEditNews()) {
                ShareprefrenceUtils.save(this, NEWS_SHAREPREFENCE_TITLE_KEY, NEWS_SHAREPREFENCE_KEY_OF_CONTEND, content);
            }
        }
        // The content Uri is turned into a file path, and the file goes to the cropper; the
        // picture popup is dismissed once a picture has been chosen.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {

            Log.e("相册", String.valueOf(getFilePath(data.getData())));
            getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
            }

        }
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {
                // Built the same way as the EXTRA_OUTPUT file in the camera intent, so the cropper
                // gets the photo just taken.
                String path = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;
                //跳转到切图和压缩图片的页面
                startCropImageActivity(path);
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }
        //切图完成,展示图片
        if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
            // The preview uses a downsampled bitmap, while the whole cropped file is uploaded.
            // imgUrl is set only when the type 6 upload reply arrives.
            pictureFileName = data.getStringExtra("crop_image");

            compressBitmap = compressImageFromFile(pictureFileName);
            uploadPicture_img.setImageBitmap(compressBitmap);
            del_img.setVisibility(View.VISIBLE);
            uploadPicture_img.setVisibility(View.VISIBLE);
            rl_relea_frame_add.setVisibility(View.VISIBLE);
            isShow = true;
            uploadImg(pictureFileName);
        }
        //预览图片页面删除图片回调
        if (requestCode == CODE_PREVIEW_REQUEST && resultCode == RESULT_OK) {
            // Same reset as the delete button: an empty but visible slot that blocks publishing
            // until a new image is uploaded.
            isShow = false;
            del_img.setVisibility(View.GONE);
            uploadPicture_img.setVisibility(View.GONE);
            rl_relea_frame_add.setVisibility(View.VISIBLE);
            pictureFileName = "";
            imgUrl = "";
        }
        if (resultCode == RESULT_OK && requestCode == SELECT_ADDRESS) {

            //选择地址页面的定位回调
            double longitude = data.getDoubleExtra("longitude", 0);
            // A missing extra reads as 0. The coordinate is longitude first, for example 116.4 and
            // 39.9 give "116.4,39.9".
            double latitude = data.getDoubleExtra("latitude", 0);
            String address = data.getStringExtra("address");
            mTv_contactAddress.setText(address);
            mCoordinate = longitude + "," + latitude;

        }
    }


    /**
     * 上传图片到服务器
     */
    private void uploadImg(String path) {
        // Sends the file as imgFile together with its local path. PostEntity code 6 matches the
        // image branch of onReceiveMsg(Object, int), which stores the returned link in imgUrl.
        RequestParams params = null;
        params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/agFileUpload.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        File file = new File(path);
        params.addBodyParameter("imgFile", file);
        params.addBodyParameter("localUrl", path);

        PostEntity postEntity = new PostEntity(this, 6, ImageEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 跳转到切图和压缩图片的页面
     *
     * @param path 图片文件的路径
     */
    private void startCropImageActivity(String path) {
        // The cropped file's path comes back in the "crop_image" extra under CROP_RESULT_CODE.
        CropPictureActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    /**
     * 获取相册图片的路径
     *
     * @param mUri
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Uri mUri) {
        // Resolution of the Uri is left entirely to SelectPicUtils.
        return SelectPicUtils.getFilePath(mUri, this);
    }

    /**
     * 根据选中的tab切换资讯类型
     *
     * @param position
     */
    private void selectPosition(int position) {
        // Users who are not belviro users have no 闻道聚焦 tab, so every tab sits one place left of
        // its TYPE_ constant, and the increment puts it back. Example: such a user taps tab 0,
        // position becomes 1, which is TYPE_HOT_NEWS.
        if (!isBelviroUser) {
            position++;
        }
        // Local-life sections and the image slot are hidden first, and each case shows only what
        // its type uses: 美轮美奂 shows the image slot, 本地生活 shows contact and validity. A position
        // with no case keeps just these resets.
        mLl_localLife.setVisibility(View.GONE);
        mLl_validTime.setVisibility(View.GONE);
        rl_relea_frame_add.setVisibility(View.GONE);
        // Each case clears the classification, because categories belong to one type, and sets the
        // server type code. These codes differ from the tab constants: TYPE_HM_FOCUSING sends "5",
        // TYPE_PARADISE sends "2", TYPE_LOCAL_NEWS sends "6".
        switch (position) {
            case TYPE_HM_FOCUSING:
                topString = "闻道聚焦";
                infoType = "hmjj";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("5");
                break;
            case TYPE_HOT_NEWS:
                topString = "鸡犬相闻";
                infoType = "jqxw";
                mUploadNews.setType("1");

                mClassifyText.setText("");
                mUploadNews.setClassify("");
                break;
            case TYPE_CPPC:
                topString = "街谈巷议";
                infoType = "jtxy";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("3");

                break;
            case TYPE_PARADISE:
                topString = "乐乡乐土";
                infoType = "lxlt";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("2");


                break;
            case TYPE_LOCAL_NEWS:
                topString = "本地生活";
                infoType = "bdsh";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("6");
                mLl_localLife.setVisibility(View.VISIBLE);
                mLl_validTime.setVisibility(View.VISIBLE);
                // The contact address row appears only for a logged-in user whose identifys list
                // contains "CHCI"; that list must be non-null.
                if (MyApplication.instance.hmtUser != null && MyApplication.instance.hmtUser.getIdentifys().contains("CHCI")) {
                    mRl_select_address.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                } else {
                    mRl_select_address.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                }
                break;
            case TYPE_FASCINATING:
                topString = "美轮美奂";
                infoType = "mlmh";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("4");
                rl_relea_frame_add.setVisibility(View.VISIBLE);
                break;

        }

    }

    private void getData(String string) {
        // Loads the categories for the active tab. The cateId values are the same type codes
        // selectPosition sets; a label that matches no branch sends no cateId.
        String action = "/phone/getInfoClass.vhtm";
        String url = MyApplication.NEW_RELEA_HOST + action;
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");

        if ("鸡犬相闻".equals(string)) {
            params.addBodyParameter("cateId", "1");
        } else if ("街谈巷议".equals(string)) {
            params.addBodyParameter("cateId", "3");
        } else if ("乐乡乐土".equals(string)) {
            params.addBodyParameter("cateId", "2");
        } else if ("美轮美奂".equals(string)) {
            params.addBodyParameter("cateId", "4");
        } else if ("闻道聚焦".equals(string)) {
            params.addBodyParameter("cateId", "5");
        } else if ("本地生活".equals(string)) {
            params.addBodyParameter("cateId", "6");
            // The local-life request also sends the user id, so hmtUser must be non-null at this
            // point.
            params.addBodyParameter("userName", MyApplication.instance.hmtUser.getUserid());
        }

        // PostEntity code 5 matches the category branch of onReceiveMsg(Object, int), which opens
        // showPopupWindow with the result.
        PostEntity postEntity = new PostEntity(this, 5, NewsSencondSortEntity.class, params);
        Log.e("Release request:", postEntity.getParams().toString());
        HttpUtils.getInstance().postEntity(postEntity);

    }


    /**
     * Runs after a successful publish. PostEntity code 1 leads to the branch that passes a
     * non-zero infoId on to createIndexById with the same infoType.
     */
    private void getInfoMaxId(String userName, String infoType) {
        RequestParams params = null;

        params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/getInfoMaxUserName.vhtm");

        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");

        params.addBodyParameter("userName", userName);
        params.addBodyParameter("infoType", infoType);

        PostEntity postEntity = new PostEntity(this, 1, InfoMaxId.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    private void createIndexById(String infoId, String type) {
        RequestParams params = null;
        // Goes to SEARCH_HOST, not the publish host. The code 2 reply is parsed as InfoMaxId, and
        // none of its fields are read.
        params = new RequestParams(MyApplication.SEARCH_HOST + "/createIndexStrId.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("type", type);
        PostEntity postEntity = new PostEntity(this, 2, InfoMaxId.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    @Override
    public void onReceiveMsg(Object t) {
        // Replies are told apart by class: the publish result, a normal article to edit, or a
        // local-life article to edit.
        if (t instanceof uploadNews) {
            uploadNews myUploadNews = (uploadNews) t;
            String result = myUploadNews.getResult();
            // "1" means saved: the DB draft is deleted and the list screen gets type,
            // classification and, when set, the subcategory. classify must be numeric for
            // parseInt, and upLoad has already made sure it is non-empty.
            if ("1".equals(result)) {
                NewsDraftDBUtils.delNewsDraft();
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(this, ReleaseListActivity.class);
                int type = Integer.parseInt(mUploadNews.getType());
                int classify = Integer.parseInt(mUploadNews.getClassify());
                intent.putExtra("type", type);
                intent.putExtra("classify", classify);
                if (mUploadNews.getSecondId() != null)
                    intent.putExtra("secondId", Integer.parseInt(mUploadNews.getSecondId()));
                intent.putExtra("classifyName", mClassifyName);
                intent.putExtra("position", position);
                intent.putExtra("reTitle", mUploadNews.getTitle());
                intent.putExtra("startType", "release");
                // A new article clears the preferences store and opens the list. An edit returns
                // the same intent as its result to whoever started this screen.
                if (!isEditNews()) {//如果是发布操作，则清空缓存
                    //需要清空缓存
                    ShareprefrenceUtils.clear(this, NEWS_SHAREPREFENCE_TITLE_KEY);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
                finish();
                TreasureExploreUtils.INSTANCE.explore(1113);
                String user = MyApplication.instance.hmtUser.getUserid();
                // The index chain starts after finish(), so its replies still arrive here while
                // the activity is closing.
                getInfoMaxId(user, infoType);

            } else if ("2".equals(result)) {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            } else if ("4".equals(result)) {
                Toast.makeText(this, "不支持特殊表情", Toast.LENGTH_SHORT).show();
            }
            // The dialog is hidden whatever the result code, including codes other than 1, 2 and
            // 4, which show no toast.
            mSFProgrssDialog.hideCustomProgressDialog();
        } else if (t instanceof ModifyNews) {
            ModifyNews modifyNews = (ModifyNews) t;
            mUploadNews.setType(mModifyType);
            // Selects the tab before the classification is filled in, for the same reason as in
            // initCache: tab selection blanks the classification.
            tlCheck(mModifyType);

            mUploadNews.setArea(modifyNews.getArea().getKqlayer());
            mAddresText.setText(modifyNews.getArea().getKqname());

            List<HmClass> list = modifyNews.getListClass();
            // One class means a top-level category, so its id is the classification. With two
            // classes the last one is the subcategory: its secondId is the parent (classify) and
            // its id is the subcategory. For example, a child with id 12 and secondId 3 gives
            // classify "3" and secondId "12". Larger lists are ignored.
            if (!list.isEmpty()) {
                if (list.size() == 1) {
                    HmClass hmClass = list.get(list.size() - 1);
                    mUploadNews.setClassify(hmClass.getId() + "");
                    mClassifyText.setText(hmClass.getName());
                    mClassifyName = hmClass.getName();
                } else if (list.size() == 2) {
                    HmClass hmClass = list.get(list.size() - 1);
                    mUploadNews.setClassify(hmClass.getSecondId() + "");
                    mUploadNews.setSecondId(hmClass.getId() + "");
                    mClassifyText.setText(hmClass.getName());
                    mClassifyName = hmClass.getName();
                    if (hmClass.getPicStatus() == null) {
                        rl_relea_frame_add.setVisibility(View.VISIBLE);
                    } else if (hmClass.getPicStatus() == 0) {
                        rl_relea_frame_add.setVisibility(View.GONE);
                    }
                }
            }

            mUploadNews.setTitle(modifyNews.getInfo().getTitle());
            mTitle.setText(modifyNews.getInfo().getTitle());

            mUploadNews.setSummary(modifyNews.getInfo().getSummary());
            mAbstract.setText(modifyNews.getInfo().getSummary());

            mUploadNews.setContend(modifyNews.getInfo().getContent());
            mInfo.setHtml(modifyNews.getInfo().getContent());
            // imgUrl keeps the link as returned, and the preview joins it to
            // MyApplication.INFO_IMG. An empty link leaves the slot as the class and tab set it.
            if (!TextUtils.isEmpty(modifyNews.getInfo().getImageLink())) {
                x.image().bind(uploadPicture_img, MyApplication.INFO_IMG + "/" + modifyNews.getInfo().getImageLink());
                imgUrl = modifyNews.getInfo().getImageLink();
                rl_relea_frame_add.setVisibility(View.VISIBLE);
                uploadPicture_img.setVisibility(View.VISIBLE);
            }

        } else if (t instanceof ModifyNewsForLocalLife) {
            // Filled the same way as a normal article, plus the local-life fields.
            ModifyNewsForLocalLife modifyNewsForLocalLife = (ModifyNewsForLocalLife) t;

            mUploadNews.setType(mModifyType);
            tlCheck(mModifyType);
            mUploadNews.setArea(modifyNewsForLocalLife.getArea().getKqlayer());
            mAddresText.setText(modifyNewsForLocalLife.getArea().getKqname());
            List<HmClass> list = modifyNewsForLocalLife.getListClass();
            if (!list.isEmpty()) {
                if (list.size() == 1) {
                    HmClass hmClass = list.get(list.size() - 1);
                    mUploadNews.setClassify(hmClass.getId() + "");
                    mClassifyText.setText(hmClass.getName());
                    mClassifyName = hmClass.getName();
                } else if (list.size() == 2) {
                    HmClass hmClass = list.get(list.size() - 1);
                    mUploadNews.setClassify(hmClass.getSecondId() + "");
                    mUploadNews.setSecondId(hmClass.getId() + "");
                    mClassifyText.setText(hmClass.getName());
                    mClassifyName = hmClass.getName();
                    if (hmClass.getPicStatus() == null) {
                        rl_relea_frame_add.setVisibility(View.VISIBLE);
                    } else if (hmClass.getPicStatus() == 0) {
                        rl_relea_frame_add.setVisibility(View.GONE);
                    }
                }
            }

            mUploadNews.setTitle(modifyNewsForLocalLife.getInfo().getTitle());
            mTitle.setText(modifyNewsForLocalLife.getInfo().getTitle());

            mUploadNews.setSummary(modifyNewsForLocalLife.getInfo().getSummary());
            mAbstract.setText(modifyNewsForLocalLife.getInfo().getSummary());

            mUploadNews.setContend(modifyNewsForLocalLife.getInfo().getContent());
            mInfo.setHtml(modifyNewsForLocalLife.getInfo().getContent());
            if (!TextUtils.isEmpty(modifyNewsForLocalLife.getInfo().getImageLink())) {
                x.image().bind(uploadPicture_img, MyApplication.INFO_IMG + "/" + modifyNewsForLocalLife.getInfo().getImageLink());
                imgUrl = modifyNewsForLocalLife.getInfo().getImageLink();
                rl_relea_frame_add.setVisibility(View.VISIBLE);
                uploadPicture_img.setVisibility(View.VISIBLE);
            }

            // Reverse of the upLoad mapping: codes 1 to 5 choose the picker text. Unboxing a null
            // Byte here throws NullPointerException, and other codes leave the current text.
            Byte effectMonth = modifyNewsForLocalLife.getInfo().getEffectMonth();
            switch (effectMonth) {
                case 1:
                    mTv_validTime.setText("1个月");
                    break;
                case 2:
                    mTv_validTime.setText("3个月");
                    break;
                case 3:
                    mTv_validTime.setText("6个月");
                    break;
                case 4:
                    mTv_validTime.setText("12个月");
                    break;
                case 5:
                    mTv_validTime.setText("长期有效");
                    break;
            }
            mTv_contactAddress.setText(modifyNewsForLocalLife.getInfo().getConnectAddress());
            mEt_contact.setText(modifyNewsForLocalLife.getInfo().getConnectUser());
            mEt_contact_number.setText(modifyNewsForLocalLife.getInfo().getConnectTel());
            mCoordinate = modifyNewsForLocalLife.getInfo().getCoordinate();

        }

        mTopmodify = !mTopmodify;
    }

    @Override
    public void onReceiveMsg(Object t, int type) {
        //二级分类
        if (type == 5) {
            // Code 5: each group's second-level list becomes the matching child list of the popup,
            // with the same order and count.
            if (t instanceof NewsSencondSortEntity) {
                if (t == null) {
                    return;
                }
                NewsSencondSortEntity newsSencondSortEntity = (NewsSencondSortEntity) t;
                List<Node> parElist = newsSencondSortEntity.getListCla();
                List<List<Node>> chiElist = new ArrayList<>();
                for (int j = 0; j < parElist.size(); j++) {
                    List<Node> parNode = parElist.get(j).getSecondMenuList();
                    chiElist.add(parNode);
                }
                showPopupWindow(parElist, chiElist);
            }

        }
        //上传图片
        if (type == 6) {
            if (t instanceof ImageEntity) {
                if (t instanceof ImageEntity) {
                    ImageEntity img = (ImageEntity) t;
                    // Result 0 stores the server link and shows the slot. Any other result clears
                    // imgUrl, so a visible slot blocks publishing until an upload succeeds, and
                    // the server message is shown.
                    if (img.getResult() == 0) {//成功
                        imgUrl = img.getUrl();
                        rl_relea_frame_add.setVisibility(View.VISIBLE);
                    } else {
                        imgUrl = "";
                        ToastTools.show(this, img.getMessage());
                    }
                }
            }
        }
        //获取最新资讯id
        if (1 == type) {
            if (t instanceof InfoMaxId) {
                InfoMaxId maxId = (InfoMaxId) t;
                long infoId = maxId.getInfoId();
                // An id of 0 means no article came back, and the index request is skipped.
                if (infoId != 0) {
                    createIndexById(infoId + "", infoType);
                }

            }
        }
        //创建索引
        if (2 == type) {
            if (t instanceof InfoMaxId) {
                InfoMaxId maxId = (InfoMaxId) t;

            }
        }

    }


    @Override
    public void onReceiveMsg(List<? extends Object> t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int type) {

    }


    /**
     * Hides the dialog only when one exists, since requests like the category and article loads
     * run without it. Every failure, whatever request it came from, ends in the same generic
     * toast.
     */
    @Override
    public void onError(Throwable ex) {
        if (mSFProgrssDialog != null) {
            mSFProgrssDialog.hideCustomProgressDialog();
        }
        Log.e("ReleaseActivity", String.valueOf(ex.getMessage()));
        ex.printStackTrace();
        ToastTools.show(this);

    }

    @Override
    public void onError(Throwable ex, int type) {
        // Same handling as the single-argument variant; the type code is not used.
        if (mSFProgrssDialog != null) {
            mSFProgrssDialog.hideCustomProgressDialog();
        }
        Log.e("ReleaseActivity", String.valueOf(ex.getMessage()));
        ex.printStackTrace();
        ToastTools.show(this);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onBackPressed() {
        // Same draft rule as the back button, but after saving it simply returns to the previous
        // screen.
        if (!isUpdateNews) {
            saveNewsDraft();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Deletes every entry directly inside the cache directory, such as the camera file and
        // cropped images. listFiles returns null when the folder is missing, and then only
        // super.onDestroy runs.
        File folder = new File(Environment.getExternalStorageDirectory() + "/.hongmeng");
        File[] delFile = folder.listFiles();
        if (delFile == null) {
            super.onDestroy();
        } else {
            if (folder != null && delFile.length > 0) {
                for (int i = 0; i < delFile.length; i++) {
                    delFile[i].delete();
                }
            }
            super.onDestroy();

        }
    }


    /**
     * Called by the category adapter for a child entry. As with the edit load, the node's secondId
     * becomes the classification and its own id the subcategory.
     */
    @Override
    public void chooseSort(Node node) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        strTitle = node.getName();
        mClassifyText.setText(strTitle);
        mClassifyName = strTitle;
        String secondId = node.getSecondId() + "";
        String classifyId = node.getId() + "";
        mUploadNews.setClassify(secondId);
        mUploadNews.setSecondId(classifyId);
        // Only local-life subcategories change the image slot: a null picture status shows it and
        // 0 hides it, and any other value leaves both mPicStatus and the slot unchanged.
        if ("本地生活".equals(topString)) {
            if (node.getPicStatus() == null) {
                mPicStatus = null;
                rl_relea_frame_add.setVisibility(View.VISIBLE);
            } else if (node.getPicStatus() == 0) {
                mPicStatus = 0;
                rl_relea_frame_add.setVisibility(View.GONE);
            }
        }
    }

    private void saveNewsDraft() {
        // Drafts belong to a user; with nobody logged in there is no draft to write.
        if (MyApplication.instance.hmtUser == null) {
            return;
        }
        if (mNewsDraftEntity == null) {
            mNewsDraftEntity = new NewsDraftEntity();
        }
        // The draft is keyed to the current user id. Type and region are copied from mUploadNews,
        // and the tab label is set again from the type so the local-life test below can rely on
        // it.
        mNewsDraftEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
        mNewsDraftEntity.setType(mUploadNews.getType());
        mNewsDraftEntity.setAddressName(mAddresText.getText().toString());
        mNewsDraftEntity.setKqLayer(mUploadNews.getArea());
        switch (mUploadNews.getType()) {
            case "1":
                topString = "鸡犬相闻";
                break;
            case "2":
                topString = "乐乡乐土";
                break;
            case "3":
                topString = "街谈巷议";
                break;
            case "4":
                topString = "美轮美奂";
                break;
            case "5":
                topString = "鸿蒙聚焦";
                break;
            case "6":
                topString = "本地生活";
                break;
        }

        // The label text decides whether the classification ids are kept: a blank label clears the
        // ids too.
        String classify = mClassifyText.getText().toString();
        if (TextUtils.isEmpty(classify)) {
            mNewsDraftEntity.setClassifyName(null);
            mNewsDraftEntity.setClassifyId(null);
            mNewsDraftEntity.setSecondId(null);
        } else {
            mNewsDraftEntity.setClassifyName(classify);
            mNewsDraftEntity.setClassifyId(mUploadNews.getClassify());
            mNewsDraftEntity.setSecondId(mUploadNews.getSecondId());
        }


        // The image link is written only while the slot is visible and imgUrl is non-null.
        // Otherwise the reused entity keeps whatever link it already held.
        if (rl_relea_frame_add.getVisibility() == View.VISIBLE && imgUrl != null) {
            mNewsDraftEntity.setPicUrl(imgUrl);
        }

        mNewsDraftEntity.setSummary(mAbstract.getText().toString());
        mNewsDraftEntity.setTitle(mTitle.getText().toString());
        mNewsDraftEntity.setContend(mUploadNews.getContend());
        mNewsDraftEntity.setPicStatus(mPicStatus);
        // Local-life fields are saved only for that type and cleared for others, so a draft of
        // another type restores with no contact data.
        if ("本地生活".equals(topString)) {
            mNewsDraftEntity.setEffectMonth(mTv_validTime.getText().toString());
            mNewsDraftEntity.setConnectUser(mEt_contact.getText().toString());
            mNewsDraftEntity.setConnectTel(mEt_contact_number.getText().toString());
            mNewsDraftEntity.setConnectAddress(mTv_contactAddress.getText().toString());
            mNewsDraftEntity.setCoordinate(mCoordinate);
        } else {
            mNewsDraftEntity.setEffectMonth(null);
            mNewsDraftEntity.setConnectUser(null);
            mNewsDraftEntity.setConnectTel(null);
            mNewsDraftEntity.setConnectAddress(null);
            mNewsDraftEntity.setCoordinate(null);
        }

        // Title and summary come from the views; content comes from mUploadNews, which only the
        // rich editor's result updates.
        NewsDraftDBUtils.saveNewsDraft(mNewsDraftEntity);


    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * 资讯分类实体类
     */
    class ReleaNewsCate {
        /**
         * Category record with parent id, own id, name and secondId.
         */
        private Integer pId;
        private Integer id;
        private String name;
        private Integer secondId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getpId() {
            return pId;
        }

        public void setpId(Integer pId) {
            this.pId = pId;
        }

        public Integer getSecondId() {
            return secondId;
        }

        public void setSecondId(Integer secondId) {
            this.secondId = secondId;
        }
    }

    /**
     * 资讯分类包装类
     */
    class CateLayer {
        /**
         * Wraps a category list under listCla, the same field name that NewsSencondSortEntity
         * exposes.
         */
        private List<ReleaNewsCate> listCla;

        public List<ReleaNewsCate> getListCla() {
            return listCla;
        }

        public void setListCla(List<ReleaNewsCate> listCla) {
            this.listCla = listCla;
        }
    }

    /**
     * 地区列表的listview适配器
     */
    class popuAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<AreaEntity> mAdapterList;
        private Context mAdapterContext;
        /**
         * -1 means no row is highlighted. setSelectItem only stores the index, and rows change
         * color on their next getView.
         */
        private int selectItem = -1;

        public popuAdapter(Context context, List<AreaEntity> list) {
            this.mAdapterContext = context;
            this.mAdapterList = list;
            mInflater = LayoutInflater.from(mAdapterContext);
        }


        @Override
        public int getCount() {
            return mAdapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Rows are reused through a ViewHolder stored in the view's tag, so each recycled row
            // does one findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.news_more_title_dialog_item, null);
                mHolder = new ViewHolder();
                mHolder.text = (TextView) convertView.findViewById(R.id.tv_title_dialog);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.text.setText((mAdapterList.get(position).getName()).toString());
            if (position == selectItem) {
                mHolder.text.setTextColor(getResources().getColor(R.color.news_bg));
            } else {
                mHolder.text.setTextColor(getResources().getColor(R.color.text_black_color));
            }
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

    }

    /**
     * 适配器的item view
     */
    class ViewHolder {
        public TextView text;
    }

    /**
     * 发布接口返回的实体类
     */
    class uploadNews {
        /**
         * Publish reply code that onReceiveMsg(Object) reads: "1" success, "2" failure, "4"
         * unsupported emoji.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    class InfoMaxId {
        /**
         * Reply type for both the latest-id request and the index request; only infoId is read,
         * and 0 counts as no article.
         */
        private int result;
        private long infoId;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public long getInfoId() {
            return infoId;
        }

        public void setInfoId(long infoId) {
            this.infoId = infoId;
        }
    }

    /**
     * 服务器返回的图片集合
     */
    class ImgEntity {
        /**
         * Image upload reply holding the echoed local path and a list of per-file results.
         */
        private String localUrl;
        private List<ResultType> listRes;

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public List<ResultType> getListRes() {
            return listRes;
        }

        public void setListRes(List<ResultType> listRes) {
            this.listRes = listRes;
        }
    }

    class ResultType {
        /**
         * One entry of ImgEntity's result list, with file type, file name and result text.
         */
        private Integer fileType;
        private String multiFile;
        private String fileResult;

        public Integer getFileType() {
            return fileType;
        }

        public void setFileType(Integer fileType) {
            this.fileType = fileType;
        }

        public String getMultiFile() {
            return multiFile;
        }

        public void setMultiFile(String multiFile) {
            this.multiFile = multiFile;
        }

        public String getFileResult() {
            return fileResult;
        }

        public void setFileResult(String fileResult) {
            this.fileResult = fileResult;
        }
    }
}
