/*
 * Sends each navigator entry whose aiAgent flag is set to an AiAgentNavigatorProcessor, which
 * opens the entry's url instead of showing a fragment.
 */
package taurus

/**
 * AI助理Processor Factory: entries marked aiAgent.
 */
class AiAgentProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.aiAgent
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return AiAgentNavigatorProcessor(navigatorProcessorModel)
    }
}
