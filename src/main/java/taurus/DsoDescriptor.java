/*
 * Describes one downloadable native library for one ABI: its name, expected hash, download URL and
 * zip size, plus a lookup key fixed at construction. The on-disk path stays null until setSoDir is
 * called, which DsoManager.registerDso does before storing the descriptor.
 */
package taurus;

import java.io.File;

public class DsoDescriptor {
    private String name;
    private String hash;
    private String abi;
    private String url;
    private long zipSize;
    private String key;
    private String soPath;

    public DsoDescriptor(String name, String hash, String abi, String url, long zipSize) {
        this.name = name;
        this.hash = hash;
        this.abi = abi;
        this.url = url;
        this.zipSize = zipSize;
        this.key = createKey(this.name, this.abi);
    }

    public DsoDescriptor setSoDir(String soDir) {
        // System.mapLibraryName turns the bare name into the platform file name, so name "foo"
        // with dir "/x/dso" gives "/x/dso/libfoo.so" on Android.
        soPath = StringUtils3.concat(soDir, File.separator, System.mapLibraryName(name));
        return this;
    }

    /**
     * DsoManager.findDso builds keys the same way to look descriptors up, e.g. ("foo",
     * "arm64-v8a") gives "foo:arm64-v8a".
     */
    public static String createKey(String name, String abi) {
        return StringUtils3.concat(name, ":", abi);
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return soPath;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("name:", name, " hash:", hash, " abi:", abi,
                " url:", url, " zip size:", String.valueOf(zipSize));
    }
}
