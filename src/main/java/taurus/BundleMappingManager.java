/*
 * Loads a table of plugin entries from an encrypted app asset and answers lookups over it: the key
 * stored for an id, and the id a URI belongs to. init reads the asset, derives the decryption key
 * from the apiSecret of the HMAC credentials, decrypts the text and parses it as a JSON array of
 * PluginKeyModel. Until init has succeeded, every lookup returns an empty string. getIdFromUri
 * prefers an id embedded in the first path segment and otherwise matches the URI host against each
 * entry's hosts.
 */
package taurus;

import android.net.Uri;

import com.alibaba.android.taurus.extension.open.auth.model.PluginKeyModel;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BundleMappingManager {
    private static BundleMappingManager instance;
    /**
     * A CopyOnWriteArrayList lets lookups iterate while init, which runs on a background thread,
     * adds the parsed entries.
     */
    private final List<PluginKeyModel> pluginKeys = new CopyOnWriteArrayList<>();
    private final CryptoUtils keyStore = new CryptoUtils();

    public static BundleMappingManager getInstance() {
        if (instance == null) {
            synchronized (BundleMappingManager.class) {
                if (instance == null) {
                    instance = new BundleMappingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lines are joined without separators before decryption, so line breaks in the asset are
     * dropped. Any failure, such as a missing asset or a decryption or parse error, is logged and
     * leaves the table as it was. Each successful call appends the parsed entries again.
     */
    public void init() {
        try (InputStream is = TaurusManager.getApplication().getResources().getAssets().open("taurus_plugin");
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String content = sb.toString();
            // The key is the first 32 characters of whatever keyStore.sha1 returns for apiSecret.
            String key = keyStore.sha1(HmacCredentials.getInstance().apiSecret).substring(0, 32);
            String decryptStr = keyStore.decrypt(key, content);
            pluginKeys.addAll(JSON.parseArray(decryptStr, PluginKeyModel.class));
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("OpenApi", "BundleMappingManager", "init failed!", e);
        }
    }

    /**
     * Scans every entry and keeps the key of the last one whose id equals id, or an empty string
     * if none matches. An entry with a null id throws NullPointerException.
     */
    public String getKeyById(String id) {
        String result = "";
        for (PluginKeyModel pk : pluginKeys) {
            if (pk.id.equals(id)) {
                result = pk.key;
            }
        }
        return result;
    }

    /**
     * Example: a first segment of appName_demo yields demo. Only the text after the first
     * underscore is kept, so appName_x_y yields x_y. A URI with no such segment, or with no path
     * at all, is resolved by its host.
     */
    public String getIdFromUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.isEmpty()) {
            return getIdByHost(uri.getHost());
        }
        String firstSegment = pathSegments.get(0);
        if (firstSegment.startsWith("appName_")) {
            return firstSegment.substring(firstSegment.indexOf("_") + 1);
        } else {
            return getIdByHost(uri.getHost());
        }
    }

    /**
     * Returns the id of the last entry whose hosts contain host, or an empty string if none does.
     * Entries with null hosts are skipped.
     */
    private String getIdByHost(String host) {
        String result = "";
        for (PluginKeyModel pk : pluginKeys) {
            if (pk.hosts == null) {
                continue;
            }
            if (pk.hosts.contains(host)) {
                result = pk.id;
            }
        }
        return result;
    }
}
