package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.AppStraDAOImpl;
import com.obvivex.emmsdk.base.db.dao.AppStraInfoDAOImpl;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.model.AppStraInfoModel;
import com.obvivex.emmsdk.base.model.AppStraModel;
import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * App black/white list (cmd=31), carried in the aps part like the browser URL list of
 * BrowserUrlListProcessor: a list with apps stores the strategy (applistid, applisttype) and its
 * apps, where StrategyUtil's app checks read them; an empty list deletes the stored strategy.
 */
public class Command31Handler extends PushCommandHandler2 {

    public Command31Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "下发应用黑白名单cmd=31");
        PushApsModel apsModel = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        if (apsModel == null || TextUtils.isEmpty(apsModel.getAppListId())) {
            return resultCode;
        }
        AppStraDAOImpl straDAO = null;
        AppStraInfoDAOImpl straInfoDAO = null;
        try {
            straDAO = DaoFactory.getAppStraDAOImpl(context);
            straInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);
            AppStraModel straModel = new AppStraModel(apsModel);
            AppInfo[] appList = apsModel.getAppList();
            if (appList != null && appList.length > 0) {
                NsLog.d(tag, "新增应用黑白名单:" + apsModel.getAppListType());
                straModel.setId(straDAO.insert(straModel));
                for (AppInfo appInfo : appList) {
                    straInfoDAO.addAppStraInfo(new AppStraInfoModel(straModel, appInfo));
                }
            } else {
                NsLog.d(tag, "删除应用黑白名单:" + apsModel.getAppListType());
                AppStraModel stored = straDAO.findOnlyByStraNo(straModel.getStra_no(), straModel.getStra_type());
                if (stored != null) {
                    straInfoDAO.deleteByStraId(stored.getId());
                    straDAO.delete(stored);
                }
            }
            resultCode = 1;
        } catch (Exception e) {
            NsLog.e(tag, "app list exception:" + e);
            resultCode = 0;
        } finally {
            if (straDAO != null) {
                straDAO.close();
            }
            if (straInfoDAO != null) {
                straInfoDAO.close();
            }
        }
        return resultCode;
    }
}
