/*
 * Handles a push that adds or removes browser URL list entries, read from the push's aps content.
 * A non-empty URL list means add. An empty or missing list means remove the entries stored under
 * the same list id and type. Only type "3" acts on the device, through the remote service from
 * EmmCore.getKnoxService() once EmmCore.bindSamsungService() succeeds; types "1" and "2" only log
 * an error. The local URL table from DaoFactory changes only after the device step succeeds, and
 * the outcome goes into the inherited resultCode as 1 or 0.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.UrlListDAOImpl;
import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.UrlModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.core.EmmCore;

import java.util.ArrayList;
import java.util.List;

public class BrowserUrlListProcessor extends PushCommandHandler2 {

    public BrowserUrlListProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "下发浏览器黑白名单cmd=30");
        PushApsModel pushApsModel = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        // A missing aps model or an empty list id skips all work, so the method returns resultCode
        // unchanged.
        if(pushApsModel != null && !TextUtils.isEmpty(pushApsModel.getUrlListId())) {
            List<String> urlList = pushApsModel.getUrlList();
            if (null != urlList && urlList.size() != 0) {
                // Starts false, so any type other than "3", a failed bind or a remote error leaves
                // the table untouched and gives 0.
                boolean processResult = false;
                NsLog.d(tag, "新增黑白名单:" + pushApsModel.getUrlListType());

                String urlId = pushApsModel.getUrlListId();
                String urlType = pushApsModel.getUrlListType();
                ArrayList<UrlModel> list = new ArrayList<UrlModel>();

                if (urlList.size() > 0) {
                    if ("2".equals(urlType)) {
                        NsLog.e(tag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
                        processResult = false;
                    } else if ("1".equals(urlType)) {
                        NsLog.e(tag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
                        processResult = false;
                    } else if ("3".equals(urlType)) {
                        processResult = false;
                        // If binding fails, processResult stays false. Each URL gets
                        // setUrlRule("*") before addUrl. A RemoteException on any URL ends the
                        // loop: URLs sent before it stay added on the device, but none are stored
                        // locally.
                        if (EmmCore.bindSamsungService()) {
                            try {
                                for (String url : urlList) {
                                    EmmCore.getKnoxService().setUrlRule("*");
                                    EmmCore.getKnoxService().addUrl(url);
                                }
                                processResult = true;
                            } catch (RemoteException e) {
                                NsLog.e(tag,"exception:"+e);
                            }
                        }
                    }

                }
                if (processResult) {
                    // Only type "3" reaches here, so parseInt gives 3. Each stored row carries the
                    // list id and that type.
                    for (String url : urlList) {
                        UrlModel urlModel = new UrlModel();
                        urlModel.setUrl(url);
                        urlModel.setUrlId(urlId);
                        urlModel.setUrlType(Integer.parseInt(urlType));
                        list.add(urlModel);
                    }
                    DaoFactory.getUrlListDAOImpl(context).addUrl(list);
                }
                resultCode = processResult ? 1 : 0;
            } else {
                NsLog.d(tag, "删除黑白名单:" + pushApsModel.getUrlListType());

                String urlId = pushApsModel.getUrlListId();
                String urlType = pushApsModel.getUrlListType();

                UrlListDAOImpl urlListDAOImpl = DaoFactory
                        .getUrlListDAOImpl(context);


                // Starts true. If no stored rows match, including when urlType is not a number and
                // parseInt throws, nothing is removed from the device, yet the table delete below
                // still runs and the result is 1.
                boolean processResult = true;

                List<UrlModel> list = null;
                try {
                    list = urlListDAOImpl.findByUrlIdAndType(urlId,Integer.parseInt(urlType));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // With stored rows present, the URLs to remove come from the table, not from the
                // push, and success again needs type "3".
                if(list != null && list.size()>0){

                    processResult = false;
                    ArrayList<String> urlListDelete = new ArrayList<String>();
                    for(UrlModel urlModel : list){
                        urlListDelete.add(urlModel.getUrl());
                    }
                    if ("2".equals(urlType)) {
                        NsLog.e(tag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
                        processResult = false;
                    } else if ("1".equals(urlType)) {
                        NsLog.e(tag, "浏览器黑白名单通过应用配置实现，此处逻辑废弃");
                        processResult = false;
                    } else if ("3".equals(urlType)) {
                        processResult = false;
                        // clearUrlRule("*") is sent before each removeUrl. A RemoteException
                        // leaves processResult false, so the table rows are kept and the result is
                        // 0.
                        if(EmmCore.bindSamsungService()){
                            try {
                                for(String url:urlListDelete){
                                    EmmCore.getKnoxService().clearUrlRule("*");
                                    EmmCore.getKnoxService().removeUrl(url);
                                }
                                processResult = true;
                            } catch (RemoteException e) {
                                NsLog.e(tag,"exception:"+e);
                            }
                        }
                    }

                }

                if(processResult) {
                    // The delete takes urlType as a string, while the lookup above parses it to an
                    // int.
                    urlListDAOImpl.delete(urlId,urlType);
                }

                resultCode = processResult ? 1 : 0;
            }
        }
        return resultCode;
    }
}
