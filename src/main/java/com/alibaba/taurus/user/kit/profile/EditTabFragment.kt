/*
 * Builds the form rows for one profile tab. newInstance stores an ItemInfoBean in the arguments;
 * onCreateView inflates the layout and initForm reads that bean back, flattening its groups into
 * title, item and divider rows for a FormAdapter. The fragment also acts as the ActivityHost for
 * that adapter, redrawing all rows on refresh and supplying back-button text as extras.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer

import taurus.ActivityHost
import taurus.FormAdapter
import taurus.FormItem
import taurus.ResourceIds9

class EditTabFragment : BaseFragment(), ActivityHost{
    private lateinit var adapter : FormAdapter
    private var formContainer : FormContainer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ResourceIds9.layout.fragment_edit_tab,container,false)
        initForm(view)
        return view
    }

    /**
     * This is an instance method, so callers build a throwaway fragment to call it. The key
     * "itemModel " includes a trailing space, and initForm must read it with exactly the same
     * string.
     */
    fun newInstance(tabItem : ProfileUserData.ItemInfoBean):EditTabFragment{
        val fragment = EditTabFragment()
        val bundle = Bundle()
        bundle.putSerializable("itemModel ",tabItem)
        fragment.arguments = bundle
        return fragment
    }

    private fun initForm(view :View) {
        // The cast is to a non-null type, so a fragment created without newInstance arguments
        // fails here.
        val itemModel = arguments?.getSerializable("itemModel ") as ProfileUserData.ItemInfoBean
        formContainer = view.findViewById(ResourceIds9.id.form_recycler)
        adapter = FormAdapter(this)
        formContainer?.setAdapter(adapter)
        val items = mutableListOf<FormItem>()
        // For a group with two item models, this adds five rows: title, item, divider, item,
        // divider. A group whose itemModels is null adds only its title.
        for (group in itemModel.itemGroupExt){
            val title = FormItem.newFormTitleItem(group.groupTitle)
            items.add(title)
            group.itemModels?.let {
                for (formItem in it.map(::FormItem)) {
                    items.add(formItem)
                    val divider = FormItem.newDividerItem()
                    items.add(divider)
                }
            }
          }
          adapter.setItems(items)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun release() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getContext2(): Context {
        return requireContext()

    }

    fun getActivity6(): Activity {
        return requireActivity()

    }

    override fun refresh() {
        // adapter is lateinit, so calling refresh before onCreateView throws.
        adapter.notifyDataSetChanged()
    }

    override fun getExtras(): Bundle? {
        // A new Bundle is made on each call, carrying the "my profile" string as back_txt.
        val bundle = Bundle()
        bundle.putString("back_txt", getString(ResourceIds9.string.my_profile))
        return bundle
    }

}
