package com.alibaba.taurus.im.base;

/**
 * The IM features the IM bundle opens to other bundles. Its message service is served by a
 * delegate (the IM side's holder), which is therefore a MessageService itself.
 */
public interface IMOpenService {

    MessageService getMessageService();

    /** The message features offered to other bundles. */
    interface MessageService {
    }

    /** What serves the open IM service's features. */
    interface Delegate extends MessageService {
    }
}
