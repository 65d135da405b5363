/*
 * Sets up the library around one Android Platform, built from the Configuration and Context. That
 * platform goes to the dispatcher, cipher-state controller and push handler, and the request
 * factory gets both this object and the controller. The newest instance is kept in a static field
 * so getImpl can return it from anywhere, and release clears it again. The user, configuration and
 * black-box callback are volatile so other threads see the latest value set, and the
 * request-creating methods delegate to the factory.
 */
package com.melnorix.pillar;

import android.content.Context;

import com.melnorix.pillar.business.H5AppRequest;
import com.melnorix.pillar.interfaces.BlackBoxCallback;
import com.melnorix.pillar.interfaces.CipherStateNotifier;
import com.melnorix.pillar.interfaces.Platform;
import com.melnorix.pillar.interfaces.PushHandler;
import com.melnorix.pillar.util.LogSystem;

import taurus.AndroidPlatform;
import taurus.CipherRequest;
import taurus.Dispatcher;
import taurus.FlowRequest;
import taurus.FoundationRequest;
import taurus.ModuleFactory;
import taurus.PillarController;
import taurus.PushMessageHandler;

public class Pillar {
    private final PillarController stateProcessor;
    private final ModuleFactory requestFactory;
    private volatile Configuration configuration;
    private volatile BlackBoxCallback blackBoxCallback;
    private final Dispatcher dispatcher;
    /**
     * Set by the constructor and cleared by release; each newly created Pillar replaces the
     * previous one.
     */
    private static volatile Pillar instance;
    private final Platform platform;
    private final PushMessageHandler pushNotifier;
    private volatile User user;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Configuration configuration;
        private BlackBoxCallback blackBoxCallback;
        private CipherStateNotifier cipherStateNotifier;

        private Builder() {
        }

        public Builder setConfiguration(Configuration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setBlackBoxCallback(BlackBoxCallback blackBoxCallback) {
            this.blackBoxCallback = blackBoxCallback;
            return this;
        }

        public Builder setCipherStateNotifier(CipherStateNotifier cipherStateNotifier) {
            this.cipherStateNotifier = cipherStateNotifier;
            return this;
        }

        /**
         * Any setter not called leaves its field null, and that null is passed on as is; the
         * notifier is installed on the controller only after construction finishes.
         */
        public Pillar create(Context context) {
            Pillar result = new Pillar(context, configuration, blackBoxCallback);
            result.setCipherStateNotifier(cipherStateNotifier);
            return result;
        }
    }

    /**
     * get the instance of Pillar
     */
    public static Pillar getImpl() {
        // Throws until a Builder has created an instance, and again after release.
        if (instance == null) {
            throw new RuntimeException("You should create a Pillar first!");
        }
        return instance;
    }

    private Pillar(Context context, Configuration configuration, BlackBoxCallback blackBoxCallback) {
        // Assigned before the collaborators are built, so the static instance is already visible
        // while they are constructed; ModuleFactory also receives this directly.
        instance = this;
        this.configuration = configuration;
        this.blackBoxCallback = blackBoxCallback;
        // The platform must exist first, since the dispatcher, controller and push handler below
        // each take it.
        platform = new AndroidPlatform(configuration, context);
        dispatcher = new Dispatcher(platform);
        stateProcessor = new PillarController(platform);
        requestFactory = new ModuleFactory(this, stateProcessor);
        pushNotifier = new PushMessageHandler(platform);
    }

    public PillarController cipherStateProcessor() {
        return stateProcessor;
    }

    public CipherRequest createCipherRequest() {
        return requestFactory.getKeyApi();
    }

    public FlowRequest createFlowRequest() {
        return requestFactory.getSessionApi();
    }

    public FoundationRequest createFoundationRequest() {
        return requestFactory.getGroupApi();
    }

    public H5AppRequest createH5Request() {
        return requestFactory.getH5AppRequest();
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public boolean enableNewProtocol(boolean isEnable) {
        return stateProcessor.enableNewProtocol(isEnable);
    }

    public BlackBoxCallback getBlackBoxCallback() {
        return blackBoxCallback;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public PushHandler getPushNotifier() {
        return pushNotifier;
    }

    /**
     * Falls back to a demo user when no user has been set yet.
     * @return the current user
     */
    public User getUser() {
        // Without setUser, the first call stores and returns a demo user and logs an error; later
        // calls return that same demo user until setUser or logout replaces or clears it.
        if (user == null) {
            LogSystem.e("This is a demo user, you must call setUser before checkStatus");
            user = User.createDemoUser();
        }
        return user;
    }

    public boolean logout()
    {
        // The user is cleared before the controller logs out, so the next getUser falls back to a
        // demo user whatever logout returns.
        user = null;
        return stateProcessor.logout();
    }

    public Platform platform()
    {
        return platform;
    }

    public boolean release()
    {
        // Order matters: logout uses the controller, then the platform is released, and only then
        // is the static instance cleared so getImpl throws afterwards; the logout result is
        // returned after the platform release has run.
        boolean logoutResult = logout();
        platform().release();
        instance = null;
        return logoutResult;
    }

    public void setBlackBoxCallback(BlackBoxCallback blackBoxCallback)
    {
        this.blackBoxCallback = blackBoxCallback;
    }

    public void setCipherStateNotifier(CipherStateNotifier notifier)
    {
        stateProcessor.setNotifier(notifier);
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public boolean toggleEmergencyMode(boolean isEmergency)
    {
        return stateProcessor.enterEmergency(isEmergency);
    }
}
