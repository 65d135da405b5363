/*
 * Opens the cast-screen activity from the application context when started.
 */
package taurus

import com.alibaba.taurus.cast.ui.activity.CastScreenActivity

class CastScreenStarter: CastEntryService {
    override fun start() {
        CastScreenActivity.start(TaurusManager.getApplication())
    }
}
