/*
 * A face-verification form that shows the account holder's name read-only and collects an ID
 * number, bound both ways to a FaceVerifyViewModel shared across the hosting activity. Text
 * watchers push each edit into the view model's LiveData. Observers push values back into the
 * fields and recompute whether the next button is enabled. A tap on next is forwarded to whatever
 * listener setListener supplied, and is ignored if there is none. The name can change after the
 * view is built, because loadUserName runs last and replaces it when the profile lookup succeeds.
 */
package com.alibaba.taurus.account.kit.verify.face

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton

import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.ui.components.TextInputItemView

import java.util.HashMap

import taurus.R

class FaceVerifyPreFragment : BaseFragment() {
    private var viewCache: HashMap<*, *>? = null
    private lateinit var viewModel: FaceVerifyViewModel
    private lateinit var nextButton: Button
    private lateinit var nameInput: TextInputItemView
    private lateinit var idCardInput: TextInputItemView
    private lateinit var rememberIdSetting: SettingItemView
    private var listener: OnNextClickListener? = null

    /**
     * Scoping the view model to the activity, not the fragment, lets this screen share name, ID
     * and remember state with anything else in the same activity and keeps it across view
     * recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(FaceVerifyViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_verify_pre, container, false)

        nameInput = view.findViewById<TextInputItemView>(R.id.tiv_name)!!
        // When the view is rebuilt, the fields are refilled from values the view model kept; empty
        // or null values leave the layout default.
        if (!TextUtils.isEmpty(viewModel.getName().value)) {
            nameInput.editText = viewModel.getName().value
        }
        // The name is display-only, so it can change only through the view model.
        nameInput.setEditTextEnabled(false)

        idCardInput = view.findViewById<TextInputItemView>(R.id.tiv_id_card)!!
        if (!TextUtils.isEmpty(viewModel.getId().value)) {
            idCardInput.editText = viewModel.getId().value
        }

        rememberIdSetting = view.findViewById<SettingItemView>(R.id.siv_remember_id)!!
        // The switch only forwards its checked state to the view model; nothing here reads it back
        // to set the switch.
        rememberIdSetting.setBtnOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                viewModel.setRemember(b)
            }
        })

        nextButton = view.findViewById<Button>(R.id.btn_next)!!
        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val onNextClickListener = listener
                onNextClickListener?.onNextClick()
            }
        })

        // The observer is tied to the fragment's lifecycle, not the view's, so it can outlive a
        // destroyed view; onDestroyView removes it to avoid stacking a second observer when the
        // view is inflated again.
        viewModel.getName().observe(this, object : Observer<String?> {
            override fun onChanged(name: String?) {
                if (name == null) {
                    return
                }
                val oldText = nameInput.editText.toString()
                // Setting the text fires the name watcher, which calls setValue and comes back
                // here; the equality check ends that loop after one round.
                if (oldText != name) {
                    nameInput.editText = name
                }
                updateNextButtonState()
            }
        })
        viewModel.getId().observe(this, object : Observer<String?> {
            override fun onChanged(id: String?) {
                // Null IDs are skipped so the button check below never reads a null value through
                // this path.
                if (id == null) {
                    return
                }
                updateNextButtonState()
            }
        })

        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                viewModel.getName().setValue(editable.toString())
            }
        })
        idCardInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                viewModel.getId().setValue(editable.toString())
            }
        })

        // Called after the observers and watchers are in place, so a name that arrives later
        // reaches the field through the name observer.
        viewModel.loadUserName()

        return view
    }

    fun setListener(listener: OnNextClickListener) {
        this.listener = listener
    }

    private fun updateNextButtonState() {
        // Enabled only when both values are non-empty; for example, a name of "A" with an ID of ""
        // disables the button.
        nextButton.isEnabled = viewModel.getId().value!!.isNotEmpty() && viewModel.getName().value!!.isNotEmpty()
    }

    fun clearViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    interface OnNextClickListener {
        fun onNextClick()
    }

    /**
     * Observers are removed here because they were registered against the fragment, which outlives
     * its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.getName().removeObservers(this)
        viewModel.getId().removeObservers(this)
        clearViews()
    }

    companion object
}
