package taurus

/**
 * The bound CA certificate as reported by CaOpenPlugin.queryCaInfo; a field left null has no value.
 */
@Deprecated("")
class CaInfo {
  var serialNumber: String? = null

  var issuingAuthority: String? = null

  var subject: String? = null

  var bindingTime: String? = null

  var termValidity: String? = null
}
