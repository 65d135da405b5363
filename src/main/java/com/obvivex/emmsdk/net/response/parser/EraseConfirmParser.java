/*
 * SAX handler that builds an EraseConfirm. It creates the object when a DeviceStatus element opens
 * and stores the trimmed text of a DeviceRemoved element as deviceRemoved. Text is collected only
 * after DeviceStatus has opened, and every start tag empties the buffer, so DeviceRemoved holds
 * just its own characters.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.EraseConfirm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class EraseConfirmParser extends DefaultHandler2 {

	private StringBuffer text = new StringBuffer();
	
	private EraseConfirm eraseConfirm = null;
	
	/**
	 * Set by the DeviceStatus start tag; endElement never clears it, so collection stays on for
	 * the rest of the document.
	 */
	private boolean inDeviceStatus = false;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inDeviceStatus){
			String meg = new String(ch, start, length);
			text.append(meg);
		}
	}
	
	public EraseConfirm getResult() {
		return eraseConfirm;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inDeviceStatus){
			if (localName.equals("DeviceRemoved")) {
				// Surrounding whitespace is trimmed, so " 1 " becomes "1". If DeviceRemoved
				// repeats, the last one wins.
				eraseConfirm.deviceRemoved = text.toString().trim();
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
		if (localName.equals("DeviceStatus")) {
			eraseConfirm = new EraseConfirm();
			inDeviceStatus = true;
		} 

	}

}
