/*
 * No-op cancel handle returned when reportCallStatus skips sending without network.
 */
package taurus

internal object NullCallStateHandle : Cancelable {
    override fun cancel() {
    }
}
