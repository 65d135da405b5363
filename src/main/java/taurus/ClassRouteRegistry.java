/*
 * Global map from a short name to an implementation class name. It is filled from the app's
 * manifest meta-data by loadRoutes or directly by registerRoute, and ServiceLocator reads it
 * through findRoute.
 */
package taurus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Set;

public class ClassRouteRegistry {
    public static HashMap<String, String> classRoutes = new HashMap<String, String>();

    public static void registerRoute(String key, String value) {
        classRoutes.put(key, value);
    }

    public static String findRoute(String key) {
        return classRoutes.get(key);
    }

    /**
     * Registers only keys shaped "$Classpath:<name>:<class>" with exactly three colon parts and a
     * class under a fixed package prefix; e.g. "$Classpath:Foo:<prefix>.FooImpl" maps Foo to that
     * class. A later duplicate name overwrites the earlier one. Any failure, including an absent
     * meta-data bundle, is printed, and the routes loaded so far stay.
     */
    public static void loadRoutes(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            Bundle data = applicationInfo.metaData;
            Set<String> keys = data.keySet();
            for (String key : keys) {
                String[] splits = key.split(":");
                if (splits.length == 3 && splits[0].equals("$Classpath") && splits[2].startsWith("com.alibaba")) {
                    ClassRouteRegistry.registerRoute(splits[1], splits[2]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
