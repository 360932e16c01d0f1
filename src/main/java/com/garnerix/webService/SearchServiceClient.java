/*
 * Queries a remote SOAP search service for cars and drivers, by coordinates with paging, by car
 * ID, by mobile number, or by start and end city. Every public method packs its string arguments
 * into a request under the positional names arg0 upward and wraps it in a SOAP 1.1 envelope. It
 * posts that on a new HTTP transport to the fixed endpoint and returns the reply's text, or "" on
 * any failure. Calls share only constants and may be made in any order.
 */
package com.garnerix.webService;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/*
查询类接口:
1：根据经纬度、页数、行数查询车列表: 
	searchCar
2：根据经纬度、页数、行数查询司机列表: 
	searchDriver
3：查询司机车辆：
	searchDriverCar
4：通过车辆ID查询车详细：
	getCarDetail
5：通过手机查询司机的详细信息: 
	getDriverDetail
6：通过起点和目的地城市查询返程车信息列表
 	searchReturnCar
7: 通过手机号码查找司机车辆
	getDriverCarDetail
*/
public class SearchServiceClient { 
	// WebService命名空间
    private static final String targetNameSpace = "http://ws.webservice.maker.example/";
	// WebService服务器地址
    private static final String userWSDL = 
    "http://service.maker.example:/services/DCBService/SearchService";
    
    // 调用的方法名称
    private static final String searchCar="searchCar";
    private static final String searchDriver="searchDriver";
    private static final String searchDriverCar="searchDriverCar";
    private static final String getCarDetail="getCarDetail";
    private static final String getDriverDetail="getDriverDetail";
    /**
     * The Java name and the remote operation differ: searchReturnDriverCar invokes the server's
     * searchReturnCar operation.
     */
    private static final String searchReturnDriverCar="searchReturnCar";
    private static final String getDriverCarDetail="getDriverCarDetail";
    
	/*
	 * 根据经纬度、页数、行数查询司机车辆列表
	 */
	public static String searchDriverCar(String longitude,String latitude,
			String pageNum,String rowCount) {
		// Returned unchanged if the call fails, so "" means either no result text or an error
		// already printed to the console.
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, searchDriverCar);
		// The service identifies parameters only by these position names, so the order of these
		// four calls fixes their meaning; swapping longitude and latitude would send each value
		// into the other's slot.
		rpc.addProperty("arg0", longitude);
		rpc.addProperty("arg1", latitude);
		// Paging values travel as strings; this method does not check that they are numeric or
		// positive, leaving that to the server.
		rpc.addProperty("arg2", pageNum);
		rpc.addProperty("arg3", rowCount);
		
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
			// The call blocks the current thread until the server answers or the transport throws.
			httpTransrot.call(targetNameSpace + searchDriverCar, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	
	
	/*
	 * 通过手机号查询司机拥有的汽车详细
	 */
	public static String getDriverCarDetail(String mobile) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, getDriverCarDetail);
		rpc.addProperty("arg0", mobile);
		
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
			// Here the SOAPAction becomes the namespace followed by getDriverCarDetail, matching
			// the element name used for rpc.
			httpTransrot.call(targetNameSpace + getDriverCarDetail, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	/*
	 * 通过出发城市和目的城市查询返程车信息列表
	 */
	public static String searchReturnDriverCar(String startCity,String endCity,
			String pageNum,String rowCount) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, searchReturnDriverCar);
		// Cities go in as arg0 and arg1 before the paging pair arg2 and arg3, the same slot layout
		// the coordinate searches use.
		rpc.addProperty("arg0", startCity);
		rpc.addProperty("arg1", endCity);
		rpc.addProperty("arg2", pageNum);
		rpc.addProperty("arg3", rowCount);
		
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
			httpTransrot.call(targetNameSpace + searchReturnDriverCar, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	/*
	 * 根据经纬度、页数、行数查询车
	 */
	public static String searchCar(String longitude,String latitude,
			String pageNum,String rowCount) {
		String rsStr = "";
		// Unlike searchDriverCar, this method has no separate timeout branch, but a timeout still
		// ends in the same empty string.
		SoapObject rpc = new SoapObject(targetNameSpace, searchCar);
		rpc.addProperty("arg0", longitude);
		rpc.addProperty("arg1", latitude);
		rpc.addProperty("arg2", pageNum);
		rpc.addProperty("arg3", rowCount);
		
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
			httpTransrot.call(targetNameSpace + searchCar, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	
	/*
	 * 通过车辆ID查询车详细
	 */
	public static String getCarDetail(String carId) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, getCarDetail);
		// carId is sent as the string given, with no parsing or validation here.
		rpc.addProperty("arg0", carId);
		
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
			httpTransrot.call(targetNameSpace + getCarDetail, envelope);
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	

	/*
	 * 根据经纬度、页数、行数查询司机
	 */
	public static String searchDriver(String longitude,String latitude,
			String pageNum,String rowCount) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, searchDriver);
		rpc.addProperty("arg0", longitude);
		rpc.addProperty("arg1", latitude);
		rpc.addProperty("arg2", pageNum);
		rpc.addProperty("arg3", rowCount);
		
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
			httpTransrot.call(targetNameSpace + searchDriver, envelope);
			// If the server replies with a structured object instead of a single value, this cast
			// throws and the method returns "".
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}
	
	/*
	 * 通过手机号查询司机详细
	 */
	public static String getDriverDetail(String mobile) {
		String rsStr = "";
		SoapObject rpc = new SoapObject(targetNameSpace, getDriverDetail);
		// getDriverDetail and getDriverCarDetail both take only a mobile number in arg0 and differ
		// solely in the operation they name.
		rpc.addProperty("arg0", mobile);
		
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
			httpTransrot.call(targetNameSpace + getDriverDetail, envelope);
			// The reply is returned as raw text; any parsing of its contents is left to the
			// caller.
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			rsStr = primitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsStr;
	}


	
}
