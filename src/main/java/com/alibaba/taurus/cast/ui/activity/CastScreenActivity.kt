/*
 * Screen where the user types a cast code and starts or stops casting. The button and text
 * listeners send input to CastScreenPresenter, which is built with this activity as its view. The
 * presenter's results come back through the CastScreenView callbacks, which switch the widgets
 * between the casting, error and idle states. showCasting and onCastStopped start and stop work
 * through the shared castController. If a cast is already running when the screen opens, it
 * restores the code from ProjectorClientManager and shows the casting state.
 */
package com.alibaba.taurus.cast.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.cast.ProjectorClientManager
import com.alibaba.taurus.cast.ui.widget.NumberInputView

import java.util.Locale

import taurus.CastLogger
import taurus.CastScreenPresenter
import taurus.CastScreenView
import taurus.CastServiceController
import taurus.KeyboardUtil
import taurus.R

/**
 * com.alibaba.taurus.cast.ui.activity.CastScreenActivity 无线投屏页面
 */
class CastScreenActivity : BaseActionBarActivity<CastScreenPresenter?>(), CastScreenView {
    /**
     * A single controller instance, so stop acts on the same object that start used.
     */
    private val castController = CastServiceController()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.cast_wireless_castscreen))
        mPresenter = CastScreenPresenter(this)
        setupListeners()
        //在投屏中退出，进来匹配code
        if (ProjectorClientManager.castingValue) {
            val inputView = findViewById<NumberInputView>(R.id.cast_input_view)
            inputView.setText(ProjectorClientManager.castScreenCodeValue)
            onCastStart()
        } else {
            KeyboardUtil.showKeyboard(this)
        }
    }

    private fun setupListeners() {
        (findViewById(R.id.cast_request_btn) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null presenter or any status other than 1 starts a cast, and status 1 stops
                // it. The code is uppercased with the default locale first, so "ab12" is sent as
                // "AB12".
                val status: Int? = mPresenter?.castStatus
                if (status == null || status != 1) {
                    val tipView = findViewById<TextView>(R.id.no_device_tip)
                    tipView.setVisibility(View.INVISIBLE)
                    mPresenter?.startCast(
                        (findViewById(R.id.cast_input_view) as NumberInputView).getText().uppercase(Locale.getDefault())
                    )
                } else {
                    mPresenter?.stopCast(false)
                }
            }
        })
        (findViewById(R.id.cast_input_view) as NumberInputView).addTextChangedListener(object :
            TextWatcher {
            // The button is enabled only from four characters on: "123" disables it, "1234"
            // enables it. Any edit also hides the old no-device tip.
            override fun afterTextChanged(s: Editable?) {
                (findViewById(R.id.cast_request_btn) as Button).setEnabled(
                    s.toString().length >= 4
                )
                val tipView = findViewById<TextView>(R.id.no_device_tip)
                tipView.setVisibility(View.INVISIBLE)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.cast_activity_main
    }

    /**
     * Only request code 1 is handled. RESULT_OK passes data to the presenter, but only when data
     * is not null. A cancel stops the cast, and other result codes do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CastLogger.logInfo("CastScreenActivity", "requestCode:$requestCode, resultCode:$resultCode")
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    mPresenter?.onProjectionResult(data)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mPresenter?.stopCast(false)
            }
        }
    }

    override fun onCastStart() {
        CastLogger.logInfo("CastScreenActivity", "onCastSuccess")
        (findViewById(R.id.cast_screen_tip) as TextView).setText(
            getString(R.string.cast_in_screen)
        )
        (findViewById(R.id.cast_request_btn) as Button).setText(
            getString(R.string.cast_stop_castscreen)
        )
        (findViewById(R.id.cast_request_btn) as Button).setEnabled(
            true
        )
        (findViewById(R.id.cast_request_btn) as Button).setBackgroundResource(R.drawable.btn_redwarn_selector)
        (findViewById(R.id.no_device_tip) as TextView).visibility = View.INVISIBLE
        (findViewById(R.id.cast_input_view) as NumberInputView).enable(false)
        (findViewById(R.id.cast_ending_tip) as TextView).visibility = View.VISIBLE

        onCastStopped()
    }

    /**
     * 出错显示错误信息
     * @param errorCode 错误码
     * @param errorMsg 错误信息展示
     */
    override fun showError(errorCode: String, errorMsg: String) {
        // Puts the screen back into input mode with the no-device tip visible, then stops the
        // controller through onCastStopped.
        CastLogger.logError("CastScreenActivity", "onCastFailed = $errorCode,$errorMsg")
        (findViewById(R.id.cast_input_view) as NumberInputView).enable(true)
        (findViewById(R.id.cast_screen_tip) as TextView).setText(
            getString(R.string.cast_input_code_tip)
        )
        (findViewById(R.id.cast_request_btn) as Button).setEnabled(
            true
        )
        (findViewById(R.id.cast_request_btn) as Button).setBackgroundResource(R.drawable.btn_primary_selector)
        (findViewById(R.id.no_device_tip) as TextView).visibility =
            View.VISIBLE
        (findViewById(R.id.cast_ending_tip) as TextView).visibility = View.INVISIBLE
        // 正在投屏的错误码不做额外处理
        if (errorCode == ProjectorClientManager.AppShareStatus.Running.tag()) {
        }
        onCastStopped()
    }

    /**
     * Resets to the idle state with the start label. It leaves no_device_tip as it is, so an error
     * tip shown earlier stays visible.
     */
    override fun hideLoading() {
        CastLogger.logInfo("CastScreenActivity", "onCastStop")
        (findViewById(R.id.cast_input_view) as NumberInputView).enable(true)
        (findViewById(R.id.cast_screen_tip) as TextView).text =
            getString(R.string.cast_input_code_tip)
        (findViewById(R.id.cast_request_btn) as Button).text =
            getString(R.string.cast_start_castscreen)
        (findViewById(R.id.cast_request_btn) as Button).setEnabled(
            true
        )
        (findViewById(R.id.cast_request_btn) as Button).setBackgroundResource(R.drawable.btn_primary_selector)
        (findViewById(R.id.cast_ending_tip) as TextView).visibility = View.INVISIBLE
    }

    override fun showCasting() {
        castController.start(this, null)
    }

    override fun onCastStopped() {
        castController.stop()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * 创建 intent 参数
         *
         * @param context 上下文
         * @return intent
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, CastScreenActivity::class.java)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // CLEAR_TOP reuses a running instance and closes activities stacked above it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
