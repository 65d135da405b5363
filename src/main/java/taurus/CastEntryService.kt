/*
 * Start hook that CastInterfaceManager looks up through TaurusSdk and calls.
 */
package taurus

interface CastEntryService {
  fun start()
}
