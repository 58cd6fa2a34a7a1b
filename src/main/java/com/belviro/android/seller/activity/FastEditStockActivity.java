/*
 * Loads one product by id from the mall server, shows its title, price, stock and picture for
 * quick editing, and sends changes back. Every request goes through connectNet with a status code,
 * and DealData branches on that same code when the reply arrives. A per-spec popup lists price and
 * stock for each color, size or color-size pair. Text watchers copy its edit fields into priceMap
 * and stockMap, and saving posts those maps as JSON. A picture taken with the camera or picked
 * from the gallery is cropped first and uploaded when the form is saved. The isChangePic flag
 * decides whether the upload reply or the save reply builds the result and closes the screen.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.SelectPicUtils;
import com.belviro.android.common.util.EdittextLengthTextWhatcher;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.entity.ChageSellPicEntity;
import com.belviro.android.seller.entity.DetailStockEntity;
import com.belviro.android.seller.entity.DetailStockResInfo;
import com.belviro.android.seller.entity.FastEditStockEntity;
import com.belviro.android.seller.entity.FastEditStockResInfo;
import com.belviro.android.seller.entity.SaveFastDetailEntity;
import com.belviro.android.seller.entity.SaveFastDetailResInfo;
import com.belviro.android.seller.entity.SkuEntity;
import com.belviro.android.seller.entity.ValueEntity;
import com.belviro.android.seller.fragment.ManageStockFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements OnClickListener itself, so the header back button, the form buttons and the buttons
 * inside both popups all go to the one onClick switch.
 */
public class FastEditStockActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_malls;
    private ImageView addressPic;
    private TextView address_text;
    private TextView adress_finish;
    private TextView adress_name;

    /**
     * Product id read from the "pId" extra, 0 when absent; every request sends it as the
     * "productId" text parameter.
     */
    private int pId;
    private TextView change_pic;
    private EditText price;
    private EditText stock;
    private ImageView show_pic;
    private Button save_change;
    private Button detail_stock;
    private PopupWindow detailStockPop;
    /**
     * Product as last loaded by STATUS_GET_DATA, null until that reply succeeds; the picture
     * upload adds its uuid only when it is set.
     */
    private FastEditStockResInfo fastEditStockResInfo;
    private LinearLayout view_container;
    private PopupWindow picPop;
    /**
     * REQUEST_CAMERA and REQUEST_GALLERY come back in onRequestPermissionsResult;
     * CODE_CAMERA_REQUEST comes back in onActivityResult once the camera returns.
     */
    protected static final int REQUEST_CAMERA = 9;
    protected static final int REQUEST_GALLERY = 8;
    public static final int CODE_CAMERA_REQUEST = 160;
    private TextView camera;
    private TextView localGallery;
    private TextView close;
    /**
     * Local path of the chosen picture. A non-null value makes save_change upload a new picture. A
     * gallery pick sets it first, and the crop result replaces it.
     */
    private String imgPath;
    /**
     * Read from the intent. Value 1 makes price and stock read-only and keeps the per-spec button;
     * any other value hides that button.
     */
    private int type;
    private EditText title;
    /**
     * ALLNONE to HAVETWOBOTH are the results of getSpecState, picked from which of colorList and
     * sizeList hold entries.
     */
    private static final int ALLNONE = 1;
    private static final int ONLYSPEC1 = 2;
    private static final int ONLYSPEC2 = 3;
    private static final int HAVETWOBOTH = 4;
    /**
     * Passed to AddMemoryTextWatcher to pick the map it writes into: PRICETYPE for priceMap,
     * STOCKTYPE for stockMap.
     */
    private static final int PRICETYPE = 5;
    private static final int STOCKTYPE = 6;
    /**
     * Both maps are keyed by spec tag: a single sku, or "colorSku-sizeSku" for a pair. Values are
     * kept as raw text, so they are parsed only when they are summed, compared or formatted.
     */
    private Map<String, String> priceMap;
    private Map<String, String> stockMap;
    private static final String PRICE = "price";
    private static final String STOCK = "stock";
    private Button save_detail_stock;
    private View detailStockPopView;
    private View popView;
    private TextView tv_spec_name1;
    private TextView tv_spec_name2;
    private String imgUrl;
    /**
     * Set on each save_change. When true, the picture-upload reply ends the screen; when false,
     * the fast-save reply does.
     */
    private boolean isChangePic;
    private String path;
    /**
     * Reply of the fast save. When present, setResult copies its market and sell prices instead of
     * reading the price field.
     */
    private SaveFastDetailResInfo saveFastDetailResInfo;

    public final int SEND_PICTURE = 10;

        /**
         * Each status code is passed to connectNet with its request and names the DealData case
         * that handles the reply, so the codes must stay distinct from one another.
         */
        private static final int STATUS_GET_DATA = 0;
        private static final int STATUS_GET_DETAIL_STOCK = 7;
        private static final int STATUS_SAVE_DETAIL_STOCK = 10;
        private static final int STATUS_SAVE_FAST_DETAIL_STOCK = 11;
        private static final int STATUS_CHANGE_PIC = 12;

        /**
         * Endpoints built from MyApplication.MALL_HOST when the activity instance is created.
         */
        private String getDataUrl = MyApplication.MALL_HOST +"/product/getProduct";
        private String getDetailStockUrl = MyApplication.MALL_HOST+"/product/stockDetails";
        private String saveDetailStockUrl = MyApplication.MALL_HOST+"/product/saveDetailChanges";
        private String saveFastEditUrl = MyApplication.MALL_HOST+"/product/saveProChanges";
    private String changePicUrl = MyApplication.MALL_HOST + "/fileUpload/changeProImg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_edit_stock);
        // Order matters: initViews reads type and pId set here, listeners need the views, and the
        // first request needs pId.
        getDataFromIntent();
        initViews();
        initListners();

        RequestParams params = new RequestParams(getDataUrl);
        params.addBodyParameter("productId",pId+"");
        connectNet(params, STATUS_GET_DATA, FastEditStockEntity.class);


    }




    /**
     * Reads both extras once; a missing extra gives 0, which for type means the editable layout
     * without the per-spec button.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        pId = intent.getIntExtra("pId",0);
        type = intent.getIntExtra("type",0);
    }

    /**
     * Besides binding the form, builds the lists and maps used by the watchers and DealData, and
     * inflates both popup views once so every later showPop reuses them.
     */
    private void initViews() {

        View view = findViewById(R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.common_red));

        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("快速编辑");
        adress_name.setTextColor(getResources().getColor(R.color.white));

        title = (EditText) findViewById(R.id.title);
        price = (EditText) findViewById(R.id.price);
        price.addTextChangedListener(new EdittextLengthTextWhatcher());
        stock = (EditText) findViewById(R.id.stock);
        change_pic = (TextView) findViewById(R.id.change_pic);
        detail_stock = (Button) findViewById(R.id.detail_stock);
        save_change = (Button) findViewById(R.id.save_change);
        show_pic = (ImageView) findViewById(R.id.show_pic);

        // Inflated once and not attached to a parent; addSpec later refills its ly_container each
        // time detail data arrives.
        detailStockPopView = getLayoutInflater().inflate(R.layout.pop_detail_stock, null, false);
        tv_spec_name1 = (TextView) detailStockPopView.findViewById(R.id.tv_spec_name1);
        tv_spec_name2 = (TextView) detailStockPopView.findViewById(R.id.tv_spec_name2);
        view_container = (LinearLayout) detailStockPopView.findViewById(R.id.ly_container);
        save_detail_stock = (Button) detailStockPopView.findViewById(R.id.save_detail_stock);

        // Created here, before any request is sent, because DealData, getSpecState and the
        // watchers use them without null checks.
        colorList = new ArrayList<SkuEntity>();
        sizeList = new ArrayList<SkuEntity>();
        priceMap = new HashMap<String, String>();
        stockMap = new HashMap<String, String>();
        popView = LayoutInflater.from(FastEditStockActivity.this).inflate(R.layout.pop_select_pic, null);
        camera = (TextView) popView.findViewById(R.id.camera);
        localGallery = (TextView) popView.findViewById(R.id.localGallery);
        close = (TextView) popView.findViewById(R.id.close);
        if(type == 1){
            // A null key listener stops keyboard edits, so for type 1 price and stock change only
            // through the per-spec popup.
            price.setKeyListener(null);
            price.setTextColor(getResources().getColor(R.color.grey_color));
            stock.setKeyListener(null);
            stock.setTextColor(getResources().getColor(R.color.grey_color));
        } else{
            detail_stock.setVisibility(View.GONE);
        }

    }

    private void initListners() {
        back_malls.setOnClickListener(this);
        detail_stock.setOnClickListener(this);
        change_pic.setOnClickListener(this);
        save_change.setOnClickListener(this);
        camera.setOnClickListener(this);
        localGallery.setOnClickListener(this);
        close.setOnClickListener(this);
        save_detail_stock.setOnClickListener(this);

    }

    /**
     * The parameter type here is the status code, not the type field. It sets an 8000 ms connect
     * timeout and up to 5 retries, then hands the request, status code and reply class to
     * HttpUtils. DealData receives the reply under that status code.
     */
    private void connectNet(RequestParams params, int type, Class classObj) {
        // 设置超时
        params.setConnectTimeout(8000);
        // 设置最大重试次数
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, type, classObj, params, this);

        HttpUtils.getInstance().newPostEntity(postEntity);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_malls:
                finish();
                break;
            case R.id.detail_stock:
                // The popup opens at once with whatever rows it held before; addSpec rebuilds them
                // when the STATUS_GET_DETAIL_STOCK reply comes in.
                detailStockPop = showPop(detailStockPopView);
                RequestParams params = new RequestParams(getDetailStockUrl);
                params.addBodyParameter("productId",pId+"");
                connectNet(params, STATUS_GET_DETAIL_STOCK, DetailStockEntity.class);
                break;
            case R.id.change_pic:
                picPop = showPop(popView);
                break;
            case R.id.close:
                if(picPop != null && picPop.isShowing()){
                    picPop.dismiss();
                }
                break;
            case R.id.camera:

                // The file name given here must match TMP_PATH, because the camera result is read
                // back from that name under external storage.
                SelectPicUtils.openCamera(FastEditStockActivity.this, REQUEST_CAMERA,CODE_CAMERA_REQUEST,"clip_temp.jpg");
                break;
            case R.id.localGallery:
                SelectPicUtils.selectPicLocal(FastEditStockActivity.this,REQUEST_GALLERY, SEND_PICTURE);
                break;
            // Builds one ValueEntity per key of priceMap. The first empty price or stock shows a
            // toast and returns, so nothing is sent unless every row is filled. Each priceMap key
            // is expected to have a stockMap entry as well.
            case R.id.save_detail_stock:
                DetailStock detailStock = new DetailStock();
                detailStock.setProductId(pId);
                List<ValueEntity> valueEntities = new ArrayList<>();
                Set<String> strings = priceMap.keySet();
                for (String string : strings) {
                    if(priceMap.get(string).isEmpty()){
                        ToastTools.show(this,"价格不能为空");
                        return;
                    }
                    if(stockMap.get(string).isEmpty()){
                        ToastTools.show(this,"库存不能为空");
                        return;
                    }else{
                        ValueEntity valueEntity = new ValueEntity();
                        valueEntity.setMarketPrice(priceMap.get(string));
                        valueEntity.setSku(string);
                        valueEntity.setStock(stockMap.get(string));
                        valueEntities.add(valueEntity);
                    }
                }
                detailStock.setValues(valueEntities);
                // The ssoId sent with the JSON is the application's current ticket key.
                detailStock.setSsoId(MyApplication.instance.getTicketKey());
                Gson gson = new Gson();
                String s = gson.toJson(detailStock);
                RequestParams params1 = new RequestParams(saveDetailStockUrl);
                // The whole DetailStock object goes as one JSON text parameter, for example
                // {"productId":5,"ssoId":"k","values":[{"sku":"c1-s2",...}]}.
                params1.addBodyParameter("productSpecDto",s,null);
                connectNet(params1, STATUS_SAVE_DETAIL_STOCK, MallBaseData.class);

                break;
            // Checks run in order: title, price not empty, price above 0, stock not empty, stock
            // above 0. For example, price "0.00" stops at the price-above-0 check, and stock "0"
            // stops at the last check.
            case R.id.save_change:
                String tempTitle = title.getText().toString();
                String tempPrice = price.getText().toString();
                String tempStock = stock.getText().toString();

                if(tempTitle.isEmpty()){
                    ToastTools.show(this,"标题不能为空");
                    return;
                }
                if(tempPrice.isEmpty()){
                    ToastTools.show(this,"价格不能为空");
                    return;
                }
                if(Double.parseDouble(tempPrice) <= 0){
                    ToastTools.show(this,"价格不能为0");
                    return;
                }
                if(tempStock.isEmpty()){
                    ToastTools.show(this,"库存不能为空");
                    return;
                }
                if(Integer.parseInt(tempStock) <= 0){
                    ToastTools.show(this,"库存不能为0");
                    return;
                }
                // With a new picture both requests go out, the upload first. isChangePic set to
                // true makes the upload reply, not the save reply, call setResult and finish.
                if(imgPath != null) {
                    isChangePic = true;

                    RequestParams params3  = new RequestParams(changePicUrl);
                    params3.setMultipart(true);
                    File file1 = new File(imgPath);
                    params3.addBodyParameter("file", file1);
                    params3.addBodyParameter("productId",pId+"");
                    if(fastEditStockResInfo != null){
                        params3.addBodyParameter("uuid",fastEditStockResInfo.getUuid());
                    }

                    connectNet(params3,STATUS_CHANGE_PIC,ChageSellPicEntity.class);
                }else{
                    isChangePic = false;

                }
                // The text fields are always saved, with or without a new picture.
                RequestParams params2  = new RequestParams(saveFastEditUrl);
                params2.addBodyParameter("productName",tempTitle);
                params2.addBodyParameter("price",tempPrice);
                params2.addBodyParameter("stock",tempStock);
                params2.addBodyParameter("productId",pId+"");
                connectNet(params2, STATUS_SAVE_FAST_DETAIL_STOCK, SaveFastDetailEntity.class);

                break;
            default:
                break;
        }
    }
    /**
     * Builds the data handed back to the caller. RESULT_OK is set only when the stock text is not
     * empty and imgUrl is known; otherwise no result is set. Example with no save reply: stock
     * "12", price "9.90" gives totalCount 12, sellPrice 9.9 and marketPrice -1.0. An empty price
     * then returns before any result is set.
     */
    private void setResult(){
        // The intent serves only as the result carrier; its target class is not started here.
        Intent intent = new Intent(this, ManageStockFragment.class);
        FastEditStockResInfo fastEditStockResInfo = new FastEditStockResInfo();
        fastEditStockResInfo.setName(title.getText().toString());
        String tempCount = stock.getText().toString();
        if(!tempCount.isEmpty() && imgUrl != null){
            fastEditStockResInfo.setTotalCount(Integer.parseInt(tempCount));
            fastEditStockResInfo.setImage(imgUrl);
            if(saveFastDetailResInfo == null){
                String tempPrice = price.getText().toString();
                if(tempPrice.isEmpty()){
                    return;
                }else{
                    fastEditStockResInfo.setSellPrice(Double.parseDouble(tempPrice));
                    fastEditStockResInfo.setMarketPrice(-1.0);                }
            }else{
                fastEditStockResInfo.setMarketPrice(saveFastDetailResInfo.getMarketPrice());
                fastEditStockResInfo.setSellPrice(saveFastDetailResInfo.getSellPrice());
            }
            intent.putExtra("fastEditStockResInfo",fastEditStockResInfo);
            setResult(RESULT_OK,intent);
        }

    }

    /**
     * Creates a focusable popup at full width, anchored to the bottom of the window that holds
     * detail_stock. It dims the activity to 0.2 alpha while shown and restores 1 on dismiss. The
     * background drawable is set so that touches outside the popup close it.
     */
    private PopupWindow showPop(View view){
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.2f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                backgroundAlpha(1f);
            }
        });
        popupWindow.showAtLocation(detail_stock, Gravity.BOTTOM, 0, 0);
        return popupWindow;

    }
    /**
     * Changes the alpha of the whole activity window, from 0.0 for fully transparent to 1.0 for
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    @Override
    protected void DealData(Object t, int type) {
        switch (type) {
            case STATUS_GET_DATA:
                FastEditStockEntity fastEditStockEntity = (FastEditStockEntity)t;
                if (fastEditStockEntity.getState() == 1) {
                    ToastTools.show(this, fastEditStockEntity.getStateInfo());
                } else {
                    fastEditStockResInfo = fastEditStockEntity.getResInfo();
                    title.setText(fastEditStockResInfo.getName());

                    // Always two decimals with at least one integer digit, for example 12.5
                    // becomes "12.50" and 0.5 becomes "0.50".
                    DecimalFormat df = new DecimalFormat("#0.00");

                    price.setText(df.format(fastEditStockResInfo.getMarketPrice())+"");
                    stock.setText(fastEditStockResInfo.getTotalCount()+"");
                    x.image().bind(show_pic,fastEditStockResInfo.getImage());
                    // Keeps the current image URL so setResult still has one when no new picture
                    // is uploaded.
                    imgUrl = fastEditStockResInfo.getImage();
                }
                break;

            case STATUS_GET_DETAIL_STOCK:
                DetailStockEntity detailStockEntity = (DetailStockEntity)t;
                if (detailStockEntity.getState() == 1) {
                    ToastTools.show(this, detailStockEntity.getStateInfo());
                } else {

                    DetailStockResInfo detailStockResInfo = detailStockEntity.getResInfo();
                    // Cleared before refilling, so opening the popup again rebuilds rows and maps
                    // without duplicates or stale skus.
                    colorList.clear();
                    sizeList.clear();
                    priceMap.clear();
                    stockMap.clear();
                    colorList.addAll(detailStockResInfo.getColorNames());
                    sizeList.addAll(detailStockResInfo.getSizeNames());
                    List<ValueEntity> values = detailStockResInfo.getValues();
                    for (ValueEntity value : values) {
                        // Each server value is stored under its sku, which addSpec later matches
                        // against the tag of every edit field.
                        priceMap.put(value.getSku(),value.getMarketPrice());
                        stockMap.put(value.getSku(),value.getStock());
                    }
                    addSpec(view_container, detailStockResInfo);

                }
                break;
            case STATUS_SAVE_DETAIL_STOCK:
                MallBaseData mallBaseData = (MallBaseData)t;
                if (1 == mallBaseData.getState()) {
                    ToastTools.show(this, mallBaseData.getStateInfo());
                } else {
                    if(detailStockPop != null && detailStockPop.isShowing()){
                        detailStockPop.dismiss();
                    }
                    // Summary fields follow the saved specs; without specs both stay as they are.
                    // For prices {"12.5", "9.9"} the price shows "9.9". For stock {"3", "4"} the
                    // stock shows "7". The minimum keeps the map's raw text, without the
                    // two-decimal format.
                    if(!priceMap.isEmpty()){
                        String minPrice = getMin(priceMap);
                        price.setText(minPrice);

                        String totalStock = getTotal(stockMap)+"";
                        stock.setText(totalStock);
                    }

                }
                break;
            case STATUS_SAVE_FAST_DETAIL_STOCK:
                SaveFastDetailEntity saveFastDetailEntity = (SaveFastDetailEntity)t;
                if (1 == saveFastDetailEntity.getState()) {
                    ToastTools.show(this, saveFastDetailEntity.getStateInfo());
                } else {
                    // Stored even when a picture upload is pending, so setResult can use these
                    // prices whichever reply finishes the screen.
                    saveFastDetailResInfo = saveFastDetailEntity.getResInfo();
                    if(!isChangePic){
                        setResult();
                        finish();
                    }
                }
                break;
            case STATUS_CHANGE_PIC:
                ChageSellPicEntity chageSellPicEntity = (ChageSellPicEntity)t;
                if (1 == chageSellPicEntity.getState()) {
                    ToastTools.show(this, chageSellPicEntity.getStateInfo());
                } else {
                    // The server's URL for the uploaded picture replaces the old one before the
                    // result is built.
                    imgUrl = chageSellPicEntity.getResInfo();
                    if(isChangePic){
                        setResult();
                        finish();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Adds up the values parsed as ints; an empty map gives 0. Example: {"10","0","5"} gives 15.
     * Every value must be integer text.
     */
    private Integer getTotal(Map<String,String> map){
        Set<String> strings1 = map.keySet();
        Integer stockCount  = 0;
        for (String string : strings1) {
            String s = map.get(string);
            stockCount = stockCount+Integer.parseInt(s);
        }
        return stockCount;
    }

    /**
     * Copies the values, sorts them in ascending numeric order and returns the first one as it was
     * typed. Example: {"10","9.90"} returns "9.90". The map must not be empty, because get(0)
     * needs one element.
     */
    private String getMin(Map<String,String> map){
        Set<String> strings = map.keySet();
        List<String> list = new ArrayList<>();
        for (String string : strings) {
            String s = map.get(string);
            list.add(s);
        }
        // Compares the numbers parsed from the text, so "9.9" sorts before "10" even though the
        // string "10" would sort first.
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                double p1 = Double.parseDouble((String)o);
                double p2 = Double.parseDouble((String)t1);
                int ret = 0;
                if (p1 < p2) {
                    ret = -1;
                } else if (p1 == p2) {
                    return ret;
                } else if (p1 > p2) {
                    ret = 1;
                }
                return ret;
            }
        };
        Collections.sort(list, comp);
        return list.get(0);
    }

    /**
     * Filled from the per-spec reply; an empty list means the product has no spec of that kind.
     */
    private List<SkuEntity> colorList;
    private List<SkuEntity> sizeList;
    /**
     * description：添加规格数据
     **/
    public void addSpec(ViewGroup relateGroup, DetailStockResInfo detailStockResInfo){
        relateGroup.removeAllViews();
        if(getSpecState()==ONLYSPEC1){
            singleSpec(colorList,relateGroup);
            tv_spec_name1.setText(detailStockResInfo.getColor());
            tv_spec_name2.setVisibility(View.GONE);
        }else if(getSpecState()==ONLYSPEC2){
            singleSpec(sizeList,relateGroup);
            tv_spec_name2.setText(detailStockResInfo.getSize());
            tv_spec_name1.setVisibility(View.GONE);
        }else{
            tv_spec_name1.setVisibility(View.VISIBLE);
            tv_spec_name2.setVisibility(View.VISIBLE);
                tv_spec_name1.setText(detailStockResInfo.getColor());
                tv_spec_name2.setText(detailStockResInfo.getSize());
            for (SkuEntity spec : colorList) {
                View item1 = View.inflate(this, R.layout.seller_combin_spec_item1, null);
                LinearLayout lyItem2Container = (LinearLayout)item1.findViewById(R.id.ly_item2_container);
                TextView tvItem1 = (TextView)item1.findViewById(R.id.tv_item1);
                tvItem1.setText(spec.getValue());
                item1.setTag(spec.getSku());
                relateGroup.addView(item1);

                for (SkuEntity spec2 : sizeList) {
                        View item2 = View.inflate(this, R.layout.seller_combin_spec_item2, null);
                        item2.setTag(spec2.getSku()); //给每行添加name规格组合方式
                        EditText edPrice = (EditText)item2.findViewById(R.id.ed_price);
                        EditText edStock = (EditText)item2.findViewById(R.id.ed_stock);
                        // The tag must match the sku keys that DealData put into the maps; only
                        // then is the field prefilled and later saved under that key.
                        String priceTag = spec.getSku()+"-"+spec2.getSku();
                        String stockTag = spec.getSku()+"-"+spec2.getSku();
                        edPrice.setTag(priceTag);
                        edStock.setTag(stockTag);
                        // Stock accepts up to 8 characters and price up to 6, for example
                        // "999.99".
                        edStock.setFilters(new InputFilter[]{limitText(8)});
                        edPrice.setFilters(new InputFilter[]{limitText(6)});
                        edPrice.addTextChangedListener(new EdittextLengthTextWhatcher());
                        DecimalFormat df = new DecimalFormat("#0.00");
                        if(priceMap.get(priceTag) != null){
                            edPrice.setText(df.format(Double.parseDouble(priceMap.get(priceTag)))+"");
                        }
                        if(stockMap.get(stockTag) != null){
                            edStock.setText(stockMap.get(stockTag)+"");
                        }
                        // The watchers are attached after prefilling, so the prefilled text does
                        // not rewrite the maps; they keep the server's text until the user edits a
                        // field.
                        edStock.addTextChangedListener(new AddMemoryTextWatcher(STOCKTYPE,edStock));
                        edPrice.addTextChangedListener(new AddMemoryTextWatcher(PRICETYPE,edPrice));
                        edPrice.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
                        edStock.setInputType(InputType.TYPE_CLASS_NUMBER);
                        TextView tvItem2 = (TextView)item2.findViewById(R.id.tv_item2);
                        tvItem2.setText(spec2.getValue());
                        lyItem2Container.addView(item2);

                }

            }
        }
    }
    /**
     * Example: 2 colors and 0 sizes give ONLYSPEC1, 0 colors and 3 sizes give ONLYSPEC2, and both
     * empty give ALLNONE.
     */
    public int getSpecState(){
        int state = ALLNONE;
        if(colorList.size() != 0 || sizeList.size() !=0){
            if(colorList.size()>0 && sizeList.size()==0){
                state = ONLYSPEC1;
            }else if(colorList.size()==0 && sizeList.size() > 0){
                state = ONLYSPEC2;
            }else if(colorList.size()>0 && sizeList.size()>0){
                state = HAVETWOBOTH;
            }
        }
        return  state;
    }
    /**
     * Adds one row per sku straight into the container, for products with only colors or only
     * sizes.
     */
    public void singleSpec(List<SkuEntity> list,ViewGroup relateGroup){
        for (SkuEntity spec : list) {
            View item2 = View.inflate(this, R.layout.seller_combin_spec_item2, null);
            TextView tvItem2 = (TextView) item2.findViewById(R.id.tv_item2);
            EditText edPrice = (EditText) item2.findViewById(R.id.ed_price);
            EditText edStock = (EditText) item2.findViewById(R.id.ed_stock);
            edStock.setFilters(new InputFilter[]{limitText(8)});
            edPrice.setFilters(new InputFilter[]{limitText(6)});
            edPrice.addTextChangedListener(new EdittextLengthTextWhatcher());
            edStock.addTextChangedListener(new AddMemoryTextWatcher(STOCKTYPE, edStock));
            edPrice.addTextChangedListener(new AddMemoryTextWatcher(PRICETYPE, edPrice));
            edPrice.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            edStock.setInputType(InputType.TYPE_CLASS_NUMBER);
            String priceTag = spec.getSku();
            String stockTag = spec.getSku();
            edPrice.setTag(priceTag);
            edStock.setTag(stockTag);
            DecimalFormat df = new DecimalFormat("#0.00");
            // Here the watchers are already attached and the tags set, so prefilling writes the
            // formatted text back into the maps, for example "12.5" becomes "12.50".
            if (priceMap.get(priceTag) != null) {
                edPrice.setText(df.format(Double.parseDouble(priceMap.get(priceTag))) + "");
            }
            if (stockMap.get(stockTag) != null) {
                edStock.setText(stockMap.get(stockTag) + "");
            }
            tvItem2.setText(spec.getValue());
            item2.setTag(spec.getSku());
            relateGroup.addView(item2);
        }
    }
    /**
     * LengthFilter caps the number of characters the field accepts, typed or pasted.
     */
    public InputFilter limitText(int count){
        return new InputFilter.LengthFilter(count);
    }

    /**
     * After the user grants permission for a request code, it calls SelectPicUtils again with the
     * same arguments as in onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this,REQUEST_GALLERY, SEND_PICTURE);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this,REQUEST_CAMERA,CODE_CAMERA_REQUEST,"clip_temp.jpg");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Gallery and camera results both go to CropPictureActivity; the crop result becomes imgPath
     * and is shown in show_pic.
     */
    @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SEND_PICTURE:
                if (resultCode == RESULT_OK) {
                    if(null != data){
                        if(data.getData() != null){
                            if(picPop != null && picPop.isShowing()){
                                picPop.dismiss();
                            }
                            Uri mImageCaptureUri = data.getData();
                            // imgPath is set to the uncropped file first; it stays that way if the
                            // crop returns no data.
                            String path = imgPath = GetPathFromUri4kitkat.getPath(FastEditStockActivity.this, mImageCaptureUri);
                            CropPictureActivity.startActivity(FastEditStockActivity.this, path, CUTIMAGE);
                        }
                    }
                }
                break;
            case CUTIMAGE:
                // Only the presence of data is checked; the crop's result code is not.
                if(data != null){
                    String imgPath = data.getStringExtra("crop_image");
                    this.imgPath = imgPath;
                    x.image().bind(show_pic,imgPath);
                }
                break;
            case CODE_CAMERA_REQUEST:
                // The picture popup closes whether the camera succeeded or was cancelled.
                if(picPop != null && picPop.isShowing()){
                    picPop.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    if(SdcardTool.sdCardMounted()){
                        // Rebuilds the camera file path from external storage, a fixed folder and
                        // TMP_PATH; the crop then reads that file.
                        String path = Environment.getExternalStorageDirectory() + "/.hongmeng/"+TMP_PATH;
                        CropPictureActivity.startActivity(FastEditStockActivity.this,path,CUTIMAGE);
                    }else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Same file name as the literal passed to openCamera in onClick and
     * onRequestPermissionsResult.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Request code for CropPictureActivity, handled in the CUTIMAGE case above.
     */
    private static final int CUTIMAGE = 15;
    /**
     * A file URI gives its path directly. For other URIs the path is read from the data column of
     * the first row of the query.
     */
    public String getFilePath(Uri mUri) {
        String path;
        if(mUri.getScheme().equals("file")){
            path = mUri.getPath();
            return path;
        }
        return GetPathFromUri4kitkat.getDataColumn(this, mUri, null, null);
    }


    /**
     * All three callbacks have empty bodies, so attaching this watcher changes nothing.
     */
    class MyWhatchListner implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Mirrors each edit into priceMap or stockMap under the field's tag; fields without a tag are
     * ignored.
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
            // The tag is read at each change, not when the watcher is built, so a tag set after
            // attaching, as in singleSpec, still applies.
            String tag = (String) editText.getTag();
            if(tag != null){
                if(type == PRICETYPE){
                    priceMap.remove(tag);
                    priceMap.put(tag,s.toString());
                }else if(type == STOCKTYPE){
                    stockMap.remove(tag);
                    stockMap.put(tag,s.toString());
                }

            }
        }
    }
    /**
     * Gson serializes this object in save_detail_stock; its field names productId, ssoId and
     * values become the JSON keys the server receives.
     */
    class DetailStock{
        int productId;
        String ssoId;
        List<ValueEntity> values;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getSsoId() {
            return ssoId;
        }

        public void setSsoId(String ssoId) {
            this.ssoId = ssoId;
        }

        public List<ValueEntity> getValues() {
            return values;
        }

        public void setValues(List<ValueEntity> values) {
            this.values = values;
        }
    }
}
