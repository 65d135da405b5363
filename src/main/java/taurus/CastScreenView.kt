/*
 * UI callbacks that CastScreenPresenter calls as a cast starts, runs, fails or stops.
 */
package taurus

interface CastScreenView {

  fun onCastStart()

  fun showCasting()

  fun onCastStopped()

  fun showError(code: String, msg: String)

  fun hideLoading()

}
