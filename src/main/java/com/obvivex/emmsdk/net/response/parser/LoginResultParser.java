/*
 * SAX handler that builds a LoginResultInfo from an EMMLoginResult element. The start tag creates
 * the object and turns on collection, and every start tag empties the buffer. The LoginStatus,
 * PwdRetryTimes, LockDuration and ForceModifyPwd end tags copy the buffer unchanged into string
 * fields. getResult is null when no EMMLoginResult element appears.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.LoginResultInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class LoginResultParser extends DefaultHandler2 {

	private StringBuffer text = new StringBuffer();
	
	private LoginResultInfo loginResult = null;
	
	private boolean inLoginResult = false;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inLoginResult){
			String meg = new String(ch, start, length);
			text.append(meg);
		}
	}
	
	public LoginResultInfo getResult() {
		return loginResult;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(inLoginResult){
			if (localName.equals("LoginStatus")) {
				// Values are stored untrimmed and unconverted, so surrounding whitespace stays,
				// and numbers such as the retry count remain strings for the caller to parse.
				loginResult.loginStatus = text.toString();
			} else if (localName.equals("PwdRetryTimes")) {
				loginResult.pwdRetryTimes = text.toString();
			} else if(localName.equals("LockDuration")){
				loginResult.lockDuration = text.toString();
			} else if(localName.equals("ForceModifyPwd")){
				loginResult.forceModifyPwd = text.toString();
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
		// Each start tag empties the buffer, so each child value holds only the characters after
		// its own opening tag.
		text.delete( 0 , text.length());
		if (localName.equals("EMMLoginResult")) {
			loginResult = new LoginResultInfo();
			inLoginResult = true;
		} 

	}

}
