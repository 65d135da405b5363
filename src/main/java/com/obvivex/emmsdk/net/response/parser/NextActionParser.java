/*
 * SAX handler that builds a NextActionInfo from a NextAction element. The start tag creates the
 * object and turns on collection. Text then builds up across chunks until an end tag inside the
 * block turns it into an integer field with ConvertUtil.toInt and empties the buffer. The
 * NextAction end tag turns collection off. getResult is null when NextAction never appears.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.util.ConvertUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class NextActionParser extends DefaultHandler2 {

	private String text = "";
	private NextActionInfo nextAction = null;
	// 是否在NextAction标签中
	private boolean inNextAction = false;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (inNextAction) {
			// Appends each chunk, so text holds the whole value even when delivered in parts.
			text += new String(ch, start, length);
		}
	}

	public NextActionInfo getResult() {
		return nextAction;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (inNextAction) {
			if (localName.equals("ExcuteFlag")) {
				// Trimming is needed here because start tags do not clear text, so the newline and
				// indentation before a child tag are still in the buffer when its end tag arrives.
				nextAction.excuteFlag = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("NextFlowNum")) {
				nextAction.nextFlowNum = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("ExcuteType")) {
				nextAction.excuteType = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("Duty")) {
				nextAction.duty = ConvertUtil.toInt(text.trim());
			} else if (localName.equals("NextAction")) {
				inNextAction = false;
			}

			// This is the only reset. For example, "\n  3" collected for Duty trims to "3" before
			// conversion, and the buffer is then empty for the next sibling.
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
		// Nothing is cleared at this start tag; text left over from before is removed by trim or
		// by the next end-tag reset.
		if (localName.equals("NextAction")) {
			nextAction = new NextActionInfo();
			inNextAction = true;
		}

	}

}
