package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.Plugin;

/**
 * The biz.telephone plugin of a light app page. Its calls are answered by the handlers the app
 * registers for the biz.telephone API names.
 */
public class Telephone extends Plugin {
}
