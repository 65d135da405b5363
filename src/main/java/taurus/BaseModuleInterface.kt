package taurus

/**
 * Base of the optional module interfaces whose implementation is looked up by class name
 * (e.g. DTMeetingModuleInterface, found as DTMeetingModuleImpl).
 */
open class BaseModuleInterface
