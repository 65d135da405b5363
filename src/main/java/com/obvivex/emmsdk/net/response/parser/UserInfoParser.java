package com.obvivex.emmsdk.net.response.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.component.net.response.info.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads the user, device, password, push server and location settings nested in UserInfo. The
 * push server's elements are named as in PushInfo (Server, Port, PortNumber, TcpPort). Numeric
 * fields are parsed only when their text is non-empty.
 */
public class UserInfoParser extends DefaultHandler2 {

	private UserInfo userInfo = null;

	private boolean inUserInfo = false;

	/**
	 * Accumulates text across characters() calls, since SAX may split one element's text into
	 * several chunks.
	 */
	private StringBuffer text = new StringBuffer();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (inUserInfo) {
			text.append(new String(ch, start, length));
		}
	}

	public UserInfo getResult() {
		return userInfo;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (inUserInfo) {
			String value = text.toString();
			if (localName.equals("UserName")) {
				userInfo.userName = value;
			} else if (localName.equals("GroupName")) {
				userInfo.groupName = value;
			} else if (localName.equals("CommonName")) {
				userInfo.commonName = value;
			} else if (localName.equals("DeviceName")) {
				userInfo.deviceName = value;
			} else if (localName.equals("ShortUdid")) {
				userInfo.ShortUdid = value;
			} else if (localName.equals("Email")) {
				userInfo.email = value;
			} else if (localName.equals("Phone")) {
				userInfo.phone = value;
			} else if (localName.equals("PwdDuration")) {
				userInfo.PwdDuration = toInt(value, userInfo.PwdDuration);
			} else if (localName.equals("LoginAgain")) {
				userInfo.loginAgain = toInt(value, userInfo.loginAgain);
			} else if (localName.equals("PwStrength")) {
				userInfo.pwStrength = toInt(value, userInfo.pwStrength);
			} else if (localName.equals("NeedLockPasswd")) {
				userInfo.needLockPasswd = value;
			} else if (localName.equals("ForbidUnstall")) {
				userInfo.forbidUnstall = value;
			} else if (localName.equals("ServerTime")) {
				userInfo.serverTime = value;
			} else if (localName.equals("Server")) {
				userInfo.pnServer = value;
			} else if (localName.equals("Port")) {
				userInfo.pnPort = toInt(value, userInfo.pnPort);
			} else if (localName.equals("PortNumber")) {
				userInfo.pnPortNumber = toInt(value, userInfo.pnPortNumber);
			} else if (localName.equals("TcpPort")) {
				userInfo.pnTcpPort = toInt(value, userInfo.pnTcpPort);
			} else if (localName.equals("IsNeedAudit")) {
				userInfo.isNeedAudit = toInt(value, userInfo.isNeedAudit);
			} else if (localName.equals("DeviceAdminActive")) {
				userInfo.deviceAdminActive = value;
			} else if (localName.equals("AllowLogOut")) {
				userInfo.allowLogOut = value;
			} else if (localName.equals("PermissionGuide")) {
				userInfo.permissionGuide = toInt(value, userInfo.permissionGuide);
			} else if (localName.equals("LocationTime")) {
				userInfo.locationTime = toInt(value, userInfo.locationTime);
			} else if (localName.equals("MapViewType")) {
				userInfo.mapViewType = toInt(value, userInfo.mapViewType);
			} else if (localName.equals("LocationDistance")) {
				userInfo.locationDistance = toInt(value, userInfo.locationDistance);
			} else if (localName.equals("FenceInterval")) {
				userInfo.fenceInterval = toInt(value, userInfo.fenceInterval);
			} else if (localName.equals("UserInfo")) {
				// Closing UserInfo stops capture, and later elements are ignored.
				inUserInfo = false;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Cleared on every start tag so each field gets only its own text.
		text.delete(0, text.length());
		if (localName.equals("UserInfo")) {
			userInfo = new UserInfo();
			inUserInfo = true;
		}
	}

	/** Empty text leaves the field's value; other text is parsed as it is. */
	private static int toInt(String value, int unchanged) {
		return TextUtils.isEmpty(value) ? unchanged : Integer.parseInt(value);
	}
}
