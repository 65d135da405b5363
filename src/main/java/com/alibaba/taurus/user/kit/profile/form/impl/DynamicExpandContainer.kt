/*
 * Shows a group of form items as a nested list that first holds only the leading expandSize items
 * plus an expand-more row, and holds all of them once that row is tapped. bindView installs a
 * click listener on the shared FormAdapter, attaches the adapter to the holder's FormContainer,
 * and fills it through showStripList. showStripList builds a title row, the visible items and,
 * when needed, the expand-more marker item. The expanded state is kept under the key
 * "DynamicExpandContainer" in the host's extras, and a later bind reads it back.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.widget.ListAdapter
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.Dynamics
import com.alibaba.taurus.user.kit.profile.form.IDynamic
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer
import taurus.ActivityHost
import taurus.BaseItemView
import taurus.FormAdapter
import taurus.FormItem
import taurus.ResourceIds9
import taurus.TaurusLog4

/**
 * 嵌套表格,支持展开更多
 */
class DynamicExpandContainer(iAct: ActivityHost): BaseDynamic<DynamicExpandContainer.ExpandContainerHolder>(iAct) {

    /**
     * There is one adapter per DynamicExpandContainer, refilled by every showStripList call and
     * shared by every holder this instance binds.
     */
    val mAdapter =  FormAdapter(iAct)

    override fun createViewHolder(iAct: ActivityHost): ExpandContainerHolder {
        return ExpandContainerHolder(iAct)
    }

    override fun bindView(viewHolder: ExpandContainerHolder, item: FormItem) {
        val groupInfo = item.group
        if (groupInfo != null) {
            var expandSize = groupInfo.expandSize
            // Clicking the expand row shows every item and records the expanded state in extras,
            // so later binds stay expanded when extras exist.
            mAdapter.setListener(object : IDynamic.ItemClickListener<FormItem> {
                override fun accept(clickedItem: FormItem) {
                    when {
                        // The expand row is recognised only by its item code, which is the same
                        // code that createDynamicSegmentation stamps on the marker item.
                        TextUtils.equals(clickedItem.item.itemCode, Dynamics.expandAction.getDynamicItemCode()) -> {
                            TaurusLog4.logInfo("DynamicExpandContainer", "expandAction clicked")
                            showStripList(groupInfo, true)
                            iAct.getExtras()?.putBoolean("DynamicExpandContainer", true)
                        }
                        else -> {
                            // 点击其他
                            formItemClickListener?.accept(clickedItem)
                        }
                    }
                }
            })
            viewHolder.getFormContainer().setAdapter(mAdapter as ListAdapter)
            // With no extras the list starts collapsed. Otherwise the stored flag decides, and it
            // defaults to collapsed when the key was never written.
            if (iAct.getExtras() == null) {
                showStripList(groupInfo)
            } else {
                showStripList(groupInfo, iAct.getExtras()!!.getBoolean("DynamicExpandContainer", false))
            }
        }
        // This runs on every bind, including when the item has no group, and hands the container
        // item itself to formItemClickListener.
        formItemClickListener?.accept(item)
    }

    /**
     * Builds the adapter's rows. For example, expandSize 3 with five items gives title, items 0–2
     * and the marker (five rows) when collapsed, and title plus all five items with no marker when
     * expanded.
     */
    private fun showStripList(groupInfo: ProfileUserData.GroupInfoBean, expand: Boolean = false) {
        val list: MutableList<FormItem> = ArrayList()
        val titleItem = FormItem.newTitleItem(groupInfo.groupTitle)
        list.add(titleItem)
        var i = 0
        for (formItem in groupInfo.itemModels.map { input: ProfileUserData.ItemInfoBean? -> FormItem(input) }) {
            if (i < groupInfo.expandSize || expand) {
                list.add(formItem)
            }
            i++
        }

        // The marker is added only when the list is collapsed and there are more items than
        // expandSize. With expandSize 0 and any items, a collapsed list holds just the title and
        // the marker.
        if (!expand && groupInfo.itemModels.size > groupInfo.expandSize) {
            //展开更多
            val segmentation = createDynamicSegmentation()
            list.add(segmentation)
        }
        mAdapter.setItems(list)
    }

    /**
     * The marker bean carries only the item code, and its other fields stay as the ItemInfoBean
     * constructor leaves them.
     */
    private fun createDynamicSegmentation(): FormItem {
        val bean = ProfileUserData.ItemInfoBean()
        //特殊,标记一下，分类判断
        bean.itemCode = Dynamics.expandAction.getDynamicItemCode()
        return FormItem(bean)
    }

    class ExpandContainerHolder(iAct: ActivityHost): BaseItemView(iAct, ResourceIds9.FormLayouts.dynamic_item_expand_container) {

        private val formContainer: FormContainer

        init {
            // The cast assumes form_recycler in this layout is a FormContainer.
            this.formContainer = findViewById(ResourceIds9.FormIds.form_recycler) as FormContainer
        }

        fun getFormContainer(): FormContainer {
            return formContainer
        }
    }
}
