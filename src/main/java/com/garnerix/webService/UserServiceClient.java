/*
 * A static SOAP client for a remote user service: each public method sends one operation and hands
 * back the server's reply as plain text. Every method follows the same steps. It builds a request
 * named after an operation constant, adds its parameters as positional arguments arg0, arg1 and so
 * on, wraps the request in a SOAP 1.1 envelope, and posts it to one fixed endpoint. It then turns
 * the primitive response into a string. The methods share no mutable state, so they can be called
 * in any order. Any failure is printed and leaves an empty string as the result.
 */
package com.garnerix.webService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * Holds only constants and static methods. Each call builds its own request, envelope and
 * transport, so no call depends on an earlier one.
 */
public class UserServiceClient {
	
	/**
	 * Serves two roles: it is the XML namespace of every request element, and the prefix of every
	 * SOAPAction header, which is this value followed directly by the operation name.
	 */
	private static final String targetNameSpace = "http://ws.webservice.dcb.example/";
	/**
	 * The single endpoint every operation is posted to; it is passed to a new transport on each
	 * call.
	 */
	private static final String userWSDL = "http://service.example:/services/DCBService/userService";
	
	/**
	 * Each constant's value is the operation name sent to the server. That value is used both as
	 * the request element name and as the SOAPAction suffix, so it must match the service exactly.
	 */
	private static final String login = "login";
	private static final String register = "register";
	private static final String sendVerifyCode = "sendVerifyCode";
	/**
	 * Both the name and the value differ from the method that uses it: getCommanLinkmanList sends
	 * the operation listContact through this constant.
	 */
	private static final String getCmmLinkManList = "listContact";
	/**
	 * The constant is named listContact but its value is listCalledContact; getCalledLinkmanList
	 * uses it, so the common-contact and called-contact lists must not be swapped when editing.
	 */
	private static final String listContact = "listCalledContact";
	private static final String checkVerifyCode = "checkVerifyCode";
	private static final String searchLinkman= "listContactByNameOrMobile";
	private static final String deleteContact= "deleteContact";
	private static final String activateUser = "activateUser";
	private static final String getNewPassword = "getNewPassword";
	private static final String modifyPassword = "modifyPassword";
	private static final String modifyUserInfo = "modifyUserInfo";
	private static final String getUserInfoByMobile = "getUserInfoByMobile";
	private static final String addContact = "addContact";
	private static final String getUserBizType = "getUserBizType";
	private static final String addCalledCommLinkman = "addCalledContact";
	
	/*
	 * login
		。参数：手机号码，用户密码
	 */
	public static String login(String mobile,String password){
		// Starts empty so that every failure path below returns "", which means an empty reply
		// from the server and a failed call look the same to the caller.
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, login);
		// Arguments are positional: the service tells them apart only by arg0, arg1 and so on, so
		// mobile must come before password.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", password);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The request becomes the outgoing body, and the dotNet flag puts ksoap2 into its
		// .NET-compatible encoding mode.
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			// Blocks the calling thread until the HTTP exchange finishes; the SOAPAction sent is
			// the namespace followed by "login".
			ht.call(targetNameSpace + login,envelope);
			// The reply is expected to be a single primitive. A structured or missing response
			// makes the cast or the toString throw, and the catch below handles it.
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			// Catches everything, including network errors, SOAP faults and cast failures; it only
			// prints the trace, so rsStr keeps its "" value.
			e.printStackTrace();
		}
		 return rsStr;
		 
	}
	//register
//	。参数：json字符串（mobile，name，password）
	public static String register(String mobile,String name,String password){
		String rsStr = "";
		// Unlike the other operations, register sends one JSON string instead of separate
		// arguments. For example, mobile 123, name a"b and password p\q become
		// {"mobile":"123","name":"a\"b","password":"p\\q"}.
		String paraStr = "{\"mobile\":\"" + escapeJson(mobile) + "\",\"name\":\"" + escapeJson(name) + "\",\"password\":\"" + escapeJson(password) + "\"}";
		SoapObject request = new SoapObject(targetNameSpace, register);
		// The whole JSON text travels as the only argument, arg0.
		request.addProperty("arg0", paraStr);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + register, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	// Escapes backslashes and quotes so a value cannot break out of its JSON string
	private static String escapeJson(String value){
		// A null value returns null, and string concatenation in register then writes the text
		// null inside the quotes, so a null name is sent as "name":"null".
		if (value == null) {
			return null;
		}
		// Backslashes must be replaced before quotes. With a"b, this order gives a\"b; the reverse
		// order would first give a\"b and then double that new backslash into a\\"b, which ends
		// the JSON string early. Only these two characters are changed.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	//sendVerifyCode
//	。参数：手机号码
	public static String sendVerifyCode(String mobile){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, sendVerifyCode);
		// Sends only the phone number; the reply text is passed back unchanged.
		request.addProperty("arg0", mobile);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + sendVerifyCode, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//activateUser
	public static String activateUser(String mobile,String verifyCode){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, activateUser);
		// Mobile goes in arg0 and the code in arg1; checkVerifyCode and getNewPassword use the
		// same two-argument layout and differ only in the operation name.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", verifyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + activateUser, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//getNewPassword
	public static String getNewPassword(String mobile,String verifyCode){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, getNewPassword);
		// Same argument shape as activateUser: phone number first, then the verification code.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", verifyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + getNewPassword, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//modifyPassword
	public static String modifyPassword(String mobile,String oldPwd,String newPwd){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, modifyPassword);
		// Order is mobile, old password, new password; swapping the two passwords would still send
		// a well-formed request.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", oldPwd);
		request.addProperty("arg2", newPwd);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + modifyPassword, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//modifyUserInfo
	public static String modifyUserInfo(String oldMobile,String newMobile,String password,String name){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, modifyUserInfo);
		// Four positional arguments in the order old mobile, new mobile, password, name. Unlike
		// register, these fields are not packed into JSON.
		request.addProperty("arg0", oldMobile);
		request.addProperty("arg1", newMobile);
		request.addProperty("arg2", password);
		request.addProperty("arg3", name);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + modifyUserInfo, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//getUserInfoByMobile
	public static String getUserInfoByMobile(String mobile){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, getUserInfoByMobile);
		// Returns the reply as raw text; any parsing of the user data is left to the caller.
		request.addProperty("arg0", mobile);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + getUserInfoByMobile, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//addContact
	public static String addContact(String mobile,String contactId,String carId){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, addContact);
		// Three positional arguments: the user's mobile, the contact id, then the car id.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", contactId);
		request.addProperty("arg2", carId);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + addContact, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//getUserBizType
//		。参数：手机号码
	public static String getUserBizType(String mobile){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, getUserBizType);
		// Takes only the phone number and returns whatever text the service answers.
		request.addProperty("arg0", mobile);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + getUserBizType, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	

			
	 //获得常用联系人
//		。参数：手机号码
	public static String getCommanLinkmanList(String mobile){
		String rsStr = "";
		// Uses the getCmmLinkManList constant, so the operation actually invoked is listContact.
		SoapObject request = new SoapObject(targetNameSpace, getCmmLinkManList);
		request.addProperty("arg0", mobile);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + getCmmLinkManList, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	
	public static String getCalledLinkmanList(String mobile){
		String rsStr = "";
		// Uses the listContact constant, so the operation actually invoked is listCalledContact,
		// not listContact.
		SoapObject request = new SoapObject(targetNameSpace, listContact);
		request.addProperty("arg0", mobile);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + listContact, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
/*	              -------删除联系人------
*/
	public static String deleteContact(String id){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, deleteContact);
		// Identifies the record by its id alone; no mobile number is sent with it.
		request.addProperty("arg0", id);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + deleteContact, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//verifyCode
	public static String checkVerifyCode(String mobile,String verifyCode){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, checkVerifyCode);
		// Same arguments as activateUser, mobile then code, but a different operation.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", verifyCode);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + checkVerifyCode, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//常用联系人和被呼叫列表搜索，通过姓名或手机号码
//	。参数：手机号码，手机号码或姓名
	public static String searchLinkman(String mobile,String searchStr){
		String rsStr = "";
		SoapObject request = new SoapObject(targetNameSpace, searchLinkman);
		// The owner's mobile goes first and the search text second; the search text may be either
		// a name or a number, and the request is the same for both.
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", searchStr);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + searchLinkman, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rsStr;
	}
	//addCalledCommLinkman
	public static String addCalledCommLinkman(String mobile,String contactorId,String carId){
		String rsStr = "";
		// Sends the operation addCalledContact with the same three-argument layout as addContact:
		// mobile, contact id, car id.
		SoapObject request = new SoapObject(targetNameSpace, addCalledCommLinkman);
		request.addProperty("arg0", mobile);
		request.addProperty("arg1", contactorId);
		request.addProperty("arg2",carId); 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
		try {
			ht.call(targetNameSpace + addCalledCommLinkman, envelope);
			SoapPrimitive rs = (SoapPrimitive) envelope.getResponse();
			rsStr = rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // As in every method, "" here means either a failure caught above or an empty reply from
		 // the server.
		 return rsStr;
	}
}
