package com.alibaba.taurus.lightapp.doc_interface.bean;

/**
 * A JS API result of one of several shapes: a fastjson object or array, an org.json object or
 * array, a string, or any other object (sent as its JSON form). getType tells which getter holds it.
 */
public class JsonWrapper {

    public enum Type {
        FAST_OBJ,
        FAST_ARRAY,
        ORG_OBJ,
        ORG_ARRAY,
        STR,
        OBJECT
    }

    private final Type type;
    private final Object value;

    public JsonWrapper(com.alibaba.fastjson.JSONObject value) {
        this(Type.FAST_OBJ, value);
    }

    public JsonWrapper(com.alibaba.fastjson.JSONArray value) {
        this(Type.FAST_ARRAY, value);
    }

    public JsonWrapper(org.json.JSONObject value) {
        this(Type.ORG_OBJ, value);
    }

    public JsonWrapper(org.json.JSONArray value) {
        this(Type.ORG_ARRAY, value);
    }

    public JsonWrapper(String value) {
        this(Type.STR, value);
    }

    public JsonWrapper(Object value) {
        this(typeOf(value), value);
    }

    private JsonWrapper(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    private static Type typeOf(Object value) {
        if (value instanceof com.alibaba.fastjson.JSONObject) {
            return Type.FAST_OBJ;
        } else if (value instanceof com.alibaba.fastjson.JSONArray) {
            return Type.FAST_ARRAY;
        } else if (value instanceof org.json.JSONObject) {
            return Type.ORG_OBJ;
        } else if (value instanceof org.json.JSONArray) {
            return Type.ORG_ARRAY;
        } else if (value instanceof String) {
            return Type.STR;
        }
        return Type.OBJECT;
    }

    public Type getType() {
        return type;
    }

    /** Same as getType. */
    public Type type() {
        return type;
    }

    public com.alibaba.fastjson.JSONObject getFastObject() {
        return type == Type.FAST_OBJ ? (com.alibaba.fastjson.JSONObject) value : null;
    }

    public com.alibaba.fastjson.JSONArray getFastArray() {
        return type == Type.FAST_ARRAY ? (com.alibaba.fastjson.JSONArray) value : null;
    }

    public org.json.JSONObject getOrgObject() {
        return type == Type.ORG_OBJ ? (org.json.JSONObject) value : null;
    }

    public org.json.JSONArray getOrgArray() {
        return type == Type.ORG_ARRAY ? (org.json.JSONArray) value : null;
    }

    public String getString() {
        return type == Type.STR ? (String) value : null;
    }

    public Object getObject() {
        return value;
    }

    /** Same as getObject. */
    public Object value() {
        return value;
    }

    /**
     * The result as an org.json object: the object itself, or a fastjson object converted; null
     * for the other shapes or when the conversion fails.
     */
    public org.json.JSONObject getJson() {
        if (type == Type.ORG_OBJ) {
            return (org.json.JSONObject) value;
        }
        if (type == Type.FAST_OBJ && value != null) {
            try {
                return new org.json.JSONObject(((com.alibaba.fastjson.JSONObject) value).toJSONString());
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return null;
    }
}
