/*
 * Holds one navigator entry's settings as read by the processors and factories. id and type select
 * the factory, url, appId and schema say what to open, and needVPN gates opening. equals and
 * hashCode are written by hand over the same ten fields, so models that are equal by equals also
 * hash equal.
 */
package taurus

data class NavigatorProcessorModel(
        val id: String,
        val type: String,
        val name: String,
        val url: String?,
        val appId: String?,
        val schema: String?,
        val needVPN: Boolean,
        val enableShowNav: Boolean,
        private val defaultSelected: Boolean,
        // AI助理相关字段
        val aiAgent: Boolean,
        val aiAgentExtensions: HashMap<String, String>
) {
    // equals/hashCode 不包含 aiAgentExtensions
    override fun equals(other: Any?): Boolean {
        // Compares exact classes rather than using is, so a subclass instance never equals a base
        // instance.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NavigatorProcessorModel
        // Two models that differ only in aiAgentExtensions compare equal, so a set, or a map keyed
        // on models, keeps only one of them.
        if (id != other.id) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (url != other.url) return false
        if (appId != other.appId) return false
        if (schema != other.schema) return false
        if (needVPN != other.needVPN) return false
        if (enableShowNav != other.enableShowNav) return false
        if (defaultSelected != other.defaultSelected) return false
        if (aiAgent != other.aiAgent) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        // A null string contributes 0 to the 31-multiplier chain.
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + needVPN.hashCode()
        result = 31 * result + enableShowNav.hashCode()
        result = 31 * result + defaultSelected.hashCode()
        result = 31 * result + aiAgent.hashCode()
        return result
    }
}
