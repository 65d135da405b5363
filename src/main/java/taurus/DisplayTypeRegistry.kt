/*
 * Maps a processor's type name plus a direction flag to the MsgDisplayType object that processor
 * uses. The map is built once, in the init block, when the object is first used, and nothing else
 * writes to it, so the set of keys is fixed. Callers such as
 * RobotMarkdownMessageProcessor.getDisplayType join a tag with a Boolean and look the result up.
 * Every tag listed here has exactly one true entry and one false entry. A caller whose tag or flag
 * yields an unlisted key gets an exception rather than a default.
 */
package taurus

object DisplayTypeRegistry {

    /**
     * Keyed by the tag followed directly by "true" or "false". Entries are written only during
     * initialization and only read afterwards.
     */
    private val displayTypes: HashMap<String, com.alibaba.android.dingtalkim.base.model.MsgDisplayType> = HashMap()

    /**
     * Each pair's key prefix must equal, character for character, the string the matching
     * processor returns from getTypeName, such as "NameCardMessageProcessorPlugin" in
     * NameCardMessageProcessor; otherwise lookups by that name fail.
     */
    init {
        // Most pairs build a fresh MsgDisplayType from the flag: the true key gets
        // MsgDisplayType(true) and the false key gets MsgDisplayType(false).
        displayTypes["TextMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["TextMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["ImageMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["ImageMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["AudioMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["AudioMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["VideoMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["VideoMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["GeoMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["GeoMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["FileMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["FileMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["SpaceFileMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["SpaceFileMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["SpaceFileUpdateMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["SpaceFileUpdateMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["SpaceFolderMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["SpaceFolderMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["ReplyMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["ReplyMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["GroupAnnouncementMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["GroupAnnouncementMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["MergeForwardMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["MergeForwardMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["SystemMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["SystemMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["LinkMessageProcessPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["LinkMessageProcessPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["NameCardMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["NameCardMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["DingMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["DingMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["InteractiveCardMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["InteractiveCardMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        // The AVCall pair is the only one that stores shared constants instead of new instances:
        // ToConfResult for true and FromConfResult for false.
        displayTypes["AVCallMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType.ToConfResult
        displayTypes["AVCallMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType.FromConfResult
        // These two pairs carry a content-type suffix because RobotMarkdownMessageProcessor builds
        // its tag as getTypeName() + "_" + the content type. Only 1400 and 1200 are listed, the
        // same two types its canHandle accepts.
        displayTypes["RobotMarkdownMessageProcessorPlugin_1400true"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["RobotMarkdownMessageProcessorPlugin_1400false"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["RobotMarkdownMessageProcessorPlugin_1200true"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["RobotMarkdownMessageProcessorPlugin_1200false"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["RobotActionCardMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["RobotActionCardMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
        displayTypes["OAMessageProcessorPlugintrue"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(true)
        displayTypes["OAMessageProcessorPluginfalse"] = com.alibaba.android.dingtalkim.base.model.MsgDisplayType(false)
    }

    /**
     * Builds the key by string templating, so from becomes "true" or "false". For example,
     * getDisplayType("OAMessageProcessorPlugin", false) reads the key
     * "OAMessageProcessorPluginfalse".
     */
    fun getDisplayType(tag: String, from: Boolean): com.alibaba.android.dingtalkim.base.model.MsgDisplayType {
        // The !! turns a missing key into a NullPointerException, so the returned value is never
        // null.
        return displayTypes["$tag$from"]!!
    }

}
