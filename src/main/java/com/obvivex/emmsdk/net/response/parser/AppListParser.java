/*
 * A SAX handler that builds an AppListInfo from an AppList response, with one AppInfo per App
 * element, each optionally holding AppVersion entries from a VersionList. startElement empties the
 * shared text buffer and creates the object that a tag opens. characters collects text while
 * inside AppList. endElement writes the trimmed buffer into the field named by the closing tag.
 * The flags inList, inApp and inVersion pick the object that receives a field, so a tag name such
 * as AppId or Description lands on the version inside a VersionList and on the app otherwise.
 * getResult returns the list once parsing ends.
 */
package com.obvivex.emmsdk.net.response.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.AppListInfo;
import com.obvivex.emmsdk.component.net.response.info.AppVersion;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.ConvertUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AppListParser extends DefaultHandler2 {

    private static final String TAG = AppListParser.class.getSimpleName();

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // Text outside AppList is ignored; inside it every chunk is appended, so an element whose
        // text arrives in several chunks is still read whole.
        if (inList) {
            textBuffer.append(new String(ch, start, length));
        }
    }

    /**
     * Emptied at each start tag, so at an end tag it holds only the text after the most recent
     * start tag.
     */
    private StringBuffer textBuffer = new StringBuffer();
    private AppListInfo listInfo = null;
    private AppInfo currentApp = null;
    /**
     * Set when a version element opens and appended to the app's version list when it closes; it
     * then stays pointing at that object until the next version starts.
     */
    private AppVersion currentVersion;

    private boolean inList = false;
    private boolean inApp = false;
    /**
     * Becomes true at the first version start tag and stays true until VersionList closes, so
     * fields between version elements still route to the version branch.
     */
    private boolean inVersion;

    /**
     * Null until an AppList start tag arrives; a second AppList replaces the earlier result with a
     * new one.
     */
    public AppListInfo getResult() {
        return listInfo;
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException {
        if (inList) {
            if (inApp) {
                // Within a VersionList only the tags tested below are applied to currentVersion;
                // any other end tag is ignored.
                if (inVersion) {
                    if (localName
                        .equals("AppId")) {
                        // Unlike the app-level AppId, this parse has no try, so non-numeric text
                        // throws NumberFormatException out of endElement and ends the parse.
                        currentVersion.appId = Integer.parseInt(textBuffer
                            .toString().trim());
                    } else if (localName.equals("AppUUID")) {
                        currentVersion.appUUID = textBuffer.toString().trim();
                    } else if (localName.equals("Version")) {
                        currentVersion.version = textBuffer.toString().trim();
                    } else if (localName.equals("OSVersion")) {
                        currentVersion.osVersion = textBuffer.toString().trim();
                    } else if (localName.equals("UpdateDate")) {
                        currentVersion.updateDate = textBuffer.toString().trim();
                    } else if (localName.equals("Description")) {
                        // Description and UpdateDate share names with app-level tags, but they
                        // reach currentVersion because inVersion is tested before the app branch.
                        currentVersion.description = textBuffer.toString()
                            .trim();
                    } else if (localName.equals("version")) {
                        // appVersionList was created when VersionList opened, so versions are
                        // appended in document order.
                        currentApp.appVersionList.add(currentVersion);
                    } else if (localName.equals("VersionList")) {
                        inVersion = false;
                    }
                } else {
                    // 文本项处理
                    if (localName.equals("AppId")) {
                        try {
                            currentApp.appId = Integer.parseInt(textBuffer
                                .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equals("AppUUID")) {
                        // String fields are stored trimmed, and an empty element gives an empty
                        // string rather than null.
                        currentApp.appUUID = textBuffer.toString().trim();
                    } else if (localName.equals("Title")) {
                        currentApp.title = textBuffer.toString().trim();
                    } else if (localName.equals("Icon")) {
                        currentApp.icon = textBuffer.toString().trim();
                    } else if (localName.equals("Category")) {
                        currentApp.category = textBuffer.toString().trim();
                    } else if (localName.equals("Type")) {
                        // Fields wrapped in try keep their previous value on bad text and only
                        // log the error.
                        try {
                            currentApp.type = Integer.parseInt(textBuffer.toString()
                                .trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equals("Rating")) {
                        currentApp.rating = textBuffer.toString().trim();
                    } else if (localName.equals("CreateDate")) {
                        currentApp.createDate = textBuffer.toString().trim();
                    } else if (localName.equals("UpdateDate")) {
                        currentApp.updateDate = textBuffer.toString().trim();
                    } else if (localName.equals("Status")) {
                        // Status and Size go through ConvertUtil.toInt instead of Integer.parseInt
                        // and have no try around them.
                        currentApp.status = ConvertUtil.toInt(textBuffer
                            .toString().trim());
                    } else if (localName.equals("Developer")) {
                        currentApp.developer = textBuffer.toString().trim();
                    } else if (localName.equals("Version")) {
                        currentApp.version = textBuffer.toString().trim();
                    } else if (localName.equals("VersionCode")) {
                        try {
                            currentApp.versionCode = Integer
                                .parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:"
                                + e);
                        }
                    } else if (localName.equals("Class")) {
                        try {
                            currentApp.appClass = Integer
                                .parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:"
                                + e);
                        }
                    } else if (localName.equals("IsInputKnox")) {
                        try {
                            currentApp.inKnox = Integer
                                .parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:"
                                + e);
                        }
                    } else if (localName.equals("IsUemContainer")) {
                        try {
                            // The value is parsed only when DeviceOwnerManagerImpl reports that
                            // EmmSdk.appContext is not a profile owner app; otherwise
                            // inUemContainer keeps its prior value. An exception from the check or
                            // from the parse is logged.
                            com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl policyHelper =
                                    com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl.getInstance();
                            int mode = com.obvivex.emmsdk.core.SdkConfig.DEFAULT_MODE;
                            boolean isP7 = policyHelper
                                    .isProfileOwnerApp(com.obvivex.emmsdk.dgeb.EmmSdk.appContext);
                            if (!isP7) {
                                currentApp.inUemContainer = Integer.parseInt(textBuffer.toString().trim());
                            }
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equals("ShowIconOnSysDesktop")) {
                        try {
                            currentApp.showIconOnSysDesktop = Integer
                                .parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:"
                                + e);
                        }
                    } else if (localName.equals("AllowDemotion")) {
                        try {
                            currentApp.allowDemotion = Integer
                                .parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:"
                                + e);
                        }
                    } else if (localName.equals("Size")) {
                        currentApp.size = ConvertUtil.toInt(textBuffer.toString()
                            .trim());
                    } else if (localName.equals("RequiredOS")) {
                        currentApp.requiredOS = textBuffer.toString().trim();
                    } else if (localName.equals("Description")) {
                        currentApp.description = textBuffer.toString().trim();
                    } else if (localName.equals("NewFeature")) {
                        currentApp.newFeature = textBuffer.toString().trim();
                    } else if (localName.equals("Image")) {
                        // Each Image element appends one entry, so repeated Image tags build the
                        // screenshot list in document order.
                        currentApp.screenShots.add(textBuffer.toString().trim());
                    } else if (localName.equals("Url")) {
                        currentApp.url = textBuffer.toString().trim();
                    } else if (localName.equals("Filehash")) {
                        currentApp.fileHash = textBuffer.toString().trim();
                    } else if (localName.equals("PackageName")) {
                        currentApp.packageName = textBuffer.toString().trim();
                    } else if (localName.equals("WifiDownload")) {
                        try {
                            currentApp.wifiDownload = Integer.parseInt(textBuffer
                                .toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equals("AppConfig")) {
                        currentApp.appConfig = textBuffer.toString().trim();
                    } else if (localName
                        .equals("ShowWrapperIcon")) {
                        try {
                            currentApp.showSandboxMark = Integer
                                .parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equals("DomainType")) {
                        try {
                            currentApp.domainType = Integer.parseInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }else if (localName.equalsIgnoreCase("DistributeMode")) {
                        try {
                            currentApp.must = ConvertUtil.toInt(textBuffer.toString().trim());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    } else if (localName.equals("App")) {
                        // The app is stored only when its App end tag closes. Clearing inApp then
                        // sends later end tags to the outer branch until the next App opens.
                        listInfo.appInfoList.add(currentApp);
                        inApp = false;
                    } else if (localName.equals("PreventUninstall")) {
                        try {
                            // The value is inverted: text "1" gives enableUninstall false, and any
                            // other text, including an empty element, gives true.
                            currentApp.enableUninstall = !textBuffer.toString().trim().equals("1");
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                }
            } else if (localName.equals("AppList")) {
                // Clearing inList also stops characters from collecting text after the list ends.
                inList = false;
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {

        textBuffer.delete(0, textBuffer.length());

        if (localName.equals("AppList")) {
            listInfo = new AppListInfo();
            // TotalCount comes from an attribute. When it is absent or empty, totalCount keeps its
            // default; non-numeric text makes Integer.valueOf throw NumberFormatException.
            String totalStr = atts.getValue("TotalCount");
            if (!TextUtils.isEmpty(totalStr)) {
                listInfo.totalCount = Integer.valueOf(totalStr);
            }
            inList = true;
        } else if (localName.equals("App")) {
            currentApp = new AppInfo();
            inApp = true;
        } else if (localName.equals("VersionList")) {
            // VersionList must sit inside an App, because the new list is attached to currentApp.
            currentApp.appVersionList = new ArrayList<AppVersion>();
        } else if (localName.equals("version")) {
            // Each version element gets a fresh AppVersion and switches routing to the version
            // fields.
            currentVersion = new AppVersion();
            inVersion = true;
        }
    }

}
