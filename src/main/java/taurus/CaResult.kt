/*
 * Holds a certificate result and exposes only its certificate string.
 */
package taurus

@Deprecated("")
class CaResult {
  private var id: String = "";

  private var certificate: String = "";

  fun getCertificate(): String {
    return certificate
  }
}
