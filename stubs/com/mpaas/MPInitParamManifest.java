// Stand-in for the mPaaS framework's init manifest: the app names a class implementing it, and the
// framework asks it for the init params of each mPaaS component before starting them.
package com.mpaas;

import android.content.Context;

import com.mpaas.core.MPInitParam;

public interface MPInitParamManifest {

    MPInitParam initParam(Context context);
}
