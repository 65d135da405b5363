/*
 * Small string helpers: a null-or-empty test, concatenation through a pooled builder with a plain
 * StringBuilder fallback, and stack-trace capture into a String.
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class StringUtils2 {
	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only strings count as non-empty.
		return s == null || "".equals(s);
	}
	
	public static String join(String... parts) {
		String result = null;
		try {
			DDStringBuilder joiner = DDStringBuilderProxy.getDDStringBuilder();
			for (String part : parts)
				joiner.append(part);
			result = joiner.toString();
		} catch (Throwable t) {
			// Any Throwable from the pooled builder, even mid-append, restarts the join from
			// scratch, so no partial text is kept.
			StringBuilder joiner = new StringBuilder();
			for (String part : parts)
				joiner.append(part);
			result = joiner.toString();
		}
		return result;
	}
	
	public static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	private static Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
	
}
