/*
 * Exposes four fixed string keys for CA name, phone, ID card and verify type; the private vars
 * have no setters, so the values never change.
 */
package taurus

@Deprecated("")
class CaFieldKeys {
  companion object {
    private var nameKey = "ca_name"
    private var phoneKey = "ca_phone"
    private var idCardKey = "ca_id_card"
    private var verifyTypeKey = "ca_verify_type"

    fun getNameKey(): String {
      return nameKey
    }

    fun getPhoneKey(): String {
      return phoneKey
    }

    fun getIdCardKey(): String {
      return idCardKey
    }

    fun getVerifyTypeKey(): String {
      return verifyTypeKey
    }
  }
}
