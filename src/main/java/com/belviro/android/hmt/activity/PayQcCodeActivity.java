/*
 * Shows the signed-in user's payment QR code, with or without an amount, and lets the user save a
 * rendered copy to external storage. updateQcCode builds the payload as JSON, Base64-encodes it
 * and appends it to the HMT pay path. init shows a no-amount code, and onActivityResult or the
 * clear branch of onClick regenerate it when the amount changes. The isHasMoney flag, the amount
 * text in tvQcMoney and the set/clear label change together, and they decide both the on-screen
 * code and the saved image. Saving first checks the storage permission and retries from
 * onPermissionsGranted; it can start from the save button or the long-press popup.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.entity.CodeEntity;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.ScreenManager;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.mall.utils.ToastTools;

import java.util.List;

import me.lxz.photopicker.R;

import pub.devrel.easypermissions.EasyPermissions;

public class PayQcCodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(com.example.com.belviro.R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(com.example.com.belviro.R.id.tv_qc_money)
    TextView tvQcMoney;
    @BindView(com.example.com.belviro.R.id.ll_qc_money)
    LinearLayout llQcMoney;
    @BindView(com.example.com.belviro.R.id.iv_pay_code)
    ImageView ivPayCode;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.example.com.belviro.R.id.tv_set_money)
    TextView tvSetMoney;
    @BindView(com.example.com.belviro.R.id.tv_save_img)
    TextView tvSaveImg;
    /**
     * True while an amount is set. It switches the set-money button between opening the amount
     * screen and clearing, and it makes getSaveImg include the amount.
     */
    private boolean isHasMoney = false;
    private Context mContext;
    /**
     * Prefix of every QR payload; the Base64 payload is appended directly after the trailing
     * slash.
     */
    String codePath = MyApplication.HMT_HOST + "/hmQRCodePay/";
    /**
     * QR side length in dp, converted with dip2px for both width and height, so the code is
     * square.
     */
    int imgWidth = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.example.com.belviro.R.layout.activity_pay_qc_code);
        ButterKnife.bind(this);
        mContext = this;
        init();

    }

    private void init() {
        // Starts with no amount: 0.00 is not above zero, so updateQcCode encodes only the user id.
        ivPayCode.setImageBitmap(updateQcCode(0.00));

        ivPayCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first long press builds the popup and keeps it; later presses call show on
                // the kept instance.
                if (configToShowPop == null) {
                    configToShowPop = new ConfigToShowPop.Builder(PayQcCodeActivity.this)
                            .setBaseOnView(ivPayCode)
                            .setGravity(Gravity.BOTTOM)
                            .setPopView(getBottomView())
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setHeight(DiPUtils.dip2px(mContext, 160))
                            .build();
                }else{
                    configToShowPop.show();
                }
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        // Set to full brightness on every resume, not just on create, so it applies again after
        // returning from another screen.
        ScreenManager.setActivityBrightness(1f, this);
        super.onResume();
    }

    /**
     * For money above zero the JSON holds the user id, the amount and the current time in
     * milliseconds; zero or a negative amount falls to the id-only form. Because the timestamp
     * changes, two calls with the same amount still give different codes.
     */
    private Bitmap updateQcCode(double money) {
        String codeMsg;
        Gson gson = new Gson();
        if (money > 0) {
            // 如果有金额
            codeMsg = gson.toJson(new CodeEntity(MyApplication.instance.hmtUser.getUserid(), money, System.currentTimeMillis()));
        } else {
            codeMsg = gson.toJson(new CodeEntity.CodeNameEntity(MyApplication.instance.hmtUser.getUserid()));
        }
        codeMsg = Base64.encodeToString(codeMsg.getBytes(), Base64.DEFAULT);
        return QRCodeTools.createQRImage(codePath + codeMsg, DiPUtils.dip2px(mContext, imgWidth), DiPUtils.dip2px(mContext, imgWidth));
    }

    @Override
    @OnClick({R.id.iv_back, com.example.com.belviro.R.id.tv_set_money, com.example.com.belviro.R.id.tv_save_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case com.example.com.belviro.R.id.tv_set_money:
                // With no amount, opens the amount screen with request code 0, which
                // onActivityResult checks. With an amount, resets the flag, label, text and code
                // back to the no-amount state.
                if (!isHasMoney) {
                    Intent intent = new Intent(mContext, SetPayQcMoneyActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    tvSetMoney.setText("设置金额");
                    isHasMoney = false;
                    llQcMoney.setVisibility(View.GONE);
                    tvQcMoney.setText("0");
                    ivPayCode.setImageBitmap(updateQcCode(0.00));
                }
                break;
            case com.example.com.belviro.R.id.tv_save_img:
                ToastTools.show(mContext, "正在保存...");
                saveBitmap();
                break;
        }
    }
    /**
     * Renders an off-screen copy from a fresh inflation with no parent, filled with the current
     * amount, the user's nickname and a newly generated code, then drawn by BitmapUtils. The code
     * is regenerated here, so its timestamp differs from the one on screen.
     */
    private Bitmap getSaveImg() {
        String setMoney = tvQcMoney.getText().toString();
        View layout_img_qc_save = LayoutInflater.from(mContext).inflate(com.example.com.belviro.R.layout.layout_img_qc_save, null);
        LinearLayout ll_qc_money = (LinearLayout) layout_img_qc_save.findViewById(com.example.com.belviro.R.id.ll_qc_money);
        TextView tv_qc_money = (TextView) layout_img_qc_save.findViewById(com.example.com.belviro.R.id.tv_qc_money);
        TextView tv_user_name = (TextView) layout_img_qc_save.findViewById(com.example.com.belviro.R.id.tv_user_name);
        ImageView iv_pay_code = (ImageView) layout_img_qc_save.findViewById(com.example.com.belviro.R.id.iv_pay_code);

        //设置二维码
        double money = 0.00;
        if (isHasMoney) {
            ll_qc_money.setVisibility(View.VISIBLE);
            tv_qc_money.setText(setMoney);
            // The amount is read back from the displayed text, so that text must parse as a double
            // whenever isHasMoney is true; "12.50" gives 12.5 and a code that carries the amount.
            money = Double.parseDouble(setMoney);
        } else {
            ll_qc_money.setVisibility(View.GONE);
        }
        iv_pay_code.setImageBitmap(updateQcCode(money));

        // 设置昵称
        tv_user_name.setText(MyApplication.instance.hmtUser.getNickname());

        Bitmap saveBitmap = BitmapUtils.loadBitmapFromView(layout_img_qc_save, this);

        return saveBitmap;
    }

    /**
     * Without write permission it only requests it with code 0 and returns; the save then happens
     * in a later call from onPermissionsGranted. With permission it renders the image and writes
     * it uncompressed under the .hongmeng folder of external storage.
     */
    private void saveBitmap() {
        boolean hasPermissions = EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!hasPermissions){
            EasyPermissions.requestPermissions(this, "保存图片需要开启权限", 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            Bitmap bitmap = getSaveImg();

            BitmapUtils.saveBitmapNoCompress(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath()+"/.hongmeng",mContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Calls saveBitmap again; the permission check now passes and the image is written.
        saveBitmap();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastTools.show(mContext, "不开启权限将无法保存图片！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 1 and non-null data is applied; any other result
        // leaves the current code unchanged. The money extra must parse as a double.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            String money = data.getStringExtra("money");
            isHasMoney = true;
            llQcMoney.setVisibility(View.VISIBLE);
            tvQcMoney.setText(money);
            ivPayCode.setImageBitmap(updateQcCode(Double.parseDouble(money)));
            tvSetMoney.setText("清除金额");
        }
    }

    /**
     * Builds the popup content with two buttons that both hide the popup through configToShowPop.
     * Save then runs the same permission-checked save as the save button.
     */
    private View getBottomView(){
        View view = LayoutInflater.from(mContext).inflate(com.example.com.belviro.R.layout.pop_pay_code_sace, null);
        TextView tvSave = (TextView) view.findViewById(com.example.com.belviro.R.id.tv_pop_save);
        TextView tv_pop_cancel = (TextView) view.findViewById(com.example.com.belviro.R.id.tv_pop_cancel);
        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configToShowPop.hindPopView();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configToShowPop.hindPopView();
                saveBitmap();
            }
        });

        return view;
    }

    /**
     * Created by the long-press handler and hidden by the popup's buttons; it stays null until the
     * first long press.
     */
    private ConfigToShowPop configToShowPop = null;
}
