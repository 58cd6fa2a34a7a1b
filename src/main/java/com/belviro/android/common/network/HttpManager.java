/*
 * A single shared OkHttp client sends all requests. get() and post() build a request and add the
 * login ticket; enqueue() then hands the reply to success() or failure(), which parse it with Gson
 * into the callback's type and post the callback to the main thread unless inBackground is set. A
 * hand-kept cookie list serves every request of this client, and displayImage() loads pictures
 * through the same client so they share the session.
 */
package com.belviro.android.common.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belviro.android.common.activity.MyApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp requests whose JSON replies are parsed into the BaseCallBack's type argument and handed
 * over on the main thread. The client keeps the server's session cookies (a captcha, an SMS code
 * and the step that uses it belong to one session) until clearCookie(). While a ticket exists it
 * is sent as SSOID, as a parameter and as a cookie, like HttpUtils does.
 */
public class HttpManager {

    /**
     * volatile, so a thread never sees a partly built instance in getInstance's double-checked
     * lock.
     */
    private static volatile HttpManager httpManager;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler;
    private final Gson gson;
    /**
     * Guarded by its own monitor, because OkHttp calls the cookie jar from its worker threads
     * while clearCookie() may run on the main thread.
     */
    private final List<Cookie> cookieStore = new ArrayList<>();

    private HttpManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        synchronized (cookieStore) {
                            for (Cookie cookie : cookies) {
                                Iterator<Cookie> iterator = cookieStore.iterator();
                                while (iterator.hasNext()) {
                                    Cookie old = iterator.next();
                                    // A cookie replaces any stored one with the same name, domain
                                    // and path, so a renewed session cookie overwrites the old one
                                    // instead of both being sent; within one reply, the later
                                    // duplicate wins.
                                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                                            && old.path().equals(cookie.path())) {
                                        iterator.remove();
                                    }
                                }
                                cookieStore.add(cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = new ArrayList<>();
                        synchronized (cookieStore) {
                            long now = System.currentTimeMillis();
                            Iterator<Cookie> iterator = cookieStore.iterator();
                            while (iterator.hasNext()) {
                                Cookie cookie = iterator.next();
                                // Expired cookies are pruned here, on the next request, rather
                                // than at the moment they expire.
                                if (cookie.expiresAt() < now) {
                                    iterator.remove();
                                } else if (cookie.matches(url)) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                        // The SSOID cookie is made afresh for each request and never stored, so it
                        // stops once the ticket is gone and clearCookie() need not remove it.
                        String ticketKey = ticketKey();
                        if (ticketKey != null) {
                            cookies.add(new Cookie.Builder().name("SSOID").value(ticketKey)
                                    .hostOnlyDomain(url.host()).path("/").build());
                        }
                        return cookies;
                    }
                })
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
        // Date fields in JSON replies are parsed in the pattern year-month-day hour:minute:second.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static HttpManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from building two clients.
        if (httpManager == null) {
            synchronized (HttpManager.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;
    }

    private static String ticketKey() {
        // Null while the application object is not yet created; in that case no ticket is sent.
        return MyApplication.instance == null ? null : MyApplication.instance.getTicketKey();
    }

    private static String withTicket(String url) {
        String ticketKey = ticketKey();
        // A URL that already carries SSOID= is left alone, so the ticket is never added twice.
        if (ticketKey == null || url.contains("SSOID=")) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparseable URL is returned unchanged; Request.Builder then rejects it, and get()
        // reports ERROR_NETWORK.
        if (httpUrl == null) {
            return url;
        }
        // For ticket T, a query x=1 becomes x=1&SSOID=T, with the value percent-encoded by
        // HttpUrl.
        return httpUrl.newBuilder().addQueryParameter("SSOID", ticketKey).build().toString();
    }

    /**
     * A GET whose reply the caller handles itself.
     */
    public Call get(String url) {
        // Only builds the call; the caller must enqueue or execute it and close the response. An
        // invalid URL throws IllegalArgumentException here.
        Request request = new Request.Builder().url(withTicket(url)).get().build();
        return okHttpClient.newCall(request);
    }

    public <T> void get(String url, BaseCallBack<T> callBack) {
        Request request;
        try {
            // Building can throw IllegalArgumentException for a bad URL; catching it turns that
            // into an ERROR_NETWORK callback instead of a crash.
            request = new Request.Builder().url(withTicket(url)).get().build();
        } catch (IllegalArgumentException e) {
            failure(callBack, BaseCallBack.ERROR_NETWORK, e, false);
            return;
        }
        enqueue(request, callBack, false);
    }

    /**
     * A form POST; null values are sent as empty strings.
     */
    public <T> void post(String url, Map<String, ?> params, BaseCallBack<T> callBack) {
        post(url, params, callBack, false);
    }

    /**
     * A form POST whose callback runs on the HTTP worker thread when inBackground is true (for a
     * reply that still needs slow work, such as loading the pictures of an HTML text).
     */
    public <T> void post(String url, Map<String, ?> params, BaseCallBack<T> callBack, boolean inBackground) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // For example, a value 3 is sent as "3" and a null is sent as an empty field.
                builder.add(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        String ticketKey = ticketKey();
        // The ticket goes into the form body, not the URL, and a caller-supplied SSOID entry takes
        // precedence.
        if (ticketKey != null && (params == null || !params.containsKey("SSOID"))) {
            builder.add("SSOID", ticketKey);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(builder.build()).build();
        } catch (IllegalArgumentException e) {
            failure(callBack, BaseCallBack.ERROR_NETWORK, e, inBackground);
            return;
        }
        enqueue(request, callBack, inBackground);
    }

    /**
     * Loads a picture with this client's session (the captcha image belongs to the session that
     * the following requests use).
     */
    public void displayImage(final ImageView imageView, String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            // A bad URL, or a failed, unsuccessful or undecodable reply, leaves the ImageView as
            // it was, and no error is reported.
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    // Decoded on the OkHttp worker thread; only setImageBitmap is posted to the
                    // main thread, since views may be touched only there.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Forgets the session cookies (logout, account switch). */
    public void clearCookie() {
        synchronized (cookieStore) {
            cookieStore.clear();
        }
    }

    private <T> void enqueue(Request request, final BaseCallBack<T> callBack, final boolean inBackground) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callBack, BaseCallBack.ERROR_NETWORK, e, inBackground);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                int code = response.code();
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    failure(callBack, BaseCallBack.ERROR_NETWORK, e, inBackground);
                    return;
                } finally {
                    response.close();
                }
                // The status is checked after the body is read and the response closed. For
                // example, a 404 reaches onFailure(404, ...) with an IOException saying HTTP 404.
                if (code < 200 || code >= 300) {
                    failure(callBack, code, new IOException("HTTP " + code), inBackground);
                    return;
                }
                success(callBack, body, inBackground);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void success(final BaseCallBack<T> callBack, String body, boolean inBackground) {
        final T result;
        try {
            // A String type argument skips Gson and hands over the raw body.
            if (callBack.mType == String.class) {
                result = (T) body;
            } else {
                result = gson.fromJson(body, callBack.mType);
            }
        } catch (RuntimeException e) {
            // Malformed JSON makes Gson throw a RuntimeException, which is reported as
            // ERROR_PARSE.
            failure(callBack, BaseCallBack.ERROR_PARSE, e, inBackground);
            return;
        }
        // An empty body parses to null under Gson and is also reported as ERROR_PARSE.
        if (result == null) {
            failure(callBack, BaseCallBack.ERROR_PARSE, new IOException("empty reply"), inBackground);
            return;
        }
        // This runs on the OkHttp worker thread, so the callback must not touch views.
        if (inBackground) {
            callBack.onSuccess(result);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private <T> void failure(final BaseCallBack<T> callBack, final int code, final Exception e, boolean inBackground) {
        // Uses the same thread choice as success(), so all callbacks of one request run on the
        // same kind of thread.
        if (inBackground) {
            callBack.onFailure(code, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, e);
            }
        });
    }
}
