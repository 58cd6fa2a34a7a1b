/*
 * Decides which store screen to open for the current user. jumpShopBackstage saves the caller's
 * context, builds the hidden prompt dialog and checks for a CHCI identity. If the user has one, it
 * posts a switchCharacter request, and the reply comes back through onReceiveMsg with status 0.
 * That reply opens MainMarketActivity or ReviewingActivity, shows a toast, or shows the dialog
 * with the server's text. Confirming the dialog posts a toAptitudePage request, whose status 1
 * reply opens UpLoadApplyImgActivity. The context, dialog, prompt view and switchUserState fields
 * carry state across these asynchronous steps, so showDialog must run before any reply is handled.
 */
package com.belviro.android.oa.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.activity.ReviewingActivity;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.android.seller.entity.SwitchUserEntity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 进入店铺管理页面并做判断
 */

public class BooleanIsOpenShop implements JsonInterface, View.OnClickListener {
    /**
     * Rebuilt on each jumpShopBackstage call. onReceiveMsg shows it for resInfo a, b or d, and
     * onClick dismisses it.
     */
    private Dialog myDialog;
    private TextView tvPrompt;
    /**
     * Context from the latest jumpShopBackstage call. Every Intent, Toast and the dialog use it,
     * and the shared instance keeps it between calls.
     */
    private Context context;
    /**
     * Set to a, b or d just before the dialog is shown, then forwarded as an extra when the status
     * 1 reply arrives. Nothing resets it, so it keeps its last value into later calls.
     */
    private String switchUserState;
    private static BooleanIsOpenShop instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. The
     * constructor is private, so this is the only way to obtain one.
     */
    public static BooleanIsOpenShop getInstance() {
        if (instance == null) {
            instance = new BooleanIsOpenShop();
        }
        return instance;
    }

    private BooleanIsOpenShop() {
    }

    /**
     * The dialog is built before the identity check, so showDialog runs even for users who only
     * get the toast. The dialog stays hidden until a status 0 reply asks for it.
     */
    public void jumpShopBackstage(Context context) {
        this.context = context;
        showDialog();
        if (!isChciUser()) {
            Toast.makeText(context, "你还不是CHCI用户", Toast.LENGTH_SHORT).show();
        } else {
            getSellerInfo();
        }
    }

    /**
     * Walks the current user's identity list and stops at the first entry whose identify equals
     * CHCI. An empty list yields false. equals is called on the literal, so a null identify counts
     * as a non-match.
     */
    public boolean isChciUser() {
        boolean isChci = false;
        List<UserIdentifys> identifys = MyApplication.instance.getCurrentUser().getUserIdentifys();
        for (UserIdentifys identify : identifys) {
            if ("CHCI".equals(identify.getIdentify())) {
                isChci = true;
                break;
            }
        }
        return isChci;
    }

    /**
     * Posts a multipart request with request code 0, which routes the reply to the status == 0
     * branch of onReceiveMsg(Object, int) as a SwitchUserEntity.
     */
    public void getSellerInfo() {
        String url = MyApplication.MALL_HOST + "/storeAptitude/switchCharacter";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        PostEntity postEntity = new PostEntity<SwitchUserEntity>(this, 0, SwitchUserEntity.class, requestParams, context);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * Branches on the request code given at posting time: 0 is the switchCharacter reply and 1 is
     * the toAptitudePage reply.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == 0) {
            SwitchUserEntity switchUserEntity = (SwitchUserEntity) t;
            // State 0 opens MainMarketActivity with pageNum 5. State 1 branches on resInfo. Any
            // other state falls through to ToastTools.show.
            if (switchUserEntity.getState() == 0) {
                Intent intent = new Intent(context, MainMarketActivity.class);
                intent.putExtra("pageNum", 5);
                context.startActivity(intent);
            } else if (switchUserEntity.getState() == 1) {
                Intent intent = new Intent(context, ReviewingActivity.class);
                String resInfo = switchUserEntity.getResInfo();
                // The prompt text is set before resInfo is tested, so whenever the a, b or d
                // branch shows the dialog, it carries the server's stateInfo.
                tvPrompt.setText(switchUserEntity.getStateInfo());
                // For a, b and d the code is saved before the dialog appears, so the later status
                // 1 reply can forward it. c and paramError open ReviewingActivity, e shows a fixed
                // store-closed toast, and f and g toast stateInfo. Any other value does nothing.
                if ("a".equals(resInfo)) {
                    switchUserState = "a";
                    myDialog.show();
                } else if ("b".equals(resInfo)) {
                    switchUserState = "b";
                    myDialog.show();
                } else if ("c".equals(resInfo)) {
                    context.startActivity(intent);
                } else if ("d".equals(resInfo)) {
                    switchUserState = "d";
                    myDialog.show();
                } else if ("e".equals(resInfo)) {
                    Toast.makeText(context, "您的店铺存在非法经营，已被关闭", Toast.LENGTH_SHORT).show();
                } else if ("paramError".equals(resInfo)) {
                    context.startActivity(intent);
                } else if ("f".equals(resInfo)) {
                    Toast.makeText(context, switchUserEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                } else if ("g".equals(resInfo)) {
                    Toast.makeText(context, switchUserEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastTools.show(context);
            }
        }

        // APPLY_OR_REFUSE is APPLY only when state is 0 and REFUSE otherwise. CLIENT_OR_UNIT is
        // CLIENT only when version is 2, so a version of 1 or 3 gives UNIT.
        if (status == 1) {
            AppSellerData appSellerData = (AppSellerData) t;
            Intent intent = new Intent(context, UpLoadApplyImgActivity.class);
            intent.putExtra("appSellerData", appSellerData);
            intent.putExtra("APPLY_OR_REFUSE", appSellerData.getState() == 0 ? "APPLY" : "REFUSE");
            intent.putExtra("CLIENT_OR_UNIT", (appSellerData.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT"));
            intent.putExtra("switchUserState", switchUserState);
            context.startActivity(intent);
        }
    }

    /**
     * Inflates the switch-user layout into a title-less dialog and caches the prompt view. It then
     * registers this object as the click listener for both buttons and keeps the dialog hidden.
     */
    private void showDialog() {
        myDialog = new Dialog(context, R.style.MyDialogStyle);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(com.example.com.belviro.R.layout.mall_switch_user_pup);

        tvPrompt = myDialog.findViewById(com.chad.library.R.id.tv_prompt);

        Button btSwitchCancel = myDialog.findViewById(com.example.com.belviro.R.id.bt_cancel);
        btSwitchCancel.setOnClickListener(this);

        Button btSwitchSubmit = myDialog.findViewById(com.example.com.belviro.R.id.bt_submit);
        btSwitchSubmit.setOnClickListener(this);
        myDialog.hide();
    }

    @Override
    public void onReceiveMsg(List<?> list) {

    }

    @Override
    public void onReceiveMsg(List<?> list, int status) {

    }

    /**
     * Errors, cancellation and completion are ignored, so a failed request opens no screen and
     * leaves the dialog hidden.
     */
    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Both buttons dismiss the dialog. Only submit goes on to toAptitudePage, whose reply
     * continues in the status 1 branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.com.belviro.R.id.bt_cancel:
                if (myDialog != null) myDialog.dismiss();
                break;
            case com.example.com.belviro.R.id.bt_submit:
                if (myDialog != null) myDialog.dismiss();
                toAptitudePage();
                break;
        }
    }

    /**
     * Posts with request code 1 and a wd query parameter. Unlike getSellerInfo, it is not
     * multipart, passes no context and goes through postEntity rather than newPostEntity.
     */
    public void toAptitudePage() {
        String url = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        PostEntity postEntity = new PostEntity<AppSellerData>(this, 1, AppSellerData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }
}
