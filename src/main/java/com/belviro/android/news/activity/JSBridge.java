/*
 * Lets page JavaScript call Java. register records, for each exposed name, the public static
 * methods of a class that take (WebView, JSONObject, Callback). callJava parses a bridge URI from
 * a prompt and finds the method by class name and method name. It then invokes that method with
 * the query parsed as JSON and a Callback that carries the URI's port. The registry is one static
 * map shared by all callers.
 */
package com.belviro.android.news.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面JS与本地代码的桥: 页面以 prompt("JSBridge://类名:端口/方法名?参数json") 调用已注册类的静态方法。
 * 被调用的方法须为 public static, 参数为 (WebView, JSONObject, Callback)
 */
public class JSBridge {

    private static final String SCHEME = "JSBridge";

    /**
     * Maps each exposed name to a map from method name to Method.
     */
    private static final Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

    /**
     * 注册一个桥接类, 在页面中以 exposedName 引用
     */
    public static void register(String exposedName, Class<? extends IBridge> clazz) {
        // The first registration of a name wins, and later ones with the same name are ignored. If
        // reflection fails, the error is printed and the name stays unregistered.
        if (!exposedMethods.containsKey(exposedName)) {
            try {
                exposedMethods.put(exposedName, getAllMethod(clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static HashMap<String, Method> getAllMethod(Class injectedCls) throws Exception {
        HashMap<String, Method> mMethodsMap = new HashMap<>();
        Method[] methods = injectedCls.getDeclaredMethods();
        for (Method method : methods) {
            // The modifiers must equal exactly public|static, so a method that is also final or
            // synchronized is skipped.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC) || method.getName() == null) {
                continue;
            }
            Class[] parameters = method.getParameterTypes();
            if (parameters != null && parameters.length == 3) {
                // Types are compared with ==, so the parameters must be exactly these classes, not
                // subclasses.
                if (parameters[0] == WebView.class && parameters[1] == JSONObject.class && parameters[2] == Callback.class) {
                    mMethodsMap.put(method.getName(), method);
                }
            }
        }
        return mMethodsMap;
    }

    /**
     * 是否为桥接调用
     */
    public static boolean isBridgeCall(String uriString) {
        // The prefix check is case-sensitive and does not require the :// separator.
        return uriString != null && uriString.startsWith(SCHEME);
    }

    /**
     * 解析页面传来的调用并执行对应的本地方法
     *
     * @return 返回给prompt的结果, 为null表示未处理
     */
    public static String callJava(WebView webView, String uriString) {
        if (TextUtils.isEmpty(uriString) || !isBridgeCall(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String className = uri.getHost();
        String port = String.valueOf(uri.getPort());
        String methodName = uri.getPath();
        String param = uri.getQuery();
        if (methodName != null) {
            // Removes every slash, so a path /a/b would look up ab.
            methodName = methodName.replace("/", "");
        }
        if (className == null || !exposedMethods.containsKey(className)) {
            return null;
        }
        Map<String, Method> methodHashMap = exposedMethods.get(className);
        if (methodHashMap == null || methodHashMap.isEmpty() || !methodHashMap.containsKey(methodName)) {
            return null;
        }
        Method method = methodHashMap.get(methodName);
        try {
            // An empty query gives an empty object. Invalid JSON throws, and then the method is
            // not called.
            JSONObject data = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
            // The receiver is null because only static methods are registered.
            method.invoke(null, webView, data, new Callback(webView, port));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path returns null, so the prompt is always confirmed with null; results reach the
        // page only through Callback.
        return null;
    }
}
