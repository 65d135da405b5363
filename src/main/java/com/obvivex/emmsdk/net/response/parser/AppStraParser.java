/*
 * A SAX handler that builds an AppStra rule set from an AppliStra response. Each Item becomes an
 * AppStraItem holding StraName, StraID, Period, ValidDay, OnNetBeg and OnNetEnd values plus a
 * white list and a black list. Inside those lists, each App element becomes a package rule or a
 * type rule, chosen by its Type attribute. characters builds the element text, and endElement
 * copies it into the object the flags point at and then empties it. handlePkgRule and
 * handleTypeRule place rule fields and finished rules into the list chosen by their second
 * argument.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.AppPkgRule;
import com.obvivex.emmsdk.component.net.response.info.AppStraItem;
import com.obvivex.emmsdk.component.net.response.info.AppTypeRule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AppStraParser extends DefaultHandler2 {

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        if (inStra) {
            // textStarted is reset at every start tag, so the first chunk after a tag replaces
            // text and later chunks append to it; whitespace left between an end tag and the next
            // start tag is discarded this way.
            if (textStarted) {
                text += new String(ch, start, length);
            } else {
                text = new String(ch, start, length);
            }

            textStarted = true;
        }
    }

    private String text = "";
    private com.obvivex.emmsdk.core.net.parser.model.AppStra straRules = null;

    public com.obvivex.emmsdk.core.net.parser.model.AppStra getStraRules() {
        return straRules;
    }

    private boolean inStra = false;
    private boolean inWhiteList = false;
    private boolean inBlackList = false;
    private boolean inPkgRule = false;
    private boolean inTypeRule = false;

    private boolean textStarted = false;

    private AppStraItem currentItem = null;
    private AppPkgRule currentPkgRule = null;
    private AppTypeRule currentTypeRule = null;

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException {
        if (inStra) {
            if (localName.equals("DownVersion")) {
                // matched only so that it is not handled as a rule field
            } else if (localName.equals("StraName")) {
                // StraName, ValidDay, OnNetBeg and OnNetEnd are stored untrimmed; only the numeric
                // fields are trimmed before ConvertUtil.toInt.
                currentItem.straName = text;
            } else if (localName.equals("StraID")) {
                currentItem.straId = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("Period")) {
                currentItem.period = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ValidDay")) {
                currentItem.vaildDay = text;
            } else if (localName.equals("OnNetBeg")) {
                currentItem.netStart = text;
            } else if (localName.equals("OnNetEnd")) {
                currentItem.netEnd = text;
            } else if (localName.equals("WhiteList")) {
                inWhiteList = false;
            } else if (localName.equals("BlackList")) {
                inBlackList = false;
            } else if (localName.equals("Item")) {
                // The Item is added when it closes; its white and black lists were filled earlier
                // through the two rule helpers.
                straRules.items.add(currentItem);
            } else if (localName.equals("AppliStra")) {
                inStra = false;
            } else {
                // Other tags are passed on only while inside a list and a rule; a tag outside any
                // list, or inside a list but outside a rule, is dropped. Tags matched above, such
                // as StraName, never reach the helpers.
                if (inWhiteList) {
                    if (inPkgRule) {
                        handlePkgRule(localName,
                            2);
                    } else if (inTypeRule) {
                        handleTypeRule(localName,
                            2);
                    }
                } else if (inBlackList) {
                    if (inPkgRule) {
                        handlePkgRule(localName,
                            1);
                    } else if (inTypeRule) {
                        handleTypeRule(localName,
                            1);
                    }
                }
            }
            // 清除文本缓存
            text = "";
        }
    }

    // list type: 1 = black list, 2 = white list
    private void handleTypeRule(String localName, int appStraTypeWhite) {
        // Both cases set the same currentTypeRule fields. They differ only in whether the closing
        // App adds the rule to the black list's or the white list's appTypeList, and that App end
        // tag also clears inTypeRule.
        switch (appStraTypeWhite) {
        case 1:
            if (localName.equals("Level")) {
                currentTypeRule.level = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("Class")) {
                currentTypeRule.sClass = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ExcuteAction")) {
                currentTypeRule.excuteAction = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ExcuteDescribe")) {
                currentTypeRule.excuteDes = text;
            } else if (localName.equals("App")) {
                inTypeRule = false;
                currentItem.blackList.appTypeList.add(currentTypeRule);
            }
            break;
        case 2:
            if (localName.equals("Level")) {
                currentTypeRule.level = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("Class")) {
                currentTypeRule.sClass = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ExcuteAction")) {
                currentTypeRule.excuteAction = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ExcuteDescribe")) {
                currentTypeRule.excuteDes = text;
            } else if (localName.equals("App")) {
                inTypeRule = false;
                currentItem.whiteList.appTypeList.add(currentTypeRule);
            }
            break;
        }
    }

    // list type: 1 = black list, 2 = white list
    private void handlePkgRule(String localName, int appStraTypeWhite) {
        // Mirrors handleTypeRule for package rules. PkgName, Name and ExcuteDescribe are kept
        // untrimmed, and ExcuteAction is converted with ConvertUtil.toInt. The closing App adds
        // currentPkgRule to appPkgList of the chosen list.
        switch (appStraTypeWhite) {
        case 1:
            if (localName.equals("PkgName")) {
                currentPkgRule.pkgName = text;
            } else if (localName.equals("Name")) {
                currentPkgRule.name = text;
            } else if (localName.equals("ExcuteAction")) {
                currentPkgRule.excuteAction = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ExcuteDescribe")) {
                currentPkgRule.excuteDes = text;
            } else if (localName.equals("App")) {
                inPkgRule = false;
                currentItem.blackList.appPkgList.add(currentPkgRule);
            }
            break;
        case 2:
            if (localName.equals("PkgName")) {
                currentPkgRule.pkgName = text;
            } else if (localName.equals("Name")) {
                currentPkgRule.name = text;
            } else if (localName.equals("ExcuteAction")) {
                currentPkgRule.excuteAction = com.obvivex.emmsdk.util.ConvertUtil.toInt(text.trim());
            } else if (localName.equals("ExcuteDescribe")) {
                currentPkgRule.excuteDes = text;
            } else if (localName.equals("App")) {
                inPkgRule = false;
                currentItem.whiteList.appPkgList.add(currentPkgRule);
            }
            break;
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {

        // Resetting here makes characters start fresh text for each element, even when no end tag
        // came in between.
        textStarted = false;

        if (localName.equals("AppliStra")) {
            straRules = new com.obvivex.emmsdk.core.net.parser.model.AppStra();
            inStra = true;
        } else if (localName.equals("Item")) {
            // A new Item replaces currentItem; the rules that follow are filed into this item's
            // whiteList and blackList.
            currentItem = new AppStraItem();
        } else if (localName.equals("WhiteList")) {
            inWhiteList = true;
        } else if (localName.equals("BlackList")) {
            inBlackList = true;
        } else if (localName.equals("App")) {
            // Type 1 opens a package rule and Type 2 a type rule; any other number opens neither,
            // so that App's fields are dropped. Integer.parseInt throws NumberFormatException if
            // the Type attribute is missing or not numeric.
            if (Integer
                .parseInt(atts
                    .getValue("Type")) == 1) {
                currentPkgRule = new AppPkgRule();
                inPkgRule = true;
            } else if (Integer
                .parseInt(atts
                    .getValue("Type")) == 2) {
                currentTypeRule = new AppTypeRule();
                inTypeRule = true;
            }
        }
    }
}
