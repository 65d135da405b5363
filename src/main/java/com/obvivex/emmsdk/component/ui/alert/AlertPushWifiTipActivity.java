/*
 * Shows a Wi-Fi download prompt for pushed apps and hands the user's answer to one of four dialog
 * listeners in this package. The intent's int extra "type" picks the source: 1 reads pending app
 * records from the push-tip DAO, and 2 reads a parcelable list from the "push_list" extra. Any
 * other value, or an empty source, finishes the activity at once. Continue starts a forced app
 * list update or per-app downloads, cancel only finishes, and every button ends the activity.
 */
package com.obvivex.emmsdk.component.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;
import com.obvivex.emmsdk.base.model.PushAppInfoModel;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class AlertPushWifiTipActivity extends Activity{

    /**
     * Application context, which the listeners read through activity.context when they start
     * updates or downloads.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        if(getIntent() ==null){
            finish();
            return;
        }
        // -1 is the default when the extra is absent, so a missing type ends the activity.
        int type = getIntent().getIntExtra("type",-1);
        NsLog.d("AlertPushWifiTipActivity", "type = "+type);
        if(type==-1){
            finish();
            return;
        }

        if (type == 1){
            //强推类型则标记是否要显示弹框提示程序上次未顺利下载，是否进行下载
            IPushAppliInfoTipDAO dao = DaoFactory.getPushAppliInfoTipDAOImpl(context);
            // Without a DAO there is nothing to read, so the activity simply closes.
            if(null == dao){
                finish();
                return;
            }
            List<PushAppInfoModel> list = dao.findAll();

            if(list!=null&&list.size()>0){
                AppInfo[] appInfos = new AppInfo[list.size()];
                for (int i=0;i<list.size();i++){
                    AppInfo appInfo = new AppInfo();
                    PushAppInfoModel pushAppInfoTip = list.get(i);
                    appInfo.appId = pushAppInfoTip.getId();
                    appInfo.packageName = pushAppInfoTip.getPakname();
                    appInfo.url = pushAppInfoTip.getUrl();
                    appInfo.version = pushAppInfoTip.getVersion();
                    appInfo.appClass = pushAppInfoTip.getAppClass();
                    appInfo.inKnox = pushAppInfoTip.getInKnox();
                    appInfos[i] = appInfo;
                    // Each record is deleted once it is copied into the AppInfo array, so the
                    // stored records are used up by this screen and cannot rebuild the prompt on a
                    // later launch.
                    dao.delete(pushAppInfoTip);
                }
                dao.close();
                Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.obvivex_wifi_download_tip_title).setMessage(R.string.obvivex_wifi_download_tip_content).setNegativeButton(R.string.obvivex_cancel,new FinishClickListener(this)).
                        setPositiveButton(R.string.obvivex_btn_continue,new AppListUpdateClickListener(this, appInfos)).create();
                // Touches outside the dialog do not dismiss it; each button finishes the activity.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else{
                // The DAO is closed on both paths, whether or not a dialog follows.
                dao.close();
                finish();
            }
        } else if (type == 2){
            if (getIntent().hasExtra("push_list")){
                ArrayList<PushAppInfoModel> list = getIntent().getParcelableArrayListExtra("push_list");
                if(list!=null&&list.size()>0){
                    Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.obvivex_wifi_download_tip_title).setMessage(R.string.obvivex_wifi_download_tip_content).setNegativeButton(R.string.obvivex_cancel,new CancelClickListener(this)).
                            setPositiveButton(R.string.obvivex_btn_continue,new PushDownloadClickListener(this, list)).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Returning skips the finish below, which keeps the activity alive behind the
                    // dialog until a button is pressed.
                    return;
                }
            }
            finish();
        } else{
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
