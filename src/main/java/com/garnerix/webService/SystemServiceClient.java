/*
 * Talks to a remote SOAP system service to fetch a setting by code, fetch a template by type, and
 * send a heartbeat. Each method builds a request, wraps it in a SOAP 1.1 envelope and posts it on
 * a new HTTP transport to a fixed endpoint. It returns the reply's text, with "" standing for any
 * failure.
 */
package com.garnerix.webService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/*
系统接口
1: 获取系统设置参数:
	getInitParameter：
2: 获取指定类型的系统模板:
	getTemplateContent:
3：测试连通：
    testHeartbeat: 
*/
public class SystemServiceClient { 
	// WebService命名空间
    private static final String targetNameSpace = "http://ws.webservice.maker.example/";
	// WebService服务器地址
    private static final String userWSDL = 
    "http://service.maker.example:/services/DCBService/SystemService";
    
    // 调用的方法名称
    private static final String getInitParameter="getInitParameter";
    /**
     * The Java name getTemplate maps to the remote operation getTemplateContent, just as
     * getSystemSetting calls getInitParameter.
     */
    private static final String getTemplate="getTemplateContent";
    private static final String testHeartbeat="testHeartbeat";
    
	/*
	 * 获取系统设置
	 */
	public static String getSystemSetting(String paraCode) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, getInitParameter);
		// paraCode is the one argument, sent as arg0 and passed through unchanged.
		rpc.addProperty("arg0", paraCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(rpc);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot= new AndroidHttpTransport(
				userWSDL);

		try {
			httpTransrot.call(targetNameSpace + getInitParameter, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	/*
	 * 获取指定的系统模板
	 */
	public static String getTemplate(String templateType) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, getTemplate);
		// templateType is sent as arg0 without checking; an unknown type is left to the server to
		// handle.
		rpc.addProperty("arg0", templateType);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(rpc);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot= new AndroidHttpTransport(
				userWSDL);

		try {
			httpTransrot.call(targetNameSpace + getTemplate, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	
	/*
	 * 系统心跳测试
	 */
	public static String testHeartbeat() {
		String rsStr = "";
		// The heartbeat request carries no parameters, only the operation element.
		SoapObject rpc = new SoapObject(targetNameSpace, testHeartbeat);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(rpc);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot= new AndroidHttpTransport(
				userWSDL);

		try {
			// A reachable server yields its reply text here, while an unreachable one lands in the
			// catch. An empty return can thus serve as the failure signal, though an empty reply
			// from the server looks the same.
			httpTransrot.call(targetNameSpace + testHeartbeat, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
}
