package taurus;

/**
 * 保存在非结构化存储上的String数据；
 *
 */
public interface StringStore {
	/**
	 * @return 返回字符串信息
	 */
	String getStringById(int resId);

	/**
	 * 获取本地存储中的字符串，
	 *
	 * @param key 关键字
	 * @return 返回存储的字符串
	 */
	String getString(String key);

	/**
	 * 判断指定关键字的字符串是否与期望内容相等，
	 *
	 * @param key     关键字
	 * @param content 期望内容
	 * @return 是否相等
	 */
	boolean matches(String key, String content);

	/**
	 * @param key 关键字
	 * @return 返回存储中的字符串
	 */
	String getAndRemove(String key);

	/**
	 * @param key 关键字
	 */
	void remove(String key);
}
