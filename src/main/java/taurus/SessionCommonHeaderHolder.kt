/*
 * Builds the custom session header from every MenuViewFactory that the ServiceRegistry2 providers
 * yield. It hands those factories to a MsgHeaderManager, and that manager's container is added
 * into this holder's view.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.alibaba.taurus.im.notification.header.MsgHeaderManager

class SessionCommonHeaderHolder(private val sessionHeaderHost: SessionHost): SessionHeaderHolder() {
    private var headerView: View? = null
    private val holder = HeaderType()
    
    override fun attachView() {
        // If the registry or its MenuViewFactory providers are missing, the method returns without
        // adding anything, and headerView stays null.
        val registry = TaurusSdk.getService(ServiceRegistry2::class.java)
        if (registry == null) {
            return
        }
        
        val providers = registry.getProviders(MenuViewFactory::class.java)
        if (providers.isEmpty()) {
            return
        }
        
        val factories = ArrayList<MenuViewFactory>()
        providers.forEach { provider ->
            val factory = provider.get()
            // Providers whose get() returns null are skipped, so the factory list can be shorter
            // than the provider list.
            if (factory != null) {
                factories.add(factory)
            }
        }
        
        val messageManager = MsgHeaderManager.Builder(sessionHeaderHost.activity as Context)
            .addHeaders(factories)
            .build()
        // The manager's container becomes the header view and is appended to view each time
        // this runs.
        headerView = messageManager.container as View
        (view as ViewGroup).addView(headerView)
    }
    
    override fun getHeaderKey(): HeaderType = holder
    
    override fun getLayoutId(): Int = AppResources9.LayoutIds.layout_session_custom_header
    
    override fun refresh() {
    }
}
