package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.UrlModel;

import java.util.List;

/**
 * addUrl takes a whole list and returns an int. Note that delete takes the URL type as a String,
 * while findByUrlIdAndType takes it as an int.
 */
public interface IUrlListDAO {
    void truncate();

    void close();

    List<UrlModel> findAll();

    /**
     * 根据URL_ID和URL_TYPE查询对象。
     *
     * @return
     */
    List<UrlModel> findByUrlIdAndType(String urlId, int urlType);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    int addUrl(List<UrlModel> object);


    /**
     * 删除一条记录。
     *
     * @param urlId
     * @param urlType
     * @return
     */
    boolean delete(String urlId, String urlType);

}
