/*
 * Holds a request type, which is matched against the handler codes, and the status reported for
 * it. Both are set once in the constructor.
 */
package com.obvivex.emmsdk.component.knox.service;

public class KnoxCreator implements IKnoxCreator{

    private int creatorType = 0;
    private int status = 0;

    public KnoxCreator(int type, int status){
        this.creatorType = type;
        this.status = status;
    }

    @Override
    public int getCreatorType() {
        return creatorType;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
