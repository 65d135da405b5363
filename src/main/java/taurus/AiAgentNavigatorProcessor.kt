package taurus

import android.content.Context
import android.support.v4.app.Fragment

/**
 * AI助理Processor: the entry has no fragment; a tap opens the agent's page, the entry's url, through
 * AIAgentService (AIAgentMaskActivity loads it as the page's URL). The entry's "agentName"
 * extension names the agent for the long-press list and the guidance, not the page.
 */
class AiAgentNavigatorProcessor(private val processorModel: NavigatorProcessorModel) : NavigatorProcessor(processorModel) {

    override fun getFragment(): Fragment? = null

    override fun onClick(context: Context) {
        val agentUrl = processorModel.url?.takeIf { it.isNotBlank() } ?: return
        TaurusSdk.getService(AIAgentService::class.java)?.launchAgent(context, agentUrl)
    }
}
