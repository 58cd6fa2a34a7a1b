/*
 * Feeds NoticesBean entries into the shared notice row layout, with each notice's time shown above
 * its title. All row building and binding happen in NoticeListAdapter.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;

import com.belviro.android.hmt.entity.GovernmonetAffairsEntity;

import java.util.List;

/**
 * 政务通知列表：时间 + 标题
 */
public class GovernmonetAffairsAdapter extends NoticeListAdapter<GovernmonetAffairsEntity.ResInfoBean.NoticesBean> {

	public GovernmonetAffairsAdapter(Context mContext, List<GovernmonetAffairsEntity.ResInfoBean.NoticesBean> list) {
		super(mContext, list);
	}

	@Override
	protected String getTime(GovernmonetAffairsEntity.ResInfoBean.NoticesBean notice) {
		// The time string is returned as is; no formatting is applied here.
		return notice.getTime();
	}

	@Override
	protected String getText(GovernmonetAffairsEntity.ResInfoBean.NoticesBean notice) {
		return notice.getTitle();
	}
}
