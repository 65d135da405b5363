/*
 * Maps menu ids to handler instances, building one on first request and reusing it afterwards;
 * clearCache drops them so later requests build fresh ones.
 */
package taurus

import android.util.SparseArray

import com.alibaba.taurus.cdocuments.menus.MenuContext

object MenuActionFactory {
    private var menuActions: SparseArray<MenuAction> = SparseArray()

    @JvmStatic
    fun getAction(integer: Int?, context: MenuContext? = null): MenuAction?{
        // A null id returns null at once.
        if(integer == null) return null
        var menuAction = menuActions.get(integer)
        if( menuAction != null) return menuAction

        if(integer == 10){
            menuAction = MenuDownloadHandler()
        } else if(integer == 20){
            menuAction = CancelMenuAction()
        } else if(integer == 30){
            menuAction = OpenWithThirdAppMenuHandler()
        } else if(integer == 40){
            menuAction = OnlineEditHandler()
        } else if(integer == 60 || integer == 50){
            // Ids 50 and 60 both build a ShareToImMenuHandler, but each id caches its own
            // instance.
            menuAction = ShareToImMenuHandler()
        } else if(integer == 70){
            menuAction = DentryRefreshMenuHandler()
        } else if(integer == 80){
            menuAction = HistoryMenuHandler()
        } else if(integer == 90){
            menuAction = EditPermissionHandler(true)
        } else if(integer == 91){
            menuAction = EditPermissionHandler(false)
        }

        // An id with no handler here returns null and is not cached, so it is checked again on
        // every call.
        if(menuAction != null){
            menuActions.put(integer, menuAction)
        }

        return menuAction
    }

    @JvmStatic
    fun clearCache() {
        menuActions.clear()
    }


}
