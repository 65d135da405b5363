/*
 * Reorders the native library search of the application class loader's DexPathList by reflection,
 * putting FileMd5.getCacheDir first and dropping any duplicate of it. Below API 23 only the
 * nativeLibraryDirectories array is replaced. From 23 that field is a list, and
 * nativeLibraryPathElements is rebuilt from the new order plus the system directories, through a
 * makePathElements whose parameters differ before and from API 26. Any missing field or method
 * throws out of postInject.
 */
package cn.norvavio.moffice.plugin.dex.inject.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.norvavio.moffice.plugin.app.util.FileMd5;
import cn.norvavio.moffice.plugin.dex.inject.core.util.ReflectUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * After the engine's dexes are injected, its native libraries (unpacked to FileMd5.getCacheDir)
 * are put first on the application class loader's native library path, so the engine's
 * System.loadLibrary calls find them.
 */
final class DexPostInjector {

    private DexPostInjector() {
    }

    static void postInject(Context context) throws Throwable {
        File libDir = FileMd5.getCacheDir(context);
        ClassLoader loader = context.getApplicationContext().getClassLoader();
        Object pathList = ReflectUtil.findField(loader, "pathList").get(loader);
        Field dirsField = ReflectUtil.findField(pathList, "nativeLibraryDirectories");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File[] dirs = (File[]) dirsField.get(pathList);
            List<File> newDirs = new ArrayList<>();
            newDirs.add(libDir);
            // Example: [/data/app/x/lib/arm, libDir] becomes [libDir, /data/app/x/lib/arm], so
            // libDir is listed once whatever its old position.
            for (File dir : dirs) {
                if (!libDir.equals(dir)) {
                    newDirs.add(dir);
                }
            }
            dirsField.set(pathList, newDirs.toArray(new File[0]));
            return;
        }
        @SuppressWarnings("unchecked")
        List<File> dirs = (List<File>) dirsField.get(pathList);
        List<File> allDirs = new ArrayList<>();
        allDirs.add(libDir);
        for (File dir : dirs) {
            if (!libDir.equals(dir)) {
                allDirs.add(dir);
            }
        }
        // A copy is stored because allDirs gets the system directories next, while
        // nativeLibraryDirectories keeps only the app's own directories.
        dirsField.set(pathList, new ArrayList<>(allDirs));
        @SuppressWarnings("unchecked")
        List<File> systemDirs = (List<File>) ReflectUtil.findField(pathList, "systemNativeLibraryDirectories").get(pathList);
        if (systemDirs != null) {
            allDirs.addAll(systemDirs);
        }
        Object[] elements;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            elements = (Object[]) ReflectUtil.findMethod(pathList, "makePathElements", List.class).invoke(pathList, allDirs);
        } else {
            ArrayList<IOException> suppressed = new ArrayList<>();
            // Before API 26 the method also takes an optimized directory, null here, and a list
            // that collects IOExceptions.
            elements = (Object[]) ReflectUtil.findMethod(pathList, "makePathElements", List.class, File.class, List.class).invoke(pathList, allDirs, null, suppressed);
        }
        ReflectUtil.setField(pathList, "nativeLibraryPathElements", elements);
        Log.d("DexInjector", "native library dirs: " + allDirs);
    }
}
