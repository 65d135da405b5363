/*
 * Creates instances of a given class by reflection. Without a Bitmap.Config it calls the
 * no-argument constructor through newInstance; otherwise it looks up a public constructor that
 * takes one Bitmap.Config and passes the stored config. Reflection failures propagate as the
 * checked exceptions that Factory declares.
 */
package taurus;

import android.graphics.Bitmap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionFactory<T> implements Factory<T> {
	private final Class<? extends T> type;
	private final Bitmap.Config config;

	public ReflectionFactory(Class<? extends T> type) {
		this(type, null);
	}

	public ReflectionFactory(Class<? extends T> type, Bitmap.Config config) {
		this.type = type;
		this.config = config;
	}

	@Override
	public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (config == null) {
			return type.newInstance();
		} else {
			Constructor<? extends T> c = type.getConstructor(Bitmap.Config.class);
			return c.newInstance(config);
		}
	}
}
