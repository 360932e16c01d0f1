/*
 * Reads server-side settings through SystemServiceClient and takes one string from each JSON
 * reply: the image_server_url key, or a template under the result key. A parse failure or a
 * missing key is printed and yields an empty string, never null.
 */
package com.garnerix.biz;

import com.garnerix.webService.SystemServiceClient;

import org.codehaus.jettison.json.JSONObject;

public class SystemSetting {

	public String getImageServerUrl() {
		String paraValue = SystemServiceClient.getSystemSetting("image_server_url");
		String imageServerUrl = "";
		try {
			JSONObject jo = new JSONObject(paraValue);
			imageServerUrl= jo.getString("image_server_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageServerUrl;
	}
	
	public static String getTemplate(String templateType){
		String templateStr = SystemServiceClient.getTemplate(templateType);
	    String tmpStr = "";
		try {
			JSONObject jo = new JSONObject(templateStr);
			tmpStr = jo.getString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpStr;
	}
}
