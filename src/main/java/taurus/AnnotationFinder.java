/*
 * Returns the first annotation of the requested type, searching the class itself, then each
 * implemented interface depth first in declaration order, then the superclass chain, and returning
 * null once that chain ends.
 */
package taurus;

import java.lang.annotation.Annotation;

public class AnnotationFinder {

    public static <T extends Annotation> T findAnnotation(Class<?> cls, Class<? extends T> ann) {
        if (cls == null) {
            return null;
        }

        Annotation a = cls.getAnnotation(ann);
        if (a != null) {
            return (T)a;
        }

        Class<?>[] clses = cls.getInterfaces();
        if (clses != null) {
            for (Class<?> ic: clses) {
                Annotation a0 = findAnnotation(ic, ann);
                if (a0 != null) {
                    return (T)a0;
                }
            }
        }

        return findAnnotation(cls.getSuperclass(), ann);
    }
}
