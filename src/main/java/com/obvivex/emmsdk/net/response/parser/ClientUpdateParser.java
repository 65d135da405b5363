/*
 * Fills a ClientUpdateInfo from an update response. The update start tag creates the object and
 * turns on text collection. Every start tag empties the shared buffer, and each known end tag
 * copies the untrimmed buffer into its field, with lastedBuild, forceUpdate and checkCycle
 * converted to integers. The update end tag stops collection. getUpdateInfo returns the object, or
 * null if no update element appeared.
 */
package com.obvivex.emmsdk.net.response.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.component.net.response.info.ClientUpdateInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ClientUpdateParser extends DefaultHandler2 {

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        if (inUpdate) {
            textBuffer.append(new String(ch, start, length));
        }
    }

    private StringBuffer textBuffer = new StringBuffer();
    private ClientUpdateInfo updateInfo = null;

    private boolean inUpdate = false;

    public ClientUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException {
        if (inUpdate) {
            if (localName.equals("lastedVersion")) {
                // 最新版本号
                updateInfo.lastedVersion = textBuffer.toString();
            } else if (localName.equals("lastedBuild")) {
                // 最新版本标识
                int build = -1;
                try {
                    // Text that is not an integer, such as "1.2" or an empty element, leaves build
                    // at -1 instead of failing the parse.
                    build = Integer.parseInt(textBuffer.toString());
                } catch (NumberFormatException e) {
                }
                updateInfo.lastedBuild = build;
            } else if (localName.equals("desc")) {
                // 描述
                updateInfo.desc = textBuffer.toString();
            } else if (localName.equals("filehash")) {
                // hash
                updateInfo.fileHash = textBuffer.toString();
            } else if (localName.equals("url")) {
                // 下载地址
                updateInfo.url = textBuffer.toString();
            } else if (localName.equals("forceUpdate")) {
                String forceStr = textBuffer.toString();
                // Empty text leaves forceUpdate at its default. Non-empty text that is not a plain
                // integer, including padded text like " 1", makes Integer.valueOf throw
                // NumberFormatException out of endElement.
                if (!TextUtils.isEmpty(forceStr)) {
                    updateInfo.forceUpdate = Integer.valueOf(forceStr);
                }
            } else if (localName.equals("checkCycle")) {
                String checkStr = textBuffer.toString();
                if (!TextUtils.isEmpty(checkStr)) {
                    // Follows the same rule as forceUpdate: empty text keeps the default, and any
                    // other non-integer text throws.
                    updateInfo.checkCycle = Integer.valueOf(checkStr);
                }
            } else if (localName.equals("update")) {
                // After this, characters stops collecting, so text after the update element never
                // reaches the buffer.
                inUpdate = false;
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

        // Because of this reset, each end tag reads only the text after the latest start tag; for
        // a leaf element such as url the buffer holds just its content.
        textBuffer.delete(0, textBuffer.length());

        if (localName.equals("update")) {
            updateInfo = new ClientUpdateInfo();
            inUpdate = true;
        }
    }
}
