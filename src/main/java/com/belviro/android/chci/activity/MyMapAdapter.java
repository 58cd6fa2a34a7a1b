/*
 * Displays a list of unit entries in a RecyclerView, followed by one trailing footer row that
 * reports the load-more state. The caller supplies data through addList and the footer state
 * through changeMoreStatus, and each of these triggers a full rebind. Each item row shows text
 * fields, a QR code built from the entry's layer value, two Glide images and a shop button whose
 * label depends on login and ownership. Its click handlers open the unit's cloud page, toggle
 * following through xUtils HTTP calls, share through ShareTools, toggle the card, enlarge the QR
 * code and dial the phone. The entity objects in the list hold the follow and card state, so a
 * rebind shows what the user last did.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public footer states for changeMoreStatus. The footer switch has no default branch, so any
     * other value leaves the footer views as they were last bound.
     */
    public static final int PULLUP_LOAD_MORE=0;
    public static final int LOADING_MORE=1;
    public static final int LOADING_FINISH=2;
    /**
     * View types. getItemViewType returns TYPE_FOOTER only for the last adapter position and
     * TYPE_ITEM for all others.
     */
    private static final int TYPE_ITEM=0;//普通Item View
    private static final int TYPE_FOOTER=1;//底部FootView
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shows the full-size QR bitmap in a popup when the small QR image is tapped.
     */
    private SinglePictureViewUtils pictureViewUtils;
    /**
     * One animation instance is shared by every row and replayed on the heart icon after a follow
     * or unfollow succeeds.
     */
    private ScaleAnimation scaleAnimation;
    /**
     * addList replaces this reference rather than copying the list, so the showCard and attented
     * changes made here also land in the caller's entities. Passing null would make getItemCount
     * throw.
     */
    private List<ChciListEntity.ChciEntity> list=new ArrayList<>();
    /**
     * Starts at 0, which equals PULLUP_LOAD_MORE.
     */
    private int load_more_status=0;

    public MyMapAdapter(Context context){
        mContext=context;
        mInflater=LayoutInflater.from(context);
        pictureViewUtils=new SinglePictureViewUtils(mContext);
        // The cast requires the zoom_animation resource to inflate to a ScaleAnimation; any other
        // root type throws ClassCastException here.
        scaleAnimation= (ScaleAnimation) AnimationUtils.loadAnimation(mContext,R.anim.zoom_animation);
    }
    public void addList(List<ChciListEntity.ChciEntity> lists){
        // Rows are rebuilt from the new list on the next layout; nothing is merged with the old
        // contents.
        list=lists;
        notifyDataSetChanged();
    }
    public void changeMoreStatus(int status){
        // notifyDataSetChanged rebinds every visible row, not just the footer, and this is what
        // makes the new status appear.
        load_more_status=status;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for an unknown viewType. getItemViewType produces just the two known
        // types, so one of the branches always runs.
        RecyclerView.ViewHolder holder=null;
        if(viewType==TYPE_ITEM){
            View view=mInflater.inflate(R.layout.map_chci_item,parent,false);
            holder=new MyMapViewHolder(view);
        }else if(viewType==TYPE_FOOTER){
            View foot_view=mInflater.inflate(R.layout.recycler_load_more_layout,parent,false);
            holder=new FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyMapViewHolder){
            // Item positions run from 0 to list.size()-1, because the footer occupies position
            // list.size().
            ChciListEntity.ChciEntity chciEntity=list.get(position);
            // Only 0 shows the empty heart; any other value shows the selected one.
            if(chciEntity.getAttented()==0) {
                ((MyMapViewHolder)holder).mIvConcern.setImageResource(R.mipmap.heart_unselect);
            }else {
                ((MyMapViewHolder)holder).mIvConcern.setImageResource(R.mipmap.heart_select);
            }
            ((MyMapViewHolder)holder).mTvTitle.setText(chciEntity.getSiteName());
            ((MyMapViewHolder)holder).mTvName.setText(chciEntity.getLinkman() );
            ((MyMapViewHolder)holder).mTvUnitName.setText(chciEntity.getSiteName());
            ((MyMapViewHolder)holder).mTvTel.setText(chciEntity.getTelephone());
            // The colour is reset to dark before the empty check because holders are recycled, and
            // a row that once showed the gray placeholder would otherwise keep it.
            String email=chciEntity.getEmail();
            ((MyMapViewHolder)holder).mTvEmail.setTextColor(Color.parseColor("#333333"));
            if(TextUtils.isEmpty(email)) {
                email="暂无";
                ((MyMapViewHolder)holder).mTvEmail.setTextColor(Color.parseColor("#999999"));
            }
            ((MyMapViewHolder)holder).mTvEmail.setText(email);
            // Handles address the same way as email: an empty or null value is replaced by the
            // placeholder text and shown in gray.
            String location=chciEntity.getAddress();
            ((MyMapViewHolder)holder).mTvLocation.setTextColor(Color.parseColor("#333333"));
            if(TextUtils.isEmpty(location)){
                location="暂无";
                ((MyMapViewHolder)holder).mTvLocation.setTextColor(Color.parseColor("#999999"));
            }
            ((MyMapViewHolder)holder).mTvLocation.setText(location);
            // Only null is replaced here, so an empty title shows as blank text rather than the
            // placeholder.
            String news=chciEntity.getLastInfoTitle();
            if(news==null) news="暂无";
            ((MyMapViewHolder)holder).mTvNew.setText(news);


            // 生成二维码名片

            try {
                // Encodes a URL built from the entity's layer into a 45dp square bitmap placed
                // straight into mIvQRCode.
                QRCodeTools.createQRImage(((MyMapViewHolder)holder).mIvQRCode,"http://" + chciEntity.getLayer() + ".chci.cn",
                        DiPUtils.dip2px(mContext,45),DiPUtils.dip2px(mContext,45));
            } catch (WriterException e) {
                // An encoding failure is only printed, and the rest of the row still binds.
                e.printStackTrace();
            }


            // Shop button rules: a logged-in user whose id equals the entry's layer always sees
            // the button, labelled by whether openedShop is 1. Everyone else sees it only when
            // openedShop is 1. Example: for an owner with openedShop 0 the button shows the apply
            // label; for a visitor with openedShop 0 it is hidden.
            if(MyApplication.instance.isLogin){
                if(TextUtils.equals(MyApplication.instance.hmtUser.getUserid(),chciEntity.getLayer())){
                    ((MyMapViewHolder)holder).mTvApplyStore.setVisibility(View.VISIBLE);
                    if(chciEntity.getOpenedShop() != 1){
                        ((MyMapViewHolder)holder).mTvApplyStore.setText("申请开通店铺");
                    }else {
                        ((MyMapViewHolder)holder).mTvApplyStore.setText("逛店铺");
                    }
                }else {
                    if(chciEntity.getOpenedShop() == 1){
                        ((MyMapViewHolder)holder).mTvApplyStore.setVisibility(View.VISIBLE);
                        ((MyMapViewHolder)holder).mTvApplyStore.setText("逛店铺");
                    }else {
                        ((MyMapViewHolder)holder).mTvApplyStore.setVisibility(View.GONE);
                    }
                }
            }else {
                if(chciEntity.getOpenedShop() == 1){
                    ((MyMapViewHolder)holder).mTvApplyStore.setVisibility(View.VISIBLE);
                    ((MyMapViewHolder)holder).mTvApplyStore.setText("逛店铺");
                }else {
                    ((MyMapViewHolder)holder).mTvApplyStore.setVisibility(View.GONE);
                }
            }
            // The head image loads from CHCI_IMAGE plus the cut path, is resized to 70dp and
            // cropped with 8dp rounded corners, and uses the same drawable as placeholder and
            // error image.
            Glide.with(mContext).load(MyApplication.CHCI_IMAGE+chciEntity.getImageUrlCut())
                    .placeholder(R.mipmap.info_background3)
                    .error(R.mipmap.info_background3)
                    .centerCrop()
                    .override(DiPUtils.Dp2Px(mContext,70),DiPUtils.Dp2Px(mContext,70))
                    .bitmapTransform(new RoundedCornersTransformation(mContext,DiPUtils.Dp2Px(mContext,8),0))
                    .into(((MyMapViewHolder)holder).mIvHead);
            // The logo uses an 82dp center crop with no rounding.
            Glide.with(mContext).load(MyApplication.CHCI_IMAGE+chciEntity.getLogoUrlCut())
                    .placeholder(R.mipmap.info_background2)
                    .error(R.mipmap.info_background2)
                    .centerCrop()
                    .override(DiPUtils.Dp2Px(mContext,82),DiPUtils.Dp2Px(mContext,82))
                    .into(((MyMapViewHolder)holder).mIvCardLogo);

            // Visibility is restored from the entity flag that the show-card click writes, so a
            // toggled card survives recycling and scrolling.
            if(chciEntity.isShowCard()){
                ((MyMapViewHolder)holder).mLyUserCard.setVisibility(View.VISIBLE);
            }else {
                ((MyMapViewHolder)holder).mLyUserCard.setVisibility(View.GONE);
            }

            // Listeners are attached again on every bind so they capture this row's holder and
            // position.
            clickView(((MyMapViewHolder)holder),position);

        }else if(holder instanceof FootViewHolder){
            FootViewHolder footViewHolder= (FootViewHolder) holder;
            // PULLUP_LOAD_MORE and LOADING_MORE show both the text and the spinner. LOADING_FINISH
            // hides only the spinner and leaves the text visible as last set.
            switch (load_more_status){
                case PULLUP_LOAD_MORE:
                    footViewHolder.foot_view_item_tv.setText("上拉加载更多...");
                    footViewHolder.foot_view_progressbar.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setVisibility(View.VISIBLE);
                    break;
                case LOADING_MORE:
                    footViewHolder.foot_view_item_tv.setText("正在加载更多数据...");
                    footViewHolder.foot_view_progressbar.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setVisibility(View.VISIBLE);
                    break;
                case LOADING_FINISH:
                    footViewHolder.foot_view_progressbar.setVisibility(View.GONE);
                    footViewHolder.foot_view_item_tv.setText("已经全部加载完毕");
                    break;
            }
        }
    }
    /**
     * Each listener reads list.get(position) when it is clicked rather than at bind time, so it
     * sees whatever list the adapter holds at that moment.
     */
    private void clickView(final MyMapViewHolder holder, final int position){
        //打开该单位的云页面
        holder.mRlChciItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the unit's cloud page, passing the entry's layer under the key "uName".
                Intent mct = new Intent(mContext, MyCloudActivity.class);
                mct.putExtra("uName", list.get(position).getLayer());
                mContext.startActivity(mct);


            }
        });
        //关注
        holder.mIvConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login with request code 6, which needs mContext to
                // be an Activity because of the cast.
                if(!MyApplication.instance.isLogin){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 6);
                }else {
                    // Logged in: concerEvent picks follow or unfollow from the entity's current
                    // attented value.
                    concerEvent(list.get(position),holder.mIvConcern);
                }
            }
        });
        //申请或进入店铺
        holder.mTvApplyStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the label text set in onBindViewHolder, so these literals must
                // stay identical to the ones set there. Any other text does nothing.
                switch (holder.mTvApplyStore.getText().toString()){
                    case "申请开通店铺":
                        toAptitudePage();
                        break;
                    case "逛店铺":
                        Intent intent=new Intent(mContext, StoreDetailsActivity.class);
                        // shopId is converted to a String by concatenation, because that is the
                        // form the extra is passed in.
                        intent.putExtra("storeId",""+list.get(position).getShopId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        //分享
        holder.mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share picture prefers the logo path and falls back to the head image when
                // the logo path is empty. Example: logo "" with image "a.jpg" gives CHCI_IMAGE +
                // "a.jpg".
                String sharePic=MyApplication.CHCI_IMAGE + (TextUtils.isEmpty(list.get(position)
                        .getLogoUrlCut()) ? list.get(position).getImageUrlCut() : list.get(position)
                        .getLogoUrlCut());
                ShareTools.ShareUrlModel model=new ShareTools.ShareUrlModel(list.get(position).getSiteName(),
                        "http://" + list.get(position).getLayer() + ".chci.cn", sharePic
                        , "", "NEWS", "share");
                // The share panel is anchored on the item's root layout, and the callbacks below
                // receive the model passed as the last argument.
                ShareTools.mapShare((Activity) mContext, holder.mRlChciItem, new ShareOperationInterface() {
                    @Override
                    public void process(String platFormName, Object transferObj) {
                        /**
                         * 添加探寻
                         */
                        TreasureExploreUtils.INSTANCE.explore(1126);

                        // This platform name is handled inside the app. Logged-out users go to
                        // login with the model attached, and logged-in users go straight to
                        // ShareToChooseActivity. Both casts require transferObj to be a
                        // ShareUrlModel.
                        if ("HMCOUDY".equals(platFormName)) {
                            if (!MyApplication.instance.isLogin) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                                ((Activity) mContext).startActivityForResult(intent, -1);
                            } else {
                                Intent intent = new Intent(mContext, ShareToChooseActivity.class);
                                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Every other platform name is shared through ShareTools.shareURL with
                            // the same model.
                            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
                            ShareTools.shareURL(platFormName, model, new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    TreasureExploreUtils.INSTANCE.explore(1126);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    throwable.printStackTrace();

                                    // The toast shows only the exception's simple class name, and
                                    // the three names below are matched against it as plain
                                    // strings.
                                    String expName = throwable.getClass().getSimpleName();
                                    Toast.makeText(mContext, expName, Toast.LENGTH_LONG).show();
                                    if ("WechatClientNotExistException".equals(expName)
                                            || "WechatTimelineNotSupportedException".equals(expName)
                                            || "WechatFavoriteNotSupportedException".equals(expName)) {
                                        Message msg = new Message();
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
                        // The system share sheet receives transferObj's toString() text.
                        ShareTools.shareSystem((Activity) mContext,transferObj.toString());
                    }

                }, model);
            }
        });
        //展示或隐藏名片
        holder.mLyShowCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreasureExploreUtils.INSTANCE.explore(1125);

                // Updates the view and the entity flag together, so the next rebind of this
                // position shows the same state.
                if(holder.mLyUserCard.getVisibility() == View.VISIBLE){
                    holder.mLyUserCard.setVisibility(View.GONE);
                    list.get(position).setShowCard(false);
                }else {
                    holder.mLyUserCard.setVisibility(View.VISIBLE);
                    list.get(position).setShowCard(true);
                }

            }
        });
        //点击查看大图二维码
        holder.mIvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // The enlarged QR code is regenerated as a square as wide as the display. Example:
                // a 1080px-wide screen gives a 1080x1080 bitmap.
                int size=manager.getDefaultDisplay().getWidth();
                Bitmap bitmap=QRCodeTools.createQRImage("http://" + list.get(position).getLayer() + ".chci.cn",size,size);
                pictureViewUtils.showPop(bitmap,holder.mIvQRCode);
            }
        });
        holder.mTvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a fresh confirm dialog on each tap. Its content shows the number, Cancel
                // dismisses it and Confirm dials.
                final Dialog myDialog = new Dialog(mContext, cn.jpush.client.android.R.style.MyDialogStyle);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.r_dialogview);
                TextView d_content = (TextView) myDialog.findViewById(R.id.dialog_content);
                TextView d_cancle = (TextView) myDialog.findViewById(R.id.dialog_cancle);
                TextView d_confirm = (TextView) myDialog.findViewById(R.id.dialog_confirm);

                d_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        myDialog.dismiss();
                    }
                });

                d_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        //拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).getTelephone()));
                        // The permission is only checked here, not requested. Without CALL_PHONE
                        // the user sees a toast and no call is placed.
                        if (ActivityCompat.checkSelfPermission(mContext , Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ToastTools.show(mContext , "请开启电话权限");
                        }else{
                            mContext.startActivity(intent);
                        }
                    }
                });

                d_content.setText(list.get(position).getTelephone());//设置dialog内容
                ViewGroup.LayoutParams lp = d_content.getLayoutParams();
                // LayoutParams heights are in pixels, so this is 160px regardless of screen
                // density.
                lp.height = 160;
                d_content.setLayoutParams(lp);

                d_cancle.setText("取消");
                d_confirm.setText("呼叫");

                myDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still yields one footer row.
        return list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entries getItemCount is 4, so position 3 is the footer and positions 0
        // to 2 are items.
        return (position+1)==getItemCount()?TYPE_FOOTER:TYPE_ITEM;
    }

    /**
     * Holds the footer's status text and spinner, which the load-more switch updates.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder{
        private TextView foot_view_item_tv;
        private  ProgressBar foot_view_progressbar;
        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv= (TextView) view.findViewById(R.id.foot_view_item_tv);
            foot_view_progressbar= (ProgressBar) view.findViewById(R.id.foot_view_progressbar);
        }
    }

    /**
     * Looks up every row view once per holder, so binding and the click handlers reuse the cached
     * references.
     */
    public static class MyMapViewHolder extends RecyclerView.ViewHolder{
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

        public MyMapViewHolder(View itemView) {
            super(itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mIvConcern = (ImageView) itemView.findViewById(R.id.iv_concern);
            mTvNew = (TextView) itemView.findViewById(R.id.tv_new);
            mTvApplyStore = (TextView) itemView.findViewById(R.id.tv_apply_store);
            mTvShare = (TextView) itemView.findViewById(R.id.tv_share);
            mSetType = (ImageView) itemView.findViewById(R.id.set_type);
            mLyShowCard = (LinearLayout) itemView.findViewById(R.id.ly_show_card);
            mRlChciItem = (RelativeLayout) itemView.findViewById(R.id.rl_chci_item);
            mIvCardLogo = (ImageView) itemView.findViewById(R.id.iv_card_logo);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvUnitName = (TextView) itemView.findViewById(R.id.tv_unit_name);
            mTvTel = (TextView) itemView.findViewById(R.id.tv_tel);
            mTvEmail = (TextView) itemView.findViewById(R.id.tv_email);
            mTvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            mIvQRCode = (ImageView) itemView.findViewById(R.id.iv_QR_code);
            mLyUserCard = (LinearLayout) itemView.findViewById(R.id.ly_user_card);
        }
    }

    /**
     * Posts to the mall host. On success it parses the body as AppSellerData and opens the upload
     * screen in apply mode. Error, cancel and finish callbacks take no action.
     */
    public void toAptitudePage(){
        /**
         * 商家入驻
         */
        String url = MyApplication.MALL_HOST+"/storeAptitude/toAptitudePage";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd","xUtils");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AppSellerData appSellerData = gson.fromJson(result, AppSellerData.class);
                Intent intent = new Intent(mContext, UpLoadApplyImgActivity.class);
                intent.putExtra("appSellerData", appSellerData);
                intent.putExtra("APPLY_OR_REFUSE", "APPLY");
                // A resInfo version of 2 selects "CLIENT"; any other version selects "UNIT".
                // getResInfo() must be non-null for this line to run.
                intent.putExtra("CLIENT_OR_UNIT", appSellerData.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT");
                intent.putExtra("switchUserState", "a");
                mContext.startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
   * The entity's attented value decides the request: 0 follows and anything else unfollows. The
   * ImageView is passed so the response can update the icon directly.
   */
  public void concerEvent(ChciListEntity.ChciEntity chciEntity,ImageView img){
      /**
       * 关注或取消关注
       */
      if(chciEntity.getAttented()==0) {
          concern(chciEntity, img);
      }else {
          cancelConcern(chciEntity, img);
      }
  }

    private void cancelConcern(final ChciListEntity.ChciEntity chciEntity, final ImageView img) {
        // The unfollow request carries the login ticket as the SSOID query parameter, along with
        // both users' ids and names.
        RequestParams requestParams=new RequestParams(MyApplication.N_HOST + "/attention/destroy.vhtm");
        requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        requestParams.addBodyParameter("atdUserId", "" + chciEntity.getUserId());
        requestParams.addBodyParameter("atdUserName",chciEntity.getLayer());
        requestParams.addBodyParameter("myUserId", "" + MyApplication.instance.getCurrentUser().getId());
        requestParams.addBodyParameter("myUserName",MyApplication.instance.hmtUser.getUserid());
        // The callbacks run after the response arrives. Until then the entity and the icon keep
        // their old state.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("reault", result);
                Gson gson = new Gson();
                MallBaseData baseData = gson.fromJson(result, MallBaseData.class);
                // State 0 means success. The entity flag is set first so a later rebind matches,
                // then the icon is swapped and the shared animation played.
                if (baseData.getState() == 0) {
                    chciEntity.setAttented(0);
                    ToastTools.show(mContext,"已取消成功");
                    img.setImageResource(R.mipmap.heart_unselect);
                    img.startAnimation(scaleAnimation);
                } else {
                    // Any other state shows the server's stateInfo text and leaves the entity
                    // unchanged.
                    ToastTools.show(mContext,baseData.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged. String.valueOf turns a null message into text
                // before it is passed to Log.i.
                Log.i("reault", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //关注
    private void concern(final ChciListEntity.ChciEntity chciEntity, final ImageView img) {
        // The follow request sends the same user fields as unfollow, with the followed user's name
        // converted through String.valueOf.
        RequestParams params = new RequestParams(MyApplication.N_HOST + "/attention/attention.vhtm");
        params.addBodyParameter("atdUserId", "" + chciEntity.getUserId());
        params.addBodyParameter("atdUserName", String.valueOf(chciEntity.getLayer()));
        params.addBodyParameter("myUserId", "" + MyApplication.instance.getCurrentUser().getId());
        params.addBodyParameter("myUserName",MyApplication.instance.hmtUser.getUserid());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("reault", result);
                Gson gson = new Gson();
                MallBaseData baseData = gson.fromJson(result, MallBaseData.class);
                if (baseData.getState() == 0) {
                    // Marks the entity as followed so concerEvent sends an unfollow on the next
                    // tap.
                    chciEntity.setAttented(1);
                    ToastTools.show(mContext,"关注成功");
                    img.setImageResource(R.mipmap.heart_select);
                    img.startAnimation(scaleAnimation);
                } else {
                    // A non-zero state shows the server message, and the heart icon stays as it
                    // was.
                    ToastTools.show(mContext,baseData.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged the same way as for unfollow, with no message to the user.
                Log.i("reault", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
