/*
 * Maps the entry whose id is exactly "work" to WorkNavigatorProcessor, whatever its type.
 */
package taurus

/**
 * 工作Processor Factory
 */
class WorkProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.id == "work"
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return WorkNavigatorProcessor(navigatorProcessorModel)
    }
}
