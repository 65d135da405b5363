/*
 * Keeps three per-user tables: the store's packages, the install records and the installed
 * emotions. Each table is a JSON array in PreferenceStore under its prefix plus the current uid.
 * Every DAO call reads the whole table into a fresh list, edits it in memory and writes the whole
 * table back, so the lists the getters return belong to the caller. The three DAOs live in one
 * lazily created singleton, and each DAO's methods synchronize on that DAO, so calls on one table
 * do not interleave, but the tables are not updated together. InstallPackageDao joins each
 * record's emotions from EmotionDao on read, and it drops a package's emotions when the package's
 * record is deleted.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader.DownloadStatus;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionFileStruct;
import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The local store of the sticker packages of the logged-in user: the store's packages, the install
 * records and the installed emotions. Each table is kept as JSON in the preferences under a key of
 * the user, so another account on the device sees its own packages.
 */
public final class EmotionDatabase {

    private static final String KEY_PACKAGES = "emotion_db_packages_";
    private static final String KEY_INSTALL_PACKAGES = "emotion_db_install_packages_";
    private static final String KEY_EMOTIONS = "emotion_db_emotions_";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile EmotionDatabase instance;

    private final PackageDao packageDao = new PackageDao();
    private final InstallPackageDao installPackageDao = new InstallPackageDao();
    private final EmotionDao emotionDao = new EmotionDao();

    private EmotionDatabase() {
    }

    public static EmotionDatabase getInstance() {
        if (instance == null) {
            synchronized (EmotionDatabase.class) {
                if (instance == null) {
                    instance = new EmotionDatabase();
                }
            }
        }
        return instance;
    }

    public PackageDao getPackageDao() {
        return packageDao;
    }

    public InstallPackageDao getInstallPackageDao() {
        return installPackageDao;
    }

    public EmotionDao getEmotionDao() {
        return emotionDao;
    }

    /**
     * The uid is read at each call, so after an account switch every read and write goes to that
     * account's tables, with "emotion_db_packages_" followed by the uid as the key of the package
     * table.
     */
    private static String userKey(String table) {
        return table + AppContext2.getInstance().getAppDelegate().getUid();
    }

    private static <T> List<T> read(String table, Class<T> type) {
        // A missing or unreadable table parses to null and becomes an empty list. Parsed rows are
        // copied into an ArrayList so that callers can remove and add rows.
        List<T> rows = JsonUtils.parseArray(PreferenceStore.getString(userKey(table)), type);
        return rows == null ? new ArrayList<T>() : new ArrayList<T>(rows);
    }

    /**
     * Replaces the whole stored table with the list given.
     */
    private static void write(String table, List<?> rows) {
        PreferenceStore.putString(userKey(table), JsonUtils.toJson(rows));
    }

    /** The store's packages, one row a package id. */
    public static final class PackageDao {

        public synchronized List<EmotionPackageObject> getPackages() {
            return read(KEY_PACKAGES, EmotionPackageObject.class);
        }

        /**
         * Keeps only the non-null rows flagged isOrgEmotion, in stored order.
         */
        public synchronized List<EmotionPackageObject> getOrgPackages() {
            List<EmotionPackageObject> orgPackages = new ArrayList<EmotionPackageObject>();
            for (EmotionPackageObject row : getPackages()) {
                if (row != null && row.isOrgEmotion) {
                    orgPackages.add(row);
                }
            }
            return orgPackages;
        }

        /** Adds the packages, replacing rows of the same id; false when the list is null. */
        public synchronized boolean insertPackages(List<EmotionPackageObject> packages) {
            if (packages == null) {
                return false;
            }
            List<EmotionPackageObject> rows = getPackages();
            for (EmotionPackageObject pkg : packages) {
                if (pkg == null) {
                    continue;
                }
                // Drops the first row that equals pkg by its equals method, then appends pkg, so a
                // replaced package moves to the end of the table.
                rows.remove(pkg);
                rows.add(pkg);
            }
            // Written back even when every entry was null, and the result is still true.
            write(KEY_PACKAGES, rows);
            return true;
        }

        /**
         * A null pkg becomes a one-element list whose entry is skipped, so nothing changes and the
         * result is true.
         */
        public synchronized boolean insertPackage(EmotionPackageObject pkg) {
            List<EmotionPackageObject> packages = new ArrayList<EmotionPackageObject>();
            packages.add(pkg);
            return insertPackages(packages);
        }

        public synchronized void deletePackage(long packageId) {
            List<EmotionPackageObject> rows = getPackages();
            Iterator<EmotionPackageObject> iterator = rows.iterator();
            while (iterator.hasNext()) {
                EmotionPackageObject row = iterator.next();
                // Null rows are dropped together with the matching package.
                if (row == null || row.packageId == packageId) {
                    iterator.remove();
                }
            }
            write(KEY_PACKAGES, rows);
        }

        public synchronized void deleteOrgPackages() {
            List<EmotionPackageObject> rows = getPackages();
            Iterator<EmotionPackageObject> iterator = rows.iterator();
            while (iterator.hasNext()) {
                EmotionPackageObject row = iterator.next();
                // Removes every organization package, plus any null rows.
                if (row == null || row.isOrgEmotion) {
                    iterator.remove();
                }
            }
            write(KEY_PACKAGES, rows);
        }
    }

    /** The install records (only installed packages are stored), with their emotions joined in. */
    public static final class InstallPackageDao {

        private synchronized List<EmotionInstallPackageObject> rows() {
            return read(KEY_INSTALL_PACKAGES, EmotionInstallPackageObject.class);
        }

        /**
         * Returns the first record with this id, or null when there is none.
         */
        private EmotionInstallPackageObject find(List<EmotionInstallPackageObject> rows, long packageId) {
            for (EmotionInstallPackageObject row : rows) {
                if (row != null && row.packageId == packageId) {
                    return row;
                }
            }
            return null;
        }

        public synchronized List<EmotionInstallPackageObject> getInstallPackages() {
            List<EmotionInstallPackageObject> rows = rows();
            EmotionDao emotionDao = getInstance().getEmotionDao();
            for (EmotionInstallPackageObject row : rows) {
                if (row != null) {
                    // Emotions are looked up afresh on each read, because the write paths store
                    // records without them.
                    row.emotions = emotionDao.getEmotions(row.packageId);
                }
            }
            return rows;
        }

        /**
         * Stores the status of a package and returns its order: a package newly installed goes
         * first (the largest order); one already stored keeps its order.
         */
        public synchronized int updateStatus(long packageId, DownloadStatus status, int progress) {
            List<EmotionInstallPackageObject> rows = rows();
            EmotionInstallPackageObject row = find(rows, packageId);
            if (row == null) {
                // The new order is one more than the largest stored order. With orders 1 and 3
                // stored the new package gets 4, and with an empty table it gets 1.
                int maxOrder = 0;
                for (EmotionInstallPackageObject other : rows) {
                    if (other != null && other.order > maxOrder) {
                        maxOrder = other.order;
                    }
                }
                row = new EmotionInstallPackageObject(packageId);
                row.order = maxOrder + 1;
                rows.add(row);
            }
            row.installStatus = status;
            row.installProgress = progress;
            // Cleared before writing, so the install table never carries a copy of the emotions,
            // which EmotionDao holds.
            row.emotions = null;
            write(KEY_INSTALL_PACKAGES, rows);
            return row.order;
        }

        public synchronized void saveIconPath(long packageId, String iconPath) {
            List<EmotionInstallPackageObject> rows = rows();
            EmotionInstallPackageObject row = find(rows, packageId);
            if (row == null) {
                // Without a record nothing is saved, and no record is created for the package.
                return;
            }
            row.iconPath = iconPath;
            row.emotions = null;
            write(KEY_INSTALL_PACKAGES, rows);
        }

        public synchronized void deleteInstallPackage(long packageId) {
            List<EmotionInstallPackageObject> rows = rows();
            EmotionInstallPackageObject row = find(rows, packageId);
            if (row != null) {
                rows.remove(row);
                write(KEY_INSTALL_PACKAGES, rows);
            }
            // Runs even when no record was found, so stray emotions of the package are removed
            // too.
            getInstance().getEmotionDao().deleteEmotions(packageId);
        }
    }

    /**
     * The emotions of the installed packages. An emotion belongs to the package whose folder holds
     * its image (EmotionFileStruct).
     */
    public static final class EmotionDao {

        private synchronized List<EmotionDetailObject> rows() {
            return read(KEY_EMOTIONS, EmotionDetailObject.class);
        }

        /**
         * Membership is a prefix test of the emotion's image path against the package folder. A
         * row with no path belongs to no package.
         */
        private static boolean inPackage(EmotionDetailObject row, long packageId) {
            return row != null && row.originPath != null
                    && row.originPath.startsWith(EmotionFileStruct.getPackageDir(String.valueOf(packageId)));
        }

        public synchronized List<EmotionDetailObject> getEmotions(long packageId) {
            List<EmotionDetailObject> emotions = new ArrayList<EmotionDetailObject>();
            for (EmotionDetailObject row : rows()) {
                if (inPackage(row, packageId)) {
                    emotions.add(row);
                }
            }
            return emotions;
        }

        /** Adds the emotions, replacing rows with the same image path. */
        public synchronized void insertEmotions(List<EmotionDetailObject> emotions) {
            // Null or empty input returns without writing.
            if (emotions == null || emotions.isEmpty()) {
                return;
            }
            List<EmotionDetailObject> rows = rows();
            for (EmotionDetailObject emotion : emotions) {
                if (emotion == null) {
                    continue;
                }
                Iterator<EmotionDetailObject> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    EmotionDetailObject row = iterator.next();
                    // Only rows with the same non-null path are replaced, plus any null rows. An
                    // emotion with a null path replaces nothing and is simply appended.
                    if (row == null || (row.originPath != null && row.originPath.equals(emotion.originPath))) {
                        iterator.remove();
                    }
                }
                // Since each added emotion stays in rows, a later emotion in the same input with
                // the same path replaces it, so only the last one is kept.
                rows.add(emotion);
            }
            write(KEY_EMOTIONS, rows);
        }

        public synchronized void deleteEmotions(long packageId) {
            List<EmotionDetailObject> rows = rows();
            Iterator<EmotionDetailObject> iterator = rows.iterator();
            while (iterator.hasNext()) {
                if (inPackage(iterator.next(), packageId)) {
                    iterator.remove();
                }
            }
            // The table is written back even when no emotion matched.
            write(KEY_EMOTIONS, rows);
        }
    }
}
