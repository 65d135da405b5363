/*
 * A SAX handler that reads a CircleOpero response into a CircleOper whose straItem holds the
 * settings of the Item named OnNetStraCircle. startElement creates the CircleOper and, for that
 * Item, a CircleOperStraItem that takes DownVersion and Actived from attributes. characters builds
 * text only inside CircleOpero. endElement writes the text into straItem.freNet while the item
 * flag is set. Items with any other Name are skipped, because their child end tags arrive while
 * the flag is false.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.CircleOperStraItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/*
负责解析圈外应用策略的解析
 */
public class CircleOperParser extends DefaultHandler2 {
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        if (inOper) {
            // Joins all chunks of the current element. Numeric fields are passed to
            // NumberUtil.parseInt without trimming.
            text = text + new String(ch, start, length);
        }
    }

    private String text = "";
    private com.obvivex.emmsdk.core.net.parser.model.CircleOper circleOper = null;

    public com.obvivex.emmsdk.core.net.parser.model.CircleOper getCircleOper() {
        return circleOper;
    }

    private boolean inOper = false;
    /**
     * inCircle marks that end tags belong to the OnNetStraCircle item and go into straItem.freNet.
     */
    private CircleFlag circleFlag = new CircleFlag();

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException {
        if (inOper) {
            if (circleFlag.inCircle) {
                if (localName.equals("Item")) {
                    // Closing the item clears the flag, so tags after it, up to the CircleOpero
                    // end, are not written into freNet.
                    circleFlag.inCircle = false;
                } else {
                    CircleOperStraItem item = circleOper.straItem;
                    if (localName.equals("Period")) {
                        item.freNet.period = com.obvivex.emmsdk.util.ConvertUtil.toInt(text);
                    } else if (localName.equals("ValidDay")) {
                        item.freNet.validDay = text;
                    } else if (localName.equals("OnNetBeg")) {
                        item.freNet.onNetBag = text;
                    } else if (localName
                        .equals("IntevalFre")) {
                        item.freNet.intevalFre = com.obvivex.emmsdk.util.ConvertUtil.toInt(text);
                    } else if (localName.equals("Status")) {
                        item.freNet.status = com.obvivex.emmsdk.util.ConvertUtil.toInt(text);
                    } else if (localName.equals("FenceInterval")) {
                        item.freNet.fenceInterval = com.obvivex.emmsdk.util.ConvertUtil.toInt(text);
                    }
                }
            } else if (localName.equals("CircleOpero")) {
                inOper = false;
            }

            // 清除文本缓存
            text = "";
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {
        // Emptying text here means an end tag sees only the text that followed the latest start
        // tag.
        text = "";
        if (localName.equals("CircleOpero")) {
            circleOper = new com.obvivex.emmsdk.core.net.parser.model.CircleOper();  //CircleOper
            inOper = true;
        } else if (localName.equals("Item")) {
            // getValue returns null when an Item has no Name attribute, and calling equals on it
            // then throws NullPointerException and ends the parse.
            if (atts.getValue("Name")
                .equals("OnNetStraCircle")) {
                circleFlag.inCircle = true;
                // Each OnNetStraCircle Item replaces straItem, so when several appear only the
                // last one is kept.
                circleOper.straItem = new CircleOperStraItem();                //CircleOperStraItem
                CircleOperStraItem item = circleOper.straItem;
                if (atts
                    .getValue("DownVersion") != null) {
                    item.downVersion = atts
                        .getValue("DownVersion");
                }

                if (atts
                    .getValue("Actived") != null) {
                    // actived becomes true only for the exact text "true", so "True" or "1" give
                    // false; if the attribute is absent, actived keeps its default.
                    item.actived = atts
                        .getValue("Actived").equals("true");
                }
            }
        }
    }

    public class CircleFlag {
        boolean inCircle = false;
    }
}
