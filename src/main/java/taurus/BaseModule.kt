package taurus

/**
 * Base of the optional feature modules whose implementation is looked up by class name
 * (e.g. MeetingModuleInterface, found as MeetingModuleImpl).
 */
open class BaseModule
