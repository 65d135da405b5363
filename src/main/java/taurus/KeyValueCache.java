/*
 * Holds one process-wide string-keyed map, reached through a singleton that is created lazily by a
 * holder class. put, get and remove go straight to a single HashMap.
 */
package taurus;

import java.util.HashMap;

public class KeyValueCache<V>
{

	private HashMap<String, V> map = new HashMap<String, V>();

	private KeyValueCache()
	{
	}

	static class InstanceHolder
	{
		/**
		 * The raw type means this one instance is shared for every V. Holder initialization delays
		 * its creation until the first getInstance call.
		 */
		private static final KeyValueCache instance = new KeyValueCache();

		private InstanceHolder()
		{
		}
	}

	public static final KeyValueCache getInstance()
	{
		return InstanceHolder.instance;
	}

	public void put(String key, V value)
	{
		map.put(key, value);
	}

	public V get(String key)
	{
		return map.get(key);
	}

	public void remove(String key)
	{
		map.remove(key);
	}
}
