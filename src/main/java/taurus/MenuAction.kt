/*
 * Base type for menu handlers: handle does nothing unless overridden, and every listener callback
 * is an empty default, so subclasses override only what they need.
 */
package taurus

import com.alibaba.taurus.cdocuments.menus.MenuContext

abstract class MenuAction {
    open fun handle(menuContext: MenuContext, listener: MenuActionListener?= null){

    }

    abstract class MenuActionListener {
       open fun onStart(){}
       open fun onResult(result: Int){}
       open fun onMenuResult(result: Int, menu: MenuItem3){}
       open fun onProgress(current: Long, total: Long) {}
       open fun onMenuProgress(progress: Long, menu: MenuItem3) {}
    }
}
