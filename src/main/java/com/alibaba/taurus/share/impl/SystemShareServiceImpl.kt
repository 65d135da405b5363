/*
 * Shares text through the Android system chooser using ACTION_SEND intents, each pinned to one
 * resolved activity by explicit class name. putValue offers every activity that handles
 * text/plain. putValueForKey and containsValue narrow the list to an ID made of a package name,
 * optionally followed by "#" and an activity name. startChooser wraps one intent as the chooser
 * target and passes the rest as initial intents. Handlers registered for the share key see the
 * full list before startActivity and have it removed afterwards.
 */
package com.alibaba.taurus.share.impl

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

import com.alibaba.taurus.config.ConfigService

import taurus.IntentHandler
import taurus.ResolveInfoStore
import taurus.ShareResources
import taurus.TaurusSdk

/**
 * 系统调用分享服务
 */
class SystemShareServiceImpl(private val context: Context) : ResolveInfoStore {

    /**
     * Filled only by registerHandler; startChooser consults these handlers only when the share key
     * is non-null.
     */
    private val interceptors = ArrayList<IntentHandler>()

    /**
     * 分享文本
     *
     * @param text 文本内容
     */
    override fun putValue(text: String, key: String?) {
        val ii = Intent(Intent.ACTION_SEND)
        ii.type = "text/plain"
        ii.putExtra(Intent.EXTRA_TEXT, text)
        // MATCH_DEFAULT_ONLY limits the results to activities declaring CATEGORY_DEFAULT.
        // Returning on an empty result also keeps startChooser from throwing on an empty list.
        val ris = context.packageManager.queryIntentActivities(ii, PackageManager.MATCH_DEFAULT_ONLY)
        if (ris.isNullOrEmpty()) {
            return
        }

        val intents = ArrayList<Intent>()
        for (ri in ris) {
            // A fresh intent is built for each ResolveInfo, so every entry targets exactly one
            // activity by package and class name.
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_TEXT, text)
            i.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
            intents.add(i)
        }

        startChooser(intents, null, key)
    }

    /**
     * 分享文本
     *
     * @param inID  应用包名+ # + 子应用名
     * @param text  文本内容
     */
    override fun putValueForKey(inID: String, text: String, key: String?) {
        val intents = findTargetIntents(inID, "text/plain")
        // When no activity matches the ID, nothing is started, and startChooser's empty-list
        // exception is never reached from here.
        if (!intents.isEmpty()) {
            for (intent in intents) {
                intent.putExtra(Intent.EXTRA_TEXT, text)
            }
            startChooser(intents, null, key)
        }
    }

    private fun startChooser(intents: List<Intent>, title: String?, key: String?) {
        if (intents.isEmpty()) {
            throw IllegalArgumentException("intents can not be empty")
        }

        // Removing the chooser target from this copy leaves the caller's list whole; the handlers
        // below receive that original list, target included.
        val intentArrayList = intents.toMutableList()

        val firstPartyIntents = ArrayList<Intent>()
        for (intent in intentArrayList) {
            // An intent without a component has a null package here, so it never counts as
            // first-party.
            if (intent.component?.packageName == context.packageName) {
                firstPartyIntents.add(intent)
            }
        }

        // With intents [A other, B own, C other] and the flag on, B becomes the chooser target and
        // [A, C] become the initial intents. With the flag off, or with no own-package intent, A
        // is the target and the initial intents are [B, C].
        val intent = Intent.createChooser(
                if (firstPartyIntents.isNotEmpty() && shouldFixExternalShare()) firstPartyIntents[0].also { intentArrayList.remove(it) } else intentArrayList.removeAt(0),
                title ?: context.getString(ShareResources.string.system_share_chooser_title))

        if (intentArrayList.isNotEmpty()) {
            val array = intentArrayList.toTypedArray()
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, array)
        }

        // The handlers are filtered once, so the same set that receives addIntents before the
        // chooser starts receives removeIntents after startActivity returns.
        val its = if (key != null) interceptors.filter { it.hasIntents(key) } else emptyList()
        key?.let { shareKey ->
            for (handler in its) {
                handler.addIntents(shareKey, intents)
            }
        }
        if (context is Application) {
            // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        key?.let { shareKey ->
            for (handler in its) {
                handler.removeIntents(shareKey, intents)
            }
        }
    }

    /**
     * 判断是否修复对外分享对内分享的处理
     */
    private fun shouldFixExternalShare(): Boolean {
        // Defaults to true, so when ConfigService is missing or getBoolean throws, the first
        // own-package intent is still preferred as the chooser target.
        var value = true

        TaurusSdk.getService(ConfigService::class.java)?.let { configService ->
            try {
                value = configService.getBoolean("app_config", "fix_external_share_to_im", true)
            } catch (ignored: Exception) {
            }
        }

        return value
    }

    /**
     * 检查是否有与传递进来的应用包名匹配的分享应用
     *
     * @param inID      应用包名+ # + 子应用名
     */
    override fun containsValue(inID: String, mineType: String): Boolean {
        // Returns true when at least one resolved activity matches the package, and the activity
        // too when one is given.
        return !findTargetIntents(inID, mineType).isEmpty()
    }

    /**
     * 查询可以处理分享的应用
     *
     * @param mineType 支持任意格式
     */
    override fun queryResolveInfo(mineType: String): List<ResolveInfo> {
        val intent = Intent(Intent.ACTION_SEND, null)
        intent.type = mineType
        val pm = context.packageManager
        // Flags of 0 here, unlike putValue, also return activities that lack CATEGORY_DEFAULT.
        return pm.queryIntentActivities(intent, 0)
    }

    private fun findTargetIntents(inID: String, mineType: String): List<Intent> {
        // For "com.example.app#com.example.app.ShareActivity", only that activity matches. For
        // "com.example.app" alone, every ACTION_SEND activity of the package matches. Any segments
        // after the second "#" are ignored.
        val pkgAndActivity = inID.split("#")
        val targetPkgName = pkgAndActivity[0]
        val targetActivity = if (pkgAndActivity.size > 1) pkgAndActivity[1] else null

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = mineType
        val resInfos = context.packageManager.queryIntentActivities(intent, 0)
        val targetIntents = ArrayList<Intent>()
        if (!resInfos.isEmpty()) {
            for (resolveInfo in resInfos) {
                if (targetPkgName != resolveInfo.activityInfo.packageName) {
                    continue
                }
                if (targetActivity != null && targetActivity != resolveInfo.activityInfo.name) {
                    continue
                }
                // The returned intents carry only the action, type and component; callers add the
                // extras.
                val targetIntent = Intent(Intent.ACTION_SEND)
                targetIntent.type = mineType
                targetIntent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name)
                targetIntents.add(targetIntent)
            }
        }
        return targetIntents
    }

    override fun registerHandler(interceptor: IntentHandler) {
        interceptors.add(interceptor)
    }
}
