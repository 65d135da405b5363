// Stand-in for the mini-app engine's (Ariver) hook that turns a JS API method's permissions into the Android permissions still to ask for.
package com.alibaba.ariver.permission.api.proxy;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.ArrayList;

public interface BridgeActionPermissionConverter {

    ArrayList<String> convert(Activity activity, String className, Method method, String[] permissions);
}
