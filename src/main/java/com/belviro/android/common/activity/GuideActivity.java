/*
 * Shows the guide pages in a ViewPager with a circle indicator and asks for the accounts and
 * coarse-location permissions. When the location permission is reported, it fetches the location
 * once and applies the area it finds. The screen stays until an OnEndGuideEvent arrives on the
 * EventBus. The event handler then marks the guide as shown in preferences and opens MainActivity,
 * forwarding the launch entity and the shortcut type. Then it finishes.
 */
package com.belviro.android.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.example.com.belviro.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.adapter.GuideAdapter;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.RxPermissionUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.news.entity.AreaEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

public class GuideActivity extends com.belviro.android.chci.terminal.view.BaseActivity implements MapLocationInterface {
    private ViewPager viewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private static final String SHAREDPREFERENCES_NAME = "my_pref";

    /**
     * After the guide ends, the string "false" is stored under this key in the my_pref file.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private StartEnttiy startEnttiy;
    /**
	 * 快捷方式类型
	 */
	public static final String shortCutType = "shortcut";
	private static final int REQUEST_LOCATION = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator123);
		viewPager.setAdapter(new GuideAdapter(getSupportFragmentManager()));
		mCirclePageIndicator.setViewPager(viewPager);
		
		//请求账户与定位权限
		RxPermissionUtils.requestEach(this, (Permission permission) -> {
			switch (permission.name) {
			case Manifest.permission.ACCESS_COARSE_LOCATION:
				MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
				break;
			case Manifest.permission.GET_ACCOUNTS:
				LogUtil.e("get_accounts:" + permission.granted);
				break;
			default:
				break;
			}
		}, Manifest.permission.GET_ACCOUNTS,Manifest.permission.ACCESS_COARSE_LOCATION);

		// May be null when the launching intent carries no such extra; pageInto forwards it only
		// when present.
		startEnttiy = (StartEnttiy) getIntent().getSerializableExtra("startEnttiy");
    }
    
    @Override
    protected void initDatas() {
    }
    
    @Override
    public boolean useEventBus() {
    	// Enables the EventBus subscription that pageInto depends on; onDestroy unregisters it.
    	return true;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pageInto(EBMsgEvent.OnEndGuideEvent event){
        // Preferences are written before MainActivity starts and before this activity finishes.
        setGuided();
        Intent intent = new Intent();
        if(startEnttiy != null){
			intent.putExtra("startEnttiy",startEnttiy);
		}
        intent.setClass(GuideActivity.this, MainActivity.class);
        String shortcutType = getIntent().getStringExtra(shortCutType);
		if(!StringUtils.isEmpty(shortcutType))
			intent.putExtra(shortCutType, shortcutType);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }

    /**
     * change the shared preferences to mark the guide as shown
     */
    private void setGuided() {
        SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // put string
        editor.putString(KEY_GUIDE_ACTIVITY, "false");
        // commit
        editor.commit();
    }
    
    /**
	 * 获取位置信息成功,当地化
	 * @param areaEntity
	 */
	@Override
	public void onLocationSuccess(AreaEntity areaEntity) {
		// Marked as not the last area before being applied everywhere with AUTO status.
		areaEntity.setIsLast(false);
		ChangeAllArea.changAll(areaEntity, EnumLocationStatus.AUTO);
	}

	@Override
	public void onLocationError(String errorMsg) {
		
	}

}
