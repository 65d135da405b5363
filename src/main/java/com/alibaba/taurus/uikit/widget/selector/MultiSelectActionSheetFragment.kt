/*
 * Shows MultiSelectItem rows in an action sheet with a cancel and confirm toolbar. newInstance
 * stores the items as a serialized array under "datas", onCreate turns that array into dataList,
 * and onSaveInstanceState writes it back under the same key. A MultiSelectAdapter built from
 * dataList shows the rows, and its selection changes are passed on to dataListener. Confirm hands
 * dataList to confirmListener and cancel notifies cancelListener, and each then dismisses the
 * sheet.
 */
package com.alibaba.taurus.uikit.widget.selector

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment
import com.alibaba.taurus.uikit.datepicker.TaurusActionSheetToolbar
import com.alibaba.taurus.uikit.widget.TaurusDividerItemDecoration
import taurus.ArrayUtils
import taurus.LoadingResources
import taurus.MultiSelectAdapter
import taurus.OnSelectionChangedListener

/**  multi select control for dialog
 *
 */
class MultiSelectActionSheetFragment : TaurusActionSheetFragment() {
    /**
     * Assigned only in onCreate, from saved state or arguments, and read by onCreateView, so the
     * fragment must be created through newInstance.
     */
    lateinit var dataList: MutableList<MultiSelectItem>
    private lateinit var toolBar: TaurusActionSheetToolbar
    var dataListener: OnSelectionChangedListener? = null
    var confirmListener: ConfirmListener? = null

    companion object {
        @JvmStatic
        fun newInstance(data: Array<MultiSelectItem>): MultiSelectActionSheetFragment {
            val fragment = MultiSelectActionSheetFragment()
            val bundle = Bundle()
            bundle.putSerializable("datas", data)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked before arguments, so a recreated fragment takes the list saved by
        // onSaveInstanceState rather than the list it was first given.
        if (savedInstanceState != null) {
            val array = savedInstanceState.getSerializable("datas") as Array<MultiSelectItem>
            dataList = ArrayUtils.toList(array)
        } else if (arguments != null) {
            val array = arguments!!.getSerializable("datas") as Array<MultiSelectItem>
            dataList = ArrayUtils.toList(array)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LoadingResources.layout.fragment_multi_select_actionsheet, container, false)
        val recyclerView = view.findViewById<View>(LoadingResources.id.recycler_view) as RecyclerView

        val dividerItemDecoration = TaurusDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setHeaderDrawable(requireContext().getDrawable(LoadingResources.drawable.taurus_divider))
        dividerItemDecoration.setDrawable(requireContext().getDrawable(LoadingResources.drawable.taurus_divider)!!)
        dividerItemDecoration.setType(16)
        recyclerView.addItemDecoration(dividerItemDecoration)

        val adapter = MultiSelectAdapter(dataList)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        // Selection changes are forwarded to dataListener only when one is set; with a null
        // dataListener they are dropped.
        adapter.listener = object : OnSelectionChangedListener {
            override fun onSelectionChanged(dataList: MutableList<MultiSelectItem>) {
                dataListener?.onSelectionChanged(dataList)
            }
        }

        toolBar = view.findViewById<View>(LoadingResources.id.tool_bar) as TaurusActionSheetToolbar
        toolBar.actionListener = object : TaurusActionSheetToolbar.ActionListener {
            override fun onCancel() {
                // The cancel button notifies the inherited cancelListener before dismissing.
                cancelListener?.onCancel()
                this@MultiSelectActionSheetFragment.dismiss()
            }

            override fun onConfirm() {
                confirmListener?.onConfirm(dataList)
                this@MultiSelectActionSheetFragment.dismiss()
            }
        }
        return view
    }

    /**
     * Cancelling the dialog itself also reaches cancelListener, the same as the toolbar's cancel.
     */
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        cancelListener?.onCancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written as an array under "datas" to match the Array cast that onCreate performs on
        // restore.
        outState.putSerializable("datas", dataList.toTypedArray())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives dataList when the toolbar's confirm is pressed, just before the sheet is dismissed.
     */
    interface ConfirmListener {
        fun onConfirm(dataList: List<MultiSelectItem>)
    }
}
