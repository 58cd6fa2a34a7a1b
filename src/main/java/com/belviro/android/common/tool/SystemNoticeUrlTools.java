package com.belviro.android.common.tool;

import android.content.Context;
import android.content.Intent;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.oa.activity.CommonWebViewActivity;

/**
 * Routes a notice link to the store screen, the goods screen or a web page, depending on its
 * prefix.
 */
public class SystemNoticeUrlTools {
    public static final String GOODS_DETAIL_URL2 = "http://www.shop.example/p/";
    public static final String STORE_DETAIL_URL2 = "http://www.shop.example/s/";

    /**
     * 根据链接打开店铺详情、商品详情或网页
     *
     * @param context
     * @param url
     */
    public static void openSystemAreaNoticLinkUrl(Context context, String url, boolean isHomePage) {
        // A null or empty url opens nothing.
        if (!StringUtils.isEmpty(url)) {//url不为空
            if (url.startsWith(STORE_DETAIL_URL2)) {//店铺详情
                String areaId = null;
                // The store id is the text between the prefix and ".html". For example, prefix +
                // "88.html" gives storeId "88". If the split does not give two parts or there is
                // no ".html", storeId is null.
                String[] split = url.split(STORE_DETAIL_URL2);
                if (split.length == 2) {
                    int end = split[1].indexOf(".html");
                    if (end >= 0) {
                        areaId = split[1].substring(0, end);
                    }
                }
                Intent intent = new Intent(context, StoreDetailsActivity.class);

                intent.putExtra("storeId", areaId);

                context.startActivity(intent);
            } else if (url.startsWith(GOODS_DETAIL_URL2)) {//商品详情
                Integer productId = 0;
                // The product id is the number before ".html". For example, prefix + "1024.html"
                // gives 1024. If the split does not give two parts, there is no ".html", or the
                // id is not numeric, the id stays 0.
                String[] split = url.split(GOODS_DETAIL_URL2);
                if (split.length == 2) {
                    int end = split[1].indexOf(".html");
                    if (end >= 0) {
                        try {
                            productId = Integer.valueOf(split[1].substring(0, end));
                        } catch (NumberFormatException e) {
                            productId = 0;
                        }
                    }
                }
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(productId);
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("productInfo", productInfo);
                context.startActivity(intent);
            } else {
                // Both branches open the same web view. The title is null on the home page and the
                // "detail" string elsewhere.
                if (url.startsWith(MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm")) {
                    String title = isHomePage ? null : context.getString(R.string.detail);
                    CommonWebViewActivity.start(context,title,url);
                } else {
                    String title = isHomePage ? null : context.getString(R.string.detail);
                    CommonWebViewActivity.start(context, title,url);
                }
            }
        }
    }

}
