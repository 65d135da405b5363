package com.alibaba.wukong.sync;

/**
 * A SyncDataHandler for one object type whose models come decoded from their parameter payload.
 */
public abstract class SyncParaDataHandler<T> extends SyncDataHandler<T> {

    public SyncParaDataHandler(int objectType, Class<T> modelClass) {
        super(objectType, modelClass);
    }
}
