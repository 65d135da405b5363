package com.alibaba.wukong.sync;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.wukong.sync.impl.SyncAdapter;

import taurus.SyncDataReceiver;

/**
 * Receives the decoded models of one sync object type as a list, unwrapped, with the ack of their
 * batch.
 */
public abstract class SyncDataHandler<T> implements SyncDataReceiver<T> {

    private final TypeFilter typeFilter;

    public SyncDataHandler(int objectType, Class<T> modelClass) {
        typeFilter = new TypeFilter(false);
        typeFilter.addType(objectType, modelClass);
        SyncAdapter.register(this);
    }

    /** A handler on a sync channel; the app runs one channel, so the type selects nothing more. */
    public SyncDataHandler(SyncType syncType, int objectType, Class<T> modelClass) {
        this(objectType, modelClass);
    }

    @Override
    public TypeFilter getTypeFilter() {
        return typeFilter;
    }

    @Override
    public boolean isPackaged() {
        return false;
    }

    /**
     * The object types a receiver takes, each with the model class its payload decodes to. A raw
     * filter asks for the payload bytes undecoded.
     */
    public static class TypeFilter {
        private final Map<Integer, Class<?>> modelTypes = new HashMap<Integer, Class<?>>();
        private final boolean rawData;

        public TypeFilter(boolean rawData) {
            this.rawData = rawData;
        }

        public void addType(int objectType, Class<?> modelClass) {
            modelTypes.put(objectType, modelClass);
        }

        /**
         * Null for a type the filter does not take.
         */
        public Class<?> getModelType(int objectType) {
            return modelTypes.get(objectType);
        }

        public Set<Integer> getObjectTypes() {
            return Collections.unmodifiableSet(modelTypes.keySet());
        }

        public boolean isRawData() {
            return rawData;
        }
    }
}
