/*
 * Mutable description of one splash plan: its image, link, time window, display period, priority
 * and show counters. toString prints only the configuration, leaving out currentDayShowNum,
 * allShowedNum, absolutePath and currentDate.
 */
package com.alibaba.taurus.home.splash

class SplashPlanItem {

  var planId: String? = null

  var imageURL: String? = null

  var startTime: Long = 0

  var endTime: Long = 0

  var link: String? = null

  /**
   * The splash fragment truncates this to Int and uses it as the countdown length in seconds.
   */
  var period: Long = 3

  var priority: Int = 1

  var maxShowNumPerDay: Int = 0

  var totalShowNum : Int = 0

  var currentDayShowNum: Int = 0

  var allShowedNum: Int = 0

  var absolutePath: String = ""

  var currentDate: String = ""

  override fun toString(): String {
    return ("SplashPlanItem(planId=$planId, imageURL=$imageURL, startTime=$startTime, endTime=$endTime, link=$link, period=$period, priority=$priority, maxShowNumPerDay=$maxShowNumPerDay,totalShowNum=$totalShowNum)")
  }
}
