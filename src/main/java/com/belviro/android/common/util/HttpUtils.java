/*
 * Wraps xUtils GET and POST requests that attach the session ticket from MyApplication. Each
 * request's JSON response is decoded with Gson into a caller-chosen class or TypeToken type and
 * handed to a JsonInterface listener. The newer methods take a GetEntity, GetListEntity,
 * PostEntity or PostListEntity, which bundle the URL or RequestParams, the target type, the
 * listener and a status value returned with the result. Cache variants also decode the cached
 * body, so a listener may receive onReceiveMsg more than once per request. Listener-based calls
 * end with onFinished after success, error or cancellation.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.entity.GetListEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.PostListEntity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

	/**
	 * Holds the Cancelable returned by the most recent call of the three-argument postEntity, and
	 * only that method sets it. The field is static and shared by all callers, so each such call
	 * overwrites the previous value.
	 */
	public static Callback.Cancelable iscancle;

	/**
	 * Private so that the instance held by LazyHolder is the only one.
	 */
	private HttpUtils() {
	}

	public static HttpUtils getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * The instance lives in a nested class, so it is created when getInstance first loads
	 * LazyHolder. JVM class initialization runs once, so concurrent first calls still get a single
	 * object.
	 */
	private static class LazyHolder {
		private static final HttpUtils INSTANCE = new HttpUtils();
	}

	/**
	 * GETs url and decodes the whole body into classObj with a default Gson. It calls the
	 * one-argument onReceiveMsg, so no status comes back. MyApplication.instance must already be
	 * set, because its ticket is read before the request is built.
	 */
	@Deprecated
	public void getEntity(final Class classObj, final JsonInterface jsonInterface, String url) {
		RequestParams params = new RequestParams(url);
		// Every GET method here sends this fixed wd=xUtils query pair before the optional SSOID.
		params.addQueryStringParameter("wd", "xUtils");
		// The ticket is added as the SSOID query parameter only when it is non-null; with no
		// ticket the request goes out without it.
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				// Gson returns null for an empty body or a JSON null, and that null is passed to
				// the listener as it is.
				Object o = gson.fromJson(result, classObj);
				jsonInterface.onReceiveMsg(o);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				jsonInterface.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				jsonInterface.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				jsonInterface.onFinished();
			}

		});
	}

	/**
	 * Same GET as the deprecated overload, but the URL, target class, listener and status come
	 * from the GetEntity. It also logs the raw body through xUtils LogUtil before decoding.
	 */
	public void getEntity(final GetEntity getEntity) {
		RequestParams params = new RequestParams(getEntity.getUrl());
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params,new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
				Gson gson = new Gson();
				Object o = gson.fromJson(result, getEntity.getClassObj());
				// The entity's status travels with the decoded object, so the listener receives
				// the value the caller stored on the entity.
				getEntity.getJsonInterface().onReceiveMsg(o,getEntity.getStatus());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				getEntity.getJsonInterface().onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				getEntity.getJsonInterface().onCancelled(cex);
			}

			@Override
			public void onFinished() {
				getEntity.getJsonInterface().onFinished();
			}

		});
	}
	/**
	 * GETs with a CacheCallback. When xUtils has a cached body, onCache decodes it with the same
	 * class and reports it before the network result, so onReceiveMsg can fire twice for one
	 * request.
	 */
	public void getCacheEntity(final GetEntity getEntity){
		RequestParams  params=new RequestParams(getEntity.getUrl());
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params, new CacheCallback<String>() {

			@Override
			public boolean onCache(String result) {
				Gson gson = new Gson();
				Object o = gson.fromJson(result, getEntity.getClassObj());
				getEntity.getJsonInterface().onReceiveMsg(o,getEntity.getStatus());
				// Returning false tells xUtils not to rely on the cache and to run the network
				// request anyway; that body then arrives in onSuccess.
				return false;
			}

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Object o = gson.fromJson(result, getEntity.getClassObj());
				getEntity.getJsonInterface().onReceiveMsg(o,getEntity.getStatus());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Unlike the plain getEntity, errors here carry the entity's status as well.
				getEntity.getJsonInterface().onError(ex,getEntity.getStatus());
			}

			@Override
			public void onCancelled(CancelledException cex) {
				getEntity.getJsonInterface().onCancelled(cex);
			}

			@Override
			public void onFinished() {
				getEntity.getJsonInterface().onFinished();
			}
		});
	}
	/**
	 * Cache GET without an entity. Both cached and fresh bodies are decoded into classObj and
	 * reported through the one-argument onReceiveMsg.
	 */
	@Deprecated
	public void getCacheEntity(final Class classObj,final JsonInterface jsonInterface,String url,Context context) {
		RequestParams  params=new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params, new CacheCallback<String>() {
			private String result;
			@Override
			public boolean onCache(String result) {
				this.result=result;
				Gson gson = new Gson();
				Object o = gson.fromJson(result, classObj);
				jsonInterface.onReceiveMsg(o);
				return false;
			}

			@Override
			public void onSuccess(String result) {
				this.result=result;
				Gson gson = new Gson();
				Object o = gson.fromJson(result, classObj);
				jsonInterface.onReceiveMsg(o);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				jsonInterface.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				jsonInterface.onCancelled(cex);
			}


			@Override
			public void onFinished() {
				jsonInterface.onFinished();
			}
		});
		
	}
	/**
	 * GETs a generic value using the Type from the entity's TypeToken. A plain Class cannot
	 * describe element types, for example a list of some item class.
	 */
	public void getList(final GetListEntity listEntity) {
		RequestParams params = new RequestParams(listEntity.getUrl());
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = listEntity.getToken().getType();
				// Gson builds whatever the token describes; for a TypeToken of List of Item it
				// builds a list of Item objects. The result goes to the listener without a status.
				List<Class<?>> newList = gson.fromJson(result,type);
				listEntity.getJsonInterface().onReceiveMsg(newList);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				listEntity.getJsonInterface().onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// A cancelled list request shows a long Toast on the xUtils application context
				// before the listener hears onCancelled.
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				listEntity.getJsonInterface().onCancelled(cex);
			}

			@Override
			public void onFinished() {
				listEntity.getJsonInterface().onFinished();
			}

		});
	}
	/**
	 * Cache form of getList: cached and network bodies are both decoded with the token's type and
	 * sent to the listener.
	 */
	public void getCacheList(final GetListEntity listEntity) {
		RequestParams params = new RequestParams(listEntity.getUrl());
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params, new CacheCallback<String>() {

			@Override
			public boolean onCache(String result) {
				Gson gson = new Gson();
				Type type = listEntity.getToken().getType();
				List<Class<?>> newList = gson.fromJson(result,type);
				listEntity.getJsonInterface().onReceiveMsg(newList);
				// False keeps the network request going after the cached list has been delivered.
				return false;
			}

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = listEntity.getToken().getType();
				List<Class<?>> newList = gson.fromJson(result,type);
				listEntity.getJsonInterface().onReceiveMsg(newList);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				listEntity.getJsonInterface().onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				listEntity.getJsonInterface().onCancelled(cex);
			}

			@Override
			public void onFinished() {
				listEntity.getJsonInterface().onFinished();
			}

		});
	}
	/**
	 * When a ticket exists, this GET also sends it as a Cookie header, turns off xUtils' stored
	 * cookies and sets a JSON Content-Type header. Without a ticket only the wd pair is sent.
	 */
	@Deprecated
	public void getList(final TypeToken<? extends Object> token, final JsonInterface jsonInterface, String url) {
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
			//以Header的方式传递cookie
			params.addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
			//不携带默认的cookie
			params.setUseCookie(false);
			// 以Header的方式传递
			params.addHeader("Content-Type","application/json;charset=UTF-8");
		}
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = token.getType();
				List<Class<?>> newList = gson.fromJson(result,type);
				jsonInterface.onReceiveMsg(newList);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				jsonInterface.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				jsonInterface.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				jsonInterface.onFinished();
			}

		});
	}



	/**
	 * Cache list GET that takes the token and listener directly. The tag11 log lines record
	 * whether a cached or a network body arrived.
	 */
	public void getCacheList(final TypeToken<? extends Object> token,final JsonInterface jsonInterface,String url) {
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		if(MyApplication.instance.getTicketKey()!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().get(params, new CacheCallback<String>() {

			private String result;

			@Override
			public boolean onCache(String result) {
				Log.i("tag11", "cache");
				Gson gson = new Gson();
				Type type = token.getType();
				List<Class<?>> newList = gson.fromJson(result,type);
				jsonInterface.onReceiveMsg(newList);
				// Returning true tells xUtils to trust the cached list instead of relying on the
				// network result, unlike the other cache methods here, which return false.
				return true;
			}

			@Override
			public void onSuccess(String result) {
				Log.i("tag11", "success");
				Gson gson = new Gson();
				Type type = token.getType();
				List<Class<?>> newList = gson.fromJson(result,type);
				jsonInterface.onReceiveMsg(newList);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				jsonInterface.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				jsonInterface.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				jsonInterface.onFinished();
			}

		});
	}
	/**
	 * POSTs caller-built params. With a ticket and non-null params it adds SSOID both as a query
	 * parameter and as a Cookie header. Date fields in the response must follow the 24-hour
	 * pattern given to the GsonBuilder, or decoding fails.
	 */
	@Deprecated
	public void postEntity(final Class classObj, RequestParams params,
                           final JsonInterface jsonInterface) {
		if(MyApplication.instance.getTicketKey()!=null&&params!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
			params.addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
		}
		Cancelable cancle = x.http().post(params,
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.i("resutbind", result);
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						Object o = gson.fromJson(result, classObj);
								
						jsonInterface.onReceiveMsg(o);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						jsonInterface.onError(ex);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						jsonInterface.onCancelled(cex);
					}

					@Override
					public void onFinished() {
						jsonInterface.onFinished();
					}
				});
		// The Cancelable is stored only after post() returns, so other code can cancel this
		// request later through the static field.
		iscancle = cancle;
	}
	
	/**
	 * Static fire-and-forget POST that adds the same SSOID query parameter and Cookie header as
	 * postEntity. Every callback is empty, so the response, errors and completion are all dropped.
	 */
	public static void postEntity(final RequestParams params) {
		if(MyApplication.instance.getTicketKey()!=null&&params!=null){
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
			params.addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
		}
		x.http().post(params,
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}
	/**
	 * Entity form of the POST: the ticket goes in as an SSOID query parameter and a Cookie header,
	 * and the body is decoded with the date-aware Gson into getClassObj. Both the result and the
	 * error carry the entity's status.
	 */
	public void postEntity(final PostEntity postEntity) {
		if(MyApplication.instance.getTicketKey()!=null&&postEntity.getParams()!=null){
			postEntity.getParams().addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
			postEntity.getParams().addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
		}
		x.http().post(postEntity.getParams(),
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.i("result", result);
						Log.i("startTime", System.currentTimeMillis()+"");
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						Object o = gson.fromJson(result, postEntity.getClassObj());
						postEntity.getJsonInterface().onReceiveMsg(o,postEntity.getStatus());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Appending an empty string turns a null exception message into the text
						// null, because Android's Log rejects a null message.
						Log.i("result", ex.getMessage()+"");
						postEntity.getJsonInterface().onError(ex,postEntity.getStatus());
					}

					@Override
					public void onCancelled(CancelledException cex) {
						postEntity.getJsonInterface().onCancelled(cex);
					}

					@Override
					public void onFinished() {
						postEntity.getJsonInterface().onFinished();
					}
				});
	}

	/**
	 * Same decoding and callbacks as postEntity(PostEntity), but the params are sent exactly as
	 * given, with no SSOID query parameter or Cookie header.
	 */
	public void postEntityNoCookie(final PostEntity postEntity) {
		Log.e("sss","dddddddddd");
		x.http().post(postEntity.getParams(),
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.i("result", result);
						Log.i("startTime", System.currentTimeMillis()+"");
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						Object o = gson.fromJson(result, postEntity.getClassObj());
						postEntity.getJsonInterface().onReceiveMsg(o,postEntity.getStatus());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.i("result", ex.getMessage()+"");
						postEntity.getJsonInterface().onError(ex,postEntity.getStatus());
					}

					@Override
					public void onCancelled(CancelledException cex) {
						postEntity.getJsonInterface().onCancelled(cex);
					}

					@Override
					public void onFinished() {
						postEntity.getJsonInterface().onFinished();
					}
				});
	}

	/**
	 * The response is decoded by a Gson with jsonDeserializer registered for getClassObj, so that
	 * deserializer, not Gson's reflection, builds the top-level object. This Gson has no date
	 * format set.
	 */
	public void postEntity(final PostEntity postEntity, final JsonDeserializer jsonDeserializer) {
		Log.e("sss","dddddddddd");
		if(MyApplication.instance.getTicketKey()!=null&&postEntity.getParams()!=null){
			postEntity.getParams().addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
			postEntity.getParams().addHeader("Cookie", "SSOID="+MyApplication.instance.getTicketKey());
		}

		x.http().post(postEntity.getParams(),
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.registerTypeAdapter(postEntity.getClassObj(), jsonDeserializer);
						gsonb.serializeNulls(); // 设定 Gson 输出 Null 值
						Gson gson = gsonb.create();
						Object o = gson.fromJson(result, postEntity.getClassObj());
						postEntity.getJsonInterface().onReceiveMsg(o,postEntity.getStatus());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						postEntity.getJsonInterface().onError(ex,postEntity.getStatus());
					}

					@Override
					public void onCancelled(CancelledException cex) {
						postEntity.getJsonInterface().onCancelled(cex);
					}

					@Override
					public void onFinished() {
						postEntity.getJsonInterface().onFinished();
					}
				});
	}
	
	/**
	 * Cache POST that adds only the SSOID query parameter, with no Cookie header. Cached and
	 * network bodies are both reported with the status, but onError drops the status.
	 */
	public void postCacheEntity(final PostEntity postEntity) {
		if(MyApplication.instance.getTicketKey()!=null&&postEntity.getParams()!=null){
			postEntity.getParams().addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}

		x.http().post(postEntity.getParams(),
				new CacheCallback<String>() {

					

					@Override
					public boolean onCache(String result) {
						Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				        Object o = gson.fromJson(result, postEntity.getClassObj());
				        postEntity.getJsonInterface().onReceiveMsg(o,postEntity.getStatus());
						// False lets the POST still reach the server after the cached response has
						// been reported.
						return false;
					}

					@Override
					public void onSuccess(String result) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						Object o = gson.fromJson(result, postEntity.getClassObj());
						postEntity.getJsonInterface().onReceiveMsg(o,postEntity.getStatus());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						postEntity.getJsonInterface().onError(ex);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						postEntity.getJsonInterface().onCancelled(cex);
					}

					@Override
					public void onFinished() {
						postEntity.getJsonInterface().onFinished();
					}
				});
	}
	
	/**
	 * POST returning a generic value decoded with the entity's TypeToken, adding only the SSOID
	 * query parameter. onReceiveMsg gets the status, onError does not.
	 */
	public void postList(final PostListEntity postListEntity) {
		if(MyApplication.instance.getTicketKey()!=null&&postListEntity.getParams()!=null){
			postListEntity.getParams().addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().post(postListEntity.getParams(),
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						Type type = postListEntity.getToken().getType();
						List<Class<?>> newList = gson.fromJson(result,type);
						postListEntity.getJsonInterface().onReceiveMsg(newList,postListEntity.getStatus());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						postListEntity.getJsonInterface().onError(ex);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						postListEntity.getJsonInterface().onCancelled(cex);
					}

					@Override
					public void onFinished() {
						postListEntity.getJsonInterface().onFinished();
					}
				});
	}
	

	/**
	 * Decodes the body first as MallBaseData to read its state. A state of -1 shows a server-busy
	 * toast on the entity's context, and the listener then gets no onReceiveMsg, only onFinished.
	 * Any other state decodes the same body again into getClassObj.
	 */
	public void newPostEntity(final PostEntity postEntity) {
		if(MyApplication.instance.getTicketKey()!=null&&postEntity.getParams()!=null){
			MyApplication.instance.getTicketKey();
			postEntity.getParams().addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().post(postEntity.getParams(),
				new CommonCallback<String>() {


					@Override
					public void onSuccess(String result) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						MallBaseData mallBaseData = gson.fromJson(result, MallBaseData.class);
						if (mallBaseData.getState() == -1){
							ToastTools.show(postEntity.getContext(),"服务器繁忙");
						}else {
							Object o = gson.fromJson(result, postEntity.getClassObj());
							postEntity.getJsonInterface().onReceiveMsg(o,postEntity.getStatus());
						}

					}


					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.e("result", "error");
						postEntity.getJsonInterface().onError(ex,postEntity.getStatus());
					}

					@Override
					public void onCancelled(CancelledException cex) {
						postEntity.getJsonInterface().onCancelled(cex);
					}

					@Override
					public void onFinished() {
						postEntity.getJsonInterface().onFinished();
					}
				});
	}
	/**
	 * Hands the raw response string, undecoded, to onReceiveMsg with the status, so no target type
	 * is needed; only the SSOID query parameter is added.
	 */
	public void strPostEntity(final PostEntity postEntity) {
		if(MyApplication.instance.getTicketKey()!=null&&postEntity.getParams()!=null){
			postEntity.getParams().addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().post(postEntity.getParams(),
				new CommonCallback<String>() {

					
					
					@Override
					public void onSuccess(String result) {
							postEntity.getJsonInterface().onReceiveMsg(result,postEntity.getStatus());
					}
					
							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								Log.e("result", "error");
								postEntity.getJsonInterface().onError(ex,postEntity.getStatus());
							}

							@Override
							public void onCancelled(CancelledException cex) {
								postEntity.getJsonInterface().onCancelled(cex);
							}

							@Override
							public void onFinished() {
								postEntity.getJsonInterface().onFinished();
							}
				});
	}
}
