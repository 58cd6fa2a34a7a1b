/*
 * Persists incremental-update versions: one per type through IncreateVersionUtils, and one per
 * group for member lists through GroupMemberIncrementUtils.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;

import org.xutils.ex.DbException;

public class IncreatementVersionProcessor {

	public void update(Long version, Integer type) throws DbException {
		IncreateVersionUtils.saveOrUpadate(type, version);
	}

	public void updateMemberVersion(Long memberVersion, String groupId) {
		GroupMemberIncrementUtils.setGroupMemberVersionOnline(groupId, memberVersion);
	}

}
