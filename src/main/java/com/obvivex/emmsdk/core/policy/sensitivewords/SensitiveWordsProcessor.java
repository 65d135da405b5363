/*
 * Persists pushed sensitive-words policies through a DAO obtained from the factory, and lets
 * callers read back the stored body MD5 for a policy type. Records are keyed by type: saving looks
 * up the existing row for the model's type and updates it, or inserts a new one when none exists.
 */
package com.obvivex.emmsdk.core.policy.sensitivewords;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.ISensitiveWordsDAO;
import com.obvivex.emmsdk.base.model.SensitiveWordsModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;

public class SensitiveWordsProcessor {

    private ISensitiveWordsDAO dao;
    private Context context;

    public SensitiveWordsProcessor(Context context) {
        this.context = context;
        dao = DaoFactory.getSensitiveWordsDAOImpl(context);
    }

    /**
     * Returns the stored body MD5 for the given type, or an empty string if none.
     */
    public String getBodyMd5(String type) {
        String bodyMD5 = "";
        // The DAO is fetched again if the constructor's factory call returned null. An empty type
        // or a missing record yields the empty string.
        if (dao == null) {
            dao = DaoFactory.getSensitiveWordsDAOImpl(context);
        }
        if (dao != null && !TextUtils.isEmpty(type)) {
            SensitiveWordsModel model = dao.findByType(type);
            if(model != null && !TextUtils.isEmpty(model.bodyMD5)){
                bodyMD5 = model.bodyMD5;
            }
        }
        return bodyMD5;
    }


    public boolean saveSensitiveWords(SensitiveWordsModel sensitiveWordsModel) {
        NsLog.d("SensitiveWordsProcessor", "DeviceViolationModel push info:" + sensitiveWordsModel);

        // A null model counts as success, and nothing is written.
        if (sensitiveWordsModel == null) {
            return true;
        }

        try {
            // A fresh DAO is taken for each save and closed in finally. The close also runs on the
            // early false return for an empty flow number.
            dao = DaoFactory.getSensitiveWordsDAOImpl(context);
            if (dao == null) {
                return false;
            }

            // A model without a flow number is rejected and not stored.
            if (TextUtils.isEmpty(sensitiveWordsModel.flowNum)) {
                return false ;
            } else {
                upsert(sensitiveWordsModel);
            }
        } catch (Exception e) {
            NsLog.e("SensitiveWordsProcessor", "exception:" + e);
            return true ;
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return true ;
    }

    private void upsert(SensitiveWordsModel sensitiveWordsModel) {
        long result = -1;
        // Example: a model whose type already has a row goes through update, and a model with a
        // new type goes through insert. Only a positive result is logged.
        SensitiveWordsModel oldmodel = dao.findByType(sensitiveWordsModel.type);
        if (oldmodel == null) {
            result = dao.insert(sensitiveWordsModel);
        } else {
            result = dao.update(sensitiveWordsModel);
        }
        if (result > 0) {
            int m = StrategyUtil.flag;
            NsLog.d("StraUtil", ":" + sensitiveWordsModel);
            NsLog.d("StraUtil", "SensitiveWordsModel :" + sensitiveWordsModel);
        }
    }
}
