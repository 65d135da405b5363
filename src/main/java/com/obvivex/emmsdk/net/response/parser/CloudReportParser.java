/*
 * SAX handler that builds a CloundReport from a cloud scan report. A Report start tag creates the
 * report object. Elements that carry their data in attributes (SClass, RClass, DClass, Apk,
 * Rating, Reviews) become objects at their start tag and are added to the report's lists or
 * fields. Text elements (Report, ScanId, Note, Reason, Advice) take the shared buffer at their end
 * tag. Report must open before any of these, because each one writes into cloudReport; getResult
 * stays null if Report never appears.
 */
package com.obvivex.emmsdk.net.response.parser;

import com.obvivex.emmsdk.component.net.response.info.CloundReport;
import com.obvivex.emmsdk.component.net.response.info.DClass;
import com.obvivex.emmsdk.component.net.response.info.RClass;
import com.obvivex.emmsdk.component.net.response.info.Rating;
import com.obvivex.emmsdk.component.net.response.info.SClass;
import com.obvivex.emmsdk.component.net.response.info.ScanedApkInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.ConvertUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class CloudReportParser extends DefaultHandler2 {

	private String text = "";
	private CloundReport cloudReport =null;
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is collected everywhere, with no in-block flag; the resets at start and end tags
		// keep the buffer scoped to the current element.
		text = text + new String(ch, start, length);
	}

	public CloundReport getResult() {
		return cloudReport;
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("Report")) {
			// Each end tag resets text, so report receives only the characters that follow the
			// last child's end tag, such as the whitespace before the closing Report tag.
			cloudReport.report = text;
		} else if (localName.equals("ScanId")) {
			cloudReport.scanId = text;
		} else if (localName.equals("Note")) {
			cloudReport.note = text;
		} else if (localName.equals("Reason")) {
			cloudReport.reason = text;
		} else if (localName.equals("Advice")) {
			cloudReport.advice = text;
		}
		// Resetting after every end tag keeps a child's text from being added to its parent's
		// value.
		text = "";
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (localName.equals("Report")) {
			cloudReport = new CloundReport();
		} else if (localName.equals("SClass")) {
			SClass sClass = new SClass();
			// Attributes.getValue returns null for an absent attribute, so text may be null; the
			// id comes from ConvertUtil.toInt.
			sClass.id = ConvertUtil.toInt(attributes.getValue("ID"));
			sClass.text = attributes.getValue("text");
			cloudReport.sClassList.add(sClass);
			NsLog.i("CloundReportParser","sClassList_sClass_id:"+ sClass.id);
			NsLog.i("CloundReportParser","sClassList_sClass_text:"+ sClass.text);
		
			
		}else if (localName.equals("RClass")) {
			RClass rClass = new RClass();
			rClass.id = ConvertUtil.toInt(attributes.getValue("ID"));
			rClass.text = attributes.getValue("text");
			rClass.advice = attributes.getValue("Advice");
			cloudReport.rClassList.add(rClass);
			NsLog.i("CloundReportParser","rClassList_rClass_id:"+ rClass.id);
			NsLog.i("CloundReportParser","rClassList_rClass_text:"+ rClass.text);
			NsLog.i("CloundReportParser","rClassList_rClass_advice:"+ rClass.advice);
			
		}else if (localName.equals("DClass")) {
			DClass dClass = new DClass();
			dClass.id = ConvertUtil.toInt(attributes.getValue("ID"));
			dClass.text = attributes.getValue("text");
			cloudReport.dClassList.add(dClass);
			// size() is read after add, so the first DClass is logged with index 1, as
			// dClassList_dClass1_id.
			NsLog.i("CloundReportParser","dClassList_dClass"+cloudReport.dClassList.size()+"_id:"+ dClass.id);
			NsLog.i("CloundReportParser","dClassList_dClass"+cloudReport.dClassList.size()+"_text:"+ dClass.text);
			
		}else if (localName.equals("Apk")) {
			ScanedApkInfo scanedApkInfo = new ScanedApkInfo();
			scanedApkInfo.rClass = ConvertUtil.toInt(attributes.getValue("rclass"));
			scanedApkInfo.dClass = ConvertUtil.toInt(attributes.getValue("dclass"));
			scanedApkInfo.virusName = attributes.getValue("virusName");
			scanedApkInfo.wanted = ConvertUtil.toInt(attributes.getValue("wanted"));
			// Boolean.parseBoolean yields true only for "true" in any letter case; a missing
			// attribute or any other value gives false.
			scanedApkInfo.systemApp = Boolean.parseBoolean(attributes.getValue("systemApp"));
			scanedApkInfo.security = ConvertUtil.toInt(attributes.getValue("security"));
			scanedApkInfo.pkgName = attributes.getValue("pkgName");
			scanedApkInfo.serverId = ConvertUtil.toInt(attributes.getValue("serverId"));
			cloudReport.apkList.add(scanedApkInfo);
		}else if(localName.equals("Rating")){
			Rating rating = new Rating();
			rating.score = ConvertUtil.toInt(attributes.getValue("score"));
			// The rating count is taken from the cntUniq attribute, not from a count element.
			rating.number = ConvertUtil.toInt(attributes.getValue("cntUniq"));
			cloudReport.rating = rating;
		}else if(localName.equals("Reviews")){
			// The review count is kept as the raw attribute string and is null when cnt is absent.
			cloudReport.reviews = attributes.getValue("cnt");
		}
	}

}
