// Stand-in for the taopai SDK's page router (outside SDK): opens the page that an SDK url names,
// with the given extras, for a result when started from an activity.
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;

import java.util.HashMap;
import java.util.Map;

public final class TPControllerManager {
    private static final String TAG = "TPControllerManager";
    /** Url path to page. */
    private static final Map<String, Class<? extends Activity>> PAGES = new HashMap<>();

    static {
        PAGES.put("/taopai/other_music.html", TPSelectOtherMusicActivity.class);
    }

    private final Context context;

    private TPControllerManager(Context context) {
        this.context = context;
    }

    public static TPControllerManager getInstance(Context context) {
        return new TPControllerManager(context);
    }

    public void nextTo(String url, Bundle extras, int requestCode) {
        Class<? extends Activity> page = PAGES.get(Uri.parse(url).getPath());
        if (page == null) {
            Log.w(TAG, "no page for " + url);
            return;
        }
        Intent intent = new Intent(context, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
