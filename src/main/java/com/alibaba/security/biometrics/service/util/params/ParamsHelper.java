package com.alibaba.security.biometrics.service.util.params;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds a parameters object of type T (the subclass's type argument, which needs a no-argument
 * constructor) from a Bundle: each entry sets the public field of the same name, converted to the
 * field's type as fastjson converts (a JSON object string fills an object field).
 */
public class ParamsHelper<T> {

    private final T params;

    public ParamsHelper(Bundle bundle) {
        params = newParams();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                setParam(key, bundle.get(key));
            }
        }
    }

    public T getParams() {
        return params;
    }

    /** Sets the field named key; an unknown key or a value that can't be converted is skipped. */
    public void setParam(String key, Object value) {
        if (params == null || key == null) {
            return;
        }
        try {
            Field field = params.getClass().getField(key);
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                return;
            }
            field.set(params, convert(value, field.getType()));
        } catch (Exception ignored) {
            // not a parameter of T, or not of its type
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            return JSON.parseObject((String) value, type);
        }
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    @SuppressWarnings("unchecked")
    private T newParams() {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            return ((Class<T>) argument).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
