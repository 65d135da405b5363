/*
 * Serves policy names from the policy content provider in two ways: asynchronously through a
 * LoaderManager (getPolicyList, then onCreateLoader and onLoadFinished), or by a direct query on
 * the calling thread (getPolicyListData). Both ask for NAME rows whose IS_REMOVABLE is not null.
 * The listener passed in is held in a field until results arrive, so a second request before
 * delivery replaces the first listener. It also reads the EMM, phone and SMS disable flags from
 * stored preferences and matches text against the latest sensitive-word list.
 */
package com.obvivex.emmsdk.core.policy;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obvivex.emmsdk.api.PolicyManager;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.model.SensitiveWordsModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PolicyManagerImpl implements LoaderManager.LoaderCallbacks, PolicyManager {
    private static final int APP_LOADER_ID = 1;
    private static PolicyManager instance;
    /**
     * Maps error codes passed to LoaderListener.onFailure to text; only -1 is registered.
     */
    private static SparseArray<String> errorMessages = new SparseArray<String>();
    private Context context;
    private LoaderListener loaderListener = null;
    private List<String> names = new ArrayList<String>();
    private Cursor cursor;

    private PolicyManagerImpl(Context context) {
        this.context = context;
    }

    static {
        errorMessages.put(-1, "LoaderManager in not null");
    }

    public static PolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PolicyManagerImpl.class) {
                if (instance == null) {
                    instance = new PolicyManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getErrorString(int errorCode) {
        // Any code other than -1 yields "Unknown Error!".
        String message = errorMessages.get(errorCode, null);
        return message != null ? message : "Unknown Error!";
    }

    @Override
    public void getPolicyList(LoaderManager loaderManager, LoaderListener loaderListener) {
        // Stored before initLoader, since LoaderManager may call onLoadFinished during initLoader
        // when a loader with id 1 already holds data.
        this.loaderListener = loaderListener;
        if (loaderManager != null) {
            loaderManager.initLoader(APP_LOADER_ID, null, this);
        } else {
            // With a null loaderManager the listener must be non-null, since onFailure is called
            // on it directly.
            loaderListener.onFailure(-1);
        }
    }

    @Override
    public void getPolicyListData(LoaderListener loaderListener) {
        this.loaderListener = loaderListener;

        if (context != null) {
            // Runs the query synchronously on the calling thread. A null cursor ends the call
            // without onLoadFinished or onFailure reaching the listener.
            cursor = context.getContentResolver().query(ProviderUris.policyInfoUri, new String[] {"NAME"}, "IS_REMOVABLE is not null", null, null);
            if (cursor != null) {
                NsLog.d("PolicyManagerImpl", "getPolicyListData---------");
                List<String> listData = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String app = cursor.getString(0);
                    listData.add(app);
                }
                cursor.close();
                // Unlike the loader path, the listener field is not cleared after delivery.
                if (loaderListener != null) {
                    loaderListener.onLoadFinished(listData);
                }
            }
        } else {
            loaderListener.onFailure(-1);
        }
    }

    @Override
    public boolean isEMMDisabled() {
        return SpInfo.isEmmDisabled();
    }

    @Override
    public boolean isPHONEDisabled() {
        boolean isPhoneDisable = SharedPreferenceUtil.getInstance().getBoolean("phone", false);
        NsLog.d("PolicyManagerImpl", "+++++++sms phone+++++++:" + isPhoneDisable);
        return isPhoneDisable;
    }

    @Override
    public boolean isSMSDisabled() {
        boolean isSMSDisable = SharedPreferenceUtil.getInstance().getBoolean("sms", false);
        NsLog.d("PolicyManagerImpl", "+++++++sms disable+++++++:" + isSMSDisable);
        return isSMSDisable;
    }

    @Override
    public boolean matchKeywords(String content) {
        // Returns false when no word list is stored or the list is empty. Blank entries are
        // dropped, and if every entry is blank the joined pattern is empty and the result is
        // false.
        SensitiveWordsModel sensitiveWordsModel = DaoFactory.getSensitiveWordsDAOImpl(context).getLastSensitiveWordsModel();
        if (sensitiveWordsModel == null || sensitiveWordsModel.content == null || sensitiveWordsModel.content.size() <= 0) {
            return false;
        }
        List<String> words = new ArrayList<String>();
        for (String word : sensitiveWordsModel.content) {
            if (!TextUtils.isEmpty(word)) {
                words.add(Pattern.quote(word));
            }
        }
        String keywords = null;
        // Both branches join the quoted, non-empty words with "|" into one alternation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            keywords = String.join("|", words);
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < words.size(); i++) {
                if (i == words.size() - 1) {
                    buffer.append(words.get(i));
                } else {
                    buffer.append(words.get(i)).append("|");
                }
            }
            keywords = new String(buffer);
        }
        if (!TextUtils.isEmpty(keywords)) {
            // Each word was quoted above, so all of its characters match literally.
            NsLog.d("PolicyManagerImpl", "updateKeywords replace = " + keywords);
            Pattern pattern;
            try {
                // Example: the words "a.b" and "Spam" give \Qa.b\E|\QSpam\E. find() succeeds on
                // any substring, so "xxSPAMxx" matches while "axb" does not. content must not be
                // null, because matcher rejects null input.
                pattern = Pattern.compile(keywords, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(content);
                boolean find = matcher.find();
                NsLog.d("PolicyManagerImpl", "keywords find = " + find);
                return find;
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        NsLog.d("PolicyManagerImpl", "onCreateLoader");
        // Clearing here empties the shared list before a new load. A list already handed to a
        // listener is the same object, so it is emptied too.
        names.clear();
        return new CursorLoader(context, ProviderUris.policyInfoUri, new String[] {"NAME"}, "IS_REMOVABLE is not null", null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cursor belongs to the CursorLoader and is not closed here.
        Cursor cursor = (Cursor) data;
        NsLog.d("PolicyManagerImpl", "onLoadFinished");
        switch (loader.getId()) {
            case APP_LOADER_ID :
                if (cursor != null) {
                    List<String> listData = new ArrayList<String>();
                    while (cursor.moveToNext()) {
                        String app = cursor.getString(0);
                        listData.add(app);
                    }
                    // When the cursor yields no rows, names keeps its current contents, which is
                    // the empty list after onCreateLoader.
                    if (listData.size() > 0) {
                        names = listData;
                    }
                    if (loaderListener != null) {
                        loaderListener.onLoadFinished(names);
                        // Clearing the listener makes each getPolicyList call deliver its result
                        // at most once.
                        loaderListener = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        NsLog.d("PolicyManagerImpl", "onLoaderReset");
        // The listener is told of the reset once and then dropped.
        PolicyManager.LoaderListener currentLoaderListener = loaderListener;
        if (currentLoaderListener != null) {
            currentLoaderListener.onLoaderReset();
            loaderListener = null;
        }
    }
}
