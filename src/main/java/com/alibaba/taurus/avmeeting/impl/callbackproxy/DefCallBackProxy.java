/*
 * A frameless, cancelable dialog fragment with a transparent layout that runs an activity for a
 * result and hands that result to a callback. A queued intent and request code are launched in
 * onResume and then cleared. When the result arrives, the fragment dismisses itself first and then
 * offers the result to the callback. Default fragment handling runs only when there is no callback
 * or the callback returns false.
 */
package com.alibaba.taurus.avmeeting.impl.callbackproxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taurus.ActivityResultHandler;
import taurus.AppResources4;

public class DefCallBackProxy extends DialogFragment implements ActivityResultHandler
{
    /**
     * Package-private hook; when it returns true from onResult the result counts as handled and
     * the superclass handler is skipped.
     */
    ActivityResultCallback callback = null;
    private Intent pendingIntent = null;
    private int requestCode = 0;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setStyle( STYLE_NO_FRAME, 0 );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate( AppResources4.LayoutRes.activity_transparent, null );
        setCancelable( true );
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Launching here means the fragment is attached before starting; clearing both fields
        // afterwards stops a later resume from launching the same intent again.
        if ( pendingIntent != null ) {
            startActivityForResult( pendingIntent, requestCode );
            pendingIntent = null;
            requestCode = 0;
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Dismissing before dispatch removes the transparent dialog whatever the callback does.
        dismiss();
        if ( callback != null ) {
            if ( !callback.onResult( this, requestCode, resultCode, data ) ) {
                super.onActivityResult( requestCode, resultCode, data );
            }
        } else {
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    @Override
    public void dismiss() {
        // Acts only while visible, and uses the state-loss variant because a result can be
        // delivered after the host has saved its state, where plain dismiss would throw.
        if ( isVisible() ) {
            dismissAllowingStateLoss();
        }
    }
}
