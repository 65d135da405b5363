/*
 * SAX handler that builds one ClientUpgradeInfo from an upgrade response. A ClientUpgrade start
 * tag creates the info object and turns on text collection. While collection is on, characters
 * appends text to a shared buffer, and each matching child end tag copies that buffer into a field
 * and then empties it. getResult returns the built object, or null when no ClientUpgrade element
 * was seen.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.ClientUpgradeInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 客户端升级信息的xml解析器
 */
public class ClientUpgradeParser extends DefaultHandler2 {

	/**
	 * Buffer for the current element's text; it is emptied at every start tag and after every end
	 * tag seen inside the block.
	 */
	private String text = "";

	private ClientUpgradeInfo info = null;
	
	// 是否在ClientUpgrade标签中
	private boolean inClientUpgrade = false;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inClientUpgrade){
			text += new String(ch, start, length);
		}
	}
	
	public ClientUpgradeInfo getResult() {
		return info;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inClientUpgrade){
			if (localName.equals("LatestVersionCode")) {
				// Integer.valueOf gets the untrimmed text, so blank, padded or non-numeric values
				// such as " 12" or "12a" throw NumberFormatException and stop the parse; Size
				// below behaves the same.
				info.latestVersionCode = Integer.valueOf(text);
			}else if(localName.equals("Size")){
				info.size = Integer.valueOf(text);
			}else if(localName.equals("UpdateURL")){
				info.updateURL = text;
			}else if(localName.equals("StoreURL")){
				info.storeURL = text;
			}else if(localName.equals("UpdateTipMsg")){
				info.updateTipMsg = text;
			}else if(localName.equals("ClientIDInfo")){
				inClientUpgrade = false;
			}
			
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
		// Clearing here drops the whitespace between tags, so a leaf element ends up holding only
		// its own characters.
		text = "";
		if (localName.equals("ClientUpgrade")) {
			info = new ClientUpgradeInfo();
			inClientUpgrade = true;
		} 

	}

}
