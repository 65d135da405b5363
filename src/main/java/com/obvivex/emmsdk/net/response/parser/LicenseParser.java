/*
 * SAX handler that fills a License from a License element. The start tag creates the object and
 * turns on collection. Every start tag empties the buffer, and the ShowOnRegister and Content end
 * tags read the trimmed buffer into their fields. getResult is null when no License element was
 * seen.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.License;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class LicenseParser extends DefaultHandler2 {

	private StringBuffer text = new StringBuffer();
	
	private License license = null;
	
	private boolean inLicense = false;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inLicense){
			String meg = new String(ch, start, length);
			text.append(meg);
		}
	}
	
	public License getResult() {
		return license;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inLicense){
			if (localName.equals("ShowOnRegister")) {
				// Only the text "1", after trimming, gives true; "true", "0", empty text or an
				// absent element leave the flag false or set it false.
				license.showOnRegister = "1".equals(text.toString().trim());
			} else if (localName.equals("Content")) {
				license.content = text.toString().trim();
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
		// Emptying the buffer at every start tag makes each leaf element's value only its own
		// text, without the whitespace before it.
		text.delete( 0 , text.length());
		if (localName.equals("License")) {
			license = new License();
			inLicense = true;
		} 

	}

}
