/*
 * SAX handler that builds a MsgList from a MessageList element. The MessageList start tag creates
 * the list, reads its two count attributes and turns on collection. Each Message start tag creates
 * a MsgInfo, adds it to the list right away and makes it current. The child end tags then write
 * their trimmed text into that current message, and the MessageList end tag stops collection.
 */
package com.obvivex.emmsdk.net.response.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.component.net.response.info.MsgInfo;
import com.obvivex.emmsdk.component.net.response.info.MsgList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class MsgListParser extends DefaultHandler2 {

	private StringBuffer text = new StringBuffer();
	
	private MsgList msgList = null;
	/**
	 * The message opened most recently; child end tags always write into this one.
	 */
	private MsgInfo msgInfo;
	
	private boolean inMsgList = false;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inMsgList){
			String meg = new String(ch, start, length);
			text.append(meg);
		}
	}
	
	public MsgList getResult() {
		return msgList;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inMsgList){
			if (localName.equals("MessageId")) {
				// Values go to the latest Message. A child that appears before any Message start
				// tag finds msgInfo null and throws NullPointerException.
				msgInfo.id = text.toString().trim();
			} else if (localName.equals("Date")) {
				msgInfo.date = text.toString().trim();
			} else if (localName.equals("From")) {
				msgInfo.from = text.toString().trim();
			} else if(localName.equals("Body")){
				msgInfo.body = text.toString().trim();
			} else if(localName.equals("MessageStatus")){
				msgInfo.status = text.toString().trim();
			} else if(localName.equals("ResourceURI")){
				msgInfo.resourceUri = text.toString().trim();
			} else if(localName.equals("Uuid")){
				msgInfo.uuid = text.toString().trim();
			} else if(localName.equals("MessageList")){
				// After MessageList closes, characters stops appending, so any text after it is
				// ignored.
				inMsgList = false;
			}
		}
		
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text.delete( 0 , text.length());
		if (localName.equals("MessageList")) {
			msgList = new MsgList();
			inMsgList = true;
			String totalCount = attributes.getValue("TotalCount");
			if(!TextUtils.isEmpty(totalCount)){
				// TextUtils.isEmpty skips a null or "" attribute and leaves the default value.
				// Otherwise the value is trimmed and parsed, so " 15 " gives 15 and "abc" throws
				// NumberFormatException.
				msgList.totalCount = Integer.parseInt(totalCount.trim());
			}
			String totalUnreadCount = attributes.getValue("TotalUnreadCount");
			if(!TextUtils.isEmpty(totalUnreadCount)){
				msgList.totalUnreadCount = Integer.parseInt(totalUnreadCount.trim());
			}
		} else if(localName.equals("Message")){
			msgInfo = new MsgInfo();
			// The message is added before its fields are filled; later end tags change the same
			// object already held by the list.
			msgList.msgList.add(msgInfo);
		}

	}

}
