package com.belviro.android.common.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The reply handler of an HttpManager request. The type argument is the class the JSON reply is
 * parsed into (String takes the body as it is). Both methods run on the main thread.
 */
public abstract class BaseCallBack<T> {

    /** The request could not be sent or no reply came. */
    public static final int ERROR_NETWORK = -1;
    /** The reply was not the JSON that the type argument describes. */
    public static final int ERROR_PARSE = -2;

    final Type mType;

    public BaseCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return String.class;
    }

    /**
     * @param code ERROR_NETWORK, ERROR_PARSE or the HTTP status of an unsuccessful reply
     */
    public abstract void onFailure(int code, Exception e);

    public abstract void onSuccess(T t);
}
