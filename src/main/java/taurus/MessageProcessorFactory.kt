package taurus

/**
 * 消息Processor Factory: the conversation list tab.
 */
class MessageProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.id == "conversationList"
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return MessageNavigatorProcessor(navigatorProcessorModel)
    }
}
