/*
 * Calls a remote SOAP 1.1 fee service over HTTP and returns its answer as text. Each public method
 * is a thin wrapper that converts its inputs to strings and passes them, in order, to one shared
 * helper under its operation name. The helper builds the request, posts it and reads the single
 * primitive reply.
 */
package com.garnerix.webService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/*
费用计算接口(返回 {"total": 金额}):
1：汽车租赁费用计算: calculateCarFee
2：随叫随到（全天）费用计算: calculateAllDayDriverCarFee
3：随叫随到（单程）费用计算: calculateOnceTimeDriverCarFee
4：代驾费用计算: calculateDriverFee
*/
public class ChargeCalculateClient {
	// WebService命名空间
	private static final String targetNameSpace = "http://ws.webservice.maker.example/";
	// WebService服务器地址
	private static final String userWSDL =
	"http://service.maker.example:/services/DCBService/ChargeCalculate";

	public static String calculateCarFee(String mobile, String carId, String startTime, String endTime, String otherFee) {
		return call("calculateCarFee", mobile, carId, startTime, endTime, otherFee);
	}

	public static String calculateAllDayDriverCarFee(String mobile, String day, String hour, String otherFee) {
		return call("calculateAllDayDriverCarFee", mobile, day, hour, otherFee);
	}

	public static String calculateOnceTimeDriverCarFee(String mobile, String kilometer, String otherFee) {
		return call("calculateOnceTimeDriverCarFee", mobile, kilometer, otherFee);
	}

	/**
	 * String.valueOf writes a double in Java's form, so a kilometer of 12 is sent as "12.0", not
	 * "12".
	 */
	public static String calculateDriverFee(String mobile, double kilometer, String startTime, double otherFee) {
		// 数字以文本发送
		return call("calculateDriverFee", mobile, String.valueOf(kilometer), startTime, String.valueOf(otherFee));
	}

	/*
	 * 参数依次为 arg0, arg1, ...; 出错时返回空字符串
	 */
	private static String call(String method, String... args) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, method);
		for (int i = 0; i < args.length; i++) {
			// Names follow the argument position, so each wrapper's argument order is the order
			// the service sees its parameters.
			rpc.addProperty("arg" + i, args[i]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		AndroidHttpTransport httpTransrot = new AndroidHttpTransport(userWSDL);
		try {
			// The SOAPAction header is the namespace followed directly by the operation name.
			httpTransrot.call(targetNameSpace + method, envelope);
			// A reply that is not a SoapPrimitive fails this cast, and that exception is caught
			// below like a transport failure.
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
}
