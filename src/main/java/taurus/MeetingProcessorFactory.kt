/*
 * Matches navigator entries whose id is exactly "meeting" and wraps each such model in a new
 * MeetingNavigatorProcessor.
 */
package taurus

/**
 * 视频会议Processor Factory
 */
class MeetingProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.id == "meeting"
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return MeetingNavigatorProcessor(navigatorProcessorModel)
    }
}
