package taurus

/**
 * Per-context CA session handle returned by CaOpenPlugin.createHandler.
 */
@Deprecated("")
class CaHandler
