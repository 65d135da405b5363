/*
 * Routes office documents to PreStartActivity2 from the cn.norvavio.moffice package. init does
 * nothing, so the provider needs no setup before getActivityClass is called.
 */
package com.alibaba.taurus.doc.wps;

import android.content.Context;

import cn.norvavio.moffice.documentmanager.PreStartActivity2;

import com.alibaba.android.arouter.facade.template.IProvider;

import taurus.DocumentActivityProvider;

/**
 * 文档provider
 */
public class GDOfficeDocServiceProvider implements IProvider, DocumentActivityProvider {

    @Override
    public Class getActivityClass() {
        return PreStartActivity2.class;
    }

    @Override
    public void init(Context context) {

    }
}
