package taurus

import android.content.Context
import android.support.v4.app.Fragment

/**
 * AI助理Processor: the entry has no fragment; a tap launches the agent named by the entry's
 * "agentName" extension through AIAgentService.
 */
class AiAgentNavigatorProcessor(private val processorModel: NavigatorProcessorModel) : NavigatorProcessor(processorModel) {

    override fun getFragment(): Fragment? = null

    override fun onClick(context: Context) {
        val agentName = processorModel.aiAgentExtensions["agentName"] ?: return
        TaurusSdk.getService(AIAgentService::class.java)?.launchAgent(context, agentName)
    }
}
