/*
 * A SAX handler that turns a Categories XML response into a list of AppCategoryInfo entries.
 * startElement empties the shared text buffer. It starts a new list on Categories and a new entry
 * on Category. characters collects text only while inside Categories. endElement copies the
 * trimmed text into the current entry's id or name, and it appends the entry to the list when its
 * Category closes. The two boolean flags decide which end tags are acted on. getCategories returns
 * the list after parsing, or null if no Categories element was seen.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.api.model.AppCategoryInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AppCategoryParser extends DefaultHandler2 {
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        if (inCategories) {
            // value keeps only the latest chunk, while textBuffer gathers every chunk since the
            // last start tag. So "id" and "name" both read the full text.
            value = new String(ch, start, length);
            textBuffer.append(new String(ch, start, length));
        }
    }

    private String value = "";

    private StringBuffer textBuffer = new StringBuffer();
    private AppCategoryInfo category = null;
    private ArrayList<AppCategoryInfo> categories = null;

    private boolean inCategories = false;
    private boolean inCategory = false;

    /**
     * Returns null until a Categories start tag arrives, and a second Categories start tag
     * replaces the earlier list with a new empty one.
     */
    public ArrayList<AppCategoryInfo> getCategories() {
        return categories;
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName,
        String qName) throws SAXException {
        if (inCategories) {
            if (inCategory) {
                if (localName.equals("id")) {
                    // The text is trimmed before ConvertUtil.toInt, so content like " 7 " is
                    // converted from "7".
                    category.id = com.obvivex.emmsdk.util.ConvertUtil.toInt(textBuffer.toString().trim());
                } else if (localName.equals("name")) {
                    category.name = textBuffer.toString().trim();
                } else if (localName.equals("Category")) {
                    this.categories.add(category);
                    // Clearing inCategory makes later id or name end tags outside a Category fall
                    // through to the Categories check instead of writing into the finished entry.
                    inCategory = false;
                }
            } else if (localName.equals("Categories")) {
                inCategories = false;
            }

            value = "";
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {

        // Because the buffer is emptied at every start tag, at an end tag it holds only the text
        // that followed the latest start tag, which for a leaf element such as name is just its
        // own content.
        textBuffer.delete(0, textBuffer.length());

        if (localName.equals("Categories")) {
            categories = new ArrayList<AppCategoryInfo>();
            inCategories = true;
        } else if (localName.equals("Category")) {
            category = new AppCategoryInfo();
            inCategory = true;
        }
    }
}
