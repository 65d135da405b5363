/*
 * Creates the presenter for a page class from the first type argument of the class's generic
 * superclass. If the direct superclass is parameterized, GenericTypeUtils.getRawClass turns that
 * argument into a class. The class is instantiated through its no-argument constructor when it
 * implements BasePresenter3. Otherwise, a class that implements MvpView is retried with its
 * superclass, walking up the hierarchy. Failures are recorded with TraceUtil and yield null;
 * exceptions are rethrown unless Doraemon reports release mode.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Presenter 相关帮助类
 */
public class PresenterFactory {
    /**
     * 根据 class 获取 Presenter泛型 实例对象
     * @param clazz         获取Presenter的页面类
     */
    public static <T> T createPresenter(Class clazz) {
        T presenter = null;
        if (clazz == null) {
            TraceUtil.recordTrace("mvp", "PresenterUtils", "class null");
            return null;
        }

        // Example: for Page extends BasePage<P>, the type argument P is read from Page's
        // superclass; a subclass of Page with no type arguments is retried as Page.
        if (isParameterizedType(clazz)) {
            try {
                Type type = clazz.getGenericSuperclass();
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type[] types = parameterizedType.getActualTypeArguments();
                if (types != null && types.length > 0) {
                    // Only the first type argument is used; if getRawClass returns null, the
                    // result is null.
                    Class presenterClz = GenericTypeUtils.getRawClass(types[0]);
                    if (presenterClz == null) {
                        TraceUtil.recordTrace("mvp", "PresenterUtils", "get presenter class null");
                        return null;
                    }

                    if (BasePresenter3.class.isAssignableFrom(presenterClz)) {
                        // newInstance needs an accessible no-argument constructor; otherwise its
                        // exception reaches the catch below.
                        presenter = (T) presenterClz.newInstance();
                    } else {
                        TraceUtil.recordTrace("mvp", "PresenterUtils", "presenter error \uff0cnot extends BasePresenter");
                    }
                } else {
                    TraceUtil.recordTrace("mvp", "PresenterUtils", "activity or fragment has not presenter");
                }
            } catch (Exception e) {
                TraceUtil.recordTrace("mvp", "PresenterUtils", e.getMessage());
                // Outside release mode the failure is rethrown wrapped in a RuntimeException; in
                // release mode it is only traced.
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    throw new RuntimeException(e);
                }
                return null;
            }

            return presenter;
        } else if (MvpView.class.isAssignableFrom(clazz)) {
            // getSuperclass can return null, and the null check at the start of the method then
            // yields null.
            return createPresenter(clazz.getSuperclass());
        } else {
            TraceUtil.recordTrace("mvp", "PresenterUtils", "is not parameterized type");
        }

        return null;
    }

    private static boolean isParameterizedType(Class clazz) {
        boolean flag = false;

        if (clazz == null) {
            TraceUtil.recordTrace("mvp", "PresenterUtils", " isParameterizedType class null");
            return false;
        }

        Type type = clazz.getGenericSuperclass();
        // Equivalent to type instanceof ParameterizedType; a plain Class superclass such as Object
        // gives false.
        if (type != null && ParameterizedType.class.isAssignableFrom(type.getClass())) {
            flag = true;
        }

        return flag;
    }
}
