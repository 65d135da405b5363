/*
 * Reads the list of shown languages from LanguageManager. On a change, it stores the chosen id and
 * announces the change with an in-process "change_language" broadcast that asks for an app
 * restart.
 */
package com.alibaba.taurus.user.kit.language

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import taurus.LanguageManager
import taurus.LanguageModel2
import taurus.Refresher

class LanguagePresenter(private val context: Context) : Refresher {

    fun getLanguages(): List<LanguageModel2> {
        return LanguageManager.getShowLanguageModels()
    }

    fun changeLanguage(languageModel: LanguageModel2) {
        LanguageManager.setLanguageById(languageModel.id)

        // 发送广播
        val intent = Intent("change_language")
        intent.putExtra("isRestartApp", true)
        // LocalBroadcastManager only reaches receivers registered with it inside this process,
        // after the new id has already been stored.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun refresh() {
    }
}
