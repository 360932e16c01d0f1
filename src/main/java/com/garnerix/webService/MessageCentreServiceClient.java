/*
 * Wraps the operations of one messaging endpoint as static methods: chat lists and chat memos,
 * sending and replying to memos, system notices, the newest memo and a count of new memos. Each
 * method builds a fresh SOAP 1.1 request named after one operation, attaches its arguments as
 * arg0, arg1 and so on in parameter order, posts it through a new AndroidHttpTransport and turns
 * the primitive reply into text, or into an int in getNewMemoNo. No state survives between calls,
 * so the methods need no particular order. Exceptions are printed and replaced by a default
 * result: the empty string, or 0 for the count.
 */
package com.garnerix.webService;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * Static-only class whose fields are all constants: the endpoint, the namespace and the operation
 * names.
 */
public class MessageCentreServiceClient {

	private static final String userWSDL = "http://soap-host.example:/services/DCBService/MemoMessage";
	private static final String targetNameSpace = "http://soap-ns.example/";

	/**
	 * Used only by getMsgMemo, as its request element name.
	 */
	private static final String msgMemo = "";// 获得通知和系统公告

	private static final String memoList = "viewChatModeList";

	private static final String getSystemMsg = "viewSystemNotify";

	private static final String toOneMemoList = "viewChatModeMemo";

	private static final String sendMemo = "sendMemoServicer";

	private static final String replay = "replyMemo";

	private static final String newMemoNo = "viewNewestMemoNum";

	private static final String viewNewMemo = "viewNewestMemo";

	/**
	 * Sends msgMemo with the mobile number as arg0 and returns the reply text, or the empty string
	 * after any exception.
	 */
	public static String getMsgMemo(String mobile) {
		String date = "";
		SoapObject soapobject = new SoapObject(targetNameSpace, msgMemo);
		soapobject.addProperty("arg0", mobile);
		// 110 selects a SOAP 1.1 envelope, the value of ksoap2's SoapEnvelope.VER11.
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
			// Unlike every other method in this class, the SOAP action here is the namespace
			// alone, with no operation name appended.
			String soapaction = targetNameSpace;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			// No null check here: a null reply throws on this line and is caught, giving the empty
			// string, the same result getSystemMsg reaches by testing for null.
			date = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 根据指定的userNo查询memo记录
	 * 
	 * @param mobile
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static String getMemoList(String mobile, int pageNum, int pageSize) {
		String date = "";
		SoapObject soapObject = new SoapObject(targetNameSpace, memoList);
		soapObject.addProperty("arg0", mobile);
		// pageNum and pageSize are autoboxed to Integer, which ksoap2 serializes as integer values
		// rather than as strings.
		soapObject.addProperty("arg1", pageNum);
		soapObject.addProperty("arg2", pageSize);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);

		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			// The action is the namespace followed by viewChatModeList, the same constant that
			// names the request element.
			String soapaction = targetNameSpace + memoList;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			date = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 根据两个userNo来检索memo记录
	 * 
	 * @param usermobile
	 * @param opsmobile
	 * @param id
	 * @return
	 */
	public static String getShowDetaiMemoList(String usermobile,
			String opsmobile, String id) {
		String date = "";
		// Three string arguments go out as arg0 to arg2 in parameter order: the user's number, the
		// other party's number, then id.
		SoapObject soapObject = new SoapObject(targetNameSpace, toOneMemoList);
		soapObject.addProperty("arg0", usermobile);
		soapObject.addProperty("arg1", opsmobile);
		soapObject.addProperty("arg2", id);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			String soapaction = targetNameSpace + toOneMemoList;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			date = result.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

	/**
	 * 发送memo信息
	 * 
	 * @param senderNo
	 * @param receiverNo
	 * @param memoContent
	 * @param memoType
	 * @param terminal
	 * @param servicerType
	 * @return
	 */
	public static String sendMemo(String senderNo, String receiverNo,
			String memoContent, String memoType, String terminal,
			String servicerType) {
		String jsonNo = "";
		// Six arguments, arg0 to arg5, in exactly the parameter order; all are strings, including
		// memoType and servicerType, so any numeric codes must already be formatted by the caller.
		SoapObject soapobject = new SoapObject(targetNameSpace, sendMemo);
		soapobject.addProperty("arg0", senderNo);
		soapobject.addProperty("arg1", receiverNo);
		soapobject.addProperty("arg2", memoContent);
		soapobject.addProperty("arg3", memoType);
		soapobject.addProperty("arg4", terminal);
		soapobject.addProperty("arg5", servicerType);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapobject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapobject);
		try {
			// 创建HttpTransportSE对象，并指定WSDL文档的URL
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			// 调用WebService
			String soapaction = targetNameSpace + sendMemo;
			androidHttpTransport.call(soapaction, soapEnvelope);
			// 使用getResponse方法获取WebService方法的返回结果
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			// The reply text is returned as is; this method checks it for no success marker.
			jsonNo = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonNo;

	}

	/**
	 * 查看系统公告
	 * 
	 * @param mobile
	 * @param notifyId
	 * @return
	 */
	public static String getSystemMsg(String mobile, String notifyId) {
		String date = "";
		SoapObject soapObject = new SoapObject(targetNameSpace, getSystemMsg);
		soapObject.addProperty("arg0", mobile);
		soapObject.addProperty("arg1", notifyId);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			String soapaction = targetNameSpace + getSystemMsg;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			// Thanks to this null check a missing primitive gives the empty string without going
			// through the catch; a reply that is not a primitive still fails the cast above and is
			// caught.
			if (result != null) {
				date = result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 回复memo
	 * 
	 * @param userPhone
	 * @param memoGroupId
	 * @param memoContent
	 * @param terminal
	 * @return
	 */

	public static String replyMemo(String userPhone, String memoGroupId,
			String memoContent, String terminal) {
		String jsonNo = "";
		// The request element comes from the constant named replay, whose value is the operation
		// replyMemo.
		SoapObject soapObject = new SoapObject(targetNameSpace, replay);
		soapObject.addProperty("arg0", userPhone);
		// Only four arguments: after the caller's number comes the group id, and unlike sendMemo
		// no receiver number or memo type is sent.
		soapObject.addProperty("arg1", memoGroupId);
		soapObject.addProperty("arg2", memoContent);
		soapObject.addProperty("arg3", terminal);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			String soapaction = targetNameSpace + replay;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			jsonNo = result.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonNo;
	}

	/**
	 * 检查新消息的数量
	 * 
	 * @param usermobile
	 * @param memoId
	 * @return
	 */
	public static int getNewMemoNo(String usermobile, String memoId) {
		// 0 doubles as the result of a failed call, a null reply and a reply that is not a number,
		// as well as a real count of zero.
		int data = 0;
		SoapObject soapObject = new SoapObject(targetNameSpace, newMemoNo);
		soapObject.addProperty("arg0", usermobile);
		soapObject.addProperty("arg1", memoId);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					userWSDL);
			String soapaction = targetNameSpace + newMemoNo;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			if (result != null) {
				// parseInt accepts only a plain decimal integer: a reply of "3" gives 3, while
				// "3.0" or " 3" throws NumberFormatException, which the catch turns into 0.
				data = Integer.parseInt(result.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 查看新的memo
	 * 
	 * @param usermobile
	 * @param notifyId
	 * @return
	 */
	public static String getViewNewMemo(String usermobile, String notifyId) {
		String date = "";
		SoapObject soapobject = new SoapObject(targetNameSpace, viewNewMemo);
		soapobject.addProperty("arg0", usermobile);
		soapobject.addProperty("arg1", notifyId);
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
			String soapaction = targetNameSpace + viewNewMemo;
			androidHttpTransport.call(soapaction, soapEnvelope);
			SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
			// Same null guard as getSystemMsg: a null reply leaves the empty string in place
			// without an exception.
			if (result != null) {
				date = result.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

}
