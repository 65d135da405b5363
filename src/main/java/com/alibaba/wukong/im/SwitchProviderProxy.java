/*
 * Keeps one eagerly created proxy whose field holds the app's provider. Each switch reads that
 * volatile field once into a local variable and returns false when it is null; otherwise it
 * returns the provider's own answer.
 */
package com.alibaba.wukong.im;

/**
 * Holds the app's SwitchProvider and answers for it; a switch reads as off until one is set.
 */
public final class SwitchProviderProxy implements SwitchProvider {

    /**
     * Created when the class is initialized, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final SwitchProviderProxy INSTANCE = new SwitchProviderProxy();

    /**
     * Volatile so that a provider set on one thread is seen by switch reads on other threads.
     */
    private volatile SwitchProvider mSwitchProvider;

    private SwitchProviderProxy() {
    }

    public static SwitchProviderProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null turns every switch back to false. A replacement takes effect for the next
     * switch call.
     */
    public void setSwitchProvider(SwitchProvider switchProvider) {
        mSwitchProvider = switchProvider;
    }

    @Override
    public boolean enableTransMsgAttachment() {
        // Copying the field once means the null check and the call use the same provider, even if
        // another thread sets null between them.
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.enableTransMsgAttachment();
    }

    @Override
    public boolean disableTransMsgExt() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.disableTransMsgExt();
    }

    @Override
    public boolean loadConversationsUseV3() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.loadConversationsUseV3();
    }

    @Override
    public boolean conversationMergeWithFlag() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.conversationMergeWithFlag();
    }

    @Override
    public boolean enableReplyMessage() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.enableReplyMessage();
    }

    @Override
    public boolean sendLinkNonToMedia() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.sendLinkNonToMedia();
    }

    @Override
    public boolean forwardWithTransformBatch() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.forwardWithTransformBatch();
    }

    @Override
    public boolean entranceConversationUpdate() {
        SwitchProvider provider = mSwitchProvider;
        return provider != null && provider.entranceConversationUpdate();
    }
}
