package taurus

/**
 * Per-context CA session handle returned by CaOpenPlugin.createHandler. It tells which certificate
 * operations the CA plugin offers; this base offers none, and a plugin's own handler overrides
 * what it supports.
 */
@Deprecated("")
open class CaHandler {
    open fun supportsCaLogin(): Boolean = false

    open fun supportsCertificateInfo(): Boolean = false

    open fun supportsDelayCert(): Boolean = false

    open fun supportsChangePin(): Boolean = false

    open fun supportsFindPin(): Boolean = false

    open fun supportsDeleteCert(): Boolean = false

    open fun supportsLayoutCert(): Boolean = false
}
