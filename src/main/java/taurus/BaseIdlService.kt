package taurus

/** Kotlin IDL interfaces name their marker BaseIdlService; it is IdlService. */
typealias BaseIdlService = IdlService
