/*
 * Registers a replacement rule in RouterReplaceService.replacers under the rule's route key.
 */
package taurus;

import com.alibaba.taurus.router.RouterReplaceService;

public class ReplaceRuleRegistry {

    public static void register(UriReplacementRule replacementRule) {
        RouterReplaceService.replacers.put(replacementRule.getRouteKey(), replacementRule);
    }
}
