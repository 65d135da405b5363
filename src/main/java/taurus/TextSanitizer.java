/*
 * Removes every character other than ASCII letters, digits and underscore.
 */
package taurus;

public class TextSanitizer {
	/**去掉字母、数字和下划线以外的所有字符
	 * 
	 * @param oldstring
	 * @return
	 */
	public static String stripNonWord(String oldstring) {
		StringBuffer newString = new StringBuffer();

		char[] chars = oldstring.toCharArray();
		newString.append(chars);

		// In Java regex, \W matches any non-word character. For example, "a-b c_1" becomes
		// "abc_1".
		return newString.toString().replaceAll("\\W", "").trim();
	}
}
