// Stand-in for the mini-app engine's (Ariver) point told of the results its activities get.
package com.alibaba.ariver.app.api.point.activity;

import android.content.Intent;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ActivityResultPoint extends Extension {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
