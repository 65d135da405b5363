/*
 * The fragment shown before H5 login. It reads the route metadata from its arguments or saved
 * state, binds it into the layout through a LoginPageBinder, and on the next-button click requests
 * storage and phone-state permissions. It then opens H5LoginTransActivity with that metadata. The
 * metadata always travels under the key "KEY_H5_ROUTE_META", the key that newInstance writes,
 * onCreate reads and onSaveInstanceState writes again.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.Manifest
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta
import taurus.AccountLogger
import taurus.AppResources
import taurus.LoginPageBinder
import taurus.PermissionRequester
import java.util.HashMap

/**
 * @ClassName H5PreLoginFragment
 * @Description H5前置页面
 */
internal class H5PreLoginFragment : BaseFragment() {
    private var meta: OAuth2H5RouterMeta? = null

    private var cache: HashMap<String, Any>? = null

    private var helper: LoginPageBinder = LoginPageBinder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the metadata comes from the arguments set by newInstance. After
        // recreation it comes from the bundle written in onSaveInstanceState. Either way it is
        // null when the key is absent.
        meta = if (savedInstanceState == null) {
            arguments?.getSerializable("KEY_H5_ROUTE_META") as OAuth2H5RouterMeta?
        } else {
            savedInstanceState.getSerializable("KEY_H5_ROUTE_META") as OAuth2H5RouterMeta?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(AppResources.LayoutIds.layout_pre_h5_login, container, false)
        // context!! throws if the fragment is not attached; meta may still be null here.
        helper.bind(context!!, view, meta)

        helper.setNextClickListener(View.OnClickListener {
            if (meta != null) {
                // The granted and denied callbacks both start the same activity, so login goes
                // ahead whatever the permission outcome; it is the clicked view, whose context
                // launches the activity.
                PermissionRequester.of(activity, *PERMISSIONS)
                    .onGranted(Runnable { H5LoginTransActivity.start(it.context, meta!!) })
                    .onDenied(Runnable { H5LoginTransActivity.start(it.context, meta!!) }).request()
            } else {
                // With no metadata the click only logs an error.
                AccountLogger.error(
                    "H5PreLoginFragment",
                    "login click not work! activity = $context, meta = $meta"
                )
            }
        })
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null meta is not saved, so a later restore yields null.
        if (meta != null) {
            outState.putSerializable("KEY_H5_ROUTE_META", meta)
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearCache()
    }

    companion object {
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )

        /**
         * Stores meta in the arguments under the key that onCreate reads on first creation.
         */
        fun newInstance(meta: OAuth2H5RouterMeta): Fragment {
            val bundle = Bundle()
            bundle.putSerializable("KEY_H5_ROUTE_META", meta)

            val fragment = H5PreLoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
