/*
 * Collects verification photos: one store-front photo when the page type is "store", otherwise
 * four rows for ID front, ID back, ID in hand and business licence. Rows start from the saved
 * TermRequestBean or fall back to empty ones. A camera tap opens PhotoPopUtils, and the picked
 * image replaces the row at currentIndex and starts an upload. Its outcome arrives over EventBus:
 * success stores the returned path in imgsList, and failure resets the pending row. Confirm writes
 * imgsList to the DAO only when every row is set, marks the page done, posts ImgUpDoneEvent and
 * finishes. currentIndex is shared by the click, result and naming code, so it must point at the
 * row before the picker opens.
 */
package com.belviro.android.chci.terminal.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.CustomAlertDialog;
import com.belviro.android.chci.terminal.TermRequestBeanDao;
import com.belviro.android.chci.terminal.adapter.VerifyAdapter;
import com.belviro.android.chci.terminal.presenter.TermialRequestPresenter;
import com.belviro.android.chci.terminal.utils.PhotoPopUtils;
import com.belviro.android.chci.terminal.utils.SpanUtils;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.bean.chci.PhotoVerifyBean;
import com.belviro.android.data.database.chci.TermRequestBean;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.tradecircle.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.lxz.photopicker.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 质量认证
 */
public class QualityVerifyActivity extends BaseActivity {

    /**
     * Value of the photo_type extra that selects the single store-photo page; any other value
     * gives the four-photo page.
     */
    public static final String Tag_Store = "store";
    public static final String Tag_quality = "quality";
    /**
     * Together with Tag_Type, the preference location where initViews stores the page type so the
     * camera result can read it back.
     */
    public static final String Tag_Title = "type_belong";
    public static final String Tag_Type = "photo_type";
   public static final String PageUuid="PageUuid";
    @BindView(R.id.rv_photos)
    RecyclerView rvPhotos;
    @BindView(com.example.com.belviro.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.example.com.belviro.R.id.tv_hint)
    TextView tvHint;

    /**
     * These names key imgsList, the DAO saveImgs call and the upload; getUpImgName maps rows 0 to
     * 3 onto the quality names in order.
     */
    public static final String cardFrontImage = "cardFrontImage";
    public static final String cardBackImage = "cardBackImage";
    public static final String cardSelfImage = "cardSelfImage";


    public static final String businessImage = "businessImage";
    public static final String storeImage = "storeImage";
    /**
     * The adapter is given this same list, so rows added before it is built are what it shows.
     */
    private ArrayList<PhotoVerifyBean> photoVerifyBeen;
    /**
     * Row targeted by the last camera or delete action; updateBean writes to this row and
     * getUpImgName names the image from it.
     */
    private int currentIndex;
    /**
     * Row whose upload is pending, or -1 when none.
     */
    private int upIndex = -1;
    private VerifyAdapter verifyAdapter;
    /**
     * Hides BaseActivity's public field of the same name; the upload spinner is tracked here.
     */
    private Dialog loadingDilog;
    private String extra;
    private String mPageUuid;
    /**
     * Image name to stored path. A null value marks a deleted photo, and every entry, null ones
     * included, is written to the DAO on confirm.
     */
    private HashMap<String, String> imgsList = new HashMap<>();

    private CustomAlertDialog dialog;
    private PhotoPopUtils photoPopUtils;

    /**
     * The page uuid is passed with every image upload from this screen.
     */
    public static void start(Activity context, String extra,String  pageUuid) {
        Intent intent = new Intent(context, QualityVerifyActivity.class);
        intent.putExtra(Tag_Type, extra);
        intent.putExtra(PageUuid, pageUuid);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.example.com.belviro.R.layout.activity_quality_verify;
    }

    @Override
    protected void initViews() {
        extra = getIntent().getStringExtra(Tag_Type);
        mPageUuid=getIntent().getStringExtra(PageUuid);
        // Saved so onActivityResult can decide the page type from preferences.
        ShareprefrenceUtils.save(this, Tag_Title, Tag_Type, extra);
        if(Tag_Store.equals(extra)){
            tvTitle.setText(com.example.com.belviro.R.string.store_regist);
        }else{
            tvTitle.setText(com.example.com.belviro.R.string.quality_verify);
        }
        // If building the highlight span fails, the hint keeps its plain text.
        try {
            SpannableString keyWordSpan = SpanUtils.getKeyWordSpan(getResources().getColor(com.example.com.belviro.R.color.ffcd33), false, 0, tvHint.getText().toString().trim(), getString(com.example.com.belviro.R.string.photo_verify_hint_highline));
            tvHint.setText(keyWordSpan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With no saved bean the list stays empty. On a verified quality page, a null image gets an
     * empty row, so indexes 0 to 3 stay tied to front, back, self and business.
     */
    private void loadDataFromLocal(boolean isStore){
        TermRequestBean bean = TermRequestBeanDao.getInstance().getBean();
        if(null != bean){
            // A store that is not yet registered gets an empty row even if a store image is saved.
            if(isStore){
                if(bean.isStoreRegist()){
                    photoVerifyBeen.add(genBean(true, true, 0, bean.getStoreImage()));
                    imgsList.put(storeImage, bean.getStoreImage());
                }else{
                    photoVerifyBeen.add(genBean(true, false, 0, null));
                }
            }else{
                if(bean.isQualityVerify()){
                    if(bean != null && bean.getCardFrontImage() != null) {
                        photoVerifyBeen.add(genBean(false, true, 0, bean.getCardFrontImage()));
                        imgsList.put(cardFrontImage, bean.getCardFrontImage());
                    } else {
                        photoVerifyBeen.add(genBean(false, false, 0, null));
                    }
                    if(bean != null && bean.getCardBackImage() != null) {
                        photoVerifyBeen.add(genBean(false, true, 1, bean.getCardBackImage()));
                        imgsList.put(cardBackImage, bean.getCardBackImage());
                    } else {
                        photoVerifyBeen.add(genBean(false, false, 1, null));
                    }
                    if(bean != null && bean.getCardSelfImage() != null) {
                        photoVerifyBeen.add(genBean(false, true, 2, bean.getCardSelfImage()));
                        imgsList.put(cardSelfImage, bean.getCardSelfImage());
                    } else {
                        photoVerifyBeen.add(genBean(false, false, 2, null));
                    }
                    if(bean != null && bean.getBusinessImage() != null) {
                        photoVerifyBeen.add(genBean(false, true, 3, bean.getBusinessImage()));
                        imgsList.put(businessImage, bean.getBusinessImage());
                    } else {
                        photoVerifyBeen.add(genBean(false, false, 3, null));
                    }
                }else{
                    // When quality is not verified, saved images are ignored and four empty rows
                    // are used.
                    for (int i = 0; i < 4; i++) {
                        photoVerifyBeen.add(genBean(false, false, i, null));
                    }
                }
            }
        }
    }
    private void initAdapterDatas() {
        boolean isStore = Tag_Store.equals(extra);
        loadDataFromLocal(isStore);
        // The list is empty only when no bean is saved, because each branch of loadDataFromLocal
        // adds rows otherwise; for example, no bean on the store page gives one empty row.
        if(photoVerifyBeen.isEmpty()){
            if (Tag_Store.equals(extra)) {
                photoVerifyBeen.add(genBean(true, false, 0, null));
            } else {
                for (int i = 0; i < 4; i++) {
                    photoVerifyBeen.add(genBean(false, false, i, null));
                }
            }
        }
    }

    @Override
    protected void initDatas() {
        rvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPhotos.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, 30, false));
        // Must exist before initAdapterDatas, which adds rows to it.
        photoVerifyBeen = new ArrayList<>();
        initAdapterDatas();
        verifyAdapter = new VerifyAdapter(QualityVerifyActivity.this, photoVerifyBeen);
        rvPhotos.setAdapter(verifyAdapter);
        verifyAdapter.setOnItemChildClickLisener(new VerifyAdapter.OnItemChildClickLisener() {
            @Override
            public void onItemChildClick(int viewId, final int position, PhotoVerifyBean photoVerifyBean) {
                switch (viewId) {
                    case com.example.com.belviro.R.id.iv_camera:
                        // Set before the picker opens so the later camera result updates this row.
                        currentIndex = position;
                        photoPopUtils = new PhotoPopUtils(QualityVerifyActivity.this);
                        photoPopUtils.changeHeadPicPop(rvPhotos);
                        break;
                    case com.example.com.belviro.R.id.iv_del:
                        dialog = new CustomAlertDialog.Builder(QualityVerifyActivity.this)
                                .setTitle(false, null, false, false)
                                .setContent(getString(com.example.com.belviro.R.string.delete_photo),
                                        Gravity.CENTER, false, Gravity.CENTER)
                                .setOneOption(false)
                                .setOneOptListener(getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setTwoOptListener(getString(com.example.com.belviro.R.string.confrim), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming a delete swaps in an empty row and records a
                                        // null path for its image name.
                                        currentIndex = position;
                                        updateBean(Tag_Store.equals(extra), false, position, null);
                                        if(dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).build();
                        dialog.show();
                        break;
                }
            }
        });
    }

    /**
     * When imgStatus is false the path is dropped. The store page ignores position, and a quality
     * position outside 0 to 3 yields null.
     */
    private PhotoVerifyBean genBean(boolean isStore,boolean imgStatus,int position, String imgPath) {

        if (isStore) {
            return new PhotoVerifyBean(isStore, imgStatus, getString(com.example.com.belviro.R.string.hint_store_face), imgStatus ? imgPath : null, com.example.com.belviro.R.mipmap.store_face);
        } else  {
            switch (position) {
                case 0:
                    return new PhotoVerifyBean(isStore, imgStatus, getString(com.example.com.belviro.R.string.hint_identity_on), imgStatus ? imgPath : null, com.example.com.belviro.R.mipmap.identity_card_on);
                case 1:
                    return new PhotoVerifyBean(isStore, imgStatus, getString(com.example.com.belviro.R.string.hint_identity_off), imgStatus ? imgPath : null, com.example.com.belviro.R.mipmap.identity_card_off);
                case 2:
                    return new PhotoVerifyBean(isStore, imgStatus, getString(com.example.com.belviro.R.string.hint_identity_onhand), imgStatus ? imgPath : null, com.example.com.belviro.R.mipmap.identity_card_onhand);
                case 3:
                    return new PhotoVerifyBean(isStore, imgStatus, getString(com.example.com.belviro.R.string.hint_business_license), imgStatus ? imgPath : null, com.example.com.belviro.R.mipmap.business_license);
            }
        }
        return null;
    }

    @OnClick({R.id.iv_back, com.example.com.belviro.R.id.iv_right, com.example.com.belviro.R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case com.example.com.belviro.R.id.iv_right:
                getAreaAgent();
                break;
            case com.example.com.belviro.R.id.confirm:
                // isAllSetted on the adapter decides; imgsList is not checked, so an upload still
                // pending has no entry yet.
                if(verifyAdapter.isAllSetted()){
                    Iterator<Map.Entry<String,String>> iter=imgsList.entrySet().iterator();
                    while (iter.hasNext()){
                        Map.Entry<String,String> entry=iter.next();
                        String key=entry.getKey();
                        String val=entry.getValue();
                        TermRequestBeanDao.getInstance().saveImgs(key,val);
                    }
                    if(Tag_Store.equals(extra)){
                        TermRequestBeanDao.getInstance().setStoreStatus(true);
                    }else{
                        TermRequestBeanDao.getInstance().setQualityVerify(true);
                    }
                    // Carries the page type so listeners know which page finished.
                    EventBus.getDefault().post(new EBMsgEvent.ImgUpDoneEvent(extra));
                    finish();
                }else{
                    Toast.makeText(this, "请上传相应照片",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cropped files are cleared only when the picker was used during this screen's life.
        if (photoPopUtils != null) {
            PhotoPopUtils.deleteDirectory(PhotoPopUtils.imgDirecPath, "after_crop_img_");
        }
    }

    private void getAreaAgent() {
        String mArea = ShareprefrenceUtils.get(this, "currentRequestAreaLayer", "areaLayer");
        // A fixed fallback is sent when no area is saved; the "QualityVerify" tag is what
        // onGetAreaAgentEvent checks so that only this page reacts to the reply.
        TermialRequestPresenter.getAreaAgent(Constants.termial_getAreaAgent, StringUtils.isEmpty(mArea) ? "bbbbbbbb" : mArea, "QualityVerify");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (photoPopUtils != null) {
            photoPopUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPopUtils != null) {
            // The listener is attached before delegating so the result can reach this row; the
            // page type is read from preferences, not from the extra field.
            photoPopUtils.setOnResultLisener(new PhotoPopUtils.onResultLisener() {
                @Override
                public void onCameraResult(String imgPath) {
                    String type_belong = ShareprefrenceUtils.get(QualityVerifyActivity.this, Tag_Title, Tag_Type);
                    updateBean(Tag_Store.equals(type_belong), true, currentIndex, imgPath);
                }
            });
            photoPopUtils.onActivityResult(requestCode, resultCode, data, 346, 162, Tag_Store.equals(ShareprefrenceUtils.get(this, Tag_Title, Tag_Type)));
        }
    }
    /**
     * The adapter row comes from currentIndex, not position, so callers set currentIndex first. A
     * set image shows a spinner, remembers upIndex and uploads under the current name; an unset
     * image only stores null for that name.
     */
    private void updateBean(boolean isStore,boolean isSetted,int position, String imgPath) {
        PhotoVerifyBean photoVerifyBean=null;
        if (isStore) {
            photoVerifyBean=genBean(true, isSetted, position, imgPath);
            verifyAdapter.update(currentIndex, photoVerifyBean);
        } else {
            photoVerifyBean=genBean(false, isSetted, position, imgPath);
            verifyAdapter.update(currentIndex, photoVerifyBean);
        }
        if(isSetted){
            loadingDilog=LoadingDialogUtils.createLoadingDialog(this,"");
            upIndex = currentIndex;
            TermialRequestPresenter.imgUpload(Constants.termial_imgUpload,getUpImgName(),imgPath,mPageUuid);
        }else{
            imgsList.put(getUpImgName(),null);
        }
    }

    /**
     * Get image name
     */
    private String getUpImgName(){
        // Returns null for a quality row outside 0 to 3; it also resets the title text as a side
        // step.
        String imgName = null;
        if (Tag_Store.equals(extra)) {
            imgName = storeImage;
        } else {
            tvTitle.setText(com.example.com.belviro.R.string.quality_verify);
            switch (currentIndex) {
                case 0:
                    imgName = cardFrontImage;
                    break;
                case 1:
                    imgName = cardBackImage;
                    break;
                case 2:
                    imgName = cardSelfImage;
                    break;
                case 3:
                    imgName = businessImage;
                    break;
            }
        }
        return imgName;
    }
    //EventBus**********************************************************************************************************
    @Override
    public boolean useEventBus() {
        return true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImgUpPathEvent(EBMsgEvent.ImgUpPathEvent event){
        // A successful upload clears the pending row and stores the returned path under the name
        // carried by the event.
        LoadingDialogUtils.closeDialog(loadingDilog);
        upIndex = -1;
        imgsList.put(event.imgName,event.imgSrc);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorEvent(EBMsgEvent.RequestErrorEvent event){
        LoadingDialogUtils.closeDialog(loadingDilog);
        Toast.makeText(this, event.errorMsg,Toast.LENGTH_SHORT).show();
        // Only a failed upload with a pending row is rolled back. For example, with upIndex 2 the
        // error resets row 2 to empty and puts null under cardSelfImage; this update does not
        // upload again.
        if (upIndex >= 0 && TermialRequestPresenter.imgUploadStr.equals(event.flag)) {
            currentIndex = upIndex;
            upIndex = -1;
            updateBean(Tag_Store.equals(extra), false, currentIndex, null);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAreaAgentEvent(EBMsgEvent.GetAreaAgentBeanEvent event) {
        // Replies arriving while the screen is finishing are ignored.
        if(!isFinishing()){
            LoadingDialogUtils.closeDialog(loadingDilog);
            if("QualityVerify".equals(event.page)){
                if(null != event.areaAgent && null != event.areaAgent.getUsername()) {
                    ContactSellerUtils.contactServer(this, event.areaAgent.getUsername());
                }
            }
        }
    }

}
