/*
 * Loads extra dex files into the running app's class loader at runtime and records which ones have
 * been loaded. injectDex is the entry point: it filters the given paths by existence and content
 * MD5, orders them with sortDexFiles, then either hands them to NougatInjector (API 24 and up) or
 * rewrites the app loader's private pathList.dexElements through injectDexElements and the
 * reflective make*Elements helpers. Two static maps shared across calls track MD5s already
 * injected and those in flight, and the class lock on injectDex serializes access to them. After a
 * successful pass the resulting loader is published and DexPostInjector runs; on failure a
 * best-effort rollback trims the element array.
 */
package cn.norvavio.moffice.plugin.dex.inject.core;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.plugin.app.util.FileMd5;
import cn.norvavio.moffice.plugin.dex.inject.core.util.DexNames;
import cn.norvavio.moffice.plugin.dex.inject.core.util.NougatInjector;
import cn.norvavio.moffice.plugin.dex.inject.core.util.ReflectUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DexInjector {
    /**
     * Maps content MD5 to file path for every dex injected so far; it only grows, and only after a
     * fully successful pass, so a dex whose injection failed is tried again on the next call.
     */
    private static final HashMap<String, String> injectedMd5s = new HashMap<>();

    /**
     * MD5-to-path entries for the current call only; cleared at the start of each call and after
     * success or rollback, and its size tells the rollback how many elements to drop.
     */
    private static final HashMap<String, String> pendingDexes = new HashMap<>();

    /**
     * Volatile because getInjectedClassLoader reads it without the lock that injectDex holds while
     * writing it; stays null until a call actually injects new files.
     */
    private static volatile ClassLoader injectedClassLoader = null;

    public static ClassLoader getInjectedClassLoader() {
        return injectedClassLoader;
    }

    /**
     * Looks up DexPathList.makePathElements with a List signature, then an ArrayList signature,
     * and finally falls back to the KitKat makeDexElements lookup; only when all three lookups
     * fail does NoSuchMethodException reach the caller.
     */
    private static Object[] invokeMakePathElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method makeDexElements;
        try {
            makeDexElements = ReflectUtil.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
        } catch (NoSuchMethodException e) {
            Log.e("DexInjector", "NoSuchMethodException: makePathElements(List,File,List) failure");

            try {
                makeDexElements = ReflectUtil.findMethod(dexPathList, "makePathElements", ArrayList.class, File.class, ArrayList.class);
            } catch (NoSuchMethodException e2) {
                Log.e("DexInjector", "NoSuchMethodException: makeDexElements(ArrayList,File,ArrayList) failure");
                
				try {
					Log.e("DexInjector", "NoSuchMethodException: try use v19 instead");
					return KitKatInjector.invokeMakeDexElements(dexPathList, files, optimizedDirectory, suppressedExceptions);
				} catch (NoSuchMethodException e3) {
                	Log.e("DexInjector", "NoSuchMethodException: makeDexElements(List,File,List) failure");
                	throw e3;
              	}
            }
        }

        // Per-file IOExceptions are collected into suppressedExceptions by the invoked method
        // rather than thrown, so the caller must inspect that list afterwards.
        return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
    }

    /**
     * Works on a copy, so the caller's list keeps its order; each name is matched against
     * DEX_NAME_PATTERN once up front so the comparator never reruns the regex.
     */
    private static List<File> sortDexFiles(List<File> files) {
        files = new ArrayList<>(files);
        final Map<String, Boolean> dexNameMatches = new HashMap<>();

        for (File file : files) {
            final String name = file.getName();
            final boolean matches = DexNames.DEX_NAME_PATTERN.matcher(name).matches();
            dexNameMatches.put(name, matches);
        }

        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Null entries sort before all files.
                if (f1 == null && f2 == null) {
                    return 0;
                } else if (f1 == null) {
                    return -1;
                } else if (f2 == null) {
                    return 1;
                }

                final String f1n = f1.getName();
                final String f2n = f2.getName();

                if (f1n.equals(f2n)) {
                    return 0;
                }

                // Any name beginning with "test.dex" is pushed after every other file.
                if (f1n.startsWith("test.dex")) {
                    return 1;
                }
                else if (f2n.startsWith("test.dex")) {
                    return -1;
                }

                // These unbox map entries written in the loop above for each file in the list.
                boolean m1 = dexNameMatches.get(f1n);
                boolean m2 = dexNameMatches.get(f2n);

                if (m1 && m2) {
                    final int dot1 = f1n.indexOf('.');
                    final int dot2 = f2n.indexOf('.');

                    // The index is the text from position 7 up to the first dot; a matching name
                    // whose first dot is at position 7 or earlier counts as 1, so one with its
                    // first dot at 9 parses the two characters at positions 7 and 8.
                    final int idx1 = dot1 > 7 ? Integer.parseInt(f1n.substring(7, dot1)) : 1;
                    final int idx2 = dot2 > 7 ? Integer.parseInt(f2n.substring(7, dot2)) : 1;

                    if (idx1 == idx2) {
                        return 0;
                    } else if (idx1 < idx2) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (m1) {
                    return -1;
                } else if (m2) {
                    return 1;
                } else {
                    return f1n.compareTo(f2n);
                }
            }
        });

        return files;
    }

    private static void loadAndLogClass(ClassLoader classLoader, String classname) {
        try {
            final Class<?> c = classLoader.loadClass(classname);
            Log.d("DexInjector", "class injected: " + c);
        } catch (ClassNotFoundException e) {
            Log.d("DexInjector", "class inject error: ", e);
        }
    }

    /**
     * Chooses the reflective path by API level and replaces the loader's pathList.dexElements with
     * the elements built from dexFiles; below Ice Cream Sandwich nothing is changed.
     */
    public static void injectDexElements(ClassLoader oldConcat, List<File> dexFiles, File optimizedDirectory) throws Throwable {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Object dexPathList = ReflectUtil.findField(oldConcat, "pathList").get(oldConcat);

            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Object[] dexElements = invokeMakePathElements(dexPathList, new ArrayList<File>(dexFiles), optimizedDirectory, suppressedExceptions);
            ReflectUtil.setField(dexPathList, "dexElements", dexElements);


            // The first collected IOException is rethrown after dexElements has already been
            // replaced, which sends injectDex into its rollback branch.
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w("DexInjector", "Exception in makePathElement", e);
                    throw e;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Object dexPathList = ReflectUtil.findField(oldConcat, "pathList").get(oldConcat);

            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Object[] dexElements = KitKatInjector.invokeMakeDexElements(dexPathList, new ArrayList<File>(dexFiles), optimizedDirectory, suppressedExceptions);
            ReflectUtil.setField(dexPathList, "dexElements", dexElements);


            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w("DexInjector", "Exception in makeDexElement", e);
                    throw e;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final Object dexPathList = ReflectUtil.findField(oldConcat, "pathList").get(oldConcat);
            final ArrayList<File> dexes = new ArrayList<>(dexFiles);
            // On API 14 to 18 makeDexElements takes only the file list and output directory, so no
            // suppressed-exception list exists here.
            Object[] dexElements = (Object[]) ReflectUtil.findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class).invoke(dexPathList, dexes, optimizedDirectory);
            ReflectUtil.setField(dexPathList, "dexElements", dexElements);
        }
    }

    static final class KitKatInjector {
        /**
         * Tries the ArrayList signature first and the List signature second, rethrowing only when
         * both lookups fail.
         */
        private static Object[] invokeMakeDexElements(Object dexPathList, ArrayList<File> dexes, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            Method makeDexElements;
            try {
                makeDexElements = ReflectUtil.findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
            } catch (NoSuchMethodException e) {
                Log.e("DexInjector", "NoSuchMethodException: makeDexElements(ArrayList,File,ArrayList) failure");

                try {
                    makeDexElements = ReflectUtil.findMethod(dexPathList, "makeDexElements", List.class, File.class, List.class);
                } catch (NoSuchMethodException e2) {
                    Log.e("DexInjector", "NoSuchMethodException: makeDexElements(List,File,List) failure");
                    throw e2;
                }
            }

            return (Object[]) makeDexElements.invoke(dexPathList, dexes, optimizedDirectory, suppressedExceptions);
        }
    }


    /**
     * @param context  上下文
     * @param dexFileList dex文件
     * @param assembly component whose frame view class is loaded after injection
     */
    public static synchronized boolean injectDex(Context context, List<String> dexFileList, Assembly assembly) {
        // Returns true when nothing new needed loading or injection completed, false after any
        // Throwable; synchronized guards the two static maps.
        Log.d("DexInjector", "inject dex: \n\t" + dexFileList + ", inject so: " + true + "\n\t context: " + context);

        final List<File> dexFiles = new ArrayList<>();

        // group not injected dexes
        pendingDexes.clear();
        // Missing files and files whose MD5 is already in injectedMd5s are skipped; two files with
        // identical content in one list are both added to dexFiles, but pendingDexes keeps only
        // the later path.
        for (String file : dexFileList) {
            final File dex = new File(file);

            if (!dex.exists()) {
                Log.d("DexInjector", "dex file not found, ignore file: " + file);
                continue;
            }

            final String md5 = FileMd5.md5(dex);
            if (injectedMd5s.containsKey(md5)) {
                Log.d("DexInjector", "dex already injected, ignore. \n\tmd5: " + md5 + "\n\tfile: " + file);
                continue;
            }

            dexFiles.add(new File(file));
            pendingDexes.put(md5, file);
        }

        // Leaves class loaders untouched and skips DexPostInjector when every listed file was
        // missing or already injected.
        if (pendingDexes.isEmpty()) {
            Log.d("DexInjector", "all dex had already been injected, \n\t" + dexFileList);
            return true;
        }

        // getDir creates the private directory if needed; it receives the optimized output of the
        // injected dexes.
        final File dexOptimizedFiles = context.getDir("wps_dex_unzip", Context.MODE_PRIVATE);

        Log.d("DexInjector", "DEX OPT DIR: " + dexOptimizedFiles);

        final ClassLoader appClassLoader = context.getApplicationContext().getClassLoader();

        Log.d("DexInjector", "application class loader: " + System.identityHashCode(appClassLoader));

        try {
            // pendingDexes is non-empty here, so dexFiles holds at least one file.
            if (!dexFiles.isEmpty()) {
                final List<File> sorted = sortDexFiles(dexFiles);


                ClassLoader injectedClassLoader = null;
                // From Nougat on, NougatInjector returns the loader to use; earlier releases
                // modify the application loader in place and reuse it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    injectedClassLoader = NougatInjector.injectDex(context, appClassLoader, dexOptimizedFiles, sorted);
                } else {
                    injectDexElements(appClassLoader, sorted, dexOptimizedFiles);
                    injectedClassLoader = appClassLoader;
                }

                // Makes code on the main thread that resolves classes through the thread context
                // loader see the injected classes.
                Looper.getMainLooper().getThread().setContextClassLoader(injectedClassLoader);

                Log.d("DexInjector", "inject dex finished: \n\tdex files: " + sorted);

                // Loading a frame view class confirms the injection; ClassNotFoundException is
                // only logged and does not fail the call, and the default case loads all three
                // views before falling into the PDF case.
                switch (assembly) {
                    case Writer:
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.writer.WriterFrameImplView");
                        break;
                    case Excel:
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.spreadsheet.plugin.SheetFrameImplView");
                        break;
                    case PPT:
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.presentation.PptFrameImplView");
                        break;
                    default:
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.writer.WriterFrameImplView");
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.spreadsheet.plugin.SheetFrameImplView");
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.presentation.PptFrameImplView");
                        // falls through: the PDF view is loaded as well
                    case PDF:
                        loadAndLogClass(injectedClassLoader, "cn.norvavio.moffice.pdf.plugin.PDFFrameImplView");
                        break;
                }

                // Published only after the verification loads, so readers never see a loader from
                // a pass that threw.
                DexInjector.injectedClassLoader = injectedClassLoader;
                Log.d("DexInjector", "injected class loader: " + System.identityHashCode(DexInjector.injectedClassLoader));
                Log.d("DexInjector", "context classloader: " + System.identityHashCode(context.getClassLoader()));
                Log.d("DexInjector", "context classloader parent: " + System.identityHashCode(context.getClassLoader().getParent()));
                // 添加注入dex文件的md5
                injectedMd5s.putAll(pendingDexes);
                pendingDexes.clear();

                Log.d("DexInjector", "currently injected dex: " + injectedMd5s);
            }
            
            
            DexPostInjector.postInject(context);
            
            Log.d("DexInjector", "dex inject finished, " + dexFiles);
            return true;
        } catch (Throwable e) {
            Log.e("DexInjector", "error inject dex, " + dexFiles);
            
            if (pendingDexes.size() > 0) {
                try {
                    Log.d("DexInjector", "uninstall dex prepare: \n\tclassloader instance: " + System.identityHashCode(appClassLoader) + "\n\t: classloader: " + appClassLoader);
                    // Rollback reads the application loader's current dexElements and removes the
                    // first sz entries, one per pending dex; with 5 elements and 2 pending,
                    // elements 2 to 4 are kept.
                    final Object dexPathList = ReflectUtil.findField(appClassLoader, "pathList").get(appClassLoader);
                    Log.d("DexInjector", "uninstall dex, dex path list: \n\tclassloader instance: " + System.identityHashCode(appClassLoader) + "\n\t: classloader: " + appClassLoader + "\n\t: path list: " + dexPathList);
                    
                    int sz = pendingDexes.size();

                    if (sz > 0) {
                        final Field dexElementsField = ReflectUtil.findField(dexPathList, "dexElements");

                        Object[] dexElements = (Object[]) dexElementsField.get(dexPathList);
                        
                        int newArraySize = dexElements.length - sz;
                        // When the array holds no more entries than were pending, it is left
                        // unchanged.
                        if (newArraySize > 0) {
                            Object[] trimmedDexElements = (Object[]) Array.newInstance(dexElements.getClass().getComponentType(), newArraySize);
                            
                            System.arraycopy(dexElements, sz, trimmedDexElements, 0, trimmedDexElements.length);
                            dexElementsField.set(dexPathList, trimmedDexElements);
                        }
                    }

                    Log.d("DexInjector", "uninstall dex result: \n\tclassloader instance: " + System.identityHashCode(appClassLoader) + "\n\t: classloader: " + appClassLoader);
                    
                } catch (Exception e2) {
                    // rollback is best effort, failures are ignored
                } finally {
                    // Cleared even if the rollback threw, so the next call starts with an empty
                    // pending set.
                    pendingDexes.clear();
                }
            }
            
            return false;
        }
    }
}
