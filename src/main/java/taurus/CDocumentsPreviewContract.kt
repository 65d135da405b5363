package taurus

/**
 * The online preview of a cloud document: its presenter is refreshed (released) when its screen
 * goes away.
 */
interface CDocumentsPreviewContract {
    interface Presenter : Refresher
}
