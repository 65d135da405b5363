package taurus

import com.alibaba.android.dingtalk.plugin.annotation.Customized
import com.alibaba.android.dingtalkim.plugin.extension.IChatPopUpMenuPlugin

/**
 * 教育场景的聊天弹出菜单插件
 */
@Customized(bizCode = "education")
class EducationPopUpMenuPlugin : IChatPopUpMenuPlugin
