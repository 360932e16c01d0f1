/*
 * Static SOAP client for four operations on one endpoint: a paged records query, current-month and
 * last-month income reports, and adding a new guest by mobile number and name. Each method builds
 * a request element named after its operation, adds its arguments as arg0 upward, sends it in a
 * SOAP 1.1 envelope through a new AndroidHttpTransport and returns the primitive reply as text.
 * The calls share only constant strings, so any order works, and any exception is printed and
 * returned as the empty string.
 */
package com.garnerix.webService;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class MydcbBusinessClient {

	/**
	 * Endpoint shared by all four methods; the namespace below has the same value as in the other
	 * clients of this package.
	 */
	private static final String userWSDL = "http://soap-host.example:/services/DCBService/BizRecommend";
	private static final String targetNameSpace = "http://soap-ns.example/";

	/**
	 * Each operation constant has the same name as its method and as its wire operation, so the
	 * element name, the action suffix and the Java method match one to one.
	 */
	private static final String searchRecordsPager = "searchRecordsPager";

	private static final String searchCurrentMonthIncomeReport = "searchCurrentMonthIncomeReport";

	private static final String searchLastMonthIncomeReport = "searchLastMonthIncomeReport";

	private static final String developNewGuest = "developNewGuest";

	/**
	 * 客户发展情况
	 * 
	 * @param userMobile
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static String searchRecordsPager(String userMobile, int pageNum,
			int pageSize) {

		String strr = "";
		SoapObject soapobject = new SoapObject(targetNameSpace,
				searchRecordsPager);
		soapobject.addProperty("arg0", userMobile);
		// Page number and page size go out as integers in arg1 and arg2; which page counts as the
		// first is left to the service.
		soapobject.addProperty("arg1", pageNum);
		soapobject.addProperty("arg2", pageSize);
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
			// The action is the namespace with searchRecordsPager appended.
			String soapAction = targetNameSpace + searchRecordsPager;
			androidHttpTransport.call(soapAction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			// A null or non-primitive reply throws inside the try, so in that case the method
			// returns the empty string.
			strr = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 * 本月收益
	 * 
	 * @param userMobile
	 * @return
	 */
	public static String searchCurrentMonthIncomeReport(String userMobile) {
		String str = "";
		SoapObject soapobject = new SoapObject(targetNameSpace,
				searchCurrentMonthIncomeReport);
		// Only the user's number is sent; the month is not a parameter but follows from which
		// operation is called.
		soapobject.addProperty("arg0", userMobile);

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
			String soapAction = targetNameSpace
					+ searchCurrentMonthIncomeReport;
			androidHttpTransport.call(soapAction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			str = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 上月收益
	 * 
	 * @param userMobile
	 * @return
	 */
	public static String searchLastMonthIncomeReport(String userMobile) {
		String str = "";

		SoapObject soapObject = new SoapObject(targetNameSpace,
				searchLastMonthIncomeReport);
		// Same one-argument request as the current-month call; only the operation name differs.
		soapObject.addProperty("arg0", userMobile);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			String soapAction = targetNameSpace + searchLastMonthIncomeReport;
			httpTransportSE.call(soapAction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			str = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 增加新的客户
	 * 
	 * @param userMobile
	 * @param guestMobile
	 * @param guestName
	 * @return
	 */
	public static String developNewGuest(String userMobile, String guestMobile,
			String guestName) {
		String str = "";
		SoapObject soapObject = new SoapObject(targetNameSpace, developNewGuest);
		// Arguments are fixed in this order as arg0 to arg2: the user's number, the guest's
		// number, then the guest's name.
		soapObject.addProperty("arg0", userMobile);
		soapObject.addProperty("arg1", guestMobile);
		soapObject.addProperty("arg2", guestName);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			String soapAction = targetNameSpace + developNewGuest;
			httpTransportSE.call(soapAction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			str = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the reply text without checking whether the guest was added; the caller has to
		// read that from the text.
		return str;

	}

}
