package com.telnerel.framelibrary.http;

import com.google.gson.Gson;
import com.telnerel.baselibrary.http.EngineCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns the JSON reply into the type argument of the (anonymous) subclass and hands it to
 * onSuccess; a String type argument gets the reply as it is.
 */
public abstract class HttpCallBack<T> implements EngineCallBack {

    @Override
    public void onResponse(String result) {
        T model;
        try {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            model = type == String.class ? (T) result : new Gson().<T>fromJson(result, type);
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        onSuccess(model);
    }

    public abstract void onSuccess(T result);
}
