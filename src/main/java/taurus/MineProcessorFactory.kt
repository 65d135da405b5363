/*
 * Factory that claims only models whose id is exactly "mine" and builds a MineNavigatorProcessor
 * for them; createProcessor itself does not check accepts.
 */
package taurus

/**
 * 我的Processor Factory
 */
class MineProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.id == "mine"
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return MineNavigatorProcessor(navigatorProcessorModel)
    }
}
