/*
 * Menu action that turns the previewed file's dentry id into a space location and asks the disk
 * service to open it as a source; a missing preview, file or id ends it quietly.
 */
package taurus

import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry

class DentryRefreshMenuHandler : MenuAction() {
    override fun handle(c: MenuContext, listener: MenuActionListener?) {
        val sfd = c.previewModel?.spaceFileDo ?: return
        val dentryUid = sfd.dentryId ?: return
        val location = BizSpaceDentry.fromDentryId(dentryUid) as SpaceLocation
        val sourceHolder = SourceHolder.create(location)
        val disk2 = TaurusSdk.getService(
            DiskService2::class.java
        )
        disk2?.openSource(sourceHolder)
    }
}
