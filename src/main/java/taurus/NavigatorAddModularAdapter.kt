/*
 * Lists every navigator module in a RecyclerView and lets the user add or remove each one from an
 * added-items list capped at maxLimit. updateData marks modules already in the added list by id by
 * setting state to false, so state true means the row offers adding and false means it is already
 * added. A click passes from bindItem to toggleItem, which edits addedItems and flips state;
 * updateStateButton then redraws the button from state and the current count. addedItems holds the
 * caller's list itself, so adds and removals show up in the caller's list too.
 */
package taurus

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.navigator.bean.NavigatorAddModular
import com.taobao.uikit.extend.feature.view.TUrlImageView

/**
 * The constructor keeps both lists without the id matching that updateData does, so rows keep the
 * state they arrive with until updateData runs.
 */
class NavigatorAddModularAdapter(private var context: Context, oldData: ArrayList<NavigatorItem>, allData: ArrayList<NavigatorAddModular>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = "NavigatorAddModularAdapter"

    //已添加项
    private var addedItems: ArrayList<NavigatorItem> = oldData

    //全部项
    private var allItems: ArrayList<NavigatorAddModular> = allData

    //最大限制数量
    private var maxLimit = 15

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    //更新数据
    fun updateData(oldAppData: ArrayList<NavigatorItem>, allAppData: ArrayList<NavigatorAddModular>) {
        for (oldDate in oldAppData) {
        }
        // The limit is read again from settings on every update, falling back to 15.
        maxLimit = SettingUtil.getInt(R.string.navigator_max_limit, 15)
        maxLimit += 0
        //修改状态 判断新增项 是否 已添加
        for (i in allAppData.indices) {
            for (j in oldAppData.indices) {
                // For each module, the first added entry with the same id sets its state to false
                // and copies deletable into enableDelete; modules with no match keep their current
                // values.
                if (allAppData[i].id == oldAppData[j].id) {
                    allAppData[i].state = false
                    allAppData[i].enableDelete = oldAppData[j].deletable
                    break
                }
            }
        }

        this.addedItems = oldAppData
        this.allItems = allAppData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return allItems.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as NavigatorAddModularAdapter.AddModularViewHolder, position)
    }

    //创建 viewHolder 滚动复用控件
    fun createHolder(parent: ViewGroup, viewType: Int): AddModularViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.navigator_adapter_add_modular, parent, false)
        return AddModularViewHolder(viewItem)
    }

    //为 viewHolder 绑定数据
    fun bindItem(holder: AddModularViewHolder, pos: Int) {
        // Only the row at position 0 shows the title stub, as a header above the list.
        holder.titleStub.visibility = if (pos == 0) View.VISIBLE else View.GONE
        //设置 icon
        val icon = allItems[pos].icon
        applyIcon(icon, holder.iconView)
        holder.nameView.text = allItems[pos].name
        holder.describeView.text = allItems[pos].desc

        //设置按钮的状态
        updateStateButton(pos, holder.stateView)
        holder.stateView.setOnClickListener {
            // With maxLimit 15: at 13 added items a toggle leaves at most 14, so only this row is
            // redrawn. At 14, an add reaches 15, so every row is redrawn to grey the other add
            // buttons. At 15 or more, only rows with state false (already added) may toggle, which
            // removes them; any other row gets the limit toast.
            if (addedItems.size < maxLimit - 1) {
                toggleItem(pos)
                notifyItemChanged(pos)
            } else if (addedItems.size == maxLimit - 1) {
                toggleItem(pos)
                notifyDataSetChanged()
            } else if (!allItems[pos].state) {//删除时可以刷新页面
                toggleItem(pos)
                notifyDataSetChanged()
            } else {
                ToastUtil.showToastByType(TaurusManager.getApplication(), 2,
                        TaurusManager.getApplication().resources.getString(R.string.navigator_already_limit))
            }
        }
    }

    // 切换 item 项 添加 或者 删除
    private fun toggleItem(pos: Int) {
        // 设置其状态
        try {
            // When enableDelete is false the item cannot toggle either way, and the method returns
            // before touching addedItems or state.
            if (!allItems[pos].enableDelete) {
                ToastUtil.showToastByType(TaurusManager.getApplication(), 2, TaurusManager.getApplication().resources.getString(R.string.navigator_no_delete))
                return
            }
            if (allItems[pos].state) {
                // state true means not yet added, so this branch appends the module converted by
                // toNavigatorItem.
                addedItems.add(allItems[pos].toNavigatorItem())
                ToastUtil.showToastByType(TaurusManager.getApplication(), 1, TaurusManager.getApplication().resources.getString(R.string.navigator_already_add))
            } else {
                // The iterator removes every added entry with this id without a
                // ConcurrentModificationException.
                val iterator = addedItems.iterator()
                while (iterator.hasNext()) {
                    val navigatorItem = iterator.next()
                    if (allItems[pos].id == navigatorItem.id) {
                        iterator.remove()
                    }
                }
                ToastUtil.showToastByType(TaurusManager.getApplication(), 1, TaurusManager.getApplication().resources.getString(R.string.navigator_already_remove))
            }
            // state flips only after the list change succeeds; an exception above skips the flip
            // and is only logged.
            allItems[pos].state = !allItems[pos].state
        } catch (e: Exception) {
            NavigatorUtils.logError(logTag, "itemClick error: " + e.message)
        }
    }

    //更新按钮状态
    private fun updateStateButton(pos: Int, stateTv: TextView) {
        //设置状态文字
        if (allItems[pos].state) {
            stateTv.text = TaurusManager.getApplication().resources.getString(R.string.navigator_app_add)
        } else {
            stateTv.text = TaurusManager.getApplication().resources.getString(R.string.navigator_cancel_add)
        }

        //设置 状态颜色
        if (allItems[pos].state) {
            // An addable row turns grey once addedItems reaches maxLimit, which is why a click
            // that reaches the limit redraws the whole list.
            if (addedItems.size < maxLimit) {
                stateTv.setTextColor(TaurusManager.getApplication().resources.getColor(R.color.taurus_standard_color_normal_blue))
                stateTv.setBackgroundResource(R.drawable.navigator_btn_stroke_blue)
            } else {
                stateTv.setTextColor(TaurusManager.getApplication().resources.getColor(R.color.taurus_standard_color_black_transparent_17))
                stateTv.setBackgroundResource(R.drawable.navigator_btn_stroke_grey)
            }
        } else {
            // Added rows get black text on the grey stroke whatever the count.
            stateTv.setTextColor(TaurusManager.getApplication().resources.getColor(R.color.taurus_standard_color_black))
            stateTv.setBackgroundResource(R.drawable.navigator_btn_stroke_grey)
        }
    }

    // 定义 ViewHolder
    class AddModularViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each cast expects the layout to declare this id with this view type; a missing id or
         * another type throws when the holder is built.
         */
        val titleStub: ViewStub = view.findViewById<View>(R.id.title) as ViewStub
        val iconView: TUrlImageView = view.findViewById<View>(R.id.icon) as TUrlImageView
        val nameView: TextView = view.findViewById<View>(R.id.name) as TextView
        val describeView: TextView = view.findViewById<View>(R.id.describe) as TextView
        val stateView: TextView = view.findViewById<View>(R.id.state) as TextView
    }

    /**
     * 图标加载
     */
    companion object ModularIconLoader {
        private fun applyIcon(iconName: String, target: TUrlImageView) {
            // A URL icon name goes through MediaUrlResolver2.resolve, and any other name goes to
            // setImageUrl as it is, after the placeholder is set.
            val url = MediaUrlResolver2.isUrl(iconName)
            target.setPlaceHoldImageResId(R.drawable.nav_default_bg)
            target.setImageUrl(if (url) MediaUrlResolver2.resolve(iconName) else iconName)
        }
    }

}
