package com.lib.net.callback;

import com.lib.net.error.Error;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Result of one request, called on the main thread. The answer's data is converted to T, the type
 * argument the subclass gives (String, a bean, a List of beans).
 */
public class SimpleCallback<T> {

    public void onSuccess(T t, Map<String, String> headers) {
    }

    public void onError(Error error, Map<String, String> headers) {
    }

    /**
     * The T of this callback, read from the generic superclass of the subclass.
     */
    public Type getDataType() {
        Class<?> c = getClass();
        while (c != null && c != SimpleCallback.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SimpleCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return String.class;
    }
}
