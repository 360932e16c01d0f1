package com.garnerix.util;

import java.security.MessageDigest;

public class MD5 {
	/**
	 * 功能:取字符串(UTF-8)的MD5摘要,32位大写十六进制
	 * 
	 * @param inbuf
	 */
	public String getMD5ofStr(String inbuf) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					inbuf.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
