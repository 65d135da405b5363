/*
 * Declares encryption of EncryptParams2 and handling of ApiRequest2 requests.
 */
package taurus

interface CryptoGateway {
    fun encrypt2(params: EncryptParams2): SecretOutcome

    fun handleRequest(request: ApiRequest2): EncryptOutput
}
