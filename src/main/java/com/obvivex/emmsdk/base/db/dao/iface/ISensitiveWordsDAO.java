package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.SensitiveWordsModel;

/**
 * Contract for SensitiveWordsModel records, keyed by flow number. It offers no list lookup, only
 * single records.
 */
public interface ISensitiveWordsDAO {
    void truncate();

    void close();

    /**
     * 根据主键查询对象。
     *
     * @return
     */
    SensitiveWordsModel findByFlowNum(String flowNum);

    /**
     * 根据违规类型查询对象。
     *
     * @return
     */
    SensitiveWordsModel findByType(String object);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    int insert(SensitiveWordsModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    int update(SensitiveWordsModel object);

    /**
     * 删除一条记录。
     *
     * @param flowNum
     * @return
     */
    boolean delete(String flowNum);


    boolean deleteAll();

    /**
     * Returns one model, the last one in the store, rather than all of them.
     */
    SensitiveWordsModel getLastSensitiveWordsModel();
}
