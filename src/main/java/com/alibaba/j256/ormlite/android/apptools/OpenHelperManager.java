package com.alibaba.j256.ormlite.android.apptools;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Hands out one shared OrmLiteSqliteOpenHelper to the ORM base activities and services, counting
 * its users: the helper is made on the first getHelper and closed when the last user releases
 * it. The helper class is the type argument that the caller's class gives its ORM base class
 * (as in {@code MyActivity extends OrmLiteBaseActivity<MyHelper>}); it needs a constructor
 * taking a Context.
 */
public class OpenHelperManager {

    private static OrmLiteSqliteOpenHelper helper;
    private static int instanceCount = 0;

    public static synchronized OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (helper == null) {
            Class<? extends OrmLiteSqliteOpenHelper> helperClass = lookupHelperClass(context.getClass());
            helper = constructHelper(context.getApplicationContext(), helperClass);
            instanceCount = 0;
        }
        instanceCount++;
        return helper;
    }

    public static synchronized void releaseHelper() {
        instanceCount--;
        if (instanceCount <= 0) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            instanceCount = 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends OrmLiteSqliteOpenHelper> lookupHelperClass(Class<?> componentClass) {
        for (Class<?> cls = componentClass; cls != null; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && OrmLiteSqliteOpenHelper.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<? extends OrmLiteSqliteOpenHelper>) arg;
                }
            }
        }
        throw new IllegalStateException("Could not find OpenHelperClass because none of the generic parameters of class "
                + componentClass + " extends OrmLiteSqliteOpenHelper");
    }

    private static OrmLiteSqliteOpenHelper constructHelper(Context context,
                                                           Class<? extends OrmLiteSqliteOpenHelper> helperClass) {
        try {
            Constructor<? extends OrmLiteSqliteOpenHelper> constructor = helperClass.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("Could not construct instance of helper class " + helperClass, e);
        }
    }
}
