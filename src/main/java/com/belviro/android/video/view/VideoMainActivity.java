/*
 * Hosts the video screen: once Wi-Fi and location permissions are granted it connects to a box
 * network through VideoUtils, showing a loading image meanwhile. The outcome, and later
 * WifiChangeEvent posts on EventBus, choose between ICBNVideoFragment and WifiErrorFragment in the
 * container, found by tag. ICBNVideoFragment calls back in to hide the loading image, set the
 * title or switch to the error screen. Back presses go first to the fragment set through
 * setSelectedFragment; when it declines and no back stack is left, the box link is quit before the
 * activity closes.
 */
package com.belviro.android.video.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.WifiAutoConnectManager;
import com.belviro.android.video.VideoUtils;
import com.belviro.android.video.WifiChangeEvent;
import com.belviro.android.video.WifiConnCallback;

import me.lxz.photopicker.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class VideoMainActivity extends AppCompatActivity implements BackHandledFragment.BackHandledInterface {

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(com.example.com.belviro.R.id.loading)
    GifImageView loading;
    @BindView(com.example.com.belviro.R.id.tv_top)
    TextView topTitle;

    private BackHandledFragment backHandledFragment;

    /**
     * Tags let replace and the connect callbacks find the current fragment, so neither fragment is
     * added twice.
     */
    public static final String tag_content = "content";
    public static final String tag_error = "error";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(com.example.com.belviro.R.layout.activity_video_main);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so WifiChangeEvent reaches the activity
        // for its whole life.
        EventBus.getDefault().register(this);
        contactWiFiIfPermitted();
    }

    /**
     * Connecting starts only when all three permission checks pass. A missing one is requested
     * with code 0, and onRequestPermissionsResult comes back here.
     */
    private void contactWiFiIfPermitted() {
        if(RequestPermissionUtils.hasPermission(this,Manifest.permission.ACCESS_WIFI_STATE,0)
                && RequestPermissionUtils.hasPermission(this,Manifest.permission.ACCESS_FINE_LOCATION,0)
                && RequestPermissionUtils.hasPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION,0)) {
            contactWiFi();
        }
    }

    /**
     * The loading image stays up until the index page starts loading or the error screen is shown.
     */
    public void contactWiFi(){
        if(loading != null){
            loading.setVisibility(View.VISIBLE);
        }

        // Must run before connectWifi, because the constructor sets the static wifiManager that
        // connectWifi uses.
        VideoUtils.getInstance(this);
        // false marks an outside call, which resets the retry count.
        VideoUtils.connectWifi(false,
                VideoUtils.wifiName1, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS,
                new WifiConnCallback() {
                    @Override
                    public void connSuccess() {
                        Fragment contentFragment = getSupportFragmentManager().findFragmentByTag(tag_content);
                        if (contentFragment == null) {
                            replace(false);
                        }
                    }

                    @Override
                    public void connFailed() {
                        Fragment errorFragment = getSupportFragmentManager().findFragmentByTag(tag_error);
                        if(errorFragment == null) {
                            replace(true);
                        }
                    }
                });
    }

    /**
     * true removes the content fragment and adds the error fragment, and false does the reverse.
     * Each fragment is added only if its tag is absent, and nothing happens once the activity is
     * finishing.
     */
    public void replace(boolean isError){
        if(isFinishing()){
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment contentFragment = getSupportFragmentManager().findFragmentByTag(tag_content);
        Fragment errorFragment = getSupportFragmentManager().findFragmentByTag(tag_error);
        if(isError){
            // Only the error branch hides loading; on success it stays until the index page
            // starts.
            loading.setVisibility(View.GONE);
            if(contentFragment != null){
                transaction.remove(contentFragment);
            }

            if(errorFragment == null){
                transaction.add(R.id.container, new WifiErrorFragment(), tag_error);
            }
        }else{
            if(errorFragment != null){
                transaction.remove(errorFragment);
            }

            if(contentFragment == null){
                transaction.add(R.id.container, new ICBNVideoFragment(), tag_content);
            }
        }

        // Lets callbacks that arrive after state is saved still commit instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    public void quitCIBNWiFi(){
        VideoUtils.getInstance(this).quitCIBNWiFi();
    }

    public void setLoadingUrlSuccess(){
        if(loading != null){
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.backHandledFragment = selectedFragment;
    }

    /**
     * An empty or null title falls back to the default title string.
     */
    public void setTitle(String title){
        if(topTitle != null){
            if(!StringUtils.isEmpty(title)){
                topTitle.setText(title);
            }else{
                topTitle.setText(com.example.com.belviro.R.string.video_title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the fragment declines, a back-stack entry is popped; with none left, the link is quit
        // and the activity closes.
        if (backHandledFragment == null || !backHandledFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                quitCIBNWiFi();
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @OnClick(com.example.com.belviro.R.id.iv_back)
    public void onClick(View view) {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiStateChanged(WifiChangeEvent changeEvent) {
        // true shows the content and false the error screen; it runs on the main thread, where
        // fragment changes must happen.
        replace(!changeEvent.isLX065);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the latest intent.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from a cancelled request, stops here, as does any denial
        // below; neither asks again.
        if (requestCode != 0 || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Checks again, which asks for the next missing permission or starts connecting.
        contactWiFiIfPermitted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
