package com.alibaba.doraemon.navigator;

import android.content.Intent;

/**
 * Lets the caller of {@link Navigator#to(String, IntentRewriter)} add extras, flags or a component
 * to the intent built for the url before it is started. Returning null cancels the navigation.
 */
public interface IntentRewriter {

    Intent onIntentRewrite(Intent intent);
}
