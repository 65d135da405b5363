/*
 * SAX handler that builds a PushInfo from a PushInfo element. The start tag creates the object and
 * turns on collection, and every start tag empties the buffer. Each child end tag copies the
 * buffer as a string, or parses it as an integer when it is not empty. The PushInfo end tag turns
 * collection off. getResult is null when no PushInfo element was seen.
 */
package com.obvivex.emmsdk.net.response.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.component.net.response.info.PushInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class PushInfoParser extends DefaultHandler2 {

	/**
	 * Created again at every PushInfo start tag, so when the element repeats, only the last one is
	 * returned.
	 */
	private PushInfo pushInfo = null;

	private boolean inPushInfo = false;

	private StringBuffer text = new StringBuffer();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (inPushInfo) {
			String meg = new String(ch, start, length);
			text.append(meg);
		}
	}

	public PushInfo getResult() {
		return pushInfo;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (inPushInfo) {
			if (localName.equals("PushType")) {
				// The empty check leaves the default value for an element with no text. The buffer
				// is not trimmed, so " 1" or "1\n" still makes Integer.parseInt throw
				// NumberFormatException.
				if(!TextUtils.isEmpty(text.toString())){
					pushInfo.pushType = Integer.parseInt(text.toString());
				}
			}else if(localName.equals("AppId")){
				// String fields are stored exactly as received, including any surrounding
				// whitespace.
				pushInfo.appId = text.toString();
			}else if(localName.equals("UserName")){
				pushInfo.userName = text.toString();
			}else if(localName.equals("UserPassword")){
				pushInfo.userPassword = text.toString();
			}else if(localName.equals("Server")){
				pushInfo.pnServer = text.toString();
			}else if(localName.equals("Port")){
				if(!TextUtils.isEmpty(text.toString())){
					pushInfo.pnPort = Integer.parseInt(text.toString());
				}
			}else if(localName.equals("PortNumber")){
				if(!TextUtils.isEmpty(text.toString())){
					pushInfo.pnPortNumber = Integer.parseInt(text.toString());
				}
			}else if(localName.equals("TcpPort")){
				if(!TextUtils.isEmpty(text.toString())){
					pushInfo.pnTcpPort = Integer.parseInt(text.toString());
				}
			}else if(localName.equals("AndriodPushType")){
				if(!TextUtils.isEmpty(text.toString())){
					pushInfo.andriodPushType = Integer.parseInt(text.toString());
				}
			}else if (localName.equals("PushInfo")) {
				// Closing PushInfo stops collection, so text after it is never appended.
				inPushInfo = false;
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Emptying the buffer here keeps each child's value to its own characters, without the
		// whitespace before its opening tag.
		text.delete(0, text.length());
		if (localName.equals("PushInfo")) {
			pushInfo = new PushInfo();
			inPushInfo = true;
		}
	}
}
