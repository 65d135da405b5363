/*
 * Applies a pushed list of violations to local storage. Each entry replaces any stored violation
 * with the same id, its handling strategies are inserted, and StrategyUtil then processes the new
 * violation. processPush opens both DAOs into fields for the length of one call and closes them in
 * finally, so removeViolation and saveViolation only work while processPush is running.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IViolationDAO;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.PushViolationModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:违规处理
 */
public class ViolationProcessor {
    private Context context;
    private IViolationDAO violationDao = null;
    private IProcessStrategyDAO processStrategyDao = null;
    
    public ViolationProcessor(Context c) {
    	this.context = c;
    }

    /**
     * 处理收到的违规推送
     * @param data 违规、处理策略信息
     */
    public boolean processPush(List<PushViolationModel> data) {
        NsLog.d("ViolationProcessor", "get violation push info:" + data);
        // An absent or empty push counts as success without touching storage.
        if (null == data || data.size() <= 0) {
            return true;
        }

        try {
        	this.violationDao = DaoFactory.getViolationDAOImpl(context);
            this.processStrategyDao = DaoFactory.getProcessStrategyDAOImpl(context);
            // Failure to obtain either DAO returns false; the finally block closes whichever one
            // was opened.
            if (null == violationDao || null == processStrategyDao) {
                return false;
            }

            for (PushViolationModel pvm : data) {
                ViolationModel violInfo = new ViolationModel(pvm);
                
                // A non-positive id aborts with false at that entry. Entries before it stay
                // applied, since nothing is rolled back.
                if (violInfo.getViolation_id() <= 0) {
                    return false;
                }
                
                //清除之前该条数据
                removeViolation(violInfo.getViolation_id());

                //存储该条数据
                saveViolation(pvm.processStrategyList, violInfo);
                
            }//end for loop
        } catch (Exception e) {
            NsLog.e("ViolationProcessor", "exception:" + e);
            return false;
        } finally {
            if (null != violationDao)
                violationDao.close();

            if (null != processStrategyDao)
                processStrategyDao.close();
        }

        return true;
    }
    
	/**
	 * 清除之前该条数据
	 * @param violationid
	 */
    private void removeViolation(int violationid) {
    	
		List<ViolationModel> violLocal = violationDao.findByViolationId(violationid);
		if (null != violLocal && violLocal.size() > 0) {
			//先移除旧的
			List<ProcessStrategyModel> oldProcessStrategyModels = processStrategyDao.findByViolationId(violationid);
			for (ViolationModel vm : violLocal) {
				
				if (null == vm || vm.getId() <= 0) 
					continue;
				
				//删除旧的动作
				processStrategyDao.deleteByViolationId(vm.getViolation_id());
				
				//删除旧的策略
				violationDao.deleteByViolationId(vm.getViolation_id());
				
				//停掉旧的动作
				StrategyUtil.enforceViolations(context, oldProcessStrategyModels);
			}
		}
	}

    /**
     * 存储该条数据
     * @param pss
     * @param violInfo
     */
    private void saveViolation(List<PushViolationModel.ProcessStrategy> pss,
			ViolationModel violInfo) {
				
		// A violation pushed without strategies is not saved; because removeViolation already ran,
		// this leaves no stored copy.
		if (null == pss || pss.size() <= 0) 
			return;
		
		int vid = violationDao.insert(violInfo);
		// Strategies are stored and processed only when the insert returns a positive row id,
		// which is set back on the model.
		if (vid > 0) {
			violInfo.setId(vid);
	    	//更新处理策略到DB
	    	List<ProcessStrategyModel> processStrategyModels = new ArrayList<ProcessStrategyModel>();
	    	int violationid = violInfo.getViolation_id();
	    	int violationProcessStrategyId = violInfo.getProcessstrategy_id();
			for (PushViolationModel.ProcessStrategy ps : pss) {
				ProcessStrategyModel processStrategyModel = new ProcessStrategyModel(violationid, violationProcessStrategyId, ps);
				// Each strategy row takes the violation id and process-strategy id from its parent
				// violation. Its returned row id is written back before the list goes to
				// processViolation.
				int psId = processStrategyDao.addProcessStrategy(processStrategyModel);
				processStrategyModel.setId(psId);
				processStrategyModels.add(processStrategyModel);
            }
			
            StrategyUtil.processViolation(context, violInfo, processStrategyModels);
		}
	}
}
