/*
 * Shows a list of recurrence rules, puts a check icon on the selected row and reports clicks to an
 * optional listener. Only the row at position 0 gets view type 0, which adds 12dp top and bottom
 * margins when its view is created. Each click stores the holder's current adapter position as
 * selected. It then redraws the whole list with notifyDataSetChanged so the previous check
 * disappears, and finally calls the listener if one is set.
 */
package taurus

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.iconfont.IconFontView
import com.alibaba.taurus.todo.bean.todo.RecurrenceRule

/**
 * 重复规则选择列表adapter
 */
class RepeatAdapter(
    private val context: Context,
    private val repeatList: List<RecurrenceRule>,
    private var selectedPosition: Int
) : RecyclerView.Adapter<RepeatAdapter.RepeatViewHolder>() {

    /**
     * Null until setItemClickListener is called; clicks still move the selection without it.
     */
    private var itemClickListener: OnRepeatClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepeatViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_repeat_adapter, parent, false
        )
        if (viewType == 0) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = DensityUtil.dp2px(context, 12f)
            params.bottomMargin = DensityUtil.dp2px(context, 12f)
        }
        return RepeatViewHolder(view)
    }

    override fun onBindViewHolder(holder: RepeatViewHolder, position: Int) {
        holder.titleView.text = repeatList[position].title

        // 选中状态
        if (position == selectedPosition) {
            holder.checkIcon.visibility = View.VISIBLE
        } else {
            holder.checkIcon.visibility = View.GONE
        }

        // 点击事件
        holder.itemView.setOnClickListener {
            // 设置选中状态
            selectedPosition = holder.adapterPosition
            // 通知刷新
            notifyDataSetChanged()
            if (itemClickListener != null) {
                itemClickListener!!.onRepeatClick(repeatList[position], position, holder.itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return repeatList.size
    }

    fun setItemClickListener(listener: OnRepeatClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Type 0 marks the first row so onCreateViewHolder can add its margins, e.g. a list of 4
     * yields types 0, 1, 1, 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    class RepeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_content)!!
        val checkIcon: IconFontView = itemView.findViewById<IconFontView>(R.id.icon_check)!!

    }

    interface OnRepeatClickListener {
        fun onRepeatClick(recurrenceRule: RecurrenceRule, position: Int, view: View)
    }

    companion object {

    }



}
