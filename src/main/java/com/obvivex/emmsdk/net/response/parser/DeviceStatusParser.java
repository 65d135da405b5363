/*
 * SAX handler that stores the trimmed text of a DeviceStatus element in the deviceRemoved field of
 * a new DeviceStatus. The start tag creates the object and turns on collection, and the matching
 * end tag stores the text and turns collection off. getResult is null when the element never
 * appears.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.DeviceStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class DeviceStatusParser extends DefaultHandler2 {

	private StringBuffer text = new StringBuffer();
	
	private DeviceStatus deviceStatus = null;
	
	private boolean inDeviceStatus = false;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inDeviceStatus){
			String meg = new String(ch, start, length);
			text.append(meg);
		}
	}
	
	public DeviceStatus getResult() {
		return deviceStatus;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inDeviceStatus){
			if (localName.equals("DeviceStatus")) {
				deviceStatus.deviceRemoved = text.toString().trim();
				inDeviceStatus = false;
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
		// Emptied at every start tag, so if DeviceStatus has child elements, deviceRemoved gets
		// only the text from the last start tag onward.
		text.delete( 0 , text.length());
		if (localName.equals("DeviceStatus")) {
			deviceStatus = new DeviceStatus();
			inDeviceStatus = true;
		} 

	}

}
