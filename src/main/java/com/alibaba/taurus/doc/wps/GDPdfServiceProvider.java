/*
 * Routes PDF files to the same PreStartActivity2 used for office documents. init is empty, so
 * getActivityClass works without any prior setup.
 */
package com.alibaba.taurus.doc.wps;

import android.content.Context;

import cn.norvavio.moffice.documentmanager.PreStartActivity2;

import com.alibaba.android.arouter.facade.template.IProvider;

import taurus.DocumentActivityProvider;

/**
 * pdf的provider
 */
public class GDPdfServiceProvider implements IProvider, DocumentActivityProvider {
    @Override
    public Class getActivityClass() {
        return PreStartActivity2.class;
    }

    @Override
    public void init(Context context) {

    }
}
