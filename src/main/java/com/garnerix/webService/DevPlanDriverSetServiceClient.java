/*
 * Wraps a remote SOAP settings service for drivers and cars as a set of static methods, each
 * calling one remote operation and returning its reply as a string. Every method follows the same
 * fixed sequence: build a SoapObject named after the operation, add positional properties arg0,
 * arg1 and arg2, wrap it in a SOAP 1.1 envelope, post it to userWSDL with a fresh transport, and
 * read the reply as a single primitive. The only state shared between methods is the set of string
 * constants, so calls are independent and need no order. Any failure is swallowed and turns into
 * an empty string.
 */
package com.garnerix.webService;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class DevPlanDriverSetServiceClient {

	// 全局常量
	private static final String targetNameSpace = "http://ws.webservice.app.example/";
	/**
	 * Each operation name below is used twice by its method. It is the element name of the request
	 * body, and, appended to targetNameSpace, it is the SOAPAction sent with the HTTP post. Both
	 * uses must stay the same for the remote operation to match.
	 */
	private static final String searchDriverSetting = "searchDriverSetting";
	private static final String searchCarSetting = "searchCarSetting";
	private static final String searchDriverCarPrice = "searchDriverCarPrice";

	private static final String searchCarPrice = "searchCarPrice";
	private static final String searchUserCars = "searchUserCars";
	private static final String searchDriverPrice = "searchDriverPrice";
	private static final String getDriverServiceStatus = "getDriverServiceStatus";
	private static final String confirmBlacklist = "confirmBlacklist";// 确认请求黑名单
	
	private static final String updateDriverSetting = "updateDriverSetting";
	private static final String updateCarSetting = "updateCarSetting";
	private static final String updateDriverSystemStatus = "updateDriverSystemStatus";
	private static final String updateDriverServiceStatus = "updateDriverServiceStatus";
	private static final String getDriverReturnStatus = "getDriverReturnStatus";// 查询司机归航状态
	

	private static final String cancelDriverReturnStatus = "cancelDriverReturnStatus";// 取消归航
	private static final String setCarServiceStatus = "setCarServiceStatus";// 编辑车辆服务状态
	private static final String setDriverPrice = "setDriverPrice";// 设置司机价格
	private static final String setCarPrice = "setCarPrice";// 设置司机改变车辆的价格
	private static final String setDriverCarPrice = "setDriverCarPrice";// 设置司机的车辆价格
	private static final String setDriverReturnStatus = "setDriverReturnStatus";

	private static final String getCarServiceStatus = "getCarServiceStatus";

	private static final String getBothPrice = "getBothPrice";
	private static final String submitReport = "submitReport";// 提交报告
	private static final String setDriverServiceStatus = "setDriverServiceStatus";

	/**
	 * Every method in this class posts to this single endpoint, building a new transport from it
	 * on each call, so changing this constant moves all operations at once.
	 */
	private static final String userWSDL = "http://service.app.example:/services/DCBService/settingService";

	/**
	 *查询司机设置 
	 */
	public static String searchDriverSetting(String Phone) {
		// Starts as the empty string so that a failed call, at any step of the try block, returns
		// "" rather than null. Callers cannot tell a failure from a reply that really was empty.
		String jsondata = "";
		// The request element is created in targetNameSpace with the operation name as its local
		// name, which is how the remote side picks the operation.
		SoapObject request = new SoapObject(targetNameSpace, searchDriverSetting);
		// Properties are named arg0, arg1, and so on by position, so the element names in the XML
		// are what reach the service, not the Java parameter names. Reordering the addProperty
		// calls changes which value the service receives in each slot.
		request.addProperty("arg0", Phone);

		// 110 is the value ksoap2 defines as SoapEnvelope.VER11, so the envelope is written as
		// SOAP 1.1.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		// The dotNet flag selects ksoap2's .NET-compatible encoding of the body. After these
		// assignments the envelope holds the request as its outgoing body with that flag set.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			// A new transport is created for each call and is not kept, so no connection or state
			// carries over between invocations.
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			// The SOAPAction is targetNameSpace followed directly by the operation name, with no
			// separator added, because the namespace constant already ends in a slash. This call
			// blocks until the HTTP exchange finishes, so callers should run it off the UI thread.
			ht.call(targetNameSpace + searchDriverSetting, envelope);
			// getResponse yields the first value in the reply body. The cast assumes the service
			// answers with a single simple value. A complex reply makes the cast fail, and that
			// failure lands in the catch below.
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			// The primitive's text is returned unparsed. Any JSON decoding is left to the caller.
			jsondata= soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *司机查询车辆设置
	 */
	public static String searchCarSetting(String carid) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, searchCarSetting);
		// The car id is sent as a string here, whereas searchCarPrice takes an int.
		request.addProperty("arg0", carid);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + searchCarSetting, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *司机查询车辆价格 
	 */
	public static String searchDriverCarPrice(String phone) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, searchDriverCarPrice);
		// Car prices are looked up by the driver's phone number, not by a car id. searchCarPrice
		// is the variant keyed by car.
		request.addProperty("arg0", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + searchDriverCarPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *司机查询车辆价格 
	 */
	public static String searchCarPrice(int carid) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, searchCarPrice);
		// An int argument is boxed to Integer by addProperty, and ksoap2 writes it as its decimal
		// text. For example, carid 42 goes out as the arg0 element containing 42.
		request.addProperty("arg0", carid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + searchCarPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *用户查询车辆 
	 */
	public static String searchUserCars(String phone) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, searchUserCars);
		// The user's phone number is the only key sent, and the reply text is handed back
		// unchanged.
		request.addProperty("arg0", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + searchUserCars, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *司机查询司机价格
	 */
	public static String searchDriverPrice(String phone) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, searchDriverPrice);
		// Same single-argument shape as searchDriverSetting: the phone number is sent as arg0 and
		// the raw reply string is returned.
		request.addProperty("arg0", phone);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + searchDriverPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *  获得司机服务状态
	 */
	public static String getDriverServiceStatus(String phone) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, getDriverServiceStatus);
		// The service status is read here. The updates go through updateDriverServiceStatus and
		// SetDrivernowServiceStates, which call different remote operations.
		request.addProperty("arg0", phone);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + getDriverServiceStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}
	
	/**
	 *司机设置车辆设置
	 */
	public static String SetsearchDriverSetting(String carid, int systemstatus,
			int work_status) {
		String jsondata = "";

		// The remote operation invoked is setCarServiceStatus, used both here and as the
		// SOAPAction below. The method's own name plays no part in which operation the service
		// runs.
		SoapObject request = new SoapObject(targetNameSpace, setCarServiceStatus); // 编辑车辆服务状态
		request.addProperty("arg0", carid);
		// The two status values are passed as ints, in this order: system status in arg1, then
		// work status in arg2. Swapping the Java arguments silently swaps the two slots the
		// service receives.
		request.addProperty("arg1", systemstatus);
		request.addProperty("arg2", work_status);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			// The SOAPAction uses the same constant as the request element, which keeps the header
			// and body pointing at one operation.
			ht.call(targetNameSpace + setCarServiceStatus, envelope);
			// The reply cast here assumes a single primitive value, as in the other methods.
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
					.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *查询双方价格 
	 */
	public static String getBothPrice(String uPhone, String dPhone) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, getBothPrice);
		// The user's phone goes first in arg0 and the driver's phone second in arg1. Both are
		// plain strings, so passing them in the wrong order is not caught here.
		request.addProperty("arg0", uPhone);
		request.addProperty("arg1", dPhone);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + getBothPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *  车辆服务状态（用户读取车辆服务状态）
	 */
	public static String getCarServiceStatus(String carId) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace, getCarServiceStatus);
		// Called with a car id to read that car's service status, keyed the same way as
		// searchCarSetting.
		request.addProperty("arg0", carId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + getCarServiceStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *服务状态设定 司机立即修改自己的服务状态
	 */
	public static String SetDrivernowServiceStates(String phone, String jsonData) {
		String strr = "";
		// The remote operation is setDriverServiceStatus, which differs from
		// updateDriverServiceStatus used further down.
		SoapObject request = new SoapObject(targetNameSpace,
				setDriverServiceStatus);
		request.addProperty("arg0", phone);
		// The JSON payload is added as an ordinary string property. The XML serializer escapes
		// characters such as < and &, so the JSON travels as text inside arg1, not as nested
		// elements.
		request.addProperty("arg1", jsonData);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + setDriverServiceStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			// strr plays the same role as jsondata in the query methods: it holds the reply text,
			// or stays empty on failure.
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 * 提交报告
	 */
	public static String submitReport(String phone, String josnData) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace, submitReport);
		// The report body is passed through as an opaque string. Its structure is not checked
		// before sending.
		request.addProperty("arg0", phone);
		request.addProperty("arg1", josnData);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + submitReport, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	
	
	/**
	 *司机分类价格
	 */
	public static String setDriverCarPrice(String phone, String josnData) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace, setDriverCarPrice);// 设置司机的车辆价格
		// Prices for the driver's cars are sent as one JSON string keyed by phone. The per-car
		// variant is setCarPrice.
		request.addProperty("arg0", phone);
		request.addProperty("arg1", josnData);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + setDriverCarPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 *司机设置车辆价格 
	 */
	public static String setCarPrice(String phone, String carid, String josnData) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace, setCarPrice);// 设置司机改变车辆的价格
		// Three slots in a fixed order: phone in arg0, car id in arg1, JSON price data in arg2.
		// The car id is a string here, unlike the int taken by searchCarPrice.
		request.addProperty("arg0", phone);
		request.addProperty("arg1", carid);
		request.addProperty("arg2", josnData);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + setCarPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 * 司机确认黑名单 
	 */
	public static String confirmBlacklist(String mobile, String name) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace, confirmBlacklist);// 确认黑名单
		// The mobile number and name are sent as arg0 and arg1. Neither value is checked for null
		// or emptiness before the call.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", name);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + confirmBlacklist, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 *设定司机价格
	 */
	public static String setDriverPrice(String phone, String josnData) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace, setDriverPrice);// 设置司机价格
		// Same phone-plus-JSON shape as setDriverCarPrice, but it targets the setDriverPrice
		// operation.
		request.addProperty("arg0", phone);
		request.addProperty("arg1", josnData);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + setDriverPrice, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}
	
	/**
	 *设置司机归航 
	 */
	public static String setDriverReturnStatus(String driver_phone,
			String sourcePoint, String targetPoint) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace,
				setDriverReturnStatus);
		// Source and target points are passed as strings in whatever format the caller built. They
		// are not parsed or checked here.
		request.addProperty("arg0", driver_phone);
		request.addProperty("arg1", sourcePoint);
		request.addProperty("arg2", targetPoint);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			// As everywhere in this class, the operation constant is reused for the SOAPAction, so
			// renaming it changes both the header and the body.
			ht.call(targetNameSpace + setDriverReturnStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 *取消归航 
	 */
	public static String cancelDriverReturnStatus(String phone) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace,
				cancelDriverReturnStatus);
		// Only the phone number is sent, so the cancellation applies to whatever return state the
		// service holds for that phone.
		request.addProperty("arg0", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + cancelDriverReturnStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;

	}

	/**
	 *查询司机归航状态 
	 */
	public static String getDriverReturnStatus(String phone) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace,
				getDriverReturnStatus);
		// Reads the state set by setDriverReturnStatus and cleared by cancelDriverReturnStatus.
		// The reply is returned unparsed.
		request.addProperty("arg0", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + getDriverReturnStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}
	
	/**
	 *  司机状态更改 
	 */
	public static String  updateDriverServiceStatus(String driver_phone,
			String status_of_work) {
		String jsondata = "";
		SoapObject request = new SoapObject(targetNameSpace,
				updateDriverServiceStatus);
		request.addProperty("arg0", driver_phone);
		// The work status travels as a string, while the status values in SetsearchDriverSetting
		// are sent as ints.
		request.addProperty("arg1", status_of_work);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + updateDriverServiceStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsondata = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;

	}

	/**
	 *司机修改自己的设置
	 */
	public static String  updateDriverSetting(String phone , String jsonDate) {
		// jsonNo receives the service's reply text, or remains empty if the call fails.
		String jsonNo = "";
		SoapObject request = new SoapObject(targetNameSpace,	updateDriverSetting);
		request.addProperty("arg0", phone);
		// The settings JSON is sent whole as arg1. Partial updates depend on what that string
		// contains.
		request.addProperty("arg1", jsonDate);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + updateDriverSetting, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsonNo = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonNo;

	}

	/**
	 *车服务更改
	 */
	public static String updateCarSetting(String carid , String jsonDate) {
		String jsonNo = "";
		SoapObject request = new SoapObject(targetNameSpace,updateCarSetting);
		// Keyed by car id rather than phone, mirroring how searchCarSetting reads the same data.
		request.addProperty("arg0", carid);
		request.addProperty("arg1", jsonDate);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + updateCarSetting, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			jsonNo = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonNo;

	}

	
	/**
	 *更新司机系统状态 
	 */
	public static String  updateDriverSystemStatus(String driver_phone,
			String system_status) {
		String strr = "";
		SoapObject request = new SoapObject(targetNameSpace,
				updateDriverSystemStatus);
		request.addProperty("arg0", driver_phone);
		// The system status is sent as a string in arg1, a separate slot from the work status
		// handled by updateDriverServiceStatus.
		request.addProperty("arg1", system_status);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
			ht.call(targetNameSpace + updateDriverSystemStatus, envelope);
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			strr = soapPrimitive.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Like every method here, this returns the reply text, or the empty string when anything
		// in the call fails.
		return strr;
	}

}
