/*
 * Process-wide string store split into namespaces, each namespace a separate concurrent map
 * created on first use. getInstance builds the single instance from the first caller's context and
 * keeps that context's application context; contexts passed later are ignored.
 */
package taurus;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用namespace实现隔离的存储，线程安全
 */
public class NamespacedStore {
    
    private static volatile NamespacedStore instance;
    
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> namespaces = new ConcurrentHashMap<>();
    
    private final Context appContext;
    
    private NamespacedStore(Context context) {
        this.appContext = context.getApplicationContext();
    }
    
    public static NamespacedStore getInstance(Context context) {
        if (instance == null) {
            synchronized (NamespacedStore.class) {
                if (instance == null) {
                    instance = new NamespacedStore(context);
                }
            }
        }
        
        return instance;
    }
    
    /**
     * Double-checked under a lock on the outer map, so two threads asking for a new namespace get
     * the same inner map; a read, put or remove on an unknown namespace creates it empty.
     */
    private ConcurrentHashMap<String, String> getNamespaceMap(String namespace) {
        ConcurrentHashMap<String, String> nsMap = namespaces.get(namespace);
        
        if (nsMap == null) {
            synchronized (namespaces) {
                nsMap = namespaces.get(namespace);
                if (nsMap == null) {
                    nsMap = new ConcurrentHashMap<>();
                    namespaces.put(namespace, nsMap);
                }
            }
        }
        
        return nsMap;
    }
    
    /**
     * ConcurrentHashMap rejects nulls, so a null namespace, key or value throws
     * NullPointerException.
     */
    public void put3(String namespace, String key, String value) {
        getNamespaceMap(namespace).put(key, value);
    }
    
    /**
     * For example, get3("a", "k", "x") returns "x" until put3("a", "k", v) has run.
     */
    public String get3(String namespace, String key, String def) {
        String res = getNamespaceMap(namespace).get(key);
        return res == null ? def : res;
    }
    
    public void remove3(String namespace, String key) {
        getNamespaceMap(namespace).remove(key);
    }

}
