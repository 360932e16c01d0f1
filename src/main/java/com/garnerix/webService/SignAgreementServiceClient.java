/*
 * Calls a remote SOAP service for the agreement flow: sending a sign-up or booking request,
 * confirming it, and posting a passenger's reply. Each method packs its arguments into a request
 * as arg0 upward and sends it in a SOAP 1.1 envelope over a new HTTP transport to a fixed
 * endpoint. It returns the reply's text, or "" if anything fails. The methods share only
 * constants, and nothing here enforces an order among the three steps.
 */
package com.garnerix.webService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/*
需要与签约有关的一系列接口
1：发出签约(预约)申请系统接口，接口名：<sendServicer>
2：确认签约接口名：<join>
3：乘客回评接口:<reply>
*/
public class SignAgreementServiceClient { 
	// WebService命名空间
    private static final String targetNameSpace = "http://ws.webservice.maker.example/";
	// WebService服务器地址
    private static final String userWSDL = 
    "http://service.maker.example:/services/DCBService/SignAgreement";
    /**
     * The remote operation is named sendServicer, while the Java constant and method use
     * sendAgreement.
     */
    private static final String sendAgreement="sendServicer";	//发出签约(预约)申请系统接口，
    private static final String join="join";                    //确认签约接口
    private static final String reply="reply";                    //乘客回评接口
    
	/*
	 * 1：发出签约(预约)申请系统接口，接口名：<sendServicer>
	 */
	public static String sendAgreement(String userMobile,String receiverMobile,
			String type,String terminal,String servicer) {
		// Despite its name, date carries the reply text; it stays "" when the call or the reply
		// conversion fails.
		String date = "";
		SoapObject rpc = new SoapObject(targetNameSpace, sendAgreement);

		rpc.addProperty("arg0",userMobile);
		rpc.addProperty("arg1",receiverMobile);
		rpc.addProperty("arg2",type);
		rpc.addProperty("arg3",terminal);
		rpc.addProperty("arg4",servicer);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(rpc);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot = new AndroidHttpTransport(userWSDL);
		
		try {
			// A failure here, including a SOAP fault, is printed and leaves date empty.
			httpTransrot.call(targetNameSpace + sendAgreement, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			date = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	/*
	 * 2：确认签约接口：<join>
	 */
	public static String join(String userMobile,String id,int size) {
		String date = "";
		SoapObject rpc = new SoapObject(targetNameSpace, join);

		rpc.addProperty("arg0",userMobile);
		rpc.addProperty("arg1",id);
		// size is the only non-string parameter in these clients; it is added boxed as an Integer
		// rather than as a string.
		rpc.addProperty("arg2",size);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(rpc);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot = new AndroidHttpTransport(userWSDL);
		
		try {
			httpTransrot.call(targetNameSpace + join, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			date = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	/*
	 * 3：乘客回评接口:<reply>
	 */
	public static String reply(String id,String content,String terminal) {
		String date = "";
		SoapObject rpc = new SoapObject(targetNameSpace, reply);

		// id, content and terminal map to arg0, arg1 and arg2 in that order, and the server reads
		// them by these positional names.
		rpc.addProperty("arg0",id);
		rpc.addProperty("arg1",content);
		rpc.addProperty("arg2",terminal);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(rpc);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot = new AndroidHttpTransport(userWSDL);
		
		try {
			httpTransrot.call(targetNameSpace + reply, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			date = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
}
