/*
 * Pulls the raw text of an AppConfInfo element out of a response. The AppConfInfo start tag sets
 * config to an empty string and turns on text collection. characters then appends to a buffer that
 * every start tag empties. The AppConfInfo end tag copies the buffer into config without trimming.
 * getConfig returns null when no AppConfInfo element appeared.
 */
package com.obvivex.emmsdk.net.response.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AppConfXmlHandler extends DefaultHandler2 {

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        if (inConfig) {
            textBuffer.append(new String(ch, start, length));
        }
    }

    private StringBuffer textBuffer = new StringBuffer();
    private String config = null;
    private boolean inConfig = false;

    public String getConfig() {
        return config;
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException {
        if (inConfig) {
            // 文本项处理
            if (localName.equals("AppConfInfo")) {
                // Whitespace around the configuration text is kept, unlike the other parsers here,
                // which trim.
                config = textBuffer.toString();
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
        // Any nested start tag inside AppConfInfo also empties the buffer, so config then holds
        // only the text after the last such tag.
        textBuffer.delete(0, textBuffer.length());
        if (localName.equals("AppConfInfo")) {
            config = "";
            inConfig = true;
        }
    }
}
