// Stand-in for the taopai SDK's base page (outside SDK): the support-library activity that its pages
// extend.
package com.taobao.taopai.business;

import android.support.v7.app.AppCompatActivity;

public class ShareBaseActivity extends AppCompatActivity {
}
