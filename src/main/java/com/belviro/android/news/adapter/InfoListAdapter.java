/*
 * Renders a multi-type information feed. Each item's getItemType() code is mapped to one of six
 * layouts registered in the constructor. convert loads the media for that type: a video player
 * with thumbnail, three thumbnails, one image, or none for text. It then applies setCommonUI for
 * the title, area or address, time, share click and read colour. The two ad types go through
 * loadAds instead and skip setCommonUI. Read state comes from the supplied SharedPreferences,
 * keyed by the item's info id.
 */
package com.belviro.android.news.adapter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.ImageUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.news.entity.InfoItemObj1;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class InfoListAdapter extends BaseMultiItemQuickAdapter<InfoItemObj1, BaseViewHolder> {
    /**
     * Type codes must equal the values InfoItemObj1.getItemType() returns for each layout.
     */
    private static final int INFO_VIDEO = 1;
    private static final int INFO_THREE_IMG = 2;
    private static final int INFO_ONE_IMG = 3;
    private static final int INFO_TEXT = 4;
    public static final int INFO_ADS_SMALL = 11;
    public static final int INFO_ADS_BIG = 12;


    private SharedPreferences sharedPreferences;
    /**
     * Only fragment type 6 shows the connect address with the location icon.
     */
    private int fragmentType;

    public InfoListAdapter(int fragmentType, SharedPreferences sharedPreferences, List<InfoItemObj1> data) {
        super(data);
        this.fragmentType = fragmentType;
        this.sharedPreferences = sharedPreferences;
        addItemType(INFO_VIDEO, R.layout.info_center_item_video_new);
        addItemType(INFO_THREE_IMG, R.layout.info_center_three_imgs);
        addItemType(INFO_ONE_IMG, R.layout.info_center_one_img);
        addItemType(INFO_TEXT, R.layout.info_center_text);
        addItemType(INFO_ADS_SMALL, R.layout.info_center_ads_small_img);
        addItemType(INFO_ADS_BIG, R.layout.info_center_ads_big_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoItemObj1 infoItemObj1) {
        switch (infoItemObj1.getItemType()) {
            case INFO_VIDEO: {
                JCVideoPlayerStandard jcVideoPlayer = helper.getView(R.id.videoplayer);
                jcVideoPlayer.setUp(infoItemObj1.getVidloSrc(), 1, "");
                String imgUrl = infoItemObj1.getVidloImgSrc();
                // Items without a thumbnail URL get the default video image instead of loading.
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    ImageUtils.loadImg(mContext, jcVideoPlayer.thumbImageView, imgUrl, R.mipmap.info_background1, R.mipmap.info_background1);
                } else {
                    jcVideoPlayer.thumbImageView.setImageResource(R.mipmap.vedio_default_img);
                }
                setCommonUI(helper, infoItemObj1);
                break;
            }

            case INFO_THREE_IMG: {
                // The list must hold at least three URLs; indexes 0 to 2 are read without a size
                // check.
                List<String> picList = infoItemObj1.getListSrc();
                ImageView ivInfo1 = helper.getView(R.id.iv_info1);
                ImageView ivInfo2 = helper.getView(R.id.iv_info2);
                ImageView ivInfo3 = helper.getView(R.id.iv_info3);

                ImageUtils.loadImg(mContext, ivInfo1, picList.get(0), R.mipmap.info_background1, R.mipmap.info_background1);
                ImageUtils.loadImg(mContext, ivInfo2, picList.get(1), R.mipmap.info_background1, R.mipmap.info_background1);
                ImageUtils.loadImg(mContext, ivInfo3, picList.get(2), R.mipmap.info_background1, R.mipmap.info_background1);

                setCommonUI(helper, infoItemObj1);
                break;
            }

            case INFO_ONE_IMG: {
                String img = infoItemObj1.getImageLink();
                // Paths without "http:" or "https:" are relative and get the image host prefix; the link must
                // be non-null here.
                if (img.indexOf("http:") < 0 && img.indexOf("https:") < 0) {
                    // E.g. "pic/a.jpg" becomes INFO_IMG + "/pic/a.jpg".
                    img = MyApplication.INFO_IMG + "/" + img;
                }
                ImageView ivInfo = helper.getView(R.id.iv_info);
                ImageUtils.loadImg(mContext, ivInfo, img, R.mipmap.info_background, R.mipmap.info_background);
                setCommonUI(helper, infoItemObj1);
                break;
            }

            case INFO_TEXT: {
                setCommonUI(helper, infoItemObj1);
                break;
            }
            case INFO_ADS_SMALL:
                loadAds(helper, infoItemObj1, true);
                break;
            case INFO_ADS_BIG:
                loadAds(helper, infoItemObj1, false);
                break;
            // Unknown type codes bind nothing.
            default:
                break;
        }
    }

    private void loadAds(BaseViewHolder helper, InfoItemObj1 infoItemObj1, boolean isSmall) {
        // Without ad data the row's views are left unbound.
        if (infoItemObj1.getAdDisplay() != null) {
            ImageView ivAdsImg = helper.getView(R.id.iv_ads_img);
            helper.setText(R.id.tv_ads_title, infoItemObj1.getAdDisplay().getTitle());
            // Clicks on the detail view reach the adapter's child click listener.
            helper.addOnClickListener(R.id.iv_detail);
            // Small and big ads differ only in the placeholder and error image.
            int errorHolderRes = isSmall ? R.mipmap.default_info_item2 : R.mipmap.default_info_item1;
            ImageUtils.loadImg(mContext, ivAdsImg, infoItemObj1.getAdDisplay().getImageUrl(), errorHolderRes, errorHolderRes);
        }
    }

    private void setCommonUI(BaseViewHolder helper, InfoItemObj1 infoItemObj1) {
        String address = infoItemObj1.getConnectAddress();
        // The address is used only when it is non-empty and fragmentType is 6; otherwise the area
        // name is shown and the location icon is hidden.
        boolean showLocation = !StringUtils.isEmpty(address) && fragmentType == 6;
        if (!showLocation) {
            address = infoItemObj1.getAreaName();
        }
        helper.setText(R.id.tv_title, infoItemObj1.getTitle());
        helper.setVisible(R.id.iv_location, showLocation);
        helper.setText(R.id.tv_area, address);
        helper.setText(R.id.tv_time, infoItemObj1.getFromToday());
        helper.addOnClickListener(R.id.iv_info_share);

        //字体颜色
        boolean isRead = sharedPreferences.getBoolean("" + infoItemObj1.getInfoId(), false);
        setTextColor(helper, isRead ? Color.GRAY : Color.parseColor("#333333"));

        // A null or "0" ifSoft hides the promotion label; any other value shows it.
        boolean showPoplarize = (infoItemObj1.getIfSoft() == null || "0".equals(infoItemObj1.getIfSoft()));
        helper.setVisible(R.id.tv_popularize, !showPoplarize);
    }

    private void setTextColor(BaseViewHolder helper, int textColor) {
        helper.setTextColor(R.id.tv_title, textColor);
        helper.setTextColor(R.id.tv_area, textColor);
        helper.setTextColor(R.id.tv_time, textColor);
    }
}
