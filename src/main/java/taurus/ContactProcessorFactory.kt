/*
 * Builds a ContactNavigatorProcessor for a navigator model whose id equals "contact"; any other
 * id, null included, is not accepted.
 */
package taurus

/**
 * 通讯录Processor Factory
 */
class ContactProcessorFactory : NavigatorProcessorFactory {

    override fun accepts(navigatorProcessorModel: NavigatorProcessorModel): Boolean {
        return navigatorProcessorModel.id == "contact"
    }

    override fun createProcessor(navigatorProcessorModel: NavigatorProcessorModel): NavigatorProcessor {
        return ContactNavigatorProcessor(navigatorProcessorModel)
    }
}
