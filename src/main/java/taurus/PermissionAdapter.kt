/*
 * Shows one app's UserAppIdPermission entries as toggle rows, lets the user switch them, and
 * persists the edited list. setPermissions supplies the app id and list and redraws the rows. Each
 * row's toggle writes straight into the list's isUserPermission flags. savePermissions later
 * stores that same list under the app id through UserPermissionUtils. The list is held by
 * reference, so the caller's objects are the ones edited.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.web.core.utils.UserAppIdPermission
import java.util.ArrayList

class PermissionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var appId: String = ""

    private var permissions: ArrayList<UserAppIdPermission>? = null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ChooseVideoResourceIds.ChooseVideoLayoutIds.web_appid_permission_adapter,
                parent, false)
        return PermissionViewHolder(view)
    }

    override fun onBindViewHolder(rh: RecyclerView.ViewHolder, i: Int) {
        val item = rh as PermissionViewHolder
        bindPermission(item, i)
    }

    override fun getItemCount(): Int {
        // A null list shows as empty rather than failing.
        return permissions?.size ?: 0
    }

    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val settingItemView: SettingItemView =
                view.findViewById<View>(ChooseVideoResourceIds.ChooseVideoViewIds.web_appid_permission_item) as SettingItemView

    }


    fun bindPermission(holder: PermissionViewHolder, position: Int) {

        holder.settingItemView.setTextTitlePrimary(permissions!![position].name)

        // The listener is cleared first so that setting the checked state below does not run a
        // listener left from an earlier bind of this recycled holder.
        holder.settingItemView.setBtnOnCheckedChangeListener(null)
        // The toggle shows on only when both flags are true; isUserPermission true with
        // isOpenPermission false shows off.
        holder.settingItemView.setBtnChecked(if (permissions!![position].isUserPermission)
            permissions!![position].isOpenPermission
        else
            false)

        holder.settingItemView.setBtnOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !permissions!![position].isOpenPermission) {
                holder.settingItemView.setBtnChecked(false)
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().resources.getString(
                        ChooseVideoResourceIds.ChooseVideoStringIds.web_appid_no_permission))
            } else {
                permissions!![position].isUserPermission = isChecked
            }
        }
    }

    fun setPermissions(id: String, permissionList: ArrayList<UserAppIdPermission>?) {
        appId = id
        permissions = permissionList
        notifyDataSetChanged()
    }

    /**
     * Replaces this app's entry in the stored map with the current list and keeps other apps'
     * entries. Does nothing until setPermissions has given a non-null list.
     */
    fun savePermissions() {
        if (permissions == null) {
            return
        }

        val userPermissionMap = UserPermissionUtils.getUserPermissions()
        userPermissionMap[appId] = permissions!!

        UserPermissionUtils.saveUserPermissions(userPermissionMap)
    }
}
