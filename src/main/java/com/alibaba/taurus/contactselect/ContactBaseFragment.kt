/*
 * A base fragment for contact selection screens that inflates the subclass layout, resolves shared
 * state in initData(), then lets the subclass build its views in initViews(). initData() reads the
 * external params from the activity intent. It then obtains an event processor, a view model and a
 * multi-select view model, each reused from ContactSelectDataStore when the intent names a key, or
 * created under a new key otherwise. Each object is registered back in the store under its key, so
 * other screens given that key can share it.
 */
package com.alibaba.taurus.contactselect

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.events.EventProcessor
import com.alibaba.taurus.contactselect.components.selectconfirm.ContactSelectConfirmComponent
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel
import taurus.ContactSelectDataStore

abstract class ContactBaseFragment: BaseFragment() {

    /**
     * All four lateinit fields are set only by initData(); reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectExternalParams: ContactSelectExternalParams
    lateinit var eventProcessor: EventProcessor
    lateinit var contactViewModel: ContactSelectViewModel
    lateinit var contactMultiViewModel: ContactSelectModeMultiViewModel
    /**
     * Nothing in this class assigns it; onDestroy() notifies it only when a subclass has set it.
     */
    private var confirmComponent: ContactSelectConfirmComponent? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        val view = inflater.inflate(getLayoutId(), container, false)
        // initData() must run before initViews() so subclasses can rely on the lateinit fields.
        initData()
        initViews()
        return view
    }

    fun initData() {
        // A missing or destroyed activity returns early, leaving the fields uninitialized for
        // initViews().
        if (!isActivityAlive()) { return }
        // fall back to default params when the extra is missing
        selectExternalParams = activity?.intent?.getSerializableExtra("contactSelectExternalParams") as ContactSelectExternalParams?
                ?: ContactSelectExternalParams()

        //event processor
        var eventProcessorKey = activity?.intent?.extras?.getString("eventProcessor")
        // With no key, a new key and a fresh processor are made; with a key, the stored processor
        // is reused, and a fresh one is made if the store has none.
        if (eventProcessorKey == null) {
            eventProcessorKey = taurus.ContactSelectDataStore.getInstance().createActivityId(activity)
            eventProcessor = EventProcessor()
        } else {
            eventProcessor = taurus.ContactSelectDataStore.getInstance().getEventProcessor(eventProcessorKey) ?: EventProcessor()
        }
        // Runs in both branches, so a reused processor is stored again under the same key.
        taurus.ContactSelectDataStore.getInstance().putEventProcessor(eventProcessorKey, eventProcessor)

        //contact view model
        var contactViewModelKey = activity?.intent?.extras?.getString("contactSelectViewModel")
        if (contactViewModelKey == null) {
            contactViewModelKey = taurus.ContactSelectDataStore.getInstance().createActivityKey(activity)
            // ViewModelProviders.of(activity) scopes the model to the activity, so fragments of
            // the same activity get one instance.
            contactViewModel = ViewModelProviders.of(activity!!).get(ContactSelectViewModel::class.java)
        } else {
            contactViewModel = taurus.ContactSelectDataStore.getInstance().getViewModel(contactViewModelKey)
                    ?: ViewModelProviders.of(activity!!).get(ContactSelectViewModel::class.java)
        }
        ContactSelectDataStore.getInstance().putViewModel(contactViewModelKey, contactViewModel)

        //multi select model
        var contactMultiViewModelKey = activity?.intent?.extras?.getString("selectSupportMultiViewModel")
        // The same reuse-or-create rule applies here, but the new key comes from createActivityTag
        // rather than createActivityKey or createActivityId.
        if (contactMultiViewModelKey == null) {
            contactMultiViewModelKey = taurus.ContactSelectDataStore.getInstance().createActivityTag(activity)
            contactMultiViewModel = ViewModelProviders.of(activity!!).get(ContactSelectModeMultiViewModel::class.java)
        } else {
            contactMultiViewModel = taurus.ContactSelectDataStore.getInstance().getMultiViewModel(contactMultiViewModelKey)
                    ?: ViewModelProviders.of(activity!!).get(ContactSelectModeMultiViewModel::class.java)
        }
        ContactSelectDataStore.getInstance().putMultiViewModel(contactMultiViewModelKey, contactMultiViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmComponent?.onComponentUnMounted(context)
    }

    /**
     * True only when the fragment has an activity and that activity is not destroyed.
     */
    fun isActivityAlive(): Boolean {
        return if (activity != null && !activity!!.isDestroyed) {
            true
        } else {
            false
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews()

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
