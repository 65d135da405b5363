/*
 * Contract for router rewrite rules: the match methods tell whether a rule applies to a Uri or
 * string, the replace methods give the rewritten value, and the route key is what
 * ReplaceRuleRegistry files the rule under.
 */
package taurus;

import android.net.Uri;

public interface UriReplacementRule {                                                                   //RouterReplacement接口
    Uri replaceUri(Uri oldUri);                                                                         //替换Uri
    String replaceString(String path);                                                                  //替换String
    boolean matchUri(Uri oldUri);                                                                       //匹配Uri
    boolean matchString(String string);                                                                 //匹配String
    String getRouteKey();                                                                               //获取RouteKey
}
