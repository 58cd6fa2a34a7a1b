/*
 * Runs a QR scanning loop on the camera preview. The camera opens only once the preview surface
 * exists, either directly from onResume or from surfaceCreated, and onPause cancels pending
 * retries and releases it. Each attempt takes one preview frame and decodes a centred square of
 * it; when nothing is found, another attempt is posted DECODE_INTERVAL later, and mDecoded ends
 * the loop. The decoded lines give a serial and verification code, which go to
 * SeriesNumSearchActivity before this screen closes.
 */
package com.belviro.android.sensor.view.scan.main;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.view.wificonfig.SeriesNumSearchActivity;

import java.io.IOException;
import java.util.List;

/**
 * 扫设备机身上的二维码添加设备：取景、识别二维码、开关闪光灯，也可改为手动输入序列号。
 * 二维码按行分开，第二行是序列号，第三行是验证码。识别后转到 SeriesNumSearchActivity。
 */
public class CaptureActivity extends EzBaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";
    /** 两次识别之间的间隔 (毫秒) */
    private static final long DECODE_INTERVAL = 600;

    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.scan_hint)
    TextView scanHint;
    @BindView(R.id.inputDeviceNum)
    TextView addDeviceByNum;
    @BindView(R.id.flashLight)
    CheckBox ckbLight;

    private SurfaceView mPreviewView;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera directly.
     */
    private boolean mHasSurface = false;
    /**
     * Set when a frame yields text, so requestFrame stops asking for frames; it is cleared on
     * resume and when the text has no serial.
     */
    private boolean mDecoded = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader mReader = new QRCodeReader();
    private IntentSource mSource = IntentSource.NONE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ez_capture;
    }

    @Override
    public void initViews() {
        textTopTitle.setText(R.string.ez_scan_title);
        mPreviewView = (SurfaceView) findViewById(R.id.capture_preview);
        ckbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTorch(isChecked);
            }
        });
    }

    @Override
    public void initData() {
        mSource = IntentSource.NATIVE_APP_INTENT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecoded = false;
        SurfaceHolder holder = mPreviewView.getHolder();
        // A surface that survived the pause can take the preview now; otherwise surfaceCreated
        // opens the camera once the surface appears.
        if (mHasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending retries are dropped together with the camera, so a paused screen does no
        // decoding.
        mHandler.removeCallbacksAndMessages(null);
        closeCamera();
        if (!mHasSurface) {
            mPreviewView.getHolder().removeCallback(this);
        }
        // This runs after closeCamera, so the listener's setTorch call returns at once; it only
        // unchecks the box so the screen comes back with the torch shown as off.
        ckbLight.setChecked(false);
    }

    @OnClick({me.lxz.photopicker.R.id.iv_back, R.id.inputDeviceNum})
    public void onClick(View view) {
        switch (view.getId()) {
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.inputDeviceNum:
                startActivity(new Intent(this, SeriesNumSearchActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns early while a camera is held, since both onResume and surfaceCreated can reach
        // here.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (mCamera == null) {
                scanHint.setText(R.string.ez_camera_open_failed);
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when it is listed, because setParameters rejects
            // unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Rotates only the shown preview to portrait; the frames handed to decode keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // Releases a camera that opened but failed later in setup, so the next resume can open
            // it again.
            closeCamera();
            scanHint.setText(R.string.ez_camera_open_failed);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setTorch(boolean on) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Unchecking asks for FLASH_MODE_OFF; a mode missing from the supported list is
            // skipped rather than set.
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "set torch failed", e);
        }
    }

    /**
     * 取下一帧预览来识别
     */
    private void requestFrame() {
        if (mCamera == null || mDecoded) {
            return;
        }
        // One-shot: only one frame is delivered, so every retry must go through requestFrame
        // again, which paces the loop at one decode per interval plus decode time.
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                String text = decode(data, size.width, size.height);
                if (text != null) {
                    onScanResult(text);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestFrame();
                        }
                    }, DECODE_INTERVAL);
                }
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        // 只取中间一块，减少计算
        int side = Math.min(width, height) * 3 / 4;
        Rect rect = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // The reset runs on success and failure alike, so no state from this attempt carries
            // into the next.
            mReader.reset();
        }
    }

    private void onScanResult(String text) {
        mDecoded = true;
        // Splits on LF, CRLF or a lone CR. Example: "X\nABC123\nVC" gives serial ABC123 and code
        // VC, a single line is taken as the serial with no code, and exactly two lines leave the
        // serial null and count as invalid.
        String[] lines = text.split("\\r?\\n|\\r");
        String serial = null;
        String verifyCode = null;
        if (lines.length >= 3) {
            serial = lines[1].trim();
            verifyCode = lines[2].trim();
        } else if (lines.length == 1) {
            serial = lines[0].trim();
        }
        // Invalid text reopens the loop: mDecoded is cleared and the next frame is requested after
        // the usual interval.
        if (TextUtils.isEmpty(serial)) {
            scanHint.setText(R.string.ez_scan_invalid);
            mDecoded = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFrame();
                }
            }, DECODE_INTERVAL);
            return;
        }
        SeriesNumSearchActivity.start(this, serial, verifyCode);
        finish();
    }
}
