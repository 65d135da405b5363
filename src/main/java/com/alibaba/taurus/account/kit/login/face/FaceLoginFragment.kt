/*
 * Shows the first face login step: a name hint, an ID card field and a continue button. All three
 * are bound to the activity-scoped FaceLoginViewModel. Text typed into the field is written to
 * tipMessage, and each non-null change re-checks whether the button is enabled. Pressing the
 * button calls the listener's onRetry, which the activity uses to open verification.
 */
package com.alibaba.taurus.account.kit.login.face

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.TextInputItemView
import taurus.AppResources3

class FaceLoginFragment : BaseFragment() {
    private lateinit var tvName: TextView

    private lateinit var tivIdCard: TextInputItemView

    private lateinit var lineIdCard: View

    private lateinit var btnNext: Button

    private var listener: OnActionListener? = null

    private lateinit var vm: FaceLoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity so this fragment shares the view model the activity observes. It
        // must be attached here, or !! throws.
        vm = ViewModelProviders.of(activity!!).get(FaceLoginViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(AppResources3.layout.fragment_face_login, container, false)
        tvName = root.findViewById<TextView>(AppResources3.id.tv_name)!!
        tvName.text = vm.hint.value
        tivIdCard = root.findViewById<TextInputItemView>(AppResources3.id.tiv_id_card)!!
        lineIdCard = root.findViewById<View>(AppResources3.id.line_id_card)!!
        btnNext = root.findViewById<Button>(AppResources3.id.btn_next)!!
        // Prefilled from the view model, so text already entered reappears when the fragment is
        // recreated on return from verification.
        tivIdCard.setEditText(vm.tipMessage.value)
        btnNext.setOnClickListener {
            listener?.onRetry()
        }
        tivIdCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                vm.tipMessage.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        vm.tipMessage.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            updateButtonState()
        })
        // When keepId is set, the ID field and its divider are hidden and the button is enabled
        // even with empty text.
        tivIdCard.visibility = if (vm.keepId) View.GONE else View.VISIBLE
        lineIdCard.visibility = if (vm.keepId) View.GONE else View.VISIBLE
        return root
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    /**
     * Only the tipMessage observer calls this, after its null check, so the !! holds there. For
     * example, empty text with keepId false disables the button, while any text or keepId true
     * enables it.
     */
    private fun updateButtonState() {
        val tip = vm.tipMessage.value!!
        btnNext.isEnabled = tip.isNotEmpty() || vm.keepId
    }

    interface OnActionListener {
        fun onRetry()
    }

}
