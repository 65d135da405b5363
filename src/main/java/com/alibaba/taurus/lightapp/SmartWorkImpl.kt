package com.alibaba.taurus.lightapp

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface

/**
 * The smart-work handler that LightAppManager registers for light apps. The app carries no
 * attendance module, so every call keeps SmartWorkInterface's default answers.
 */
class SmartWorkImpl : SmartWorkInterface()
