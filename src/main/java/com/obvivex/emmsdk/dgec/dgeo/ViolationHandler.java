/*
 * Base class for one compliance condition. Subclasses supply checkViolation and initTag, and the
 * shared code reports the outcome, runs or undoes handling actions, and keeps the stored violation
 * row in step. initTag must run before the report methods for their log lines to carry a tag. Both
 * report methods update the shared ViolationModel from a background thread, and reportCompliance
 * also edits processStrategies in place, so these objects are shared between the caller and that
 * thread.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IViolationDAO;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.violation.notification.ViolationNotificationModel;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.core.strategy.violation.ViolationHandlerUtil;

import java.util.Iterator;
import java.util.List;

/**
 * description: 违规抽象类
 */
public abstract class ViolationHandler {
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 策略配置
     */
    protected List<ProcessStrategyModel> processStrategies;
    /**
     * 违规配置
     */
    protected ViolationModel violationModel;
    /**
     * 日志Tag
     */
    protected String tag;

    /**
     * Leaves violationModel and processStrategies null. The report methods dereference
     * violationModel, so they need the three-argument constructor.
     */
    public ViolationHandler(Context context) {
        this.context = context;
    }

    public ViolationHandler(Context context, ViolationModel violationModel,
                            List<ProcessStrategyModel> processStrategies) {
        this.context = context;
        this.violationModel = violationModel;
        this.processStrategies = processStrategies;
    }
    /**
     * 初始化Tag
     */
    abstract public void initTag();
    /**
     * 检测是否违规
     */
    abstract public boolean checkViolation();

    /**
     * Runs this violation's handling actions now, or schedules those that have a delay.
     */
    public void executeActions() {
        // Passes the subclass's violation value along with the model and strategies; with the
        // default getViolationValue that value is null.
        ViolationHandlerUtil.handleViolation(context, violationModel, processStrategies, getViolationValue());
    }

    /**
     * The device complies again: lifts what this violation's executed actions disabled, unless
     * another violation still holds it.
     */
    public void rollbackActions() {
        // Works on the current processStrategies list, which reportCompliance may already have
        // stripped of its action-id 1 entries.
        StrategyUtil.enforceViolations(context, processStrategies);
    }

    /**
     * Runs the subclass check afresh on each call; nothing is cached.
     */
    public boolean isViolated() {
        return checkViolation();
    }

    /**
     * 上报合规
     */
    public void reportCompliance() {
        NsLog.d("ViolationHandler",tag+"  is  compliance ");
        // The database update and network report run on a new thread, so this returns at once and
        // the caller never sees the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status=violationModel.getViolation_status();
                // Only a model whose status is 0 or -1 is switched to 1 and has its strategies
                // reconciled. A model already at 1 goes straight to reporting, so repeated calls
                // report again without re-enforcing.
                if(0==status||-1==status){//可以执行合规   1 --- > 合规处理；
                    NsLog.d("ViolationHandler",tag+"is  compliance .The status is   the unknow or violations -- > the compliance");
                    violationModel.setViolation_status(1);
                    Context context=ViolationHandler.this.context;
                    ViolationModel violationModel=ViolationHandler.this.violationModel;
                    IViolationDAO violationDao = DaoFactory.getViolationDAOImpl(context);
                    violationDao.update(violationModel);
                    violationDao.close();
                    List<ProcessStrategyModel> processStrategies=ViolationHandler.this.processStrategies;
                    if(null!=processStrategies){
                        Iterator<ProcessStrategyModel> iterator = processStrategies.iterator();
                        while (iterator.hasNext()) {
                            ProcessStrategyModel processStrategyModel = iterator.next();
                            if(null!=processStrategyModel&&processStrategyModel.getProcess_action_id()==1){//忽略合规动作类型   --  1 :锁屏；
                                NsLog.d("ViolationHandler","ignore");
                                // Removes action-id 1 entries from the shared list in place and
                                // marks that action rolled back, so later enforceViolations or
                                // rollbackActions calls no longer see it. For example, a list
                                // holding actions 1 and 3 is left holding only 3.
                                iterator.remove();
                                NsLog.d("ViolationHandler","锁屏变合规，恢复动作默认执行完");
                                StrategyUtil.markActionRolledBack(ViolationHandler.this.context,1);
                            }
                        }
                    }
                    // Runs even when processStrategies is null, passing that null on.
                    StrategyUtil.enforceViolations(ViolationHandler.this.context,processStrategies);
                }
                // Reporting happens whatever the status was. Request 3116 carries the compliance
                // value, which is null unless a subclass overrides getComplianceValue.
                String complianceValue = getComplianceValue();
                NsLog.d("ReportViolationInfoUtil", "上报合规信息");
                AccountProcessor sender = new AccountProcessor(context);
                RequestParams params = ReportRequestUtil.createDefaultRequest(context, 3116);
                ContentValues values = params.values;
                values.put("VioliationId", "" + violationModel.getViolation_id());
                values.put("ConditionType", "" + violationModel.getCondition_type());
                values.put("ConditionId", "" + violationModel.getCondition_id());
                values.put("ConditionValue", violationModel.getCondition_value());
                values.put("ProcessStrategyId", "" + violationModel.getProcessstrategy_id());
                values.put("ViolationValue", complianceValue);
                ReplyInfo info = sender.sendRequest(3116, params, null);
                // For condition id 401 the reply's result is only logged; no other path reads the
                // reply.
                if (401 == violationModel.getCondition_id()) {
                    NsLog.d("ReportViolationInfoUtil", "失联合规上报");
                    if (info != null && info.operInfo != null) {
                        NsLog.d("ReportViolationInfoUtil", "失联合规上报结果" + info.operInfo.result);
                    }
                }
            }
        }).start();
    };

    /**
     * 上报违规
     */
    public void reportViolation() {
        NsLog.d("ViolationHandler",tag+" is  violation");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Marks the model violated and persists it before reporting.
                violationModel.setViolation_status(-1);
                Context context=ViolationHandler.this.context;
                ViolationModel violationModel=ViolationHandler.this.violationModel;
                IViolationDAO violationDao = DaoFactory.getViolationDAOImpl(context);
                violationDao.update(violationModel);
                violationDao.close();
                String violationValue = getViolationValue();
                NsLog.d("ReportViolationInfoUtil", "上报违规信息");
                // Condition id 401 is stored as violated but is never reported with request 3117.
                if (401 != violationModel.getCondition_id()) {
                    AccountProcessor sender = new AccountProcessor(context);
                    RequestParams params = ReportRequestUtil.createDefaultRequest(context, 3117);
                    ContentValues values = params.values;
                    values.put("VioliationId", "" + violationModel.getViolation_id());
                    values.put("ConditionType", "" + violationModel.getCondition_type());
                    values.put("ConditionId", "" + violationModel.getCondition_id());
                    values.put("ConditionValue", violationModel.getCondition_value());
                    values.put("ProcessStrategyId", "" + violationModel.getProcessstrategy_id());
                    values.put("ViolationValue", violationValue);
                    sender.sendRequest(3117, params, null);
                }
            }
        }).start();
        // Runs on the calling thread right after the worker starts, so the notification can appear
        // before the status update is stored.
        ViolationNotificationModel.showNotificationInfo(context, violationModel, processStrategies, "");

    }

    /**
     * 获取合规值
     */
    protected  String getComplianceValue(){
        // Subclasses override this to report a condition-specific value; the null default is sent
        // as ViolationValue.
        return null;
    }

    /**
     * 获取违规值
     */
    protected  String getViolationValue(){
        // The null default flows into both executeActions and the 3117 report.
        return null;
    }

}
