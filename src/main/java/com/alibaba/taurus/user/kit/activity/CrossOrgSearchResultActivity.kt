/*
 * Opens a ContactSearchFragment in organization search mode. The launching intent's search extras
 * are copied into the fragment's arguments under the same keys, along with a fixed searchType of
 * "organizations".
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.fragment.ContactSearchFragment

import taurus.R
import taurus.Refresher

class CrossOrgSearchResultActivity : BaseActionBarActivity<Refresher>() {

    override fun getLayoutId(): Int = R.layout.activity_cross_org_search_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.org_search_title)
        
        // 获取搜索参数
        val type = intent.getIntExtra("type", 0)
        // Missing extras become 0 for the numbers and null for the strings and lists, and they are
        // passed on unchanged.
        val tenantId = intent.getLongExtra("tenantId", 0L)
        val staffCode = intent.getStringExtra("staffCode")
        val nameKeywords = intent.getStringExtra("nameKeywords")
        val propertyKeywords = intent.getStringExtra("propertyKeywords")
        val areaCodes = intent.getStringArrayListExtra("areaCodes")
        val businessStripCodes = intent.getStringArrayListExtra("businessStripCodes")
        
        // 创建ContactSearchFragment
        val fragment = ContactSearchFragment().apply {
            arguments = Bundle().apply {
                putString("searchType", "organizations")
                putInt("type", type)
                putLong("tenantId", tenantId)
                putString("staffCode", staffCode)
                putString("nameKeywords", nameKeywords)
                putString("propertyKeywords", propertyKeywords)
                putStringArrayList("areaCodes", areaCodes)
                putStringArrayList("businessStripCodes", businessStripCodes)
            }
        }
        
        // 使用fragment_container容器
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }
}
