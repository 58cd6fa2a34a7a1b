/*
 * Shows WorkNotice items in the shared notice row layout, with the notice time above the text from
 * getContend. Layout and binding live in NoticeListAdapter.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;

import com.belviro.hmt.domain.WorkNotice;

import java.util.List;

/**
 * 工作通知列表：时间 + 内容
 */
public class WorkNoticeAdapter extends NoticeListAdapter<WorkNotice> {

	public WorkNoticeAdapter(Context mContext, List<WorkNotice> list) {
		super(mContext, list);
	}

	@Override
	protected String getTime(WorkNotice notice) {
		return notice.getTime();
	}

	@Override
	protected String getText(WorkNotice notice) {
		return notice.getContend();
	}
}
