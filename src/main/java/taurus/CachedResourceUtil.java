/*
 * Memoises integer and colour lookups from ResourceUtils per id in concurrent maps, one map per
 * lookup method, so the two int variants never share entries. Each cached getter first asks
 * isCacheFeatureOpen. When the switch is off, the getter calls ResourceUtils directly and touches
 * no map. Entries are never removed, so a value stays cached for the life of the process.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存 ResourceUtils 的查询结果，可通过特性开关关闭
 */
public class CachedResourceUtil {
	// 存字符串
	private static Map<String, Map<Integer, String >> resourceStringCache = new ConcurrentHashMap<String, Map<Integer, String>>();
	
	// 存int，分别缓存 getIntValue 与 getIntValueAlt 的结果
	private static Map<Integer, Integer> intCacheB = new ConcurrentHashMap<Integer, Integer>();
	private static Map<Integer, Integer> intCacheD = new ConcurrentHashMap<Integer, Integer>();
	// 存颜色
	private static Map<Integer, Integer> colorCache = new ConcurrentHashMap<Integer, Integer>();
	
	/**
	 * Null until the first cached getter runs; after that it holds the switch for the rest of the
	 * process, so later changes to the switch are not seen.
	 */
	private static volatile Boolean cachedFeatureOpen = null;
	private static boolean isCacheFeatureOpen() {
        // Two threads arriving together can both read the switch and log it, and each stores the
        // value it read.
        if (cachedFeatureOpen == null) {
            cachedFeatureOpen = PatchProcessorHolder.getInstance().getProcessor().isFeatureEnabled("f_base_cached_context_util", true);
            String log = StringUtils3.concat(new String[]{"CachedContextUtil feature open:", String.valueOf(cachedFeatureOpen)});
            TraceUtil.recordTrace("dingtalkbase", null, log);
        }
        return cachedFeatureOpen;
    }
	
	public static String getStringById(int id) {
		return ResourceUtils.getString(id);
	}
	
	public static int getCachedResourceB(int drawableId) {
	    
		if (!isCacheFeatureOpen()) {
		    return ResourceUtils.getIntValue(drawableId);
		}
		
		Integer drawableResId = intCacheB.get(drawableId);
		if (drawableResId != null) {
			return drawableResId;	
		} else {
			// A miss on two threads at once calls ResourceUtils twice, and the later put
			// overwrites the earlier. A new id costs one lookup; later calls for it cost none.
			drawableResId = ResourceUtils.getIntValue(drawableId);
			intCacheB.put(drawableId, drawableResId);
			return drawableResId;
		}
	}
	
	public static int getCachedResourceD(int drawableId) {
	    
		if (!isCacheFeatureOpen()) {
		    return ResourceUtils.getIntValueAlt(drawableId);
		}
		
		Integer drawableResId = intCacheD.get(drawableId);
		if (drawableResId != null) {
			return drawableResId;	
		} else {
			drawableResId = ResourceUtils.getIntValueAlt(drawableId);
			intCacheD.put(drawableId, drawableResId);
			return drawableResId;
		}
	}

	/** The colour of a colour resource, cached per id like the int lookups. */
	public static int getColor(int colorId) {
		if (!isCacheFeatureOpen()) {
			return ResourceUtils.getColor(colorId);
		}
		Integer color = colorCache.get(colorId);
		if (color == null) {
			color = ResourceUtils.getColor(colorId);
			colorCache.put(colorId, color);
		}
		return color;
	}

	/** As getColor: the cached colour of a colour resource. */
	public static int getCachedColor(int colorId) {
		return getColor(colorId);
	}
}
