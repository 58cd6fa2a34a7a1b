/*
 * Fetches incremental friend and friend-group changes from the server and applies them to the
 * local store. run() calls get(), which posts the locally stored friend and friend-group versions,
 * with this object as the callback. The reply comes back through onReceiveMsg(Object, int), which
 * passes both change lists to processIncreateData. That method upserts or deletes local rows,
 * saves the highest version it saw for each type, and asks the contact fragment to reload. The
 * other callbacks are empty, so errors and cancellations are ignored.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.FriendVoAbstracIncreateEntity;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.util.ContactPersonFriendGroupUtils;
import com.belviro.android.hmt.util.ContactPersonFriendUtils;
import com.belviro.android.hmt.util.FriendResultDeserializer;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.pojo.IncrementUpdateFriendGroupVo;
import com.belviro.hmt.pojo.IncrementUpdateFriendVo;
import com.belviro.hmt.vo.FriendVo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FriendNetProcessor implements JsonInterface, Runnable {

	/**
	 * Tags the version request so that onReceiveMsg can recognise its reply among callbacks that
	 * share the interface.
	 */
	private static final int STATUS_OF_GET_VERSION = 2;
	public static String GET_FRIEND_URL = "/getFriendIncrement.do";

	private void get() {

		// These stored versions tell the server which changes the device already holds.
		Long friendVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_FRIEND);
		Long friendGroupVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_FRIENDGROUP);

		RequestParams params = new RequestParams(MyApplication.HMT_HOST + GET_FRIEND_URL);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("friendVersion", "" + friendVersion);
		params.addBodyParameter("friendGroupVerstion", "" + friendGroupVersion);
		// The SSOID query parameter is added only when a key exists; otherwise the request is sent
		// without it.
		if (MyApplication.instance.getTicketKey() != null) {
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		PostEntity postEntity = new PostEntity(this, STATUS_OF_GET_VERSION, FriendVoAbstracIncreateEntity.class,
				params);
		HttpUtils.getInstance().postEntity(postEntity, new FriendResultDeserializer());
	}

	public void onReceiveMsg(Object t) {

	}

	public void onReceiveMsg(Object t, int status) {
		if (STATUS_OF_GET_VERSION == status && t instanceof FriendVoAbstracIncreateEntity) {
			FriendVoAbstracIncreateEntity friendVoAbstracIncreateEntity = (FriendVoAbstracIncreateEntity) t;
			// Only state 0 is applied; any other state drops the reply without touching local
			// data.
			if (friendVoAbstracIncreateEntity.getState() == 0) {
				List<IncrementUpdateFriendVo> listIncreateFs = friendVoAbstracIncreateEntity.getResInfo().getListFs();
				List<IncrementUpdateFriendGroupVo> listIncreateGs = friendVoAbstracIncreateEntity.getResInfo()
						.getListGs();
				processIncreateData(listIncreateFs, listIncreateGs);
			}
		}
	}

	public void onReceiveMsg(List<? extends Object> t) {

	}

	public void onReceiveMsg(List<? extends Object> t, int status) {

	}

	public void onError(Throwable ex) {

	}

	public void onError(Throwable ex, int status) {

	}

	public void onCancelled(Callback.CancelledException cex) {

	}

	public void onFinished() {

	}

	/**
	 * If both lists are null or empty, nothing is written and the fragment is not refreshed.
	 */
	private void processIncreateData(List<IncrementUpdateFriendVo> listIncreateFs,
			List<IncrementUpdateFriendGroupVo> listIncreateGs) {
		// Both maxima start at 1, so they only change when an entry carries a higher version.
		long friendVersion = 1L;
		long friendGroupVersion = 1L;
		if ((listIncreateFs != null && !listIncreateFs.isEmpty())
				|| (listIncreateGs != null && !listIncreateGs.isEmpty())) {
			if (listIncreateFs != null) {
				for (IncrementUpdateFriendVo incrementUpdateFriendVo : listIncreateFs) {
					IncrementUpdateTips incrementUpdateTips = incrementUpdateFriendVo.getIncrementUpdate();
					// Keeps the largest version across all friend entries. For entries with
					// versions 5, 9 and 7, friendVersion ends at 9.
					if (friendVersion < incrementUpdateTips.getVersion()) {
						friendVersion = incrementUpdateTips.getVersion();
					}
					FriendVo friendVo = incrementUpdateFriendVo.getFriendVo();
					// Insert and update are both handled as an upsert, and a missing FriendVo
					// skips the entry. The entry's version still counts toward the maximum.
					if (IncrementUpdateTips.STATUS_OF_INSERT.equals(incrementUpdateTips.getStatus())
							|| IncrementUpdateTips.STATUS_OF_UPDATE.equals(incrementUpdateTips.getStatus())) {
						if (friendVo != null) {
							ContactPersonFriend contactPersonFriend = new ContactPersonFriend(friendVo);
							ContactPersonFriendUtils.saveOrUpdate(contactPersonFriend);
						}
					} else if (IncrementUpdateTips.STATUS_OF_DELETE.equals(incrementUpdateTips.getStatus())) {
						// A friend delete first looks up the relation id and deletes only when a
						// local row exists.
						ContactPersonFriend contactPersonFriend = ContactPersonFriendUtils
								.get(incrementUpdateTips.getRelationId());
						if (contactPersonFriend != null) {
							ContactPersonFriendUtils.delete(incrementUpdateTips.getRelationId());
						}
					}
				}
			}
			if (listIncreateGs != null) {
				for (IncrementUpdateFriendGroupVo incrementUpdateFriendGroupVo : listIncreateGs) {
					IncrementUpdateTips incrementUpdateTips = incrementUpdateFriendGroupVo.getIncrementUpdate();
					if (friendGroupVersion < incrementUpdateTips.getVersion()) {
						friendGroupVersion = incrementUpdateTips.getVersion();
					}
					FriendGroup friendGroup = incrementUpdateFriendGroupVo.getFriendGroup();
					if (IncrementUpdateTips.STATUS_OF_INSERT.equals(incrementUpdateTips.getStatus())
							|| IncrementUpdateTips.STATUS_OF_UPDATE.equals(incrementUpdateTips.getStatus())) {
						if (friendGroup != null) {
							ContactPersonFriendGroup contactPersonFriendGroup = new ContactPersonFriendGroup(friendGroup);
							ContactPersonFriendGroupUtils.saveOrUpdate(contactPersonFriendGroup);
						}
					} else if (IncrementUpdateTips.STATUS_OF_DELETE.equals(incrementUpdateTips.getStatus())) {
						// Group deletes call delete directly with the relation id, without a prior
						// lookup.
						ContactPersonFriendGroupUtils.delete(incrementUpdateTips.getRelationId());
					}
				}
			}
			// A version is saved only when it exceeds the starting value of 1. If every friend
			// entry carries version 1 or lower, the stored friend version is left unchanged.
			if (friendVersion > 1) {
				IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_FRIEND, friendVersion);
			}
			if (friendGroupVersion > 1) {
				IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_FRIENDGROUP, friendGroupVersion);
			}

			// The fragment is reached through a static reference and is refreshed only while it is
			// set.
			if (ContactPersonFragment.mFragment != null) {
				ContactPersonFragment.mFragment.readDataBase();
			}

		}
	}

	/**
	 * run() is the only path to the private get(), so the fetch can be handed to a thread or
	 * executor.
	 */
	@Override
	public void run() {
		get();
	}

}
