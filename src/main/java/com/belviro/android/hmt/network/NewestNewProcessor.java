/*
 * Fetches message-session updates from the server and applies them locally. run() calls getNewest,
 * which builds a POST to HMT_HOST plus NEWEST_PATH carrying the locally saved session version and
 * hands itself to HttpUtils as the JsonInterface callback, together with a
 * NewestResultDeserializer. Of the callbacks, only onReceiveMsg(Object, int) has a body. It walks
 * the returned list, deleting or storing each entry according to its status, then saves the
 * highest version it saw; getNewest reads that version back on the next request. processNewest
 * stores each entry through the Online save methods, choosing the method by the entry's type.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.NewestAbstractEntity;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestResultDeserializer;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.pojo.IncrementUpdateNewestVo;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.tools.NewestVoTools;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class NewestNewProcessor implements JsonInterface,Runnable{
	
	public static final String NEWEST_PATH = "/getNewest.do";

	private void getNewest(){
		// This is the version that onReceiveMsg last saved under TYPE_OF_MESSAGE_SESSION. String
		// concatenation turns a null Long into the text "null" in the version parameter.
		Long version = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_MESSAGE_SESSION);
		RequestParams params = new RequestParams(MyApplication.HMT_HOST+NEWEST_PATH);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("version", version+"");
		
		// SSOID is added only when a ticket key exists; otherwise the request carries just wd and
		// version.
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		
		PostEntity postEntity = new PostEntity(this, 1, NewestAbstractEntity.class,params);
		HttpUtils.getInstance().postEntity(postEntity,new NewestResultDeserializer());
	}

	@Override
	public void onReceiveMsg(Object t) {
		
	}

	@Override
	public void onReceiveMsg(Object t, int stateCode) {
		// t must be a NewestAbstractEntity whose result info holds a non-null list. Any other
		// object throws ClassCastException, and a null list throws NullPointerException at
		// isEmpty.
		NewestAbstractEntity newestAbstractEntity = (NewestAbstractEntity)t;
		List<IncrementUpdateNewestVo> listNewest = newestAbstractEntity.getResInfo().getListNest();
		if(!listNewest.isEmpty()){
			// This is a running maximum that starts at 1. Versions 4, 9 and 7 save 9, and versions
			// all below 1 still save 1. An empty list skips the block, so the stored version stays
			// as it was.
			long version = 1;
			for(IncrementUpdateNewestVo incrementUpdateNewestVo: listNewest){
				long tmpVersion = incrementUpdateNewestVo.getIncrementUpdate().getVersion();
				if(version<tmpVersion){
					version = tmpVersion;
				}
				Newest newest = incrementUpdateNewestVo.getNewest();
				IncrementUpdateTips incrementUpdateTips = incrementUpdateNewestVo.getIncrementUpdate();
				Integer status = incrementUpdateTips.getStatus();
				// getStatus must be non-null. STATUS_OF_DELETE removes the local entity, and any
				// other status stores the entry.
				if(status.equals(IncrementUpdateTips.STATUS_OF_DELETE)){
					MessageUtils.deleteLocalEntity(newest);
				}else{
					processNewest(newest);
				}
			}
			// The version is saved only after every entry has been applied, so the next getNewest
			// request carries the highest version in this batch.
			IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_MESSAGE_SESSION, version);
		}
	}

	@Override
	public void onReceiveMsg(List<? extends Object> t) {

	}

	@Override
	public void onReceiveMsg(List<? extends Object> t, int rtnCode) {
		
	}

	@Override
	public void onError(Throwable ex) {

	}

	@Override
	public void onError(Throwable ex, int errorCode) {
		
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}
	
	public void processNewest(Newest newest){
		// Each case casts newestVo to the subtype for its type, so a mismatch throws
		// ClassCastException.
		NewestVo newestVo = NewestVoTools.create(newest);
		// Private, group and group-notice entries also save their contained messages after the
		// session record. VALIDATE, I369, NEWS and OFFICIAL_ACCOUNTS save only the record, and
		// every other type is ignored.
		switch (newest.getType()) {
		case PRVIVATE:
			PrivateNewestVo privateNewestVo = (PrivateNewestVo)newestVo;
			MessageUtils.saveOrUpdatePrivateNewestOnline(privateNewestVo);
			ProcessMessageUtils.saveOrUpdatePrivateMessageOffline(newest.getMessages());
			break;
		case GROUP:
			MessageUtils.saveOrUpdateGroupNewestOnline((GroupNewestVo)newestVo);
			ProcessMessageUtils.saveOrUpdateGroupMessageOffline(newest.getMessages());
			break;
		case GROUP_NOTICE:
			MessageUtils.saveOrUpdateGroupNoticeOnline((GroupNoticeNewestVo)newestVo);
			ProcessMessageUtils.saveOrUpdateGroupNotice(newest.getMessages());
			break;
		case VALIDATE:
			MessageUtils.saveOrUpdateValidateNoticeEntity((ValidateNewestVo)newestVo);
			break;
		case I369:
			MessageUtils.saveOrUpdateI369Entity(newestVo);
			break;
		case NEWS:
			MessageUtils.saveOrUpdateNewsEntity(newestVo);
			break;
		case OFFICIAL_ACCOUNTS:
			MessageUtils.saveOrUpdateOfficialAccountsEntity(newestVo);
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// run() only sends the request; the response is handled in the JsonInterface callbacks.
		getNewest();
	}
}
