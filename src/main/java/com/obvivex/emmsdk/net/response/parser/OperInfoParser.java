/*
 * SAX handler that builds an OperInfo from an OperID element. The start tag creates the object and
 * turns on collection. Start tags never clear the buffer, so each end tag inside the block trims
 * the text, stores it as a string or as an integer from ConvertUtil.toInt, and then empties it.
 * The OperID end tag turns collection off. getResult is null when no OperID element appears.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.OperInfo;
import com.obvivex.emmsdk.util.ConvertUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class OperInfoParser extends DefaultHandler2 {

	private String text = "";
	private OperInfo operInfo = null;
	// 是否在OperID标签中
	private boolean inOperInfo = false;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (inOperInfo) {
			// Appends each chunk, so text holds all the characters delivered for the element.
			text += new String(ch, start, length);
		}
	}

	public OperInfo getResult() {
		return operInfo;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (inOperInfo) {
			if (localName.equals("ClientUID")) {
				// The UID stays a trimmed string, while FlowNum, Timezone and Result below are
				// converted to integers.
				operInfo.uid = text.trim();
			} else if (localName.equals("FlowNum")) {
				operInfo.flowNum = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("Timezone")) {
				operInfo.timeZone = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("Result")) {
				operInfo.result = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("OperID")) {
				// After this end tag, characters stops collecting and endElement ignores any later
				// elements.
				inOperInfo = false;
			} else if (localName.equals("Message")) {
				operInfo.message = text.trim();
			}

			// Emptied after every end tag inside the block, so leading whitespace before the next
			// child ends up only in that child's text, where trim removes it.
			text = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("OperID")) {
			operInfo = new OperInfo();
			inOperInfo = true;
		}

	}

}
