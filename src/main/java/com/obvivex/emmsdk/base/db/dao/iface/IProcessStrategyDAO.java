/*
 * Declares storage operations for process-strategy records tied to a violation. Records are found
 * by violation id or process status and deleted per violation, and a record's status and planned
 * execution time can be updated in place by id.
 */
package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;

import java.util.List;

public interface IProcessStrategyDAO {
    void truncate();

    void close();

    List<ProcessStrategyModel> findByViolationId(int violationId);

    List<ProcessStrategyModel> findByProcessStatus(int processStatus);

    int addProcessStrategy(ProcessStrategyModel ps);

    boolean deleteByViolationId(int violationId);

    /**
     * Matches on both a process id and a violation id, so it is narrower than deleteByViolationId.
     */
    boolean deleteByStrategyId(int processId, int violationId);

    void updateStatus(int id, int processStatus);

    void updatePlanExeTime(int id, long planExeTime);

    /**
     * 根据主键查询对象。
     *
     * @return
     */
    ProcessStrategyModel findById(int object);

    List<ProcessStrategyModel> findAll();

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    int insert(ProcessStrategyModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    int update(ProcessStrategyModel object);

    /**
     * 删除一条记录。
     *
     * @param id
     * @return
     */
    boolean delete(int id);

    /**
     * 删除
     *
     * @param object
     * @return
     */
    boolean delete(ProcessStrategyModel object);
}
