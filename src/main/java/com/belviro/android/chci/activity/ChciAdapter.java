/*
 * Binds a list of ChciEntity records to rows inflated from map_chci_item, reusing child views
 * through a ViewHolder kept in each row's tag. getView fills the title, contact card, latest news
 * and a small QR code built from the entity's layer value. It also sets a store button whose text
 * and visibility depend on login state, ownership and openedShop, and attaches handlers that open
 * other screens, share, toggle the card, enlarge the QR code and dial the phone. Follow state
 * changes through concerEvent, which routes to concern or cancelConcern. These flip the entity's
 * attented flag only when the server returns state 0, then call notifyDataSetChanged so getView
 * redraws the heart. A logged-out heart tap instead stores the row in selectChciEntity and starts
 * login for a result with NewChicActivity.CHCI_CONCERN.
 */
package com.belviro.android.chci.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.SinglePictureViewUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChciAdapter extends BaseAdapter {

    /**
     * Backing rows, never null after construction because a null argument is replaced with an
     * empty list. A non-null list is kept by reference, so changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    private List<ChciListEntity.ChciEntity> list;
    /**
     * Used for inflation, Glide, intents and toasts. The share and logged-out heart handlers cast
     * it to Activity, so those taps need an Activity context.
     */
    private Context mContext;
    /**
     * Created once per adapter from the constructor context; it shows the screen-width QR bitmap
     * when a row's QR thumbnail is tapped.
     */
    private SinglePictureViewUtils pictureViewUtils;
    /**
     * Set to the tapped row just before the login screen starts for a result. Nothing in this
     * adapter reads or clears it afterwards.
     */
    public ChciListEntity.ChciEntity selectChciEntity;

    /**
     * Accepts a raw List whose entries are treated as ChciEntity. A list holding other types fails
     * with a cast error once getView or getItem reads an entry.
     */
    public ChciAdapter(Context mt, List mlist) {
        pictureViewUtils = new SinglePictureViewUtils(mt);
        this.mContext = mt;
        list = mlist == null ? new ArrayList<ChciListEntity.ChciEntity>() : mlist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChciListEntity.ChciEntity getItem(int position) {
        // Returns the live entity, so setters called on it change what the next getView draws for
        // that row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declared final so the anonymous listeners below can capture it. Each getView call
        // installs fresh listeners bound to this position's entity, so a recycled view never acts
        // on the row it showed before.
        final ChciListEntity.ChciEntity chciEntity = list.get(position);
        ViewHolder holder;
        // findViewById runs only when a new view is inflated; recycled views bring their
        // ViewHolder back from the tag. Because of that, every field shown below must be reset on
        // each call, as the color and visibility branches do.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.map_chci_item, parent, false);
            holder.mIvHead =convertView.findViewById(R.id.iv_head);
            holder.mTvTitle=convertView.findViewById(R.id.tv_title);
            holder.mIvConcern= convertView.findViewById(R.id.iv_concern);
            holder.mTvNew= convertView.findViewById(R.id.tv_new);
            holder.mTvApplyStore=convertView.findViewById(R.id.tv_apply_store);
            holder.mTvShare = convertView.findViewById(R.id.tv_share);
            holder.mSetType= convertView.findViewById(R.id.set_type);
            holder.mLyShowCard=convertView.findViewById(R.id.ly_show_card);

            holder.mRlChciItem=convertView.findViewById(R.id.rl_chci_item);
            holder.mIvCardLogo=convertView.findViewById(R.id.iv_card_logo);
            holder.mTvName=convertView.findViewById(R.id.tv_name);
            holder.mTvUnitName=convertView.findViewById(R.id.tv_unit_name);
            holder.mTvTel=convertView.findViewById(R.id.tv_tel);
            holder.mTvEmail=convertView.findViewById(R.id.tv_email);
            holder.mTvLocation=convertView.findViewById(R.id.tv_location);
            holder.mIvQRCode= convertView.findViewById(R.id.iv_QR_code);
            holder.mLyUserCard=convertView.findViewById(R.id.ly_user_card);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only 0 shows the empty heart. Any other attented value counts as followed.
        if(chciEntity.getAttented() == 0) {
            holder.mIvConcern.setImageResource(R.mipmap.heart_unselect);
        }else{
            holder.mIvConcern.setImageResource(R.mipmap.heart_select);
        }

        holder.mTvTitle.setText(chciEntity.getSiteName());
        holder.mTvName.setText(chciEntity.getLinkman());

        // The site name fills both the header title and the card's unit line.
        holder.mTvUnitName.setText(chciEntity.getSiteName());
        holder.mTvTel.setText(chciEntity.getTelephone());
        String email = chciEntity.getEmail();
        // The normal dark color is restored before the empty check because a recycled row may
        // still carry the lighter placeholder color. For example, an email of null or "" shows the
        // placeholder text in #999999, and a non-empty email shows in #333333.
        holder.mTvEmail.setTextColor(Color.parseColor("#333333"));
        if(TextUtils.isEmpty(email)){
            email = "暂无";
            holder.mTvEmail.setTextColor(Color.parseColor("#999999"));
        }
        holder.mTvEmail.setText(email);
        String location = chciEntity.getAddress();
        holder.mTvLocation.setTextColor(Color.parseColor("#333333"));
        if(TextUtils.isEmpty(location)){
            location = "暂无";
            holder.mTvLocation.setTextColor(Color.parseColor("#999999"));
        }
        holder.mTvLocation.setText(location);
        // Unlike email and address, only null triggers the placeholder here. An empty title shows
        // as blank, and the text color is never changed.
        String news = chciEntity.getLastInfoTitle();
        if (news == null) {
            news = "暂无";
        }
        holder.mTvNew.setText(news);
        try {
            // Draws a 45dp square QR thumbnail whose content is a host name built from the layer
            // value. An encoding failure is only printed as a stack trace.
            QRCodeTools.createQRImage(holder.mIvQRCode, "http://" + chciEntity.getLayer()+".shop-site.example", DiPUtils.dip2px(mContext,45), DiPUtils.dip2px(mContext,45));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Logged-in owners, whose user id equals the entity's layer, always see the button.
        // Everyone else, logged in or not, sees it only when openedShop is 1, and then always with
        // the visit-store text.
        if (MyApplication.instance.isLogin) {
            if (TextUtils.equals(MyApplication.instance.hmtUser.getUserid(), chciEntity.getLayer())) {
                holder.mTvApplyStore.setVisibility(View.VISIBLE);
                // Only the owner's own row always shows the store button: the apply text while
                // the shop is not opened (openedShop != 1), the visit text once it is.
                if (chciEntity.getOpenedShop() != 1) {
                    holder.mTvApplyStore.setText("申请开通店铺");
                } else {
                    holder.mTvApplyStore.setText("逛店铺");
                }
            } else {
                if (chciEntity.getOpenedShop() == 1) {
                    holder.mTvApplyStore.setVisibility(View.VISIBLE);
                    holder.mTvApplyStore.setText("逛店铺");
                } else {
                    holder.mTvApplyStore.setVisibility(View.GONE);
                }
            }
        } else {
            if (chciEntity.getOpenedShop() == 1) {
                holder.mTvApplyStore.setVisibility(View.VISIBLE);
                holder.mTvApplyStore.setText("逛店铺");
            } else {
                holder.mTvApplyStore.setVisibility(View.GONE);
            }
        }
        // The head image URL is CHCI_IMAGE plus the cut image path, center-cropped and given 8dp
        // rounded corners. The placeholder is also shown when loading fails.
        Glide.with(mContext).load(MyApplication.CHCI_IMAGE+chciEntity.getImageUrlCut()).
                placeholder(R.mipmap.info_background).
                error(R.mipmap.info_background).
                centerCrop().
                bitmapTransform(new RoundedCornersTransformation(mContext, DiPUtils.Dp2Px(mContext, 8), 0)).
                into(holder.mIvHead);


        // The card logo uses the same prefix and placeholder, with no corner rounding.
        Glide.with(mContext).load(MyApplication.CHCI_IMAGE+chciEntity.getLogoUrlCut()).
                placeholder(R.mipmap.info_background).
                error(R.mipmap.info_background).
                centerCrop().
                into(holder.mIvCardLogo);
        // The expanded state lives on the entity rather than the view, so it survives recycling
        // while scrolling. The show-card toggle below writes it back to the entity.
        if (chciEntity.isShowCard()) {
            holder.mLyUserCard.setVisibility(View.VISIBLE);
        }else {
            holder.mLyUserCard.setVisibility(View.GONE);
        }

        // Tapping the row body opens MyCloudActivity and passes the layer value under the uName
        // key.
        holder.mRlChciItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mct = new Intent(mContext, MyCloudActivity.class);
                mct.putExtra("uName",chciEntity.getLayer());
                mContext.startActivity(mct);
            }
        });
        holder.mIvConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap defers the follow to login; a logged-in tap toggles the follow
                // immediately through concerEvent.
                if(!MyApplication.instance.isLogin){
                    selectChciEntity = chciEntity;
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    ((Activity)mContext).startActivityForResult(intent, NewChicActivity.CHCI_CONCERN);
                }else{
                    concerEvent(chciEntity);
                }
            }
        });
        // A final alias of the holder, so the anonymous listeners can reach this row's views.
        final ViewHolder finalHolder = holder;

        holder.mTvApplyStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the label currently shown, which keeps it in step with
                // the visibility branches above. Any other text does nothing.
                switch (finalHolder.mTvApplyStore.getText().toString()) {
                    case "申请开通店铺":
                        toAptitudePage();
                        break;
                    case "逛店铺":
                        Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                        // The numeric shop id is turned into a string by concatenation before it
                        // goes into the storeId extra.
                        intent.putExtra("storeId", "" + chciEntity.getShopId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });

        holder.mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share image prefers the full logo URL and falls back to the cut head image
                // when the logo is null or empty. Either path gets the CHCI_IMAGE prefix.
                String sharePic = MyApplication.CHCI_IMAGE + (TextUtils.isEmpty(chciEntity.getLogoUrl()) ? chciEntity.getImageUrlCut() : chciEntity.getLogoUrl());
                ShareTools.ShareUrlModel model=new ShareTools.ShareUrlModel(chciEntity.getSiteName(),
                        "http://" + chciEntity.getLayer()+".shop-site.example", sharePic, "", "NEWS",  "share");
                // Both handlers treat transferObj as the model built above. process casts it to
                // ShareUrlModel, and processMore passes its toString() text on.
                ShareTools.share((Activity)mContext, finalHolder.mRlChciItem,new ShareOperationInterface() {
                    @Override
                    public void process(String platFormName, Object transferObj) {
                        // Event 1126 is recorded when a platform is picked, and the same number is
                        // recorded again when a platform share completes.
                        TreasureExploreUtils.INSTANCE.explore(1126);
                        // One named platform is handled in-app. Logged-out users go to login with
                        // the model attached, and logged-in users go to ShareToChooseActivity.
                        // Every other platform name goes through ShareTools.shareURL.
                        if ("HMCOUDY".equals(platFormName)) {
                            //跳轉登陆
                            if (!MyApplication.instance.isLogin) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                                ((Activity)mContext).startActivityForResult(intent, -1);
                            } else {
                                Intent intent = new Intent(mContext, ShareToChooseActivity.class);
                                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                                mContext.startActivity(intent);
                            }
                        } else {
                            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
                            ShareTools.shareURL(platFormName, model, new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    TreasureExploreUtils.INSTANCE.explore(1126);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    // Shows the failing exception's simple class name as a long
                                    // toast.
                                    throwable.printStackTrace();
                                    String exp =throwable.getClass().getSimpleName();
                                    Toast.makeText(mContext,exp, Toast.LENGTH_LONG).show();
                                    if("WechatClientNotExistException".equals(exp)||"WechatTimelineNotSupportedException".equals(exp)||"WechatFavoriteNotSupportedException".equals(exp)){
                                        Message msg =new Message();
                                        msg.what = 1;

                                    }
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });

                        }
                    }

                    @Override
                    public void processMore(String platFormName, Object transferObj) {
                        // Hands transferObj's text form to ShareTools.shareSystem, using the row's
                        // activity.
                        ShareTools.shareSystem((Activity)mContext, transferObj.toString());
                    }
                },model);
            }
        });

        holder.mLyShowCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records event 1125, then flips the card based on the view's current visibility.
                // The result is mirrored into showCard so getView restores the same state when the
                // row is redrawn.
                TreasureExploreUtils.INSTANCE.explore(1125);
                if (finalHolder.mLyUserCard.getVisibility() == View.VISIBLE) {
                    finalHolder.mLyUserCard.setVisibility(View.GONE);
                    chciEntity.setShowCard(false);
                }else{
                    finalHolder.mLyUserCard.setVisibility(View.VISIBLE);
                    chciEntity.setShowCard(true);
                }
            }
        });
        holder.mIvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enlarged code is generated as a square as wide as the display in pixels. For
                // example, a 1080 px wide screen gives a 1080 x 1080 bitmap, versus the 45dp
                // thumbnail drawn in the row.
                WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                int size = manager.getDefaultDisplay().getWidth();
                Bitmap bitmap = QRCodeTools.createQRImage("http://" + chciEntity.getLayer()+".shop-site.example", size, size);
                pictureViewUtils.showPop(bitmap,finalHolder.mIvQRCode);
            }
        });
        holder.mTvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm dialog shows the number before any call is made. Cancel only
                // dismisses; confirm dismisses and then checks the permission.
                final Dialog myDialog = new Dialog(mContext, cn.jpush.client.android.R.style.MyDialogStyle);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.r_dialogview);
                TextView dContent = (TextView) myDialog.findViewById(R.id.dialog_content);
                TextView dCancle = (TextView) myDialog.findViewById(R.id.dialog_cancle);
                TextView dConfirm = (TextView) myDialog.findViewById(R.id.dialog_confirm);
                dCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                dConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        // Built before the permission check but started only when CALL_PHONE is
                        // already granted. Otherwise a toast asks the user to enable it, and no
                        // permission request is made.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + chciEntity.getTelephone()));
                        if (ActivityCompat.checkSelfPermission( mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ToastTools.show(mContext,"请开启电话权限");
                        }else {
                            mContext.startActivity(intent);

                        }
                    }
                });
                dContent.setText(chciEntity.getTelephone());
                ViewGroup.LayoutParams lp = dContent.getLayoutParams();
                // The content height is 160 raw pixels rather than dp, so its on-screen size
                // varies with screen density.
                lp.height = 160;
                dContent.setLayoutParams(lp);
                dCancle.setText("取消");
                dConfirm.setText("呼叫");
                myDialog.show();
            }
        });
        return convertView;
    }


    /**
     * Posts to the mall host's storeAptitude/toAptitudePage endpoint. On success it parses the
     * reply into AppSellerData and opens UpLoadApplyImgActivity in apply mode with that data
     * attached. The error, cancel and finish callbacks are empty.
     */
    public void toAptitudePage() {
        // 接口地址
        String url ="";
        url = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
        RequestParams params = new RequestParams(url);
        // 设置请求参数
        params.addQueryStringParameter("wd", "xUtils");
        // 使用post请求
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        AppSellerData bean = gson.fromJson(result, AppSellerData.class);
                        Intent intent = new Intent(mContext,UpLoadApplyImgActivity.class);
                        intent.putExtra( "appSellerData",bean);
                        intent.putExtra( "APPLY_OR_REFUSE","APPLY");
                        // Only version 2 in the reply's resInfo selects CLIENT; any other version,
                        // including 0, selects UNIT.
                        intent.putExtra("CLIENT_OR_UNIT", bean.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT");
                        intent.putExtra("switchUserState", "a");
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                }
        );
    }

    /**
     * Chooses the request from the current flag: 0 follows and any other value unfollows. The
     * entity is changed only after the server answers, so repeated taps before a reply send the
     * same request again.
     */
    public void concerEvent(ChciListEntity.ChciEntity chciEntity){
        if(chciEntity.getAttented() == 0){
            concern(chciEntity);
        }else{
            cancelConcern(chciEntity);
        }

    }

    private void concern(){
        String url = "";
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
    }
    /**
     * Sends the unfollow request with the SSO ticket as a query parameter, and both users' ids and
     * names as body parameters. Within this adapter it runs only from concerEvent, which the heart
     * listener calls after its login check.
     */
    private void cancelConcern(final ChciListEntity.ChciEntity chciEntity){
        RequestParams params = new RequestParams(MyApplication.N_HOST + "/attention/destroy.vhtm");
        params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        params.addBodyParameter("atdUserId",chciEntity.getUserId()+"");
        params.addBodyParameter("atdUserName",chciEntity.getLayer());
        // Reads the current user and hmtUser from the application, so a logged-in session is
        // expected.
        params.addBodyParameter("myUserId",MyApplication.instance.getCurrentUser().getId()+"");
        params.addBodyParameter("myUserName",MyApplication.instance.hmtUser.getUserid());
        x.http().get(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("reault",result);
                        Gson gson = new Gson();
                        MallBaseData mallBaseData = gson.fromJson(result, MallBaseData.class);
                        // State 0 means success: the flag is reset to 0 and notifyDataSetChanged
                        // makes getView redraw the empty heart. Any other state shows the server's
                        // stateInfo text, and a network error shows a generic toast.
                        if (mallBaseData.getState() == 0) {
                            chciEntity.setAttented(0);
                            notifyDataSetChanged();
                            ToastTools.show(mContext,"已取消成功");

                        } else {
                            ToastTools.show(mContext,mallBaseData.getStateInfo());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.i("reault",String.valueOf(ex.getMessage()));
                        ToastTools.show(mContext,"网络不畅");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                }
        );
    }

    /**
     * Mirrors cancelConcern against the follow endpoint, but sends no SSO ticket. On state 0 it
     * sets attented to 1 so the next redraw shows the filled heart.
     */
    private void concern(final ChciListEntity.ChciEntity chciEntity) {
        RequestParams params = new RequestParams(MyApplication.N_HOST + "/attention/attention.vhtm");
        params.addBodyParameter("atdUserId",chciEntity.getUserId()+"");
        params.addBodyParameter("atdUserName",String.valueOf(chciEntity.getLayer()));
        params.addBodyParameter("myUserId", MyApplication.instance.getCurrentUser().getId()+"");
        params.addBodyParameter("myUserName", MyApplication.instance.hmtUser.getUserid());

        x.http().get(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("reault",result);
                        Gson gson = new Gson();
                        MallBaseData mallBaseData = gson.fromJson(result, MallBaseData.class);
                        if (mallBaseData.getState() == 0) {
                            chciEntity.setAttented(1);
                            notifyDataSetChanged();
                            ToastTools.show(mContext,"关注成功");
                        } else {
                            ToastTools.show(mContext,mallBaseData.getStateInfo());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.i("reault",String.valueOf(ex.getMessage()));
                        ToastTools.show(mContext,"网络不畅");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                }
        );

    }
    /**
     * Per-row cache of child views, filled once at inflation and stored in the row's tag for reuse
     * by later getView calls.
     */
    class ViewHolder {
        ImageView mIvHead;
        TextView mTvTitle;
        ImageView mIvConcern;
        TextView mTvNew;
        TextView mTvApplyStore;
        TextView mTvShare;
        ImageView mSetType;
        LinearLayout mLyShowCard;
        RelativeLayout mRlChciItem;
        ImageView mIvCardLogo;
        TextView mTvName;
        TextView mTvUnitName;
        TextView mTvTel;
        TextView mTvEmail;
        TextView mTvLocation;
        ImageView mIvQRCode;
        LinearLayout mLyUserCard;
    }
}
