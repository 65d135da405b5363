/*
 * Reacts to a knox container result by sending a mapped status to the server on a background
 * thread. It then passes the original status on to popKnoxInfo.
 */
package com.obvivex.emmsdk.component.knox.service;

import android.content.Context;

import com.obvivex.emmsdk.component.knox.util.KnoxUtil;

public class KnoxContainerHandler extends KnoxCreateHandler {

    public KnoxContainerHandler(){
        super(knox_container_create_request);
    }

    @Override
    protected void processCreateRequest(final Context context, IKnoxCreator executor) {
        //容器创建相关处理流程
        final int status = executor.getStatus();
        // 101, 201 and 501 are sent unchanged and 401 is reported as 101. Any other status is not
        // uploaded but still reaches popKnoxInfo below.
        if(status == 101 || status == 201){
            sendContainerStatus(context, status);
        } else if(status == 401){
            sendContainerStatus(context, 101);
        } else if(status == 501){
            sendContainerStatus(context, status);
        }


        KnoxCreatorUtil.popKnoxInfo(context, KnoxUtil.KnoxErrorTypeEnums.KNOXCONTAINER, status);
    }


    private void sendContainerStatus(final Context context, final int status){
        new Thread(){
            public void run() {
                KnoxUtil.uploadContainerStatus(context, status);
            }
        }.start();

    }
}
