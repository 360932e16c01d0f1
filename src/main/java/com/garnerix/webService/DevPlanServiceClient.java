/*
 * Wraps a set of SOAP operations on one endpoint as static methods, each taking a mobile number
 * and returning the service's reply as text. The four apply methods also send a JSON payload
 * string; the five lookup methods send the mobile number alone. Every method takes the same path:
 * build a request element named after its operation, attach arguments as arg0 and arg1, wrap it in
 * a SOAP 1.1 envelope, post it through a new AndroidHttpTransport and read the single primitive in
 * the reply. Calls share nothing but constant strings, so they can run in any order, and any
 * exception is printed and returned as the empty string.
 */
package com.garnerix.webService;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * All members are static and there is no instance state, so no object of this class is needed to
 * make a call.
 */
public class DevPlanServiceClient {

	/**
	 * Endpoint that every method in this class posts to, whatever the operation.
	 */
	private static final String userWSDL = "http://soap-host.example:/services/DCBService/DevPlanService";
	/**
	 * Namespace of each request element and also the prefix of every SOAP action, so it has to
	 * match what the service declares for both uses.
	 */
	private static final String targetNameSpace = "http://soap-ns.example/";

	/**
	 * Each operation constant is used twice per call, as the request element name and as the SOAP
	 * action suffix, so editing one value changes both together.
	 */
	private static final String applyJoinCar = "applyJoinCarPlan";
	private static final String applyJoinDriverCar = "applyJoinDriverCarPlan";
	private static final String applyJoinDriver = "applyJoinDriverPlan";
	private static final String applySalesMan = "applyJoinSalesmanPlan";

	// 获取记录状态
	private static final String applyStateSearch = "searchAuditStatus";

	// 车辆申请记录
	private static final String updateCarApplyInfo = "searchCarApply";

	// 司机车辆申请
	private static final String updateCarDriverApplyInfo = "searchDriverCarApply";

	// 司机申请
	private static final String updateDriverApplyInfo = "searchDriverApply";

	// 加入业务员申请
	private static final String updateSalesMan = "searchSalesmanApply";

	/**
	 * 加盟车房申请
	 * 
	 * @param mobile
	 * @param jsonDate
	 * @return
	 */
	public static String applyJoinCar(String mobile, String jsonDate) {
		// Holds the empty string until a reply has been read, so any exception along the way
		// leaves the method returning the empty string.
		String jsonNo = "";
		SoapObject soapobject = new SoapObject(targetNameSpace, applyJoinCar);
		// Arguments go out under the names arg0 and arg1 in the order added; the service sees
		// these names, not the Java parameter names, so swapping the two lines swaps mobile and
		// payload on the wire.
		soapobject.addProperty("arg0", mobile);
		soapobject.addProperty("arg1", jsonDate);
		// 110 is the value of ksoap2's SoapEnvelope.VER11 constant, so the request is a SOAP 1.1
		// envelope.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapobject;
		// dotNet switches ksoap2 to its .NET-style encoding of the request body.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		try {

			// A new transport is created per call, so no connection or session state carries over
			// from one method to the next.
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			// The action is the namespace string with the operation name appended, for example the
			// namespace followed directly by applyJoinCarPlan.
			String soapaction = targetNameSpace + applyJoinCar;
			// Blocks for the full HTTP round trip and fills in the envelope's response, so callers
			// should not run it on the UI thread.
			androidHttpTransport.call(soapaction, soapEnvelope);
			// The cast expects a single primitive value; a structured reply throws
			// ClassCastException here, and a null reply makes the next line throw, both ending in
			// the catch below.
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonNo = result.toString();

		} catch (Exception e) {
			// A network error, a SOAP fault and a bad reply are only printed here, so the caller
			// sees the same empty string for each of them.
			e.printStackTrace();
		}
		return jsonNo;
	}

	/**
	 * 参数：司机车辆记录申请
	 * 
	 * @param mobile
	 * @param jsonDate
	 * @return
	 */
	public static String applyJoinDriverCar(String mobile, String jsonDate) {
		String jsonNo = "";
		SoapObject soapobject = new SoapObject(targetNameSpace,
				applyJoinDriverCar);
		soapobject.addProperty("arg0", mobile);
		soapobject.addProperty("arg1", jsonDate);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapobject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		try {

			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			// The action is built from the same constant as the request element name, so the
			// element and the action cannot drift apart.
			String soapaction = targetNameSpace + applyJoinDriverCar;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonNo = result.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the reply text unchanged; no parsing happens here.
		return jsonNo;

	}

	/**
	 * 司机记录申请
	 * 
	 * @param mobile
	 * @param jsonDate
	 * @return
	 */
	public static String applyJoinDriver(String mobile, String jsonDate) {
		String jsonNo = "";
		SoapObject soapobject = new SoapObject(targetNameSpace, applyJoinDriver);
		soapobject.addProperty("arg0", mobile);
		// jsonDate is passed through as an opaque string; nothing here checks it before ksoap2
		// serializes it.
		soapobject.addProperty("arg1", jsonDate);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapobject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		try {

			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			String soapaction = targetNameSpace + applyJoinDriver;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonNo = result.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonNo;

	}

	/**
	 * 业务员申请
	 * 
	 * @param mobile
	 * @param jsonDate
	 * @return
	 */
	public static String applyJoinSalesMan(String mobile, String jsonDate) {
		String jsonNo = "";
		// The wire operation comes from the constant applySalesMan, whose value
		// applyJoinSalesmanPlan is what is sent; the Java method name plays no part in the
		// request.
		SoapObject soapobject = new SoapObject(targetNameSpace, applySalesMan);
		soapobject.addProperty("arg0", mobile);
		soapobject.addProperty("arg1", jsonDate);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapobject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		try {

			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			String soapaction = targetNameSpace + applySalesMan;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonNo = result.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonNo;
	}

	/***********************************************************************************************************************/
	/**
	 * 获取申请记录状态
	 * 
	 * @param mobile
	 * @return
	 */
	public static String getApplyState(String mobile) {
		String jsonDate = "";
		SoapObject soapObject = new SoapObject(targetNameSpace, applyStateSearch);
		// Only arg0 is sent; each lookup method in this class takes the mobile number alone.
		soapObject.addProperty("arg0", mobile);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			String soapaction = targetNameSpace + applyStateSearch;
			httpTransportSE.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			// The status comes back as whatever text the service produces; this method does not
			// interpret it.
			jsonDate = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonDate;
	}

	/***********************************************************************************************************************/
	/**
	 * 车辆申请记录
	 * 
	 * @param mobile
	 * @return
	 */
	public static String updateCarApplyInfo(String mobile) {
		String jsonDate = "";
		// The operation sent is searchCarApply, a lookup keyed on the mobile number, whatever the
		// Java method name suggests.
		SoapObject soapObject = new SoapObject(targetNameSpace,
				updateCarApplyInfo);
		soapObject.addProperty("arg0", mobile);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			String soapaction = targetNameSpace + updateCarApplyInfo;
			httpTransportSE.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonDate = result.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return jsonDate;
	}

	/**
	 * 司机车辆申请记录-->获取申请记录
	 * 
	 * @param mobile
	 * @return
	 */
	public static String updateCarDriverApplyInfo(String mobile) {
		String jsonDate = "";
		// Sends searchDriverCarApply with the mobile number as arg0, the same request shape as the
		// other lookups.
		SoapObject soapObject = new SoapObject(targetNameSpace,
				updateCarDriverApplyInfo);
		soapObject.addProperty("arg0", mobile);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			String soapaction = targetNameSpace + updateCarDriverApplyInfo;
			httpTransportSE.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonDate = result.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return jsonDate;
	}

	/**
	 * 司机申请信息查询
	 * @param mobile
	 * @return
	 */
	public static String updateDriverApplyInfo(String mobile){
		
		String jsonDate="";
		// Same one-argument lookup as above, this time with the searchDriverApply operation.
		SoapObject soapObject=new SoapObject(targetNameSpace, updateDriverApplyInfo);
		soapObject.addProperty("arg0", mobile);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(110);
		envelope.bodyOut=soapObject;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE=new AndroidHttpTransport(userWSDL);
			String soapAction=targetNameSpace+updateDriverApplyInfo;
			httpTransportSE.call(soapAction, envelope);
			SoapPrimitive result=(SoapPrimitive)envelope.getResponse();
			jsonDate=result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonDate;
	}
	
	/**
	 * 业务员申请信息查询
	 * @param mobile
	 * @return
	 */
	public static String updateSalesManInfo(String mobile){
		
		String jsonDate="";
		// Sends searchSalesmanApply; the constant name updateSalesMan and the method name do not
		// affect what goes on the wire.
		SoapObject soapObject=new SoapObject(targetNameSpace, updateSalesMan);
		soapObject.addProperty("arg0", mobile);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(110);
		envelope.bodyOut=soapObject;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE=new AndroidHttpTransport(userWSDL);
			String soapAction=targetNameSpace+updateSalesMan;
			httpTransportSE.call(soapAction, envelope);
			SoapPrimitive result=(SoapPrimitive)envelope.getResponse();
			jsonDate=result.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Empty string after any exception, otherwise the reply text.
		return jsonDate;
	}

}
