/*
 * Builds the share and forward flows. Popups let the user pick a ShareSDK platform or the in-app
 * cloud, a preview popup confirms in-app forwarding, and helpers hand text, links or images to
 * ShareSDK or to the Android chooser. For in-app sharing, a ShareUrlModel becomes a local chat
 * record saved through the xUtils DbManager, cached in messageCacheMap under its uuid, and sent as
 * a Call through Client.INSTANCE. Share links tapped in private or group chats are routed by URL
 * shape to store, product, portal, cloud or news screens, or to an external viewer. The static
 * LeaveComments carries the note typed in the preview popup until shareFinish clears it.
 */
package com.belviro.android.common.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.adapter.ShareToolsSelectAdapter;
import com.belviro.android.common.entity.NewJsonReturnEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RevisionEntity;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.util.CacheCallBackImple;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.ImageUtils;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.PushCloudDetailActivity;
import com.belviro.android.hmt.activity.SearchShareActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.activity.ShareToGroupActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.SystemEmotionUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumShareType;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Holds only static helpers and constants. The one mutable static is LeaveComments, so no other
 * state is shared between calls.
 */
public class ShareTools extends SendMessageTools{

	public final static String SHARE_CHCI = "CHCI";
    public final static String SHARE_GOODS = "GOODS";
    public final static String SHARE_STORE = "STORE";
	public final static String SHARE_NEWS = "NEWS";
	/**
	 * 用来区分转发（forward）与分享(share) 
	 * 主要区别在于 APP内部转发与APP外部分享
	 */
	public final static String SHARE = "share";
	public final static String FORWARD = "forward";


    /**
     * Set by the confirm button of shareToRevision just before sucessTo runs, so the receiver can
     * read the note from here. shareFinish resets it to null. Because it is static, a second
     * preview popup overwrites the note from the first.
     */
    public static String LeaveComments = null;   //分享到留下的评论

    //平台分类
    public final static String HM_PLATFORM_NAME = "HMCOUDY";       //PBHM云
    public final static String HM_PLATFORM_SMS = "SMS";             //短信分享
    public final static String HM_PLATFORM_EMAIL = "EMAIL";             //邮箱
    /**
     * Passed to processMore, not process, by the "more" entry of every popup built here: shareQd,
     * share, mapShare and shareNoSelf.
     */
    public final static String HM_MORE_NAME = "MORE";              //更多分享

    public final static String UPLOAD_SHARE_FILE_URL = "/share.do";   //分享用图片上传路径


    /**
     * Closes whichever share-flow screens are still open, using the static instance each of the
     * four activities exposes, then drops the pending note so the next share starts without one. A
     * null instance is skipped, so calling this with no flow open only clears LeaveComments.
     */
    public static void shareFinish(){
        if (ShareToChooseActivity.instance != null) {
            ShareToChooseActivity.instance.finish();
        }
        if (ShareToFriendActivity.instance != null) {
            ShareToFriendActivity.instance.finish();
        }
        if (ShareToGroupActivity.instance != null) {
            ShareToGroupActivity.instance.finish();
        }
        if (SearchShareActivity.instance != null) {
            SearchShareActivity.instance.finish();
        }
        LeaveComments = null;
    }


    /**
     * 发送任务求request
     *
     * @param addressUrl
     * @param localFileUrl
     */
    public static void sendSharePicRequest(String addressUrl, String localFileUrl, final JsonInterface jsonInterface) {

        // Posts the local file as a multipart form. The file goes under the body field "fileId",
        // and "inputId" names that field. A "wd" query parameter is added to addressUrl. The
        // connect timeout is 8000 ms and xUtils may retry up to 5 times. The reply is parsed as
        // NewJsonReturnEntity and handed to jsonInterface through PostEntity and HttpUtils.
        // localFileUrl is a file path, not a URL.
        RequestParams params = new RequestParams(addressUrl); // 请求
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true);
        params.addBodyParameter("fileId", new File(localFileUrl));
        params.addBodyParameter("inputId", "fileId");
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity=new PostEntity(jsonInterface,0, NewJsonReturnEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    /**
     * Shows a preview popup for forwarding inside the app. It displays the chosen recipients, the
     * link title or text, a picture, a play badge, and a comment box whose input passes through
     * EmojiFilters. Nothing is sent here. Confirm stores the typed note in LeaveComments and calls
     * sucessTo(transForObj); cancel calls cancel(). Both dismiss the popup first. selectList must
     * not be null, since its size is read at once.
     */
    public static void shareToRevision(Activity activity, View view, final ShareUrlModel urlModel, final ShareToInterface shareToInterface, List<RevisionEntity> selectList, final Object transForObj){

        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_to_revision,null);
        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, contentView, view);

        ImageView toShareImg = (ImageView) contentView.findViewById(R.id.to_share_img);
        ImageView toSharePlay = (ImageView)contentView.findViewById(R.id.to_share_play_button);
        final TextView shareContent = (TextView)contentView.findViewById(R.id.share_pop_contend);
        final ImageView singleIcon =(ImageView) contentView.findViewById(R.id.singleIcon);
        final TextView toSomeBody = (TextView) contentView.findViewById(R.id.share_to_somebody);
        final RecyclerView selectIcon = (RecyclerView) contentView.findViewById(R.id.selectIcon);
        RelativeLayout rlImg = (RelativeLayout) contentView.findViewById(R.id.rl_ima);
        final EditText leaveComments = (EditText) contentView.findViewById(R.id.leave_comments);
        TextView shareConfirm = (TextView) contentView.findViewById(R.id.share_to_confirm);
        TextView shareCancel = (TextView) contentView.findViewById(R.id.share_to_cancel);
        InputFilter[] filters = {EmojiFilters.getFilters(activity)};
        leaveComments.setFilters(filters);
        // Exactly one recipient gets a single round avatar and its name. Any other count, zero
        // included, hides that and shows a horizontal strip of avatars from
        // ShareToolsSelectAdapter instead.
        if (selectList.size()==1){
            selectIcon.setVisibility(View.GONE);
            // Without an icon URL, the avatar is loaded from the drawable resource id. With a URL,
            // that id is used only as the error image if loading the URL fails.
            if (TextUtils.isEmpty(selectList.get(0).getSelectIconUrl())){
                Glide.with(activity).load(Integer.valueOf(selectList.get(0).getSelectIconId())).bitmapTransform(new CropCircleTransformation(activity)).into(singleIcon);
            }else {
                Glide.with(activity).load(selectList.get(0).getSelectIconUrl()).error(selectList.get(0).getSelectIconId()).bitmapTransform(new CropCircleTransformation(activity)).into(singleIcon);
            }
            toSomeBody.setText(selectList.get(0).getSelectName());
        }else {
            selectIcon.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectIcon.setLayoutManager(layoutManager);
            ShareToolsSelectAdapter adapter = new ShareToolsSelectAdapter(activity,selectList);
            selectIcon.setAdapter(adapter);
        }

        // When both title and content are empty, the picture area is shown and the text line
        // hidden. For example, title "" and content "" shows only the image. Otherwise the picture
        // area is hidden, though later checks may still change the text line.
        if ((TextUtils.isEmpty(urlModel.getTitle()) && (TextUtils.isEmpty(urlModel.getContend())))){
            rlImg.setVisibility(View.VISIBLE);
            shareContent.setVisibility(View.GONE);
        }else {
            rlImg.setVisibility(View.GONE);
        }
        // A non-null title, even an empty one, is shown with a "[链接]" tag in front. A null title
        // hides the text line.
        String title = urlModel.getTitle();
        if (title != null){
            shareContent.setText("[链接]"+title);
        }else {
            shareContent.setVisibility(View.GONE);
        }
        // picUrl wins when present. For type "pic" without picUrl, detailModel is cast to String
        // and used as the image path, so it must hold a String or the cast throws
        // ClassCastException. With neither, the image view is hidden.
        if (urlModel.getPicUrl() != null){
            Glide.with(activity).load(urlModel.getPicUrl()).placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg).centerCrop().into(toShareImg);
        }else if ("pic".equals(urlModel.getType())){
            String path = (String) urlModel.getDetailModel();
            Glide.with(activity).load(path).placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg).centerCrop().into(toShareImg);
        }else {
            toShareImg.setVisibility(View.GONE);
        }
        String type = urlModel.getType();
        // A null type hides the play badge. Otherwise the badge keeps its layout visibility unless
        // the forward type below changes it.
        if (type == null){
            toSharePlay.setVisibility(View.GONE);
        }

        // The forward type overrides the choices above. "text" hides the play badge and shows the
        // content after SystemEmotionUtils.emotions2String converts it. "video" shows the badge.
        // Any other value, or null, leaves the earlier choices in place.
        if (urlModel.getFowradType() != null){
            if ("text".equals(urlModel.getFowradType())){
                toSharePlay.setVisibility(View.GONE);
                shareContent.setVisibility(View.VISIBLE);
                shareContent.setText(SystemEmotionUtils.emotions2String(urlModel.getContend(), activity));
            }else if ("video".equals(urlModel.getFowradType())){
                toSharePlay.setVisibility(View.VISIBLE);
            }
        }

        contentView.invalidate();

        shareConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Read before sucessTo so the callback finds the note in LeaveComments. An empty
                // box stores an empty string, not null.
                LeaveComments = leaveComments.getText().toString();
                shareToInterface.sucessTo(transForObj);
            }
        });



        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToInterface.cancel();
            }
        });

    }
    /**
     * Same platform chooser as share, plus an optional image strip. A non-null bitmap is put into
     * iv_Qd and ll_qd_share is shown; a null bitmap hides the strip. The popup is returned so the
     * caller can dismiss it after handling a choice.
     */
    public static PopupWindow shareQd(Activity activity, View view, Bitmap bitmap, final ShareOperationInterface operationInterface, final Object transForObj){
        View content = LayoutInflater.from(activity).inflate(R.layout.share_popu_layout,null);
        RelativeLayout relaPopu = (RelativeLayout) content.findViewById(R.id.share_popu);

        LinearLayout myQQ = (LinearLayout)content.findViewById(R.id.share_qq);
        LinearLayout sina = (LinearLayout)content.findViewById(R.id.share_sina);
        LinearLayout my_wechat = (LinearLayout)content.findViewById(R.id.share_we_chat);
        LinearLayout my_moments = (LinearLayout)content.findViewById(R.id.share_we_chat_moments);
        LinearLayout hmCloudy = (LinearLayout)content.findViewById(R.id.share_hm_cloudy);
        LinearLayout more = (LinearLayout)content.findViewById(R.id.share_more);

        LinearLayout ll_qd_share = (LinearLayout)content.findViewById(R.id.ll_qd_share);
        ImageView ivQd = (ImageView) content.findViewById(R.id.iv_Qd);

        if (bitmap != null){
            ivQd.setImageBitmap(bitmap);
            ll_qd_share.setVisibility(View.VISIBLE);
        }else {
            ll_qd_share.setVisibility(View.GONE);
        }


        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, content, view);

        // Tapping the popup background closes it without any callback.
        relaPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // QQ, Wechat, WechatMoments and the cloud entry call process without dismissing, so the
        // popup stays open until the caller or a background tap closes it.
        myQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(QQ.NAME,transForObj);
            }
        });
        // Only the SinaWeibo entry dismisses the popup itself before calling process.
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                operationInterface.process(SinaWeibo.NAME,transForObj);
            }
        });
        my_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(Wechat.NAME,transForObj);
            }
        });
        my_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(WechatMoments.NAME,transForObj);
            }
        });

        hmCloudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(ShareTools.HM_PLATFORM_NAME,transForObj);
            }
        });

        // The "more" entry goes to processMore with HM_MORE_NAME, so the handler can tell it apart
        // from real platforms.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.processMore(ShareTools.HM_MORE_NAME,transForObj);
            }
        });

        return popupWindow;
    }


	/**
	 * Wires the six entries of share_popu_layout to operationInterface. QQ, SinaWeibo, Wechat and
	 * WechatMoments pass their ShareSDK NAME to process. The cloud entry passes HM_PLATFORM_NAME,
	 * and "more" calls processMore. transForObj is handed back unchanged with every call, and the
	 * popup is returned to the caller.
	 */
	public  static PopupWindow share(Activity activity, View view, final ShareOperationInterface operationInterface, final Object transForObj){
		View content = LayoutInflater.from(activity).inflate(R.layout.share_popu_layout,null);
		RelativeLayout relaPopu = (RelativeLayout) content.findViewById(R.id.share_popu);

		LinearLayout myQQ = (LinearLayout)content.findViewById(R.id.share_qq);
		LinearLayout sina = (LinearLayout)content.findViewById(R.id.share_sina);
		LinearLayout my_wechat = (LinearLayout)content.findViewById(R.id.share_we_chat);
		LinearLayout my_moments = (LinearLayout)content.findViewById(R.id.share_we_chat_moments);
		LinearLayout hmCloudy = (LinearLayout)content.findViewById(R.id.share_hm_cloudy);
		LinearLayout more = (LinearLayout)content.findViewById(R.id.share_more);
        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, content, view);

		// A background tap is the only way this code closes the popup without a choice.
		relaPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
		myQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operationInterface.process(QQ.NAME,transForObj);
			}
		});
		// As in shareQd, only this entry dismisses the popup before process. The others leave
		// closing to the caller through the returned PopupWindow.
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				operationInterface.process(SinaWeibo.NAME,transForObj);
			}
		});
		my_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operationInterface.process(Wechat.NAME,transForObj);
			}
		});
		my_moments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operationInterface.process(WechatMoments.NAME,transForObj);
			}
		});

        hmCloudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(ShareTools.HM_PLATFORM_NAME,transForObj);
            }
        });

		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                operationInterface.processMore(ShareTools.HM_MORE_NAME,transForObj);
			}
		});

		return popupWindow;
	}

    /**
     * Wires the same entries to the same callbacks as share. The one difference is the window,
     * which comes from PopWindowTools.getMapPopWindow instead of getPopWindow.
     */
    public  static PopupWindow mapShare(Activity activity, View view, final ShareOperationInterface operationInterface, final Object transForObj){
        View content = LayoutInflater.from(activity).inflate(R.layout.share_popu_layout,null);
        RelativeLayout relaPopu = (RelativeLayout) content.findViewById(R.id.share_popu);

        LinearLayout myQQ = (LinearLayout)content.findViewById(R.id.share_qq);
        LinearLayout sina = (LinearLayout)content.findViewById(R.id.share_sina);
        LinearLayout my_wechat = (LinearLayout)content.findViewById(R.id.share_we_chat);
        LinearLayout my_moments = (LinearLayout)content.findViewById(R.id.share_we_chat_moments);
        LinearLayout hmCloudy = (LinearLayout)content.findViewById(R.id.share_hm_cloudy);
        LinearLayout more = (LinearLayout)content.findViewById(R.id.share_more);
        final PopupWindow popupWindow = PopWindowTools.getMapPopWindow(activity, content, view);

        relaPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        myQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(QQ.NAME,transForObj);
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                operationInterface.process(SinaWeibo.NAME,transForObj);
            }
        });
        my_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(Wechat.NAME,transForObj);
            }
        });
        my_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(WechatMoments.NAME,transForObj);
            }
        });

        hmCloudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(ShareTools.HM_PLATFORM_NAME,transForObj);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.processMore(ShareTools.HM_MORE_NAME,transForObj);
            }
        });

        return popupWindow;
    }

    /**
     * Variant without the cloud entry: it is hidden and share_blank is shown in its place. No
     * PopupWindow is returned, and here the SinaWeibo entry does not dismiss either. The caller
     * gets no handle to the window, so a background tap is the only close wired here.
     */
    public  static void shareNoSelf(Activity activity, View view, final ShareOperationInterface operationInterface, final Object transForObj){
        View content = LayoutInflater.from(activity).inflate(R.layout.share_popu_layout,null);
        RelativeLayout relaPopu = (RelativeLayout) content.findViewById(R.id.share_popu);

        LinearLayout myQQ = (LinearLayout)content.findViewById(R.id.share_qq);
        LinearLayout sina = (LinearLayout)content.findViewById(R.id.share_sina);
        LinearLayout my_wechat = (LinearLayout)content.findViewById(R.id.share_we_chat);
        LinearLayout my_moments = (LinearLayout)content.findViewById(R.id.share_we_chat_moments);
        LinearLayout hmCloudy = (LinearLayout)content.findViewById(R.id.share_hm_cloudy);
		LinearLayout shareBlank = (LinearLayout)content.findViewById(R.id.share_blank);
        hmCloudy.setVisibility(View.GONE);
        shareBlank.setVisibility(View.VISIBLE);
        LinearLayout more = (LinearLayout)content.findViewById(R.id.share_more);
        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, content, view);

        relaPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        myQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(QQ.NAME,transForObj);
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(SinaWeibo.NAME,transForObj);
            }
        });
        my_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(Wechat.NAME,transForObj);
            }
        });
        my_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(WechatMoments.NAME,transForObj);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.processMore(ShareTools.HM_MORE_NAME,transForObj);
            }
        });


    }

    /**
     * shareText goes in EXTRA_TEXT as text/plain. No subject or stream is attached.
     */
    public static void shareSystem(Activity activity,String shareText){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText); 
        shareIntent.setType("text/plain");
        //设置分享列表的标题，并且每次都显示分享列表
        activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * The picture is downloaded on a new thread because getBitMBitmap does blocking network I/O.
     * The chooser is then started back on the UI thread through runOnUiThread. An IOException from
     * creating the temp file is printed inside the thread, and then no chooser opens.
     */
    public static void shareSystemMsg(final Activity activity,final ShareUrlModel model) throws IOException {

        //先将图片下载到外部缓存目录 tmpImage/ 下，再带图带字分享
        new Thread(new Runnable() {
            @Override
            public void run() {

                // mkdir creates only the tmpImage folder. The cache directory above it is the one
                // getExternalCacheDir returns.
                final File tempPath = new File(activity.getExternalCacheDir().getAbsolutePath() + "/tmpImage/");
                if (!tempPath.exists() && !tempPath.isDirectory()) {
                    tempPath.mkdir();
                }
                try {
                    // createTempFile picks a unique name, for example mytempfile123.jpg, so
                    // repeated shares do not overwrite one another. The files are not removed here
                    // after sharing.
                    final File tempFile = File.createTempFile("mytempfile", ".jpg", tempPath);
                    Bitmap bm = getBitMBitmap(model.getPicUrl());
                    // A null bitmap, from a failed download or decode, deletes the empty temp
                    // file. The UI step then finds no file and shares text only.
                    if (bm != null) {
                        saveBitmapFile(bm, tempFile);
                    } else {
                        tempFile.delete();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The image is attached only if the file still exists. In that case
                            // the MIME type becomes image/jpg and a file Uri goes in EXTRA_STREAM.
                            // Without an image, no MIME type is set on the intent.
                            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                                intent.setType("image/jpg");
                                Uri u = Uri.fromFile(tempFile);
                                intent.putExtra(Intent.EXTRA_STREAM, u);
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
                            intent.putExtra(Intent.EXTRA_TEXT, model.getContend());
                            // The new-task flag is set on the inner intent.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(Intent.createChooser(intent, "分享到85"));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

        }).start();
    }


    /**
     * 将图片url转成Bitmap
     * @param path
     * @return
     */
    public static Bitmap getBitMBitmap(String path) {
        // Opens the URL and decodes the response body into a Bitmap. It returns null for a
        // malformed or null path (MalformedURLException is an IOException), on any I/O failure, or
        // when BitmapFactory cannot decode the data. The call blocks, so run it off the main
        // thread, as shareSystemMsg does. The stream is closed in finally on every path.
        URL url = null;
        Bitmap map = null;
        InputStream in = null;
        try {
            url = new URL(path);
            URLConnection conn = url.openConnection();
            conn.connect();
            in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            BitmapUtils.closeQuietly(in);
        }
        return map;
    }
    /**
     * Writes the bitmap into file and reports nothing back. Callers check file.exists()
     * afterwards, as shareSystemMsg does.
     */
    public static void saveBitmapFile(Bitmap bitmap,File file){
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Written as JPEG at quality 100. On an IOException the stream is closed and the file
            // is deleted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将图片压缩到流中
            bos.flush();//输出
            bos.close();//关闭
        } catch (IOException e) {
            e.printStackTrace();
            BitmapUtils.closeQuietly(bos);
            file.delete();
        }
    }

    /**
     * Fetches picURL through ImageUtils.getImage, then shares the local file via the ShareSDK
     * platform named platForm as SHARE_IMAGE. Both the remote URL and the cached path are set, so
     * the platform may use either. The share starts only inside onCache, so nothing happens until
     * that callback fires. listener receives the platform's result.
     */
    public  static void sharePic(final String platForm,final String picURL, final PlatformActionListener listener){
        ImageUtils.getImage(picURL, new CacheCallBackImple() {
            @Override
            public boolean onCache(File result) {
                String path = result.getAbsolutePath();
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImageUrl(picURL);
                sp.setImagePath(path);
                Platform platform = ShareSDK.getPlatform(platForm);
                platform.setPlatformActionListener(listener);
                platform.share(sp);
                return false;
            }
        });

    }

    /**
     * 分享链接
     * @param platForm
     * @param shareUrlModel
     * @param listener
     */
    public static void shareURL(String platForm, ShareUrlModel shareUrlModel, PlatformActionListener listener) {
        // Checks READ_EXTERNAL_STORAGE against the application context. Without it, a toast asks
        // the user to grant storage permission in settings, and the method returns without ever
        // calling listener.
        if (ActivityCompat.checkSelfPermission(NewApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastTools.show(NewApplication.instance, "请前往设置-点击应用-点击蝴蝶云-点击权限，开启存储权限");
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (shareUrlModel.contend != null && ! shareUrlModel.contend.isEmpty()){
            sp.setText(shareUrlModel.contend + shareUrlModel.url);
        }else {
            sp.setText(shareUrlModel.title + shareUrlModel.url);
        }
        if (shareUrlModel.url == null) {
            sp.setUrl("http://share.example");
            sp.setTitleUrl("http://share.example");
        } else {
            // The platform is compared by the string "SinaWeibo". For that platform, the text is
            // replaced by title plus url and no title or url parameter is set. All other platforms
            // get title and url. Both paths set the image URL and the title URL.
            if (!"SinaWeibo".equals(platForm)) {
                sp.setTitle(shareUrlModel.title);
                sp.setUrl(shareUrlModel.url);
            } else {
                sp.setText(shareUrlModel.title + shareUrlModel.url);
            }

            sp.setImageUrl(shareUrlModel.picUrl);
            sp.setTitleUrl(shareUrlModel.url);
        }

        // The listener is attached before share so that every callback from this share reaches it.
        final Platform platform = ShareSDK.getPlatform(platForm);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }


    private static boolean isPortalUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (host.equals("portal.example") || host.endsWith(".portal.example")) {
            return true;
        }
        // String.valueOf turns a null INFO_DETAIL into "null", which parses with no host, so this
        // check then returns false.
        String infoHost = Uri.parse(String.valueOf(MyApplication.INFO_DETAIL)).getHost();
        return infoHost != null && host.equalsIgnoreCase(infoHost);
    }

    /**
     * Opens the screen for a share link tapped in a private chat. The URL is tested in order:
     * store prefix, product prefix, portal detail pages, any other URL containing the portal
     * domain as a cloud page, the news-detail pattern, and finally any URL in an external viewer.
     * A null titleurl does nothing.
     */
    public static void shareHMToPrivate(Context mContext, PrivateChatShare privateChatShare){
        String titleUrl = privateChatShare.getTitleurl();
        if(titleUrl != null){
            if (titleUrl.startsWith("http://mall.example/store/cent/")) {
                String[] args = titleUrl.split("http://mall.example/store/cent/");
                if (args.length == 2) {
                    String storeId = args[1];
                    Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId);
                    mContext.startActivity(intent);
                }
            } else if (titleUrl
                    .startsWith("http://mall.example/product/detail/")) {
                String[] args = titleUrl
                        .split("http://mall.example/product/detail/");
                // openProduct trims any query or trailing path from the rest and shows a toast for
                // a non-numeric id.
                if (args.length == 2) {
                    openProduct(mContext, args[1]);
                }
            } else if (isPortalUrl(titleUrl) && (titleUrl.contains("jumpC001Detail.vhtm") ||
                    titleUrl.contains("infodetail.vhtm") ||
                    titleUrl.contains(".portal.example/info_") ||
                    titleUrl.contains(".portal.example/infodetail") ||
                    titleUrl.contains(".portal.example/pic_"))) {
                if(!titleUrl.contains("userid=") && MyApplication.instance.getCurrentUser() != null) {
                    if (titleUrl.contains("?")) {
                        titleUrl += ("&userid=" + MyApplication.instance.getCurrentUser().getName());
                    } else {
                        titleUrl += ("?userid=" + MyApplication.instance.getCurrentUser().getName());
                    }

                }
                Intent intent = new Intent(mContext, PushCloudDetailActivity.class);
                intent.putExtra("url", titleUrl);
                intent.putExtra("istoShow", false);
                intent.putExtra("title", privateChatShare.getTitle());
                mContext.startActivity(intent);
            } else if (titleUrl.contains("portal.example")) {
                String userName;
                if(titleUrl.startsWith("http://")){
                    userName = privateChatShare.getTitleurl().split("//")[1].split("\\.")[0];
                }else{
                    userName = titleUrl.split("\\.")[0];
                }
                // An open MyCloudActivity that is showing its share popup is finished before the
                // new cloud page is started.
                if(MyCloudActivity.myCloudActivity != null){
                    if(MyCloudActivity.myCloudActivity.sharePop != null) {
                        MyCloudActivity.myCloudActivity.finish();
                    }
                }
                Intent mct = new Intent(mContext, MyCloudActivity.class);
                mct.putExtra("uName", userName);
                mContext.startActivity(mct);
            } else {
                // The pattern starts with INFO_DETAIL. Group 1 takes phone or bdsh, group 2 the
                // infoId, and group 3 the type. find() allows text after the match. Because group
                // 2 is greedy, "infoId=9&a=1&type=2" gives infoId "9&a=1" and type "2".
                String reg = MyApplication.INFO_DETAIL + "/(phone|bdsh)/loadInfo.vhtm\\?infoId=(.*)\\&type=(.*)?";
                Pattern p = Pattern.compile(reg);
                Matcher m = p.matcher(privateChatShare.getTitleurl());
                if (m.find() && m.groupCount() == 3) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("infoId", m.group(2));
                    // When the type group splits on "&" into more than one part, its first part
                    // is passed as type; otherwise group 3 is.
                    String[] args = m.group(3).split("&");
                    if (args.length > 1) {
                        intent.putExtra("type", args[0]);
                    } else {
                        intent.putExtra("type", m.group(3));
                    }
                    intent.putExtra("imgUrl", privateChatShare.getImageurl());
                    intent.putExtra("summary", privateChatShare.getText());
                    intent.putExtra("newsTitle", privateChatShare.getTitle());
                    mContext.startActivity(intent);
                } else {
                    // Last resort: view the link in any app that handles it. titleUrl is non-null
                    // here, so only an empty one falls back to the image URL. When both are empty,
                    // a toast says no matching address was found.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = null;
                    if (!TextUtils.isEmpty(titleUrl)) {
                        content_url = Uri.parse(titleUrl);
                    } else if (!TextUtils.isEmpty(privateChatShare.getImageurl())) {
                        content_url = Uri.parse(privateChatShare.getImageurl());
                    }
                    if (content_url == null) {
                        ToastTools.show(mContext, "未找到匹配地址");
                    } else {
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Opens the product whose id starts the rest of a product link. The query and any trailing
     * path are cut off: "5?a=1" or "5/x" gives pid 5. A non-numeric id is shown as a toast.
     */
    private static void openProduct(Context mContext, String rest) {
        Integer pid;
        try {
            pid = Integer.valueOf(rest.split("[?#/]")[0]);
        } catch (NumberFormatException e) {
            ToastTools.show(mContext, "未找到匹配地址");
            return;
        }
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(pid);
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("productInfo", productInfo);
        mContext.startActivity(intent);
    }

    /**
     * Mirrors shareHMToPrivate for group shares, with two differences. The cloud-page branch needs
     * ".portal.example" with a leading dot. The news pattern accepts only "/phone/", so infoId is
     * group 1 and type is group 2.
     */
    public static void shareHMToGroup(Context mContext, GroupChatShare groupChatShare){
        String titleUrl = groupChatShare.getTitleurl();
        if(titleUrl != null){
            if (titleUrl.startsWith("http://mall.example/store/cent/")) {
                String[] args = titleUrl.split("http://mall.example/store/cent/");
                if (args.length == 2) {
                    String storeId = args[1];
                    Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId);
                    mContext.startActivity(intent);
                }
            } else if (titleUrl
                    .startsWith("http://mall.example/product/detail/")) {
                String[] args = titleUrl
                        .split("http://mall.example/product/detail/");
                if (args.length == 2) {
                    openProduct(mContext, args[1]);
                }
            } else if (isPortalUrl(titleUrl) && (titleUrl.contains("jumpC001Detail.vhtm") ||
                    titleUrl.contains("infodetail.vhtm") ||
                    titleUrl.contains(".portal.example/info_") ||
                    titleUrl.contains(".portal.example/infodetail") ||
                    titleUrl.contains(".portal.example/pic_"))) {
                // Adds the current user's name as userid with "?" or "&", depending on whether the
                // URL already has a query.
                if(!titleUrl.contains("userid=") && MyApplication.instance.getCurrentUser() != null) {
                    if (titleUrl.contains("?")) {
                        titleUrl += ("&userid=" + MyApplication.instance.getCurrentUser().getName());
                    } else {
                        titleUrl += ("?userid=" + MyApplication.instance.getCurrentUser().getName());
                    }

                }
                Intent intent = new Intent(mContext, PushCloudDetailActivity.class);
                intent.putExtra("url", titleUrl);
                intent.putExtra("istoShow", false);
                intent.putExtra("title", groupChatShare.getTitle());
                mContext.startActivity(intent);
            } else if (titleUrl.contains(".portal.example")) {
                String userName;
                if(titleUrl.startsWith("http://")){
                    userName = groupChatShare.getTitleurl().split("//")[1].split("\\.")[0];
                }else{
                    userName = titleUrl.split("\\.")[0];
                }
                if(MyCloudActivity.myCloudActivity != null){
                    if(MyCloudActivity.myCloudActivity.sharePop != null) {
                        MyCloudActivity.myCloudActivity.finish();
                    }
                }
                Intent mct = new Intent(mContext, MyCloudActivity.class);
                mct.putExtra("uName", userName);
                mContext.startActivity(mct);
            } else {
                // Example: INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=9&type=2&k=v" gives group 1
                // "9" and group 2 "2&k=v". Splitting on "&" then passes type "2".
                String reg = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm\\?infoId=(.*)\\&type=(.*)?";
                Pattern p = Pattern.compile(reg);
                Matcher m = p.matcher(groupChatShare.getTitleurl());
                if (m.find() && m.groupCount() == 2) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("infoId", m.group(1));
                    String[] args = m.group(2).split("&");
                    if (args.length > 1) {
                        intent.putExtra("type", args[0]);
                    } else {
                        intent.putExtra("type", m.group(2));
                    }
                    intent.putExtra("imgUrl", groupChatShare.getImageurl());
                    intent.putExtra("summary", groupChatShare.getText());
                    intent.putExtra("newsTitle", groupChatShare.getTitle());
                    mContext.startActivity(intent);
                } else {
                    // titleUrl is non-null here, so an empty one falls back to the group share's
                    // image URL. When both are empty, only a toast is shown.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = null;
                    if (!TextUtils.isEmpty(titleUrl)) {
                        content_url = Uri.parse(titleUrl);
                    } else if (!TextUtils.isEmpty(groupChatShare.getImageurl())) {
                        content_url = Uri.parse(groupChatShare.getImageurl());
                    }
                    if (content_url == null) {
                        ToastTools.show(mContext, "未找到匹配地址");
                    } else {
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Builds the local record and the outgoing message for sharing urlModel with one friend. The
     * url is copied into both titleurl and url. The local message is marked SHARE and turned into
     * a share row and a conversation row. The returned SharePrivateMessage is also cached in
     * messageCacheMap under the local message's uuid.
     */
    public static SharePrivateMessage getSharePrivateMessage(ShareUrlModel urlModel, ContactPersonFriend contactPersonFriend){
        DbManager dm = Dbutils.getInstance().getDM();
        MyChatMessage myChatMessage = getMyChatMessage(contactPersonFriend);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.SHARE);
        myChatMessage.setTitle(urlModel.getTitle());
        myChatMessage.setText(urlModel.getContend());
        myChatMessage.setTitleurl(urlModel.getUrl());
        myChatMessage.setUrl(urlModel.getUrl());
        myChatMessage.setImageurl(urlModel.getPicUrl());
        myChatMessage.setSharetype(urlModel.getShareType());

        // The share row is inserted with save, and the conversation row with saveOrUpdate. A
        // DbException is only printed, and the message is still saved through MessageUtils, cached
        // and returned.
        PrivateChatShare privateChatShare = ChatUtils.getPrivateShare(myChatMessage);
        privateChatShare.setIsGetNet("NO");
        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
        try {
            dm.save(privateChatShare);
            dm.saveOrUpdate(privateChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageUtils.savePrivateMessageEntity(privateChatShare, 0);
        // The outgoing message repeats the share fields and reuses the local uuid. This lets a
        // later lookup in messageCacheMap find the entry that matches the local record.
        SharePrivateMessage superMessage = new SharePrivateMessage();
        superMessage.setFriendname(contactPersonFriend.getFriendName());
        superMessage.setUuid(myChatMessage.getUuid());
        superMessage.setType(EnumMessageType.SEND_PRIVATE_SHARE);
        superMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        // The time comes from the local message date, so both records carry the same moment.
        superMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
        superMessage.setTitle(urlModel.getTitle());
        superMessage.setText(urlModel.getContend());
        superMessage.setTitleurl(urlModel.getUrl());
        superMessage.setUrl(urlModel.getUrl());
        superMessage.setImageurl(urlModel.getPicUrl());
        // shareType must be the exact name of an EnumShareType constant. A null one throws
        // NullPointerException, and an unknown one throws IllegalArgumentException.
        superMessage.setSharetype(EnumShareType.valueOf(urlModel.getShareType()));
        superMessage.setHeadPic(privateChatShare.getHead_pic());
        superMessage.setMarkName(privateChatShare.getMarkName());
        MyApplication.instance.messageCacheMap.put(superMessage.getUuid(), superMessage);
        return superMessage;
    }

    /**
     * Shows a progress dialog stored on the activity, then builds, saves and caches one share and
     * sends it as a single SuperMessage call carrying the ticket key. When the client is not
     * connected, only a toast appears. The local record and cache entry stay, and the dialog is
     * not dismissed here.
     */
    public static void sendPriateShareMessage(ShareActivity activity, ShareUrlModel urlModel, ContactPersonFriend contactPersonFriend) {
        activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);
        activity.sfProgrssDialog.showCustomProgrssDialog("");
        SharePrivateMessage superMessage = getSharePrivateMessage(urlModel, contactPersonFriend);
        //发送消息
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "sharePrivateMessageAction", "inMessage", new Class[]{SuperMessage.class},
                new Object[]{superMessage}, MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()){
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        }else{
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Builds one record per friend, in the collection's iteration order, and sends them all in one
     * Call whose parameter is a List. No progress dialog is shown. An empty collection sends an
     * empty list.
     */
    public static void sendPriateShareMessages(ShareActivity activity, ShareUrlModel urlModel, Collection<ContactPersonFriend> contactPersonFriends) {
        List<SharePrivateMessage> superMessages = new ArrayList<>();
        for (ContactPersonFriend contactPersonFriend : contactPersonFriends) {
            SharePrivateMessage superMessage = getSharePrivateMessage(urlModel, contactPersonFriend);
            superMessages.add(superMessage);
        }
        //发送消息
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "sharePrivateMessageAction", "inMessage", new Class[]{List.class},
                new Object[]{superMessages}, MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()){
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        }else{
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Group counterpart of getSharePrivateMessage. The local message type and the outgoing type
     * are chosen from the group's type name, and the result is cached under the local uuid.
     * getGroupType must not be null, since equals is called on it.
     */
    public static ShareGroupMessage getGroupShareMessage(ShareUrlModel urlModel, GroupEntivity groupEntivity){
        DbManager dm = Dbutils.getInstance().getDM();
        MyChatMessage myChatMessage = getMyChatMessage(groupEntivity);
        // Only area and custom groups set a message type. A custom group also carries its picture.
        // Any other type name leaves the type unset.
        if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        } else if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            myChatMessage.setGroupHeadPic(groupEntivity.getGroupPic());
        }
        myChatMessage.setLocalMessageType(EnumLocalMessageType.SHARE);
        // Unlike the private version, the local message is marked IS_SEND_LOADING here.
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        myChatMessage.setTitle(urlModel.getTitle());
        myChatMessage.setText(urlModel.getContend());
        myChatMessage.setTitleurl(urlModel.getUrl());
        myChatMessage.setUrl(urlModel.getUrl());
        myChatMessage.setImageurl(urlModel.getPicUrl());
        myChatMessage.setSharetype(urlModel.getShareType());

        GroupChatShare groupChatShare = ChatUtils.getGroupChatShare(myChatMessage);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        // Both rows use saveOrUpdate. A DbException is printed, and building the message
        // continues.
        try {
            dm.saveOrUpdate(groupChatShare);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageUtils.saveGroupMessageEntity(groupChatShare, 0);
        ShareGroupMessage shareGroupMessage = new ShareGroupMessage();
        shareGroupMessage.setTitle(urlModel.getTitle());
        shareGroupMessage.setText(urlModel.getContend());
        shareGroupMessage.setTitleurl(urlModel.getUrl());
        shareGroupMessage.setUrl(urlModel.getUrl());
        shareGroupMessage.setImageurl(urlModel.getPicUrl());
        shareGroupMessage.setSharetype(EnumShareType.valueOf(urlModel.getShareType()));
        shareGroupMessage.setGroupName(groupEntivity.getGroupName());
        // The server reads the group id from area; the receipt's readers (the open chat, shareSucess,
        // RevisionTools) read the cached copy's groupid, so both carry it.
        shareGroupMessage.setArea(groupEntivity.getGroupId());
        shareGroupMessage.setGroupid(groupEntivity.getGroupId());
        // The outgoing type follows the same two group types. Any other type name leaves it unset.
        if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            shareGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_SHARE);
        } else if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            shareGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_SHARE);
            shareGroupMessage.setGroupHeadPic(groupEntivity.getGroupPic());
        }
        shareGroupMessage.setUuid(myChatMessage.getUuid());
        shareGroupMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
        MyApplication.instance.messageCacheMap.put(shareGroupMessage.getUuid(), shareGroupMessage);
        return shareGroupMessage;
    }

    /**
     * Same flow as sendPriateShareMessage, but for one group. The dialog is shown before the
     * record is built. When disconnected, only a toast appears and the local record stays.
     */
    public static void sendGroupShareMessage(ShareActivity activity, ShareUrlModel urlModel, GroupEntivity groupEntivity) {
        activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);
        activity.sfProgrssDialog.showCustomProgrssDialog("");
        ShareGroupMessage shareGroupMessage = getGroupShareMessage(urlModel, groupEntivity);
        //发送消息
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "shareGroupMessageAction", "inMessage", new Class[]{SuperMessage.class},
                new Object[]{shareGroupMessage}, MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()){
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        }else{
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Sends one batch Call with a List of group messages, in iteration order, and no progress
     * dialog. An empty collection sends an empty list.
     */
    public static void sendGroupShareMessages(ShareActivity activity, ShareUrlModel urlModel, Collection<GroupEntivity> groupEntivitys) {
        List<ShareGroupMessage> shareGroupMessages = new ArrayList<>();
        for (GroupEntivity groupEntivity : groupEntivitys) {
            ShareGroupMessage shareGroupMessage  = getGroupShareMessage(urlModel, groupEntivity);
            shareGroupMessages.add(shareGroupMessage);
        }
        //发送消息
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "shareGroupMessageAction", "inMessage", new Class[]{List.class},
                new Object[]{shareGroupMessages}, MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()){
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        }else{
            Client.INSTANCE.writeObject(call, false);
        }
    }


    /**
     * Dispatches on the StartEnttiy type. "showStore" needs a storeId parameter and "showGoods" a
     * pid, and a missing one shows a toast. "addShopcar", "buyGoods" and unknown types do nothing.
     */
    public static void startToViewActivity(Context context, StartEnttiy startEnttiy) {
        if("showStore".equals(startEnttiy.getType())) {
            String storeId = startEnttiy.parsParams().get("storeId");
            if(storeId == null){
                ToastTools.show(context, "输入参数不能为空");
            }else{
                Intent intent = new Intent(context, StoreDetailsActivity.class);
                intent.putExtra("storeId", storeId);
                context.startActivity(intent);
            }

        } else if("showGoods".equals(startEnttiy.getType())) {
            String strpid = startEnttiy.parsParams().get("pid");
            if(strpid == null){
                ToastTools.show(context, "输入参数不能为空");
            }else{
                // pid must be a decimal integer string for Integer.valueOf.
                Integer pid = Integer.valueOf(strpid);
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(pid);
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("productInfo", productInfo);
                context.startActivity(intent);
            }
        } else if("addShopcar".equals(startEnttiy.getType())) {

        } else if("buyGoods".equals(startEnttiy.getType())) {

        }
    }

    /**
     * Serializable carrier for what is shared. The first constructor fills the link fields (title,
     * url, picUrl, contend, shareType, type). The second holds a detailModel with its type; for
     * type "pic", shareToRevision reads detailModel as a String path. fowradType is read by
     * shareToRevision as "text" or "video".
     */
    public static class ShareUrlModel implements Serializable {
		private String fowradType;  //转发的类型
		private String type;
		private Object detailModel;
		private String url;
		private String title;
		private String picUrl;
		private String contend;
		/**
		 * Must name an EnumShareType constant when in-app share messages are built from this
		 * model.
		 */
		private String shareType;
        private String localFilePath;

        public ShareUrlModel(String title, String url, String picUrl, String contend, String shareType,String type) {
            this.url = url;
            this.title = title;
            this.picUrl = picUrl;
            this.contend = contend;
            this.shareType = shareType;
            this.type = type;
        }

        public ShareUrlModel(Object detailModel, String type) {
            this.detailModel = detailModel;
            this.type = type;
        }

        public String getFowradType() {
			return fowradType;
		}

		public void setFowradType(String fowradType) {
			this.fowradType = fowradType;
		}

		@Override
        public String toString() {
            return (title != null && !title.isEmpty())?"【" + this.title + "】 " + url +" (分享@蝴蝶云客户端)":"【" + this.contend + "】 " + url +" (分享@蝴蝶云客户端)";
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getContend() {
            return contend;
        }

        public void setContend(String contend) {
            this.contend = contend;
        }

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public Object getDetailModel() {
            return detailModel;
        }

        public void setDetailModel(Object detailModel) {
            this.detailModel = detailModel;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }
    }

}
