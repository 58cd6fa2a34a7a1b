/*
 * Runs a seller's "publish product" form: title, category, brand, unit, price mode, up to two spec
 * dimensions, custom properties, up to five images and a rich-text description, then posts the
 * result as one Gson JSON body. Checking spec chips fills specList1 and specList2, and
 * getSpecState reads those two lists to decide how the price and stock rows are built, checked,
 * summed and collected. Typed prices and stocks live in priceMap and stockMap under tag strings
 * such as "price-c01-s02", so rows that are rebuilt after every check change are refilled. Each
 * image goes from the gallery or camera to the crop screen, then is compressed, saved to the cache
 * directory and uploaded, and its URL is stored by slot in picUrlMap. On recreation, onCreate runs
 * initView and then initViewWithCache, which replays the Bundle written by saveState.
 */
package com.belviro.android.seller.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.activity.RichEditActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.adapter.UnitFromGvAdapter;
import com.belviro.android.seller.entity.ReleaseProEntity;
import com.belviro.android.seller.entity.ReleaseSpecEntity;
import com.belviro.android.seller.entity.SwitchUserEntity;
import com.belviro.android.seller.utils.Save2DecimalInputFilter;
import com.belviro.android.seller.view.FlowLayout;
import com.belviro.android.seller.view.InnerScrollView;
import com.belviro.android.seller.view.LineGridView;
import com.belviro.hmt.domain.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布商品页面
 */
public class ReleaseProductActivity extends BaseActivity implements View.OnClickListener {
    private FlowLayout flSpecContainer1;////////流式布局1  用于显示颜色
    private FlowLayout flSpecContainer2;////////流式布局2  用于显示尺码
    private LinearLayout lyPropertyContainer;////////自定义属性容器
    private InnerScrollView isPropertyContainer;////////解决自定义属性容器滑动冲突
    private InnerScrollView isSpecContainer;////////解决规格容器滑动冲突
    private Button btAddProperty;///////////增加自定义属性按钮
    private Button btCommit;/////////提交按钮
    private RelativeLayout rlSelectUnit;///////////选择单位容器
    private ImageView ivSelectUnit;
    private RelativeLayout rlUnitForm;
    private LineGridView rcUnitForm;
    private LinearLayout lyAddSpec1;////////添加规格1按钮所在的容器
    private LinearLayout lyAddSpec2;////////添加规格2按钮所在的容器
    private ScrollView svPraent;///////父类ScrollView 用于判断子类ScrollView是否滑动到底
    private LinearLayout lySpecContain1;///////规格容器
    private LinearLayout lySpecPriceContainer;/////////分价格容器
    private RelativeLayout rlOnePriceContainer;/////////一口价容器
    private RadioGroup rgPriceType;/////////价格类型
    private RadioGroup rgProState;///////////在售
    private RadioGroup rgRemoteState;////远程
    private EditText edSpec1;/////////规格1输入框
    private EditText edSpec2;/////////规格2输入框
    private TextView tvSpecName1;
    private TextView tvSpecName2;
    private HorizontalScrollView hsPicContainer;
    private LinearLayout lyPicContainer;
    private ImageView ivAddPic;
    private PopupWindow popupWindow;////////自定义的上传提醒对话框
    private EditText edUnit;////////自定义商品单位
    private TextView camera;
    private TextView localGallery;
    private TextView close;
    private View popView;//////////pop提示内容
    /**
     * Path of the image picked from the gallery, set in onActivityResult before the crop screen is
     * opened.
     */
    private String path;//////////获取到的图片地址
    /**
     * Disk cache directory from SdcardTool; compressed images are saved under its "/mall/paycert"
     * subfolder before upload.
     */
    private String extDir;
    /**
     * Holds the full decoded crop result from the last addPicContain or replaceImage call.
     */
    private Bitmap bitmap;
    /**
     * Fixed unit choices shown in the unit grid; tapping one copies it into edUnit, where the user
     * can still type a custom unit of up to 10 characters.
     */
    private String[] units = new String[]{"斤", "袋", "件", "克", "个", "只", "双", "升", "辆", "枚",
            "把", "瓶", "壶", "包", "顶", "串", "两", "杆", "束", "卷", "颗", "盆", "张", "幅", "块",
            "片", "盒", "台", "套", "贴", "本", "箱", "条", "打", "朵", "份", "对", "桶", "粒", "根",
            "盘", "面"};
    /**
     * Request codes for startActivityForResult, all read by one switch in onActivityResult: 0
     * gallery pick, 1 crop for a new image, 2 category, 3 gallery pick for replacement, 4 camera,
     * 5 description, 6 brand. Every code handled in that switch must be distinct.
     */
    private static final int GETIMAGE = 0;
    private static final int CUTIMAGE = 1;
    private static final int SENDPIC = 2;
    private static final int SELECTCLAAFY = 2;
    /**
     * Status values that onReceiveMsg compares against to tell which request answered: 1 for the
     * publish post, 0 for the unique code, 2 for an image reply.
     */
    private static final int COMMITRELEASE = 1;
    private static final int GETUNIQCODE = 0;
    private static final int PHOTOGRAPH = 4;
    private static final int DESCRIBE = 5;
    private static final int BRAND = 6;

    /**
     * Unique code from the launching Intent; it is sent with each image upload, in the product
     * JSON and to the description editor, which ties all of them to one product.
     */
    private String uniqCode = "";
    /**
     * File path of the last compressed image written by BitmapUtils.saveBitmap, opened as the
     * upload file.
     */
    private String savePath;
    /**
     * Tells AddMemoryTextWatcher which map to write: 0 for priceMap, 1 for stockMap.
     */
    private static final int PRICETYPE = 0;
    private static final int STOCKTYPE = 1;
    /**
     * States returned by getSpecState. ALLNONE (0) means no chip in either dimension is checked; 1
     * and 2 mean only one dimension has checked chips; 3 means both do.
     */
    private static final int ONLYSPEC1 = 1;
    private static final int ONLYSPEC2 = 2;
    private static final int HAVETWOBOTH = 3;
    private static final int SINGLEiMAGE = 3;
    /**
     * Price modes read from rgPriceType and sent as modelPriceWay: 1 means prices come from the
     * per-spec rows, 0 means a single price field.
     */
    private static final int SPECPRICE = 1;
    private static final int ONEPRICE = 0;
    private static final int ALLNONE = 0;
    /**
     * Sale state sent with the product: 1 when the on-sale button is checked, otherwise 0.
     */
    private static final int ONSALE = 1;
    private static final int ADVANCE = 0;
    /**
     * Prefixes of the tags on the row EditTexts, for example "stock-c01" for a single dimension or
     * "price-c02-s01" for a combination of both.
     */
    private static final String STOCK = "stock";
    private static final String PRICE = "price";
    /**
     * Every chip created in each dimension, checked or not, in creation order; saveState stores
     * these so the chips can be rebuilt in the same order.
     */
    private List<ReleaseSpecEntity> allSpecList1;////////全部的规格1
    private List<ReleaseSpecEntity> allSpecList2;////////全部的规格2
    /**
     * Only the checked chips, in the order they were checked; the row builders, validators, stock
     * total and JSON payload all read these lists.
     */
    private List<ReleaseSpecEntity> specList1;////////已选规格汇总
    private List<ReleaseSpecEntity> specList2;////////已选规格汇总
    /**
     * Latest text of each price or stock box, keyed by its tag. Rows are thrown away and rebuilt
     * on every check change, and this map is what fills them again.
     */
    private Map<String, String> priceMap;//////////存放价格
    private Map<String, String> stockMap;/////////存放库存
    /**
     * Uploaded image URL per slot index; a later upload for the same slot overwrites the earlier
     * entry.
     */
    private HashMap<Integer, String> picUrlMap;//////////存放图片地址
    /**
     * Scroll offset of the outer ScrollView restored from the Bundle; it stays 0 on a fresh start.
     */
    private int contentPosition;////////内容的位置
    private TextView topTv;
    private LinearLayout lyBack;
    private EditText edStockAll;
    private EditText edOnePrice;
    private EditText edProTitle;
    /**
     * Category layer string returned by the category screen and sent as cateLayer.
     */
    private String categoryLayer = "";
    /**
     * -1 means no category is chosen yet, and commitRelease refuses to submit in that case.
     */
    private int storeCateId = -1;
    private RelativeLayout rlClassfy;
    private TextView tvClassfyName;
    private RelativeLayout rlBrand;
    private TextView tvBrandName;
    private RelativeLayout lyDescirbe;
    /**
     * -1 means no brand is chosen; in that case commitRelease leaves brandId unset on the payload.
     */
    private int brandId = -1;
    private String brandName = "";
    /**
     * Set to true by the first successful upload; commitRelease requires it before submitting.
     */
    private boolean isUpdateImage = false;
    private int onePriceStock = 0;
    private int specStock = 0;
    /**
     * HTML or text returned by the rich editor under "tree"; commitRelease refuses an empty value.
     */
    private String descirbe = "";
    /**
     * Index of the image slot being replaced, set when an existing thumbnail is tapped.
     */
    private int picPositon = 0;

    /**
     * True while an existing image is being replaced and false while a new one is being added; it
     * decides which request codes the popup options use.
     */
    private boolean isSingPic = false;
    private static final int SINGLCAMERA = 7;
    private static final int SINGLESENTIMG = 8;
    /**
     * Permission request codes handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Session ticket read when the activity is constructed; it is sent with image uploads and
     * overwritten from the Bundle on recreation.
     */
    private String ssoid = MyApplication.instance.getTicketKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_product);
        flSpecContainer1 = (FlowLayout) findViewById(R.id.fl_spec_container1);
        flSpecContainer2 = (FlowLayout) findViewById(R.id.fl_spec_container2);
        lyPropertyContainer = (LinearLayout) findViewById(R.id.ly_property_container);
        isPropertyContainer = (InnerScrollView) findViewById(R.id.is_property_container);
        isSpecContainer = (InnerScrollView) findViewById(R.id.is_spec_container);
        btAddProperty = (Button) findViewById(R.id.bt_add_property);
        btCommit = (Button) findViewById(R.id.bt_commit);
        rlSelectUnit = (RelativeLayout) findViewById(R.id.rl_select_unit);
        ivSelectUnit = (ImageView) findViewById(R.id.iv_select_unit);
        rlUnitForm = (RelativeLayout) findViewById(R.id.rl_unit_form);
        rcUnitForm = (LineGridView) findViewById(R.id.rc_unit_form);
        lyAddSpec1 = (LinearLayout) findViewById(R.id.ly_add_spec1);
        lyAddSpec2 = (LinearLayout) findViewById(R.id.ly_add_spec2);
        svPraent = (ScrollView) findViewById(R.id.sv_parent);
        lySpecContain1 = (LinearLayout) findViewById(R.id.ly_spec_contain);
        lySpecPriceContainer = (LinearLayout) findViewById(R.id.ly_specprice_container);
        rlOnePriceContainer = (RelativeLayout) findViewById(R.id.rl_oneprice_container);
        rgPriceType = (RadioGroup) findViewById(R.id.rg_price_type);
        rgProState = (RadioGroup) findViewById(R.id.rg_pro_state);
        rgRemoteState = (RadioGroup) findViewById(R.id.rg_remote_state);
        edSpec1 = (EditText) findViewById(R.id.ed_spec1);
        edSpec2 = (EditText) findViewById(R.id.ed_spec2);
        tvSpecName1 = (TextView) findViewById(R.id.tv_spec_name1);
        tvSpecName2 = (TextView) findViewById(R.id.tv_spec_name2);
        hsPicContainer = (HorizontalScrollView) findViewById(R.id.ih_pic_container);
        lyPicContainer = (LinearLayout) findViewById(R.id.ly_pic_container);
        ivAddPic = (ImageView) findViewById(R.id.iv_add_pic);
        edUnit = (EditText) findViewById(R.id.ed_unit);
        // The cache directory is resolved once here and reused for every compressed image.
        extDir = SdcardTool.getDiskCacheDir(this);
        rlSelectUnit = (RelativeLayout) findViewById(R.id.rl_select_unit);
        edProTitle = (EditText) findViewById(R.id.ed_pro_title);
        edOnePrice = (EditText) findViewById(R.id.ed_set_oneprice);
        topTv = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        edStockAll = (EditText) findViewById(R.id.ed_stock);
        rlClassfy = (RelativeLayout) findViewById(R.id.rl_classfy);
        rlBrand = (RelativeLayout) findViewById(R.id.rl_brand);
        tvClassfyName = (TextView) findViewById(R.id.tv_classfy_name);
        lyDescirbe = (RelativeLayout) findViewById(R.id.ly_describe);
        tvBrandName = (TextView) findViewById(R.id.tv_brand_name);

        // initView creates the spec lists and maps and wires the listeners. It must run before
        // initViewWithCache, which calls addSpec, and addSpec appends to those lists.
        initView();

        svPraent.invalidate();

        // A Bundle is only present when the activity is being recreated, for example after
        // rotation.
        if (savedInstanceState != null) {
            initViewWithCache(savedInstanceState);
        }


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the scroll until the views have been laid out, so the restored offset can
        // apply to the full content height.
        svPraent.post(new Runnable() {
            @Override
            public void run() {
                svPraent.scrollTo(0, contentPosition);
            }
        });
    }


    /**
     * Builds two checked placeholder specs with the values "0" and "1"; in this file only the
     * no-argument initViewWithCache uses it.
     */
    private List getdata() {
        List list = new ArrayList();
        for (int i = 0; i < 2; i++) {
            ReleaseSpecEntity releaseSpecEntity = new ReleaseSpecEntity();
            releaseSpecEntity.setValue(i + "");
            releaseSpecEntity.setChecked(true);
            list.add(releaseSpecEntity);
        }
        return list;
    }

    /**
     * 初始化页面缓存
     */
    public void initViewWithCache(Bundle savedInstanceState) {
        // The price and stock maps are restored before cacheSpec runs. Checking a rebuilt chip
        // regenerates the rows, and those rows fill their text from these maps.
        priceMap = (Map<String, String>) savedInstanceState.getSerializable("priceMap");
        stockMap = (Map<String, String>) savedInstanceState.getSerializable("stockMap");
        ssoid = savedInstanceState.getString("SSOID");
        int priceType = savedInstanceState.getInt("priceType");
        // The checked RadioButton id saved by saveState; calling check fires the price-type
        // listener, which shows the matching price container.
        rgPriceType.check(priceType);

        // The URL map must be restored before cachePicContainer, which reads it to reload each
        // slot's image.
        picUrlMap = (HashMap<Integer, String>) savedInstanceState.getSerializable("picMap");
        picPositon = savedInstanceState.getInt("picPositon");
        isUpdateImage = savedInstanceState.getBoolean("isUpdateImage");
        int picCount = savedInstanceState.getInt("picCount");
        cachePicContainer(picCount);

        // Saved as a float by saveState and truncated back to whole pixels here;
        // onAttachedToWindow then scrolls to it.
        contentPosition = (int) savedInstanceState.getFloat("contentPosition");

        edOnePrice.setText(savedInstanceState.getString("edOnePrice"));

        // These locals shadow the fields. The fields start empty from initView and are filled
        // again one entry at a time by addSpec inside cacheSpec.
        List<ReleaseSpecEntity> allSpecList1 = (List<ReleaseSpecEntity>) savedInstanceState.getSerializable("allSpecList1");
        List<ReleaseSpecEntity> allSpecList2 = (List<ReleaseSpecEntity>) savedInstanceState.getSerializable("allSpecList2");
        cacheSpec(allSpecList1, allSpecList2);
        // The spec name boxes are filled after the chips exist, so their watchers can update the
        // header labels of dimensions that have checked chips.
        edUnit.setText(savedInstanceState.getString("unit"));
        edStockAll.setText(savedInstanceState.getString("stock"));
        edSpec1.setText(savedInstanceState.getString("spec1"));
        edSpec2.setText(savedInstanceState.getString("spec2"));

        storeCateId = savedInstanceState.getInt("storeCateId");

        tvClassfyName.setText(savedInstanceState.getString("classfyName"));
        edProTitle.setText(savedInstanceState.getString("proTitle"));
        brandName = savedInstanceState.getString("brandName");
        brandId = savedInstanceState.getInt("brandId");
        tvBrandName.setText(brandName);

        // Custom property rows as saved by saveState; each entry carries the name in sku and the
        // value in value.
        List<ReleaseSpecEntity> propertyList = (List<ReleaseSpecEntity>) savedInstanceState.getSerializable("propertyList");
        addCacheProperty(propertyList);

        // Restores the sale and remote radio selections by the button ids saved earlier.
        rgProState.check(savedInstanceState.getInt("rgProState"));
        rgRemoteState.check(savedInstanceState.getInt("rgRemoteState"));

        descirbe = savedInstanceState.getString("descirbe");

        // Puts the area, user, login and ticket values that saveState copied from the application
        // singleton back onto it.
        AreaEntity areaEntity = (AreaEntity) savedInstanceState.getSerializable("areaEntity");
        MyApplication.instance.setAreaEntity(areaEntity);

        AreaEntity mallAreaEntity = (AreaEntity) savedInstanceState.getSerializable("mallAreaEntity");
        MyApplication.instance.setMallAreaEntity(mallAreaEntity);

        User currentUser = (User) savedInstanceState.getSerializable("currentUser");
        MyApplication.instance.setCurrentUser(currentUser);

        UserInfo userInfo = (UserInfo) savedInstanceState.getSerializable("UserInfo");
        MyApplication.instance.hmtUser = userInfo;

        MyApplication.instance.pwd = savedInstanceState.getString("pwd");
        MyApplication.instance.isLogin = savedInstanceState.getBoolean("isLogin");
        MyApplication.instance.setTicketKey(savedInstanceState.getString("ticketKey"));
    }

    /**
     * 缓存规格假数据
     */
    public void initViewWithCache() {
        // Builds two placeholder chips per dimension, both checked, through the same path used to
        // rebuild chips from a Bundle.
        List<ReleaseSpecEntity> allSpecList1 = null;
        List<ReleaseSpecEntity> allSpecList2 = null;
        allSpecList1 = this.getdata();
        allSpecList2 = this.getdata();
        cacheSpec(allSpecList1, allSpecList2);
    }

    /**
     * 在手机屏幕旋转后调用获取已存入的规格数据
     *
     * @param allSpecList1 缓存的全部规格1
     * @param allSpecList2 缓存的全部规格2
     */
    public void cacheSpec(List<ReleaseSpecEntity> allSpecList1, List<ReleaseSpecEntity> allSpecList2) {

        // Each saved entity becomes a new chip through addSpec, so its sku is generated again from
        // its position. Because the saved list keeps creation order, chips get the same codes they
        // had before, such as c01 and c02. The check state is set before the text: checking
        // rebuilds the rows, and setting the text afterwards relabels the row through the chip's
        // text watcher.
        for (ReleaseSpecEntity releaseSpec : allSpecList1) {
            View view = this.addSpec(lySpecContain1, flSpecContainer1, 1);
            CheckBox cbSpec = (CheckBox) view.findViewById(R.id.cb_spec);
            cbSpec.setChecked(releaseSpec.isChecked());
            EditText editText = (EditText) view.findViewById(R.id.ed_spec);
            editText.setText(releaseSpec.getValue());
        }
        // Both dimensions share lySpecContain1 as the container for their price and stock rows.
        for (ReleaseSpecEntity releaseSpec : allSpecList2) {
            View view = this.addSpec(lySpecContain1, flSpecContainer2, 2);
            CheckBox cbSpec = (CheckBox) view.findViewById(R.id.cb_spec);
            cbSpec.setChecked(releaseSpec.isChecked());
            EditText editText = (EditText) view.findViewById(R.id.ed_spec);
            editText.setText(releaseSpec.getValue());
        }
    }

    /**
     * 缓存图片容器
     */
    public void cachePicContainer(int picCount) {
        // Rebuilds picCount - 1 image slots, leaving out the last child that was counted. Each
        // slot takes its index from the current child count minus one and is inserted at index i.
        // With one child present before the loop, the slots become 0, 1, 2 in order, ahead of that
        // child.
        for (int i = 0; i < picCount - 1; i++) {
            View view = View.inflate(this, R.layout.pro_upload_pic_show, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_upload);
            final int positon = lyPicContainer.getChildCount() - 1;
            imageView.setTag(positon);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a slot marks it as the one to replace and opens the source picker.
                    picPositon = positon;
                    isSingPic = true;
                    popupWindow = showPop(popView);
                }
            });
            // Only slots that had finished uploading get their image loaded again from the stored
            // URL.
            if (picUrlMap.get(positon) != null) {
                x.image().bind(imageView, picUrlMap.get(positon));
            }
            lyPicContainer.addView(view, i);
        }
    }

    /**
     * Adds one property row per saved entity and fills the name from sku and the value from value.
     */
    public void addCacheProperty(List<ReleaseSpecEntity> propertyList) {
        for (ReleaseSpecEntity sec : propertyList) {
            View view = addProperty();
            EditText edProName = (EditText) view.findViewById(R.id.ed_pro_name);
            EditText edProValue = (EditText) view.findViewById(R.id.ed_pro_value);
            edProName.setText(sec.getSku());
            edProValue.setText(sec.getValue());
        }
    }

    /**
     * 提交发布内容到服务器
     */
    public void commitReleaseToServer(String json) {
        // The whole JSON document goes as a single body parameter with an empty name. PostEntity
        // carries the COMMITRELEASE status, and onReceiveMsg matches on that status to handle the
        // reply.
        String url = MyApplication.MALL_HOST + "/product/productPublish";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("", json, null);
        PostEntity postEntity = new PostEntity(this, COMMITRELEASE, SwitchUserEntity.class, requestParams, this);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    /**
     * 上传图片到服务器
     */

    public void sendPicToServer(File file, final int position, final ImageView imageView) {
        // Maps the slot index to the upload's field name, for example slot 2 to "styleImage2".
        // Indexes above 4 keep "styleImage", the same name as slot 0.
        String imageType = "styleImage";
        switch (position) {
            case 0:
                imageType = "styleImage";
                break;
            case 1:
                imageType = "styleImage1";
                break;
            case 2:
                imageType = "styleImage2";
                break;
            case 3:
                imageType = "styleImage3";
                break;
            case 4:
                imageType = "styleImage4";
                break;
            default:
                break;
        }
        String url = MyApplication.MALL_HOST + "/fileUpload/proUpload";
        RequestParams requestParams = new RequestParams(url);
        // A multipart upload carrying the file, the slot's field name, the product's unique code
        // and the session ticket.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("file", file);
        requestParams.addBodyParameter("radomCode", imageType);
        requestParams.addBodyParameter("code", uniqCode);
        requestParams.addBodyParameter("SSOID", ssoid);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The reply is parsed as SwitchUserEntity, and its resInfo holds the image URL.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); //设置时间格式
                SwitchUserEntity switchUserEntity = gson.fromJson(result, SwitchUserEntity.class);
                String url = switchUserEntity.getResInfo();
                // Records the URL for this slot, replacing any earlier upload, then shows the
                // image and unlocks the submit check for images.
                picUrlMap.put(position, url);
                x.image().bind(imageView, url);
                Log.i("picurl", url);
                isUpdateImage = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a failed upload the slot stays in the layout but has no URL in picUrlMap.
                ToastTools.show(ReleaseProductActivity.this, "上传图片失败，请重新上传");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * Registers this activity as the click handler for every tappable control. It then creates the
     * spec lists and maps that addSpec, the watchers and saveState all depend on, and sets input
     * limits.
     */
    private void initView() {
        lyBack.setOnClickListener(this);
        btAddProperty.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        rlSelectUnit.setOnClickListener(this);
        lyAddSpec1.setOnClickListener(this);
        lyAddSpec2.setOnClickListener(this);
        ivAddPic.setOnClickListener(this);
        rlClassfy.setOnClickListener(this);
        rlBrand.setOnClickListener(this);
        lyDescirbe.setOnClickListener(this);

        topTv.setText("发布商品");

        specList1 = new ArrayList<>();
        specList2 = new ArrayList<>();

        allSpecList1 = new ArrayList<>();
        allSpecList2 = new ArrayList<>();
        priceMap = new HashMap<>();
        stockMap = new HashMap<>();
        picUrlMap = new HashMap<>();
        //////////////////解决属性编辑框下拉和滑动不流畅问题
        isPropertyContainer.setParentScrollView(svPraent);
        // Passes the outer ScrollView to both inner scrollers, which is how InnerScrollView
        // coordinates scrolling with its parent.
        isSpecContainer.setParentScrollView(svPraent);

        // Horizontal gap of 10dp between chips in both flow layouts.
        flSpecContainer1.setHorizontalSpacing(DiPUtils.dip2px(this, 10));
        flSpecContainer2.setHorizontalSpacing(DiPUtils.dip2px(this, 10));

        // Keep the row header labels in step with the two dimension name boxes.
        edSpec1.addTextChangedListener(new SpecNameTextWatcher(ONLYSPEC1));
        edSpec2.addTextChangedListener(new SpecNameTextWatcher(ONLYSPEC2));

        ////////单位列表初始化
        List<String> unitList = Arrays.asList(units);
        UnitFromGvAdapter unitFromGvAdapter = new UnitFromGvAdapter(this, unitList);
        rcUnitForm.setAdapter(unitFromGvAdapter);
        ///////////限制输入字符数
        edUnit.setFilters(limitText(10));
        edSpec1.setFilters(limitText(5));
        edSpec2.setFilters(limitText(5));
        edProTitle.setFilters(limitText(25));
        edOnePrice.setFilters(limitTextAndDecimal(6));
        ///////////只允许输入数字
        edOnePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Stock accepts digits only and at most 8 characters.
        edStockAll.setInputType(InputType.TYPE_CLASS_NUMBER);
        edStockAll.setFilters(limitText(8));
        // 获取唯一标识
        uniqCode = getIntent().getStringExtra("uniqCode");

        rgPriceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Single price shows its own price box and lets the user type the total stock.
                // Per-spec price hides that box and disables total stock, because in that mode
                // setStockAll writes the total from the spec rows.
                if (checkedId == R.id.rb_one_price) { /////////选中一口价
                    rlOnePriceContainer.setVisibility(View.VISIBLE);
                    lySpecPriceContainer.setVisibility(View.GONE);
                    edStockAll.setEnabled(true);
                } else if (checkedId == R.id.rb_spec_price) {///////////选中分规格价
                    rlOnePriceContainer.setVisibility(View.GONE);
                    lySpecPriceContainer.setVisibility(View.VISIBLE);
                    edStockAll.setEnabled(false);
                }
            }
        });

        rcUnitForm.setOnItemClickListener(new UnitItemClickListener());

        initPup();
    }

    /**
     * Copies the tapped unit text into edUnit; the grid stays open until the unit row is tapped
     * again.
     */
    class UnitItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String unitStr = (String) parent.getAdapter().getItem(position);

            edUnit.setText(unitStr);
        }
    }


    /**
     * 初始化poup对话框内容
     */

    public void initPup() {
        // The popup content is inflated once and reused by every showPop call; its three options
        // send their clicks to onClick.
        popView = LayoutInflater.from(this).inflate(
                R.layout.pop_select_pic, null);
        camera = (TextView) popView.findViewById(R.id.camera);
        localGallery = (TextView) popView.findViewById(R.id.localGallery);
        close = (TextView) popView.findViewById(R.id.close);

        camera.setOnClickListener(this);
        localGallery.setOnClickListener(this);
        close.setOnClickListener(this);
    }


    /**
     * 增加自定义属性
     */
    public View addProperty() {
        // Inflates a name/value row with 10-character limits and adds it to the property
        // container. The delete button removes this exact row. The view is returned so
        // addCacheProperty can fill it.
        View view = View.inflate(this, R.layout.add_property_item, null);
        EditText edProName = (EditText) view.findViewById(R.id.ed_pro_name);
        EditText edProValue = (EditText) view.findViewById(R.id.ed_pro_value);
        edProName.setFilters(limitText(10));
        edProValue.setFilters(limitText(10));
        Button btDelete = (Button) view.findViewById(R.id.bt_delete);
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyPropertyContainer.removeView(view);
            }
        });
        lyPropertyContainer.addView(view);
        return view;
    }

    /**
     * 提交所有的属性并判断是否有空输入项
     */
    public boolean setPropertyList(List<ReleaseSpecEntity> propertyList) {
        for (int i = 0; i < lyPropertyContainer.getChildCount(); i++) {
            View view = lyPropertyContainer.getChildAt(i);
            if (view != null) {
                EditText edProName = (EditText) view.findViewById(R.id.ed_pro_name);
                EditText edProValue = (EditText) view.findViewById(R.id.ed_pro_value);
                String proName = edProName.getText().toString();
                String proValue = edProValue.getText().toString();
                if (proName.isEmpty() || proValue.isEmpty()) {
                    return false;
                } else {
                    ReleaseSpecEntity releaseSpecEntity = new ReleaseSpecEntity();
                    releaseSpecEntity.setSku(proName);
                    releaseSpecEntity.setValue(proValue);
                    propertyList.add(releaseSpecEntity);
                }
            }
        }
        return true;
    }


    /**
     * 获取其中一种规格的价格或库存
     */

    public List<ReleaseSpecEntity> getSingleSpecList(List<ReleaseSpecEntity> listSpec, String tagType) {
        List<ReleaseSpecEntity> list = new ArrayList<>();
        for (ReleaseSpecEntity spec : listSpec) {
            ReleaseSpecEntity specEntity = new ReleaseSpecEntity();
            String tag = tagType + "-" + spec.getSku();
            View view = lySpecContain1.findViewWithTag(tag);

            if (view != null && view instanceof EditText) {
                EditText editText = (EditText) view;
                String value = editText.getText().toString();
                specEntity.setSku(tag);
                specEntity.setValue(value);
            }
            list.add(specEntity);
        }
        return list;
    }

    /**
     * 获取规格1规格2的价格或库存
     */
    public List<ReleaseSpecEntity> getBothSpecList(String tagType) {
        List<ReleaseSpecEntity> list = new ArrayList<>();

        for (ReleaseSpecEntity spec1 : specList1) {
            String sku1 = spec1.getSku();
            for (ReleaseSpecEntity spec2 : specList2) {
                ReleaseSpecEntity specEntity = new ReleaseSpecEntity();
                String sku2 = spec2.getSku();
                String tag = tagType + "-" + sku1 + "-" + sku2;
                View view = lySpecContain1.findViewWithTag(tag);
                if (view != null && view instanceof EditText) {
                    EditText editText = (EditText) view;
                    String value = editText.getText().toString();
                    specEntity.setValue(value);
                    specEntity.setSku(tag);
                }
                list.add(specEntity);
            }
        }
        return list;
    }

    /**
     * 按当前规格状态获取库存或单价的值
     *
     * @param valueType price或stock
     */
    public List<ReleaseSpecEntity> getSpecValueList(String valueType) {
        List<ReleaseSpecEntity> list;
        if (getSpecState() == ONLYSPEC1) {
            list = getSingleSpecList(specList1, valueType);
        } else if (getSpecState() == ONLYSPEC2) {
            list = getSingleSpecList(specList2, valueType);
        } else if (getSpecState() == HAVETWOBOTH) {
            list = getBothSpecList(valueType);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Builds exactly the same list as getSpecValueList from the current rows.
     */
    public List<ReleaseSpecEntity> setSpecValueList(List<ReleaseSpecEntity> entity, String valueType) {
        List<ReleaseSpecEntity> list;
        if (getSpecState() == ONLYSPEC1) {
            list = getSingleSpecList(specList1, valueType);
        } else if (getSpecState() == ONLYSPEC2) {
            list = getSingleSpecList(specList2, valueType);
        } else if (getSpecState() == HAVETWOBOTH) {
            list = getBothSpecList(valueType);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取规格名称
     */
    public ReleaseSpecEntity getModeName(EditText editText, String sku) {
        ReleaseSpecEntity nameEntity = new ReleaseSpecEntity();
        String value = editText.getText().toString();
        nameEntity.setValue(value);
        return nameEntity;
    }

    /**
     * 获取在售状态
     */
    public int getProState() {
        int state = ADVANCE;
        int id = rgProState.getCheckedRadioButtonId();
        if (id == R.id.rb_advance) {
            state = ADVANCE;
        } else if (id == R.id.rb_sale) {
            state = ONSALE;
        }
        return state;
    }

    /**
     * 是否远程
     */
    public int getRemoteState() {
        // Encodes the remote choice as 2 for yes, 1 for no and 0 when neither button is checked.
        int state = 0;
        int id = rgRemoteState.getCheckedRadioButtonId();
        if (id == R.id.rb_yes) {
            state = 2;
        } else if (id == R.id.rb_no) {
            state = 1;
        }
        return state;
    }

    /**
     * 获取价格模式：单一价格/分规格价格
     */
    public int getPriceType() {
        // Anything other than the per-spec button, including no selection, counts as single price.
        int type = ONEPRICE;
        int id = rgPriceType.getCheckedRadioButtonId();
        if (id == R.id.rb_one_price) {
            type = ONEPRICE;
        } else if (id == R.id.rb_spec_price) {
            type = SPECPRICE;
        }
        return type;
    }

    /**
     * 判断是否有规格未填写
     */

    public boolean isSpecHasEmpty() {
        if (getSpecState() != ALLNONE) {
            for (ReleaseSpecEntity spec : specList1) {
                String tag = spec.getSku();
                View view = flSpecContainer1.findViewWithTag(tag);
                EditText edspec1 = (EditText) view.findViewById(R.id.ed_spec);
                String specStr1 = edspec1.getText().toString();
                if (specStr1.isEmpty()) {
                    edspec1.requestFocus(View.FOCUS_UP);
                    Toast.makeText(this, "规格名称不能为空", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            for (ReleaseSpecEntity spec : specList2) {
                String tag = spec.getSku();
                View view = flSpecContainer2.findViewWithTag(tag);
                EditText edspec2 = (EditText) view.findViewById(R.id.ed_spec);
                String specStr2 = edspec2.getText().toString();
                if (specStr2.isEmpty()) {
                    edspec2.requestFocus(View.FOCUS_UP);
                    Toast.makeText(this, "规格名称不能为空", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        } else {
            Toast.makeText(this, "请选择规格", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 判断选中规格中是否有价格，库存未填写
     */
    public boolean isPriceAndStockHasEmpty() {
        if (getSpecState() == ONLYSPEC1) {
            for (ReleaseSpecEntity spec : specList1) {
                String stockTag = STOCK + "-" + spec.getSku();
                String priceTag = PRICE + "-" + spec.getSku();
                View view1 = lySpecContain1.findViewWithTag(stockTag);
                View view2 = lySpecContain1.findViewWithTag(priceTag);
                if (view2 != null && view2 instanceof EditText) {
                    EditText edPrice = (EditText) view2;
                    String priceStr = edPrice.getText().toString();
                    if (priceStr.isEmpty()) {
                        Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
                        edPrice.setFocusable(true);
                        edPrice.requestFocus();
                        return true;
                    }
                }
                if (view1 != null && view1 instanceof EditText) {
                    EditText edStock = (EditText) view1;
                    String stockStr = edStock.getText().toString();
                    if (stockStr.isEmpty()) {
                        Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
                        edStock.setFocusable(true);
                        edStock.requestFocus();
                        return true;
                    }
                }
            }
        } else if (getSpecState() == ONLYSPEC2) {
            for (ReleaseSpecEntity spec : specList2) {
                String stockTag = STOCK + "-" + spec.getSku();
                String priceTag = PRICE + "-" + spec.getSku();
                View view1 = lySpecContain1.findViewWithTag(stockTag);
                View view2 = lySpecContain1.findViewWithTag(priceTag);
                if (view1 != null && view1 instanceof EditText) {
                    EditText edStock = (EditText) view1;
                    String stockStr = edStock.getText().toString();
                    if (stockStr.isEmpty()) {
                        Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
                        edStock.setFocusable(true);
                        edStock.requestFocus();
                        return true;
                    }
                }
                if (view2 != null && view2 instanceof EditText) {
                    EditText edPrice = (EditText) view2;
                    String priceStr = edPrice.getText().toString();
                    if (priceStr.isEmpty()) {
                        Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
                        edPrice.setFocusable(true);
                        edPrice.requestFocus();
                        return true;
                    }
                }
            }
        } else if (getSpecState() == HAVETWOBOTH) {
            for (ReleaseSpecEntity spec1 : specList1) {
                String sku1 = spec1.getSku();
                for (ReleaseSpecEntity spec2 : specList2) {
                    String sku2 = spec2.getSku();
                    String stockTag = STOCK + "-" + sku1 + "-" + sku2;
                    String priceTag = PRICE + "-" + sku1 + "-" + sku2;
                    View view1 = lySpecContain1.findViewWithTag(stockTag);
                    View view2 = lySpecContain1.findViewWithTag(priceTag);
                    if (view1 != null && view1 instanceof EditText) {
                        EditText edStock = (EditText) view1;
                        String stockStr = edStock.getText().toString();
                        if (stockStr.isEmpty()) {
                            Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
                            edStock.setFocusable(true);
                            edStock.requestFocus();
                            return true;
                        }
                    }
                    if (view2 != null && view2 instanceof EditText) {
                        EditText edPrice = (EditText) view2;
                        String priceStr = edPrice.getText().toString();
                        if (priceStr.isEmpty()) {
                            Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
                            edPrice.setFocusable(true);
                            edPrice.requestFocus();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 发布商品
     */
    public void commitRelease() {


        ReleaseProEntity releaseProEntity = new ReleaseProEntity();
        int priceType = this.getPriceType();
        if (storeCateId == -1) {
            Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
            return;
        }
        String proTitle = edProTitle.getText().toString();
        if (proTitle.isEmpty()) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Per-spec mode needs checked chips with names, filled rows, and text in both dimension
        // name boxes, even when only one dimension has checked chips.
        if (priceType == SPECPRICE) {
            if (isSpecHasEmpty()) {
                return;
            }
            if (isPriceAndStockHasEmpty()) {
                return;
            }
            String specStr1 = edSpec1.getText().toString();
            String specStr2 = edSpec2.getText().toString();
            if (specStr1.isEmpty() || specStr2.isEmpty()) {
                Toast.makeText(this, "规格名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rows are collected in the order the validators walked them, so prices and stocks
            // line up entry for entry.
            List<ReleaseSpecEntity> priceList = getSpecValueList(PRICE);
            List<ReleaseSpecEntity> stockList = getSpecValueList(STOCK);
            ReleaseSpecEntity modName1 = getModeName(edSpec1, "color");
            ReleaseSpecEntity modName2 = getModeName(edSpec2, "size");
            releaseProEntity.setModeName1(modName1);
            releaseProEntity.setModeName2(modName2);
            releaseProEntity.setModePrice(priceList);
            releaseProEntity.setModeStock(stockList);
            // The checked lists themselves are sent, with each entity's sku code, value and
            // checked flag.
            releaseProEntity.setModeAttr1(specList1);
            releaseProEntity.setModeAttr2(specList2);

        } else if (priceType == ONEPRICE) {
            // Single price mode needs both the price and the total stock box to be filled.
            String priceStr = edOnePrice.getText().toString();
            String stockStr = edStockAll.getText().toString();
            if (priceStr.isEmpty()) {
                Toast.makeText(this, "一口价价格不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (stockStr.isEmpty()) {
                Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Price parsing relies on the box's numeric input type and decimal filter.
            double price = Double.parseDouble(priceStr);
            releaseProEntity.setPrice(price);
        }
        List<ReleaseSpecEntity> propertyList = new ArrayList<>();
        if (!this.setPropertyList(propertyList)) {
            Toast.makeText(this, "自定义属性名或属性值不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isUpdateImage) {
            Toast.makeText(this, "请上传至少一张展示图片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (descirbe.isEmpty()) {
            Toast.makeText(this, "请对你的商品做下描述", Toast.LENGTH_SHORT).show();
            return;
        }
        // In per-spec mode this box holds the total last written by setStockAll. In single-price
        // mode it was checked as non-empty above.
        String stockAllStr = edStockAll.getText().toString();
        int stockAll = Integer.parseInt(stockAllStr);
        // Reads the ticket afresh from the application singleton rather than using the ssoid
        // field.
        String ssoid = MyApplication.instance.getTicketKey();
        String unit = edUnit.getText().toString();
        int state = getProState();

        releaseProEntity.setSpecTemp(propertyList);
        releaseProEntity.setTitle(proTitle);

        releaseProEntity.setCode(uniqCode);
        releaseProEntity.setCateLayer(categoryLayer);
        releaseProEntity.setContent(descirbe);
        // Brand is optional; the -1 sentinel keeps it off the payload.
        if (brandId != -1) {
            releaseProEntity.setBrandId(brandId);
        }

        releaseProEntity.setRemote(getRemoteState());
        releaseProEntity.setSsoid(ssoid);
        releaseProEntity.setUnit(unit);
        releaseProEntity.setModelPriceWay(priceType);
        releaseProEntity.setState(state);
        releaseProEntity.setStockCount(stockAll);
        releaseProEntity.setStoreCateId(storeCateId);
        Gson gson = new Gson();
        String json = gson.toJson(releaseProEntity);
        // The dialog stays up until onFinished hides it.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        commitReleaseToServer(json);
    }

    /**
     * 选择单位
     */
    public void selectUnit() {
        if (rlUnitForm.getVisibility() == View.VISIBLE) {
            rlUnitForm.setVisibility(View.GONE);
            ivSelectUnit.setImageResource(R.mipmap.seller_packup_icon);
        } else {
            rlUnitForm.setVisibility(View.VISIBLE);
            ivSelectUnit.setImageResource(R.mipmap.seller_spread_icon);
        }
    }

    /**
     * 将数字格式化为两位
     */
    public String resetCountTwo(int count) {
        String number;
        if (count > 0 && count < 10) {
            number = "0" + count;
        } else {
            number = count + "";
        }
        return number;
    }


    /**
     * 单一规格选中时产生的组合
     *
     * @param specList 已选中的规格集合
     */
    public void singleSpec(List<ReleaseSpecEntity> specList, ViewGroup relateGroup) {
        for (ReleaseSpecEntity spec : specList) {
            View item2 = View.inflate(this, R.layout.seller_combin_spec_item2, null);
            TextView tvItem2 = (TextView) item2.findViewById(R.id.tv_item2);
            EditText edPrice = (EditText) item2.findViewById(R.id.ed_price);
            EditText edStock = (EditText) item2.findViewById(R.id.ed_stock);
            edStock.addTextChangedListener(new AddMemoryTextWatcher(STOCKTYPE, edStock));
            edPrice.addTextChangedListener(new AddMemoryTextWatcher(PRICETYPE, edPrice));
            edStock.addTextChangedListener(new StockCountTextWatcher());
            ///////////只允许输入数字
            edPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edStock.setInputType(InputType.TYPE_CLASS_NUMBER);

            String tagPrice = PRICE + "-" + spec.getSku();
            String tagStock = STOCK + "-" + spec.getSku();
            edPrice.setTag(tagPrice);
            edStock.setTag(tagStock);
            edStock.setFilters(limitText(8));
            edPrice.setFilters(limitTextAndDecimal(6));
            if (priceMap.get(tagPrice) != null) {
                edPrice.setText(priceMap.get(tagPrice));
            }
            if (stockMap.get(tagStock) != null) {
                edStock.setText(stockMap.get(tagStock));
            }

            // The row label shows the chip's name, and the row root is tagged with the sku so the
            // chip's text watcher can find the row and relabel it.
            tvItem2.setText(spec.getValue());
            item2.setTag(spec.getSku());
            relateGroup.addView(item2);
        }
    }


    /**
     * 获取当前选择的规格的状态
     *
     * @return state
     */
    public int getSpecState() {
        int state = ALLNONE; /////////未选择颜色和尺码
        if (specList1.size() == 0 && specList2.size() == 0) {
        } else if (specList1.size() > 0 && specList2.size() == 0) {
            state = ONLYSPEC1;///////////已选规格1
        } else if (specList1.size() == 0 && specList2.size() > 0) {
            state = ONLYSPEC2;////////////已选规格2
        } else if (specList1.size() > 0 && specList2.size() > 0) {
            state = HAVETWOBOTH; ///////////同时选择规格1,2
        }
        return state;
    }

    /**
     * 增加添加规格项，同时关联对应的父容器相结合，以便增加价格和库存
     */
    public View addSpec(final ViewGroup relateGroup, FlowLayout flContaint, final int specType) {
        View view = View.inflate(this, R.layout.add_spec_item, null);
        final EditText edSpec = (EditText) view.findViewById(R.id.ed_spec);
        // The sku comes from the insertion index plus one with a "c" or "s" prefix. For example,
        // the first colour chip, added while one child is present, gets "c01". No code here
        // removes chips, so codes stay unique within a dimension.
        final int addPosition = flContaint.getChildCount() - 1;
        String str;
        if (specType == 1) {
            str = "c" + resetCountTwo(addPosition + 1);
        } else {
            str = "s" + resetCountTwo(addPosition + 1);
        }
        final String sku = str;

        view.setTag(sku);

        final CheckBox cbSpec = (CheckBox) view.findViewById(R.id.cb_spec);
        final ReleaseSpecEntity releaseSpecEntity = new ReleaseSpecEntity();
        releaseSpecEntity.setSku(sku);
        if (specType == 1) {
            allSpecList1.add(releaseSpecEntity);
        } else {
            allSpecList2.add(releaseSpecEntity);
        }

        cbSpec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The chip's current name is captured into its entity on every check change.
                releaseSpecEntity.setValue(edSpec.getText().toString());
                // Unchecking removes the entry with the same sku from the checked list; breaking
                // right after the remove ends the iteration over the list that was just changed.
                // Checking appends the entity, so the checked lists keep the order in which chips
                // were checked.
                if (!isChecked) {
                    releaseSpecEntity.setChecked(false);
                    if (specType == 1) {
                        for (ReleaseSpecEntity spec : specList1) {
                            String tag = (String) view.getTag();
                            if (tag.equals(spec.getSku())) {
                                specList1.remove(spec);
                                break;
                            }
                        }
                    } else {
                        for (ReleaseSpecEntity spec : specList2) {
                            String tag = (String) view.getTag();
                            if (tag.equals(spec.getSku())) {
                                specList2.remove(spec);
                                break;
                            }
                        }
                    }
                } else {
                    releaseSpecEntity.setChecked(true);
                    if (specType == 1) {
                        specList1.add(releaseSpecEntity);
                    } else {
                        specList2.add(releaseSpecEntity);
                    }
                }
                ////////将规格修改产生的变化在relateGroup中反映出来
                relateGroup.removeAllViews();
                if (getSpecState() == ONLYSPEC1) {
                    singleSpec(specList1, relateGroup);
                    tvSpecName1.setVisibility(View.VISIBLE);
                    tvSpecName2.setVisibility(View.GONE);
                    tvSpecName1.setText(ReleaseProductActivity.this.edSpec1.getText().toString());
                } else if (getSpecState() == ONLYSPEC2) {
                    singleSpec(specList2, relateGroup);
                    tvSpecName1.setVisibility(View.GONE);
                    tvSpecName2.setVisibility(View.VISIBLE);
                    tvSpecName2.setText(ReleaseProductActivity.this.edSpec2.getText().toString());
                } else {
                    tvSpecName1.setVisibility(View.VISIBLE);
                    tvSpecName2.setVisibility(View.VISIBLE);
                    tvSpecName1.setText(ReleaseProductActivity.this.edSpec1.getText().toString());
                    tvSpecName2.setText(ReleaseProductActivity.this.edSpec2.getText().toString());
                    // Builds one block per dimension-1 spec, tagged with its sku, and inside it
                    // one row per dimension-2 spec, tagged with that sku. Each price and stock box
                    // is tagged with both codes, for example "price-c01-s02".
                    for (ReleaseSpecEntity spec : specList1) {

                        ///////////////////////////////////////////////将保存在集合中的规格1加在父容器内
                        View item1 = View.inflate(ReleaseProductActivity.this, R.layout.seller_combin_spec_item1, null);
                        LinearLayout lyItem2Container = (LinearLayout) item1.findViewById(R.id.ly_item2_container);
                        TextView tvItem1 = (TextView) item1.findViewById(R.id.tv_item1);
                        tvItem1.setText(spec.getValue());
                        item1.setTag(spec.getSku());

                        relateGroup.addView(item1);
                        ////////////////////////////////////////////////////将规格2中的标签加在item1的流式栏中
                        for (ReleaseSpecEntity spec2 : specList2) {
                            View item2 = View.inflate(ReleaseProductActivity.this, R.layout.seller_combin_spec_item2, null);
                            item2.setTag(spec2.getSku());
                            EditText edPrice = (EditText) item2.findViewById(R.id.ed_price);
                            EditText edStock = (EditText) item2.findViewById(R.id.ed_stock);
                            String tagPrice = PRICE + "-" + spec.getSku() + "-" + spec2.getSku();
                            String tagStock = STOCK + "-" + spec.getSku() + "-" + spec2.getSku();
                            edPrice.setTag(tagPrice);
                            edStock.setTag(tagStock);
                            edStock.setFilters(limitText(8));
                            edPrice.setFilters(limitTextAndDecimal(6));
                            // Here the stored text is put back before any watcher is attached, so
                            // refilling does not fire the stock total watcher.
                            if (priceMap.get(tagPrice) != null) {
                                edPrice.setText(priceMap.get(tagPrice));
                            }
                            if (stockMap.get(tagStock) != null) {
                                edStock.setText(stockMap.get(tagStock));
                            }
                            edStock.addTextChangedListener(new AddMemoryTextWatcher(STOCKTYPE, edStock));
                            edPrice.addTextChangedListener(new AddMemoryTextWatcher(PRICETYPE, edPrice));
                            edStock.addTextChangedListener(new StockCountTextWatcher());
                            ///////////只允许输入数字
                            edPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            edStock.setInputType(InputType.TYPE_CLASS_NUMBER);
                            TextView tvItem2 = (TextView) item2.findViewById(R.id.tv_item2);
                            tvItem2.setText(spec2.getValue());

                            lyItem2Container.addView(item2);
                        }
                    }
                }
                // The total is recomputed explicitly after every rebuild, because in the
                // combination branch refilling does not trigger the stock watcher.
                edStockAll.setText(setStockAll() + "");
            }
        });

        edSpec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The chip's row or block is found by sku only while the chip is checked and
                // shown. A renamed chip that is unchecked only changes later, when its check
                // change copies the text into the entity.
                View itemView = relateGroup.findViewWithTag(sku);
                if (itemView != null) {
                    // With one dimension shown, the matching row's label and the checked entity's
                    // value take the new name.
                    if (specList1.size() > 0 && specList2.size() == 0) {
                        TextView textView = (TextView) itemView.findViewById(R.id.tv_item2);
                        for (ReleaseSpecEntity spec : specList1) {
                            if (sku.equals(spec.getSku())) {
                                spec.setValue(s.toString());
                            }
                        }
                        textView.setText(s.toString());
                    } else if (specList2.size() > 0 && specList1.size() == 0) {
                        TextView textView = (TextView) itemView.findViewById(R.id.tv_item2);
                        for (ReleaseSpecEntity spec : specList2) {
                            if (sku.equals(spec.getSku())) {
                                spec.setValue(s.toString());
                            }
                        }
                        textView.setText(s.toString());
                    } else {
                        // With both dimensions shown, a dimension-1 chip relabels its block
                        // header. A dimension-2 chip relabels the matching row inside every block.
                        if (specType == 1) {
                            TextView textView = (TextView) itemView.findViewById(R.id.tv_item1);
                            for (ReleaseSpecEntity spec : specList1) {
                                if (sku.equals(spec.getSku())) {
                                    spec.setValue(s.toString());
                                }
                            }
                            textView.setText(s.toString());
                        } else {
                            for (ReleaseSpecEntity spec : specList1) {
                                View itme1 = relateGroup.findViewWithTag(spec.getSku());
                                for (ReleaseSpecEntity spec2 : specList2) {
                                    if (sku.equals(spec2.getSku())) {
                                        View item2 = itme1.findViewWithTag(sku);
                                        TextView textView = (TextView) item2.findViewById(R.id.tv_item2);
                                        spec2.setValue(s.toString());
                                        textView.setText(s.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Chip names are limited to 5 characters.
        edSpec.setFilters(limitText(5));
        flContaint.addView(view, addPosition);
        // After more than ten children, the child kept at the end is hidden. For example, ten
        // chips plus that child make 11, which hides it and stops further additions through it.
        if (flContaint.getChildCount() > 10) {
            View lastView = flContaint.getChildAt(flContaint.getChildCount() - 1);
            if (lastView != null) {
                lastView.setVisibility(View.GONE);
            }
        }
        return view;

    }


    /**
     * 开启照相页面
     */
    public void openCamera(int requestCode) {

        if (RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, REQUEST_CAMERA))
            startCamera(requestCode);

    }



    /**
     * 开启照相页面
     */
    public void startCamera(int requestCode) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定拍照输出文件
        SdcardTool.checkCacheDirectory(Environment.getExternalStorageDirectory() + "/.hongmeng/");
        if (Build.VERSION.SDK_INT >= 24) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.example.com.belviro.fileprovider", new java.io.File(Environment.getExternalStorageDirectory() + "/.hongmeng/", "storeInfo")));
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.hongmeng/", "storeInfo")));
        }
        // Nothing starts when no installed app can handle image capture.
        if (intentFromCapture.resolveActivity(getPackageManager()) != null)
            startActivityForResult(intentFromCapture, requestCode);
    }

    /**
     * 调取本地相册
     */
    public void openLocalPic(int requestCode) {
        // Opens the system picker for any image type; the returned Uri is resolved to a file path
        // in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);// 调用本机图库
        intent.setType("image/*");
        intent.putExtra("a", "abc");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Routes every registered click, including the three options inside the shared popup view.
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.bt_add_property:
                addProperty();
                break;
            case R.id.bt_commit:
                commitRelease();
                break;
            case R.id.rl_select_unit:
                selectUnit();
                break;
            case R.id.ly_add_spec1:
                addSpec(lySpecContain1, flSpecContainer1, 1);
                break;
            case R.id.ly_add_spec2:
                addSpec(lySpecContain1, flSpecContainer2, 2);
                break;

            case R.id.iv_add_pic:
                // Refuses when the image container already holds more than five children.
                if (lyPicContainer.getChildCount() > 5) {
                    Toast.makeText(this, "你已添加五张图片,不可再次添加", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adding a new image: clears the replace flag so the popup options use the add
                // request codes.
                popupWindow = showPop(popView);
                isSingPic = false;
                break;
            case R.id.camera:
                // The same two options serve both adding and replacing; isSingPic picks which
                // request code comes back.
                if (isSingPic) {
                    openCamera(SINGLCAMERA);
                } else {
                    openCamera(PHOTOGRAPH);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.localGallery:
                if (isSingPic) {
                    openLocalPic(SINGLEiMAGE);
                } else {
                    openLocalPic(GETIMAGE);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.rl_classfy:
                // The category screen is told it was opened from publishing; its result is handled
                // by setClassfy.
                Intent intent = new Intent(this, SetUpSortsActivity.class);
                intent.putExtra("from", "publish");
                startActivityForResult(intent, SELECTCLAAFY);
                break;
            case R.id.rl_brand:
                Intent brandIntent = new Intent(this, BrandChoiceActivity.class);
                startActivityForResult(brandIntent, BRAND);
                break;
            case R.id.ly_describe:
                // The rich editor receives the current description, the product's unique code and
                // an image upload URL; its result comes back under "tree".
                String imageUrl = MyApplication.MALL_HOST + "/fileUpload/editorImageUpload20";
                RichEditEntity richEditEntity = new RichEditEntity(descirbe, uniqCode, "商品描述", R.color.mall_bg, 5, "", "", imageUrl, "mall");
                RichEditActivity.startForResult(this, richEditEntity);
                break;
            default:
                break;
        }

    }

    /**
     * 添加图片容器
     *
     * @param data 裁剪结果
     */
    public void addPicContain(Intent data) {
        View view = View.inflate(this, R.layout.pro_upload_pic_show, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_upload);
        final int positon = lyPicContainer.getChildCount() - 1;
        imageView.setTag(positon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picPositon = positon;
                isSingPic = true;
                popupWindow = showPop(popView);
            }
        });
        lyPicContainer.addView(view, lyPicContainer.getChildCount() - 1);
        if (lyPicContainer.getChildCount() > 5) {
            ivAddPic.setVisibility(View.GONE);
        }

        ///////////压缩获取的图片大小
        String path = data.getStringExtra("crop_image");
        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(path, options);
        ///////////将数据保存到本地
        Bitmap bitmap1 = this.compressImage(bitmap);
        SdcardTool.checkCacheDirectory(extDir + "/mall/paycert/");
        String paycertPath = extDir + "/mall/paycert";
        savePath = BitmapUtils.saveBitmap(bitmap1, paycertPath);
        bitmap1.recycle();/////////使图片立即归零


        //////////发送图片
        File file = new File(savePath);
        sendPicToServer(file, positon, imageView);
    }

    /**
     * 再次上传图片
     *
     * @param data 裁剪结果
     */
    public void replaceImage(Intent data) {
        ///////////压缩获取的图片大小
        String path = data.getStringExtra("crop_image");
        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(path, options);
        ///////////将数据保存到本地
        Bitmap bitmap1 = this.compressImage(bitmap);
        SdcardTool.checkCacheDirectory(extDir + "/mall/paycert/");
        String paycertPath = extDir + "/mall/paycert";
        savePath = BitmapUtils.saveBitmap(bitmap1, paycertPath);
        bitmap1.recycle();/////////使图片立即归零

        //////////发送图片
        File file = new File(savePath);
        ImageView imageView = (ImageView) lyPicContainer.getChildAt(picPositon).findViewById(R.id.iv_upload);
        sendPicToServer(file, picPositon, imageView);
    }

    /**
     * 设置分类
     *
     * @param data 分类选择结果
     */
    public void setClassfy(Intent data) {
        storeCateId = data.getIntExtra("groupId", -1);
        categoryLayer = data.getStringExtra("categoryLayer");
        String classfyName = data.getStringExtra("name");
        tvClassfyName.setText(classfyName);
    }

    /**
     * 保存页面状态
     *
     * @param outState 保存状态的Bundle
     */
    public void saveState(Bundle outState) {
        outState.putSerializable("allSpecList1", (ArrayList) allSpecList1);
        outState.putSerializable("allSpecList2", (ArrayList) allSpecList2);
        outState.putSerializable("priceMap", (Serializable) priceMap);
        outState.putSerializable("stockMap", (Serializable) stockMap);
        outState.putInt("priceType", rgPriceType.getCheckedRadioButtonId());
        outState.putString("stock", edStockAll.getText().toString());
        outState.putString("unit", edUnit.getText().toString());
        outState.putString("spec1", edSpec1.getText().toString());
        outState.putString("spec2", edSpec2.getText().toString());
        outState.putString("SSOID", ssoid);
        outState.putInt("picCount", lyPicContainer.getChildCount());
        outState.putSerializable("picMap", picUrlMap);
        outState.putBoolean("isUpdateImage", isUpdateImage);
        outState.putFloat("contentPosition", svPraent.getScrollY());
        outState.putInt("picPositon", picPositon);
        outState.putString("edOnePrice", edOnePrice.getText().toString());
        outState.putInt("storeCateId", storeCateId);
        outState.putString("proTitle", edProTitle.getText().toString());
        outState.putString("classfyName", tvClassfyName.getText().toString());
        outState.putString("brandName", brandName);
        outState.putInt("brandId", brandId);
        outState.putInt("rgProState", rgProState.getCheckedRadioButtonId());
        outState.putInt("rgRemoteState", rgRemoteState.getCheckedRadioButtonId());
        outState.putString("descirbe", descirbe);
        List<ReleaseSpecEntity> propertyList = new ArrayList<>();
        setPropertyList(propertyList);
        outState.putSerializable("propertyList", (Serializable) propertyList);
        outState.putSerializable("areaEntity", MyApplication.instance.getAreaEntity());
        outState.putSerializable("mallAreaEntity", MyApplication.instance.getMallAreaEntity());
        outState.putSerializable("currentUser", MyApplication.instance.getCurrentUser());
        outState.putSerializable("UserInfo", MyApplication.instance.hmtUser);
        outState.putString("pwd", MyApplication.instance.pwd);
        outState.putBoolean("isLogin", MyApplication.instance.isLogin);
        outState.putString("ticketKey", MyApplication.instance.getTicketKey());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Gallery pick for a new image: resolve the path, then crop with CUTIMAGE, whose
                // result becomes a new slot.
                case GETIMAGE:
                    Uri uri = data.getData();
                    // 获取文件路径
                    path = getFilePath(uri);

                    CropPictureActivity.startActivity(ReleaseProductActivity.this, path, CUTIMAGE);
                    break;

                case CUTIMAGE:
                    addPicContain(data);
                    break;

                case SELECTCLAAFY:
                    setClassfy(data);
                    break;
                case SINGLEiMAGE:
                    Uri singleUri = data.getData();
                    // 获取文件路径
                    String singlePath = getFilePath(singleUri);
                    CropPictureActivity.startActivity(ReleaseProductActivity.this, singlePath, SINGLESENTIMG);
                    break;
                // The camera result is the fixed capture file. It is cropped only when storage is
                // mounted and read permission is granted. Otherwise the permission callback opens
                // the crop screen after a grant.
                case PHOTOGRAPH:
                    //检测是否有可用的SD卡
                    if (SdcardTool.sdCardMounted()) {
                        //查询动态权限
                        if (RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE)) {
                            String photoPath = Environment.getExternalStorageDirectory() + "/.hongmeng/" + "storeInfo";
                            CropPictureActivity.startActivity(ReleaseProductActivity.this, photoPath, CUTIMAGE);
                        }
                    }
                    break;
                // A null "tree" keeps the previous description.
                case DESCRIBE:
                    String tree = data.getStringExtra("tree");
                    if (tree != null) {
                        descirbe = tree;
                    }
                    break;
                // Brand result; a missing id gives -1, which leaves the brand off the payload.
                case BRAND:
                    brandId = data.getIntExtra("brandId", -1);
                    brandName = data.getStringExtra("brandName");
                    tvBrandName.setText(brandName);
                    break;
                case SINGLCAMERA:
                    //检测是否有可用的SD卡
                    if (SdcardTool.sdCardMounted()) {
                        //查询动态权限
                        if (RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE)) {
                            String path1 = Environment.getExternalStorageDirectory() + "/.hongmeng/" + "storeInfo";
                            CropPictureActivity.startActivity(ReleaseProductActivity.this, path1, SINGLESENTIMG);
                        }
                    }
                    break;
                case SINGLESENTIMG:
                    replaceImage(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    String path1 = Environment.getExternalStorageDirectory() + "/.hongmeng/" + "storeInfo";
                    CropPictureActivity.startActivity(ReleaseProductActivity.this, path1, isSingPic ? SINGLESENTIMG : CUTIMAGE);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    if (isSingPic) {
                        startCamera(SINGLCAMERA);
                    } else {
                        startCamera(PHOTOGRAPH);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == GETUNIQCODE) {
            SwitchUserEntity switchUserEntity = (SwitchUserEntity) t;
            uniqCode = switchUserEntity.getResInfo();
        }
        if (status == COMMITRELEASE) {
            SwitchUserEntity switchUserEntity = (SwitchUserEntity) t;
            switchUserEntity.getResInfo();
            Intent intent = new Intent(this, ManageStockActivity.class);
            int state = getProState();
            intent.putExtra("state", state);
            startActivity(intent);
            finish();
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
        }
        if (status == SENDPIC) {
            SwitchUserEntity switchUserEntity = (SwitchUserEntity) t;
            String imgUrl = switchUserEntity.getResInfo();
            ImageView imageView = (ImageView) lyPicContainer.getChildAt(lyPicContainer.getChildCount() - 1).findViewById(R.id.iv_upload);
            x.image().bind(imageView, imgUrl);
        }
    }

    @Override
    public void onFinished() {
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
    }

    /**
     * 返回路径
     *
     * @return 路径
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

    /**
     * 压缩bitmap为指定内存大小
     */

    public Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//此处100表示不压缩
        int options = 100;
        //////将图片压缩到2000K以内
        while (baos.toByteArray().length / 1024 > 2000) {
            baos.reset();//重置baos即清空baos

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩options%到baos中

            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        return BitmapFactory.decodeStream(isBm, null, null);
    }


    /**
     * 显示pop对话框
     */
    private PopupWindow showPop(View view) {
        // Creates a new focusable popup around the shared view and shows it at the bottom of the
        // window. It dims the activity to 0.2 alpha while open, and the dismiss listener restores
        // full opacity. The background drawable lets touches outside the popup dismiss it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.showAtLocation(lyBack, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.2f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        return popupWindow;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 1f means fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 限制输入框字符数
     */
    public InputFilter[] limitText(int count) {
        // Returns a one-element filter array; passing it to setFilters replaces any filters
        // already on the box.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(count);
        InputFilter[] filters = {lengthFilter};
        return filters;
    }

    /**
     * 限制输入框字符数，和限制两位小数
     */
    public InputFilter[] limitTextAndDecimal(int count) {
        // Returns the length limit together with Save2DecimalInputFilter, for price boxes.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(count);
        Save2DecimalInputFilter dcimalFilter = new Save2DecimalInputFilter();
        InputFilter[] filters = {lengthFilter, dcimalFilter};
        return filters;
    }


    /**
     * Keeps a row header label matching its dimension's name box, but only while that dimension
     * has checked chips. Otherwise the label is set on the next check change.
     */
    class SpecNameTextWatcher implements TextWatcher {

        private int specType;

        public SpecNameTextWatcher(int specType) {
            this.specType = specType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (specType == ONLYSPEC1) {
                if (specList1.size() != 0) {
                    tvSpecName1.setText(s.toString());
                }
            } else {
                if (specList2.size() != 0) {
                    tvSpecName2.setText(s.toString());
                }
            }
        }
    }

    /**
     * Files each change of a row box under the box's tag in priceMap or stockMap. Clearing a box
     * stores an empty string, so a rebuilt row is refilled empty. The tag must already be set when
     * the first change fires.
     */
    class AddMemoryTextWatcher implements TextWatcher {

        private int type;
        private EditText editText;

        public AddMemoryTextWatcher(int type, EditText editText) {
            this.type = type;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tag = (String) editText.getTag();
            if (type == PRICETYPE) {
                priceMap.put(tag, s.toString());
            } else if (type == STOCKTYPE) {
                stockMap.put(tag, s.toString());
            }
        }
    }

    /**
     * After any stock row edit, recomputes the total and writes it to edStockAll. That box has no
     * watcher of its own, so the write does not loop.
     */
    class StockCountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int stock = setStockAll();
            edStockAll.setText(stock + "");
        }
    }

    /**
     * 计算总库存
     *
     * @return 总库存
     */
    public int setStockAll() {
        int stockTotal = 0;
        if (getSpecState() == ONLYSPEC1) {
            for (ReleaseSpecEntity spec : specList1) {
                String tag = STOCK + "-" + spec.getSku();
                View view = lySpecContain1.findViewWithTag(tag);
                if (view != null && view instanceof EditText) {
                    EditText edStock = (EditText) view;
                    String stockStr = edStock.getText().toString();
                    if (!stockStr.isEmpty()) {
                        double stock = Double.parseDouble(stockStr);
                        stockTotal += stock;
                    }
                }
            }
        } else if (getSpecState() == ONLYSPEC2) {
            for (ReleaseSpecEntity spec : specList2) {
                String tag = STOCK + "-" + spec.getSku();
                View view = lySpecContain1.findViewWithTag(tag);
                if (view != null && view instanceof EditText) {
                    EditText edStock = (EditText) view;
                    String stockStr = edStock.getText().toString();
                    if (!stockStr.isEmpty()) {
                        double stock = Double.parseDouble(stockStr);
                        stockTotal += stock;
                    }
                }
            }
        } else if (getSpecState() == HAVETWOBOTH) {
            for (ReleaseSpecEntity spec1 : specList1) {
                String sku1 = spec1.getSku();
                for (ReleaseSpecEntity spec2 : specList2) {
                    String sku2 = spec2.getSku();
                    String tag = STOCK + "-" + sku1 + "-" + sku2;
                    View view = lySpecContain1.findViewWithTag(tag);
                    if (view != null && view instanceof EditText) {
                        EditText edStock = (EditText) view;
                        String stockStr = edStock.getText().toString();
                        if (!stockStr.isEmpty()) {
                            double stock = Double.parseDouble(stockStr);
                            stockTotal += stock;
                        }
                    }
                }
            }
        }
        return stockTotal;
    }
}
