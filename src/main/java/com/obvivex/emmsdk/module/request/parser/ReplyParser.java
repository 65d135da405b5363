/*
 * Turns the raw bytes of a server reply into a ReplyInfo by running fourteen SAX handlers over
 * them, one full parse each. Every handler starts fresh, reads the whole document and hands its
 * result to one ReplyInfo field. A parse that throws stops parse at once, so the handlers after it
 * never run and the caller gets the exception, not a partial ReplyInfo.
 */
package com.obvivex.emmsdk.module.request.parser;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.response.parser.AppCategoryParser;
import com.obvivex.emmsdk.net.response.parser.AppConfXmlHandler;
import com.obvivex.emmsdk.net.response.parser.AppListParser;
import com.obvivex.emmsdk.net.response.parser.ClientUpgradeParser;
import com.obvivex.emmsdk.net.response.parser.CloudReportParser;
import com.obvivex.emmsdk.net.response.parser.DeviceStatusParser;
import com.obvivex.emmsdk.net.response.parser.EraseConfirmParser;
import com.obvivex.emmsdk.net.response.parser.LicenseParser;
import com.obvivex.emmsdk.net.response.parser.LoginResultParser;
import com.obvivex.emmsdk.net.response.parser.MsgListParser;
import com.obvivex.emmsdk.net.response.parser.NextActionParser;
import com.obvivex.emmsdk.net.response.parser.OperInfoParser;
import com.obvivex.emmsdk.net.response.parser.PushInfoParser;
import com.obvivex.emmsdk.net.response.parser.UserInfoParser;

import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses one XML reply of the server into a ReplyInfo. Each part handler reads the whole reply
 * and picks out its own element, so a part the reply does not carry stays null.
 */
public class ReplyParser {

    private static final String TAG = "ReplyParser";

    /**
     * The command number only goes into the log line. The result depends on the reply bytes alone.
     */
    public ReplyInfo parse(int command, byte[] reply) throws Exception {
        NsLog.d(TAG, "parse reply of command " + command);
        ReplyInfo replyInfo = new ReplyInfo();
        // A null or empty reply returns a ReplyInfo with no parts filled in, without parsing,
        // because parsing zero bytes would throw.
        if (reply == null || reply.length == 0) {
            return replyInfo;
        }

        // Each handler is created for this call, so no state carries over from an earlier reply.
        // The order of the steps does not change any part's result, but it decides which later
        // parts are skipped when one parse fails.
        OperInfoParser operInfoParser = new OperInfoParser();
        run(operInfoParser, reply);
        replyInfo.operInfo = operInfoParser.getResult();

        NextActionParser nextActionParser = new NextActionParser();
        run(nextActionParser, reply);
        replyInfo.nextActionInfo = nextActionParser.getResult();

        AppListParser appListParser = new AppListParser();
        run(appListParser, reply);
        replyInfo.appListInfo = appListParser.getResult();

        AppCategoryParser appCategoryParser = new AppCategoryParser();
        run(appCategoryParser, reply);
        replyInfo.appCategorieList = appCategoryParser.getCategories();

        AppConfXmlHandler appConfHandler = new AppConfXmlHandler();
        run(appConfHandler, reply);
        replyInfo.appConfInfo = appConfHandler.getConfig();

        ClientUpgradeParser clientUpgradeParser = new ClientUpgradeParser();
        run(clientUpgradeParser, reply);
        replyInfo.clientUpgradeInfo = clientUpgradeParser.getResult();

        CloudReportParser cloudReportParser = new CloudReportParser();
        run(cloudReportParser, reply);
        replyInfo.cloundReport = cloudReportParser.getResult();

        DeviceStatusParser deviceStatusParser = new DeviceStatusParser();
        run(deviceStatusParser, reply);
        replyInfo.deviceStatus = deviceStatusParser.getResult();

        EraseConfirmParser eraseConfirmParser = new EraseConfirmParser();
        run(eraseConfirmParser, reply);
        replyInfo.eraseConfirm = eraseConfirmParser.getResult();

        LicenseParser licenseParser = new LicenseParser();
        run(licenseParser, reply);
        replyInfo.license = licenseParser.getResult();

        LoginResultParser loginResultParser = new LoginResultParser();
        run(loginResultParser, reply);
        replyInfo.loginResultInfo = loginResultParser.getResult();

        MsgListParser msgListParser = new MsgListParser();
        run(msgListParser, reply);
        replyInfo.msgList = msgListParser.getResult();

        PushInfoParser pushInfoParser = new PushInfoParser();
        run(pushInfoParser, reply);
        replyInfo.pushInfo = pushInfoParser.getResult();

        UserInfoParser userInfoParser = new UserInfoParser();
        run(userInfoParser, reply);
        replyInfo.userInfo = userInfoParser.getResult();

        return replyInfo;
    }

    /** The part handlers match on local names, so the parser is namespace aware. */
    private static void run(DefaultHandler handler, byte[] reply) throws Exception {
        // Each call gets a new factory and parser, so a handler never sees events from another
        // handler's pass.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        // The ByteArrayInputStream reads the array without changing it, so every handler parses
        // the same reply from its first byte.
        parser.parse(new ByteArrayInputStream(reply), handler);
    }
}
