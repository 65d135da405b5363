/*
 * Gives message menu items a shared sort position taken from the message_menu_sort string array,
 * by mapping each menu id to a key in that array.
 */
package taurus

abstract class MessageMenuBase : ChatMenuItem() {

    /**
     * 获取菜单的排序序号，返回int值越小，排序越靠前
     */
    fun getMenuSortIndex(menuId: Int): Int {
        // Ids 1 and 22, 8 and 16, and 80 and 81 share a key and therefore a position. A key absent
        // from the array makes indexOf return -1, which sorts before every listed key. Ids with no
        // key get the array's size, so they sort after all of them.
        if (menuId == DingMenuPlugin.dingMenuId) {
            return menuSortOrder.indexOf("ding")
        } else if (menuId == 1 || menuId == 22) {
            return menuSortOrder.indexOf("copy")
        } else if (menuId == 4) {
            return menuSortOrder.indexOf("resend")
        } else if (menuId == 3) {
            return menuSortOrder.indexOf("forward")
        } else if (menuId == 80 || menuId == 81) {
            return menuSortOrder.indexOf("translate")
        } else if (menuId == ChatMenuBuilder.MenuItems.REPLY.id) {
            return menuSortOrder.indexOf("reply")
        } else if (menuId == 50) {
            return menuSortOrder.indexOf("save_space")
        } else if (menuId == 60) {
            return menuSortOrder.indexOf("todo")
        } else if (menuId == 70) {
            return menuSortOrder.indexOf("schedule")
        } else if (menuId == 8 || menuId == 16) {
            return menuSortOrder.indexOf("recall")
        } else if (menuId == 6) {
            return menuSortOrder.indexOf("more")
        } else if (menuId == 2) {
            return menuSortOrder.indexOf("delete")
        }
        return menuSortOrder.size
    }

    companion object {

        private val menuSortOrder: List<String>

        /**
         * The array is read once, when the class is first loaded, so the application must already
         * be reachable through TaurusManager by then.
         */
        init {
            val app = TaurusManager.getApplication()
            menuSortOrder = listOf(*app.resources.getStringArray(R.array.message_menu_sort))
        }
    }
}
