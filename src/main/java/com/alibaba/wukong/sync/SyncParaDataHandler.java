package com.alibaba.wukong.sync;

/**
 * A SyncDataHandler for one object type whose models come decoded from their parameter payload.
 */
public abstract class SyncParaDataHandler<T> extends SyncDataHandler<T> {

    @SuppressWarnings("unchecked")
    public SyncParaDataHandler(int objectType, Class<? extends T> modelClass) {
        super(objectType, (Class<T>) modelClass);
    }
}
