/*
 * Keeps, for each verification purpose key, the time a code was last requested and its ticket in
 * process-wide static maps. From the stored time it derives a 60-second countdown before a new
 * code may be requested.
 */
package com.valdadex.hospital.common;

import android.text.TextUtils;

import java.util.HashMap;

public class VerifyCodeHelper {

	public static final String CODE_FORGET_PASSWORD = "forget_password";
	public static final String CODE_LOGIN = "login";
	public static final String CODE_MODIFY_TELEPHONE = "modify_telephone";
	public static final String CODE_MODIFY_PASSWORD = "modify_password";

	public final static HashMap<String, Long> timeMap = new HashMap<String, Long>();
	public final static HashMap<String, String> codeTicketMap = new HashMap<String, String>();

	public static void setCodeTime(String type, long time) {
		timeMap.put(type, time);
	}

	public static void setCodeTicket(String type, String ticket) {
		codeTicketMap.put(type, ticket);
	}

	public static String getCodeTicket(String type) {
		return codeTicketMap.get(type);
	}

	public static long getCodeTime(String type) {
		Long time = timeMap.get(type);
		return time == null ? 0 : time;
	}

	public static String getCodeLeftTime(String type) {
		long getTime = getCodeTime(type);
		// A type with no stored time reads as 0 and yields an empty string, which canGetCode
		// treats as allowed.
		if (getTime == 0) {
			return "";
		}

		long now = System.currentTimeMillis();
		long maxTime = 60 * 1000;
		String reStr = "";
		// Seconds are truncated: a code sent 15.4 s ago gives 60 - 15 = 45S, and one sent exactly
		// 60 s ago gives 0S. Past 60 s, or with a stored time in the future, the result is empty.
		if (now >= getTime && now - getTime <= maxTime) {
			reStr = maxTime / 1000 - (now - getTime) / 1000 + "S";
		}
		return reStr;
	}

	public static boolean canGetCode(String type) {
		return TextUtils.isEmpty(getCodeLeftTime(type));
	}

	public static class CodeBean {
		public String sms_ticket;
		public String test_code;
	}
}
