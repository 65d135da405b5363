/*
 * Runs a bottom bar of menu buttons. Callers queue items with addMenu, then call
 * invalidateMenusView to build or reuse up to maxCount weighted slot views, with dividers between
 * them, inside menu_container. Clicks on any slot reach onMenuClickListener with that slot's item.
 * During a download, showDownloadExtendInfoView hides the slots and shows an extra panel with a
 * progress line. updateDownloadExtendInfo refreshes that line, and hideDownloadExtendInfoView
 * brings the slots back. The public methods marked @Synchronized all lock on this view.
 */
package com.alibaba.taurus.cdocuments.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.taurus.cdocuments.menus.MenuContext
import taurus.ActivityUtils
import taurus.AppResource
import taurus.CDocumentsLogger
import taurus.CloudMenuManager
import taurus.DensityUtil
import taurus.MenuActionFactory
import taurus.MenuItem3
import taurus.StringUtils3

class BottomMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val TAG: String = "BottomMenuView"

    /**
     * Caps how many items from menus get a slot. It is read by each invalidateMenusView pass, and
     * at init it sizes the two arrays.
     */
    private var maxCount = 3
    /**
     * Slot views keyed by their position, 0 to maxCount-1, and reused across invalidate passes.
     */
    private var menuViews: SparseArray<MenuItemView> = SparseArray<MenuItemView>()
    /**
     * Divider views keyed by the slot they follow.
     */
    private var dividerViews:SparseArray<View> = SparseArray<View>()
    /**
     * Items in display order. Items past maxCount stay here but get no view.
     */
    private val menus = ArrayList<MenuItem3>()
    var mMenuExtendView: MenuExtendView? = null
    var mDownloadExtendInfo: TextView? = null

    /**
     * Shared by every slot and by the extend panel's button. It ignores clicks from any other view
     * type and forwards the clicked view's current item, which may be null.
     */
    private val menuClickListener = View.OnClickListener {
        if(it !is MenuItemView){
            return@OnClickListener
        }

        onMenuClickListener?.onMenuClick(it.menu)
    }

    var onMenuClickListener: OnMenuClickListener? = null

    init {
        LayoutInflater.from(context).inflate(AppResource.layout.cdocuments_bottom_menu_container, this, true)

        menuViews = SparseArray<MenuItemView>(maxCount)
        dividerViews = SparseArray<View>(maxCount -1)
    }

    interface OnMenuClickListener {
        fun onMenuClick(menu: MenuItem3?)
    }

    /**
     * Takes effect only on the next invalidateMenusView call. Existing views are not removed.
     */
    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun getMaxCount(): Int {
        return maxCount
    }

    /**
     * Ids that CloudMenuManager cannot turn into an item are logged and dropped, so menus may end
     * up shorter than the number of calls.
     */
    @Synchronized
    fun addMenu(menuId: Int, menuContext: MenuContext?) {
        val menuItem = CloudMenuManager.createMenuItem(menuId, menuContext)
        if (menuItem == null) {
            CDocumentsLogger.logError(TAG, "can not support menuId = $menuId")
            return
        }

        menus.add(menuItem)
    }

    /**
     * Looks for the slot whose current item id equals i, then shows menu there. It does nothing if
     * no slots exist yet, if menu's id has no action in MenuActionFactory, if no slot matches, or
     * if the slot already holds an equal item.
     */
    @Synchronized
    fun replaceMenuView(i: Int, menu: MenuItem3) {
        if (menuViews.size() == 0) {
            return
        }

        val id = menu.id
        val action = MenuActionFactory.getAction(id)
        if (action == null) {
            return
        }

        var menuView: MenuItemView? = null
        for (j in 0 until menuViews.size()) {
            val menuItemView = menuViews.get(j) ?: continue
            if (i == menuItemView.menu?.id) {
                // replace
                menuView = menuItemView
                break
            }
        }

        if (menuView == null) {
            return
        }

        if(menuView.menu?.equals(menu)!!){
            return
        }

        // Keeps menus in step with the views. The new item takes the old item's place in the list.
        val pos = menus.indexOf(menuView.menu!!)
        if (pos >= 0) menus[pos] = menu else menus.add(menu)
        menuView.loadMenu(menu)
    }

    @Synchronized
    fun updateMenuName(menuId: Int, menuName:String){
    }

    @Synchronized
    fun showDownloadExtendInfoView(initSize:Long, menu:MenuItem3){
        if(mMenuExtendView == null) {
            mMenuExtendView = MenuExtendView(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            findViewById<LinearLayout>(AppResource.id.menu_container).addView(mMenuExtendView, findViewById<LinearLayout>(AppResource.id.menu_container).childCount, params)
        }else{
            mMenuExtendView?.visibility = View.VISIBLE
        }

        val menuView = mMenuExtendView?.findViewById<MenuItemView>(AppResource.id.extend_menu)
        menuView?.setOnClickListener(menuClickListener)
        menuView?.loadMenu(menu)

        if(mDownloadExtendInfo == null) {
            mDownloadExtendInfo = mMenuExtendView?.findViewById<TextView>(AppResource.id.menu_extend_info)
        }

        // The progress line starts at zero out of initSize, for example "tip: 0/initSize
        // formatted".
        mDownloadExtendInfo?.text = StringUtils3.join(resources.getString(AppResource.string.cdocument_menu_download_tip), ": ", ActivityUtils.formatSize(0.toLong()), "/", ActivityUtils.formatSize(initSize))
        // Slots and dividers are hidden while the panel shows, and hideDownloadExtendInfoView
        // restores them.
        setMenusVisible(false)
    }

    @Synchronized
    fun updateDownloadExtendInfo(currentSize:Long, totalSize:Long){
        // Progress updates are dropped unless the panel exists and is currently visible.
        if(mMenuExtendView == null || mMenuExtendView?.visibility != View.VISIBLE){
            return
        }

        if(mDownloadExtendInfo == null) {
            mDownloadExtendInfo = mMenuExtendView?.findViewById<TextView>(AppResource.id.menu_extend_info)
        }

        // A negative currentSize shows the tip text alone, without sizes.
        if(currentSize < 0){
            mDownloadExtendInfo?.setText(AppResource.string.cdocument_menu_download_tip)
        }else {
            mDownloadExtendInfo?.text = StringUtils3.join(resources.getString(AppResource.string.cdocument_menu_download_tip), ": ", ActivityUtils.formatSize(currentSize), "/", ActivityUtils.formatSize(totalSize))
        }
    }

    @Synchronized
    fun hideDownloadExtendInfoView(){
        mMenuExtendView?.visibility = View.GONE
        setMenusVisible(true)
    }

    /**
     * Touches only views already created, so it does nothing before the first invalidateMenusView.
     */
    private fun setMenusVisible(visible:Boolean){
        for(i in 0 until menuViews.size()){
            val menuItemView = menuViews.get(i) ?: continue

            menuItemView.visibility = if(visible) View.VISIBLE else View.GONE
        }

        for(i in 0 until dividerViews.size()){
            val divider = dividerViews.get(i) ?: continue

            divider.visibility = if(visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * With no items the whole bar is hidden. Otherwise it fills slots 0, 1, 2 and so on from menus
     * in order, creating views only for slots that have none yet.
     */
    @Synchronized
    fun invalidateMenusView() {
        if (menus.size == 0) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        var index = 0
        for (menu in menus) {
            if (index < 0 || index >= maxCount) {
                break
            }

            var menuView: MenuItemView? = null
            menuView = menuViews.get(index)
            // The container's current child count is used as the insert index, so a new slot is
            // appended at the end of the container.
            var DEFAULT_MENU_MAX = findViewById<LinearLayout>(AppResource.id.menu_container).childCount
            if (menuView == null) {
                menuView = MenuItemView(context)
                menuView.setOnClickListener(menuClickListener)
                val params = LayoutParams(0, LayoutParams.MATCH_PARENT)
                params.gravity = Gravity.CENTER_VERTICAL
                params.weight = 1f
                findViewById<LinearLayout>(AppResource.id.menu_container).addView(menuView, DEFAULT_MENU_MAX, params)
                menuViews.put(index, menuView)
            }

            // menus[index] is the same item as the loop variable menu, because index advances once
            // per item.
            menuView.loadMenu(menus[index])
            setVisible(menuView)

            // divider
            var divider: View? = null
            // Dividers exist only for positions 0..maxCount-2; for example, maxCount 3 allows
            // dividers at 0 and 1, and none follows the last menu. A new divider is inserted right
            // after its menu view.
            if (index in 0..(maxCount - 2) && index < menus.size - 1) {
                divider = dividerViews.get(index)
                if (divider == null) {
                    divider = View(context)
                    divider.setBackgroundResource(AppResource.color.cdocument_menu_divider_color)
                    val height = DensityUtil.dpToPx(context, 24f)
                    val params = LayoutParams(1, height)
                    findViewById<LinearLayout>(AppResource.id.menu_container).addView(divider, findViewById<LinearLayout>(AppResource.id.menu_container).indexOfChild(menuView) + 1, params)
                    dividerViews.put(index, divider)
                }
                setVisible(divider)
            }
            index++
        }

        // The bar stays hidden when no slot view could be built, for example when maxCount is 0.
        if (null == menuViews || menuViews.size() == 0) {
            visibility = View.GONE
        }
    }

    /**
     * Skips the write when the view is already visible.
     */
    private fun setVisible(v: View?) {
        if (v == null) {
            return
        }
        if (v.visibility == View.VISIBLE) {
            return
        }
        v.visibility = VISIBLE
    }

    fun hasMenus(): Boolean {
        if (menus.size > 0) {
            return true
        }
        return false
    }

    /**
     * Clears the items and drops every slot, divider and extend view from the container. The next
     * invalidateMenusView builds all slots again, and showDownloadExtendInfoView creates a new
     * panel.
     */
    fun removeAllMenus() {
        if (menus != null) {
            menus.clear()
        }
        if (menuViews != null) {
            menuViews.clear()
        }
        if (dividerViews != null) {
            dividerViews.clear()
        }
        val menuConatiner = findViewById<LinearLayout>(AppResource.id.menu_container)
        menuConatiner?.removeAllViews()
        mMenuExtendView = null
        mDownloadExtendInfo = null
    }
}
