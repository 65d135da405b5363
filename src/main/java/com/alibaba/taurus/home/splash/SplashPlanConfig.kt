/*
 * Holds an optional list of splash plans; toString joins each plan's text with no separator.
 */
package com.alibaba.taurus.home.splash

class SplashPlanConfig {

  var plans: List<SplashPlanItem>? = null

  override fun toString(): String {
    val result = StringBuilder()
    plans?.forEach {
      result.append(it.toString())
    }
    return result.toString()
  }
}
