/*
 * Registers an IMOpenService plugin under "taurus_im_open_service_impl" with the CACHE cache type.
 * Its message service is the IMOpenServiceHolder singleton cast to IMOpenService.MessageService,
 * so a holder of any other type makes this getter throw ClassCastException.
 */
package com.alibaba.taurus.im.open

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.base.IMOpenService
import taurus.IMOpenServiceHolder

@RegisterPlugin(value = "taurus_im_open_service_impl", cacheType = PluginCacheType.CACHE)
open class IMOpenServiceImpl : IMOpenService{
    override fun getMessageService(): IMOpenService.MessageService =

            IMOpenServiceHolder.getInstance() as IMOpenService.MessageService
}
