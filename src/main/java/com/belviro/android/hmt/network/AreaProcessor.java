/*
 * Delivers child and lateral area lists to the address picker screen. Each success callback runs
 * its load call on that activity's UI thread and does nothing when the screen does not exist.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.SelectAddressActivity;
import com.belviro.hmt.vo.AreaVo;

import java.util.List;

public class AreaProcessor {

	public void sonAreaList(final AreaVo fatherArea, final AreaVo currentArea,
			final List<AreaVo> sonList) {

		if(SelectAddressActivity.selectAddressActivity!=null){
			// The load is posted to the activity's UI thread, so the list is applied there
			// whatever thread calls this method.
			SelectAddressActivity.selectAddressActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SelectAddressActivity.selectAddressActivity.loadSonArealist(fatherArea, currentArea, sonList);
				}
			});
		}
	}

	public void sonAreaListFailure(){

	}

	/**
	 * This works like sonAreaList, except that the same three values go to loadLateralAreaList.
	 */
	public void lateralAreaList(final AreaVo fatherArea, final AreaVo currentArea,
			final List<AreaVo> sonList) {

		if(SelectAddressActivity.selectAddressActivity!=null) {
			SelectAddressActivity.selectAddressActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SelectAddressActivity.selectAddressActivity.loadLateralAreaList(fatherArea, currentArea, sonList);
				}
			});
		}
	}

	public void lateralAreaListFailure(){

	}
}
