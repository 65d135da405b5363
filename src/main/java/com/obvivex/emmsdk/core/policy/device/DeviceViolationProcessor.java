/*
 * Stores device violation policies through a DAO and applies them. handle saves a pushed model and
 * then runs the system version check on the stored copy. getBodyMD5ByType supplies a stored body
 * MD5 for the sync checksum. The DAO comes from DaoFactory in the constructor and, when present,
 * is closed in handle's finally block.
 */
package com.obvivex.emmsdk.core.policy.device;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IDeviceViolationDAO;
import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;
import com.obvivex.emmsdk.consts.NsLog;

public class DeviceViolationProcessor {

    private Context context;
    private IDeviceViolationDAO dao;

    public DeviceViolationProcessor(Context context) {
        this.context = context;
        dao = DaoFactory.getDeviceViolationDAOImpl(context);
    }

    /**
     * Returns an empty string in three cases: type is empty, nothing is stored for that type, or
     * the stored MD5 is empty.
     */
    public String getBodyMD5ByType(String type){
        //dao为空时重新获取
        if (dao == null) {
            dao = DaoFactory.getDeviceViolationDAOImpl(context);
        }
        String bodyMD5 = "";
        if (!TextUtils.isEmpty(type)){
            PushDeviceViolationModel model = dao.findByType(type);
            if (model != null && !TextUtils.isEmpty(model.bodyMD5)){
                bodyMD5 = model.bodyMD5;
            }
        }
        return bodyMD5;
    }

    public boolean handle(PushDeviceViolationModel model) {

        NsLog.d("DeviceViolationProcessor", "[NPLY] DeviceViolationModel push info:"+model);

        if (model == null) {
            return true;
        }

        boolean executeResult = false;

        //dao为空或流水号为空时返回false，其余情况返回true
        try {
            if (dao == null) {
                return executeResult;
            }

            if (!TextUtils.isEmpty(model.flowNum)) {
                saveAndApply(model);
            } else {
                return executeResult;
            }
        } catch (Exception e) {
            NsLog.e("DeviceViolationProcessor", "exception:" + e);
        } finally {
            // This finally block also runs on the empty flow number return, so the DAO is closed
            // on that path too.
            if (dao != null) {
                dao.close();
            }
        }

        return true;
    }

    private void saveAndApply(PushDeviceViolationModel model) {

        NsLog.d("DeviceViolationProcessor", "[NPLY] executeN: " +  model);

        int straId = -1;

        // A push whose type is already stored goes to update; only an unseen type is inserted.
        PushDeviceViolationModel dbModel = dao.findByType(model.type);

        if (dbModel == null) {
            straId = dao.insert(model);
        } else {
            straId = dao.update(model);
        }

        NsLog.d("DeviceViolationProcessor", "[NPLY] straId: " + straId);

        // Only a positive id from insert or update counts as stored. The model is then reloaded by
        // type, so the check runs on the persisted values rather than on the pushed object.
        if (straId > 0) {
            PushDeviceViolationModel dbM = dao.findByType(model.type);

            if (dbM != null) {
                NsLog.d("StraUtil", "[NPLY] analysis: " + dbM);
                NsLog.d("StraUtil", "pushDeviceViolationModel :" + dbM);
                new SystemVersionViolationHandler(context, dbM).check();
            }
        }
    }
}
