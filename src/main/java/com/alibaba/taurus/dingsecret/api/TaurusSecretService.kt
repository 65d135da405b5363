/*
 * Declares a service that encrypts from an ApiRequest2 and decrypts from EncryptParams2, each
 * returning its own outcome type.
 */
package com.alibaba.taurus.dingsecret.api

import taurus.ApiRequest2
import taurus.EncryptOutput
import taurus.EncryptParams2
import taurus.SecretOutcome

interface TaurusSecretService {

    fun encrypt(params: ApiRequest2): EncryptOutput


    fun decrypt(params: EncryptParams2): SecretOutcome
}
