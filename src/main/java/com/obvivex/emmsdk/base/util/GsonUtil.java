/*
 * Wraps Gson for JSON conversion; the two parsing methods log and return null on any failure
 * instead of throwing.
 */
package com.obvivex.emmsdk.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.Arrays;
import java.util.List;

public class GsonUtil {

    @SuppressWarnings("unused")
    public static String toJson(Object o) {
        // A new Gson with default settings is built on each call.
        final GsonBuilder builder = new GsonBuilder();
        final Gson gson = builder.create();
        return gson.toJson(o);
    }
    
    public static <T> T fromJson2(String json, Class<T> classOfT) {
    	try {
    		// The whole input JSON is written to the log before parsing.
    		NsLog.d("GsonUtil","====jsonToBean====json: "+json);
    		return new Gson().fromJson(json, classOfT);
    	} catch (Exception e) {
			NsLog.d("GsonUtil","===jsonToBean===exception: "+e.toString());
			return null;
		}
	}
    
    public static <T> List<T> jsonToList(String json,Class<T[]> classofT) {
    	try {
    		Gson gson = new Gson();
    		T[] arr = gson.fromJson(json, classofT);
    		// Arrays.asList gives a fixed-size list backed by the array, so add or remove throws;
    		// a null array makes it throw, which the catch turns into null.
    		return Arrays.asList(arr);
    	} catch (Exception e) {
			NsLog.d("GsonUtil",e.toString());
			return null;
		}
	}
}
