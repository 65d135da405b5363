/*
 * Lists the selectable languages in a vertical RecyclerView. When a row is picked, it calls
 * start(this, null) on the held CastServiceController and then asks LanguagePresenter to switch to
 * that language. onCreate must set the presenter before initData, because the adapter's rows and
 * the change callback both go through mPresenter.
 */
package com.alibaba.taurus.user.kit.language

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.header.HeaderWidget

import kotlinx.android.synthetic.main.activity_language.*

import taurus.CastServiceController
import taurus.LanguageListAdapter
import taurus.LanguageManager
import taurus.ResourceIds9

class LanguageActivity : BaseActionBarActivity<LanguagePresenter>(), HeaderWidget.ItemClickListener {
    private val languageManager = CastServiceController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before initData(), which reads mPresenter; otherwise the list gets null items
        // and picks do nothing.
        setPresenter(LanguagePresenter(this))
        setTitle(ResourceIds9.string.user_change_language_title)
        initData()
    }

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_language
    }

    /**
     * The "right" header key is reported as handled but does nothing else; every other key returns
     * false.
     */
    override fun onItemClick(itemVM: View?, key: String?): Boolean {
        return when (key) {
            "right" -> {
                true
            }
            else -> false
        }
    }

    private fun initData() {
        // The currently stored language model is passed to the adapter; the lambda runs once per
        // pick, with the controller started before the language change is requested.
        val adapter = LanguageListAdapter(this, LanguageManager.getCurrentLanguageModel()) {model ->
            languageManager.start(this, null)
            mPresenter?.changeLanguage(model)
        }
        this.rvLanguageList.layoutManager = LinearLayoutManager(this)
        this.rvLanguageList.adapter = adapter
        adapter.setItems(mPresenter?.getLanguages())
    }

}
