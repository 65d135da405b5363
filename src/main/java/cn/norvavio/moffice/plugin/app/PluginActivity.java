package cn.norvavio.moffice.plugin.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.norvavio.moffice.plugin.app.document.DocumentTracker;

import java.io.File;

/**
 * Base of the document activities: takes the document from the FILEPATH extra of the start
 * intent.
 */
public abstract class PluginActivity extends Activity {
    protected File documentFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent() == null ? null : getIntent().getStringExtra("FILEPATH");
        if (!TextUtils.isEmpty(path)) {
            documentFile = new File(path);
            DocumentTracker.onDocumentOpened();
        }
    }
}
