/*
 * Sends position strings to a remote SOAP service through three static methods that differ only in
 * the remote operation they name. Each call builds a request object holding the input as its one
 * parameter and wraps it in a SOAP 1.1 serialization envelope. It posts the envelope over a fresh
 * HTTP transport to the fixed service endpoint and returns the reply's text. Nothing but constants
 * is shared between calls, and no call order is required.
 */
package com.garnerix.webService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/*
1：采集位置坐标点系统接口: <collectPosition>
2：采集位置坐标点系统接口: <collectPosition_jz>
3: 采集定位坐标点并转化：<transformBaseStation>
*/
public class PositionServiceClient { 
	// WebService命名空间
    private static final String targetNameSpace = "http://ws.webservice.maker.example/";
	// WebService服务器地址
    private static final String userWSDL = 
    "http://service.maker.example:/services/DCBService/PositionService";
    
    // 调用的方法名称
    private static final String collectPosition="collectPosition";
    private static final String collectPositionJz="collectPosition_jz";
    private static final String transformBaseStation="transformBaseStation";
	/*
	 * 采集位置坐标点系统接口 非局站
	 */
	public static String collectPosition(String positionStr) {
		// Stays empty unless the reply arrives and converts. Callers therefore receive "" for any
		// network error, SOAP fault or unexpected reply shape, and cannot tell that apart from a
		// service that really answered with empty text.
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, collectPosition);
		rpc.addProperty("arg0", positionStr);
		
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
			// The SOAPAction header is the namespace with the operation name appended, and the
			// same two constants name the request element, so changing either one changes both.
			httpTransrot.call(targetNameSpace + collectPosition, envelope);
			// The cast assumes the reply body is a single primitive value; a structured reply
			// throws ClassCastException and falls into the catch below.
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	
	/*
	 * 采集位置坐标点系统接口 局站
	 */
	public static String collectPositionJz(String positionStr) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, collectPositionJz);
		rpc.addProperty("arg0", positionStr);
		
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
			httpTransrot.call(targetNameSpace + collectPositionJz, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}

	/*
	 * 采集定位坐标点并转化
	 */
	public static String transformBaseStation(String positionStr) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, transformBaseStation);
		rpc.addProperty("arg0", positionStr);
		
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
			httpTransrot.call(targetNameSpace + transformBaseStation, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}

}
