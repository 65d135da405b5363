/*
 * Base of a chain of handlers, each bound to one request code: 1 for safe license, 2 for knox
 * license and 3 for container. A request walks the chain until a handler's code equals its creator
 * type.
 */
package com.obvivex.emmsdk.component.knox.service;

import android.content.Context;

public abstract class KnoxCreateHandler {

    public static final int safe_license_inject_request = 1;//safe license注入
    public static final int knox_license_inject_request = 2;//knox license注入
    public static final int knox_container_create_request = 3;//knox容器创建

    public static final String TAG = "KnoxCreateHandler";

    private int request = 0;
    private KnoxCreateHandler nextHandler;

    public KnoxCreateHandler(int request){
        this.request = request;
    }

    /**
     * Handles the request here if the codes match and otherwise forwards it. A request whose type
     * matches no handler in the chain is dropped without any call or log.
     */
    public final void handlerMessage(Context context, IKnoxCreator iKnoxCreator){
        if(iKnoxCreator.getCreatorType() == this.request){
            this.processCreateRequest(context, iKnoxCreator);
        } else {
            if(this.nextHandler != null){
                this.nextHandler.handlerMessage(context, iKnoxCreator);
            }
        }
    }

    public void setNext(KnoxCreateHandler nextHandler){
        this.nextHandler = nextHandler;
    }

    protected abstract void processCreateRequest(Context context, IKnoxCreator iKnoxCreator);
}
