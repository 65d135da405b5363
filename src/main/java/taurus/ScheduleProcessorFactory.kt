package taurus

/**
 * 待办中心处理器
 */
class ScheduleProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        // Selected by id alone, whatever the type.
        return navigatorProcessorModel.id == "schedule"
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return TodoNavigatorProcessor(navigatorProcessorModel)
    }
}
