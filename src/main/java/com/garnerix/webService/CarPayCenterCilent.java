/*
 * Wraps the operations of one remote SOAP service as blocking static calls, one method per
 * operation. Every method follows the same path: it builds a SoapObject in the shared namespace
 * named by a constant, fills positional properties arg0, arg1 and so on from its arguments, wraps
 * it in a SOAP 1.1 envelope and posts it to the single endpoint with a new AndroidHttpTransport.
 * It then returns the primitive response as text. The class keeps no mutable state, so calls are
 * independent and need no particular order. Any failure is printed and reported to the caller only
 * as an empty string.
 */
package com.garnerix.webService;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * The only members held are static final strings: the endpoint, the namespace and one operation
 * name per method. Each operation constant shares its identifier with the method that uses it,
 * which Java allows because fields and methods live in separate namespaces. The string value, not
 * the method name, is what reaches the server, so renaming a method changes nothing on the wire,
 * but changing a constant's value changes which remote operation runs.
 */
public class CarPayCenterCilent {
		// userWSDL为WSDL的链接地址
		final private static String userWSDL = "http://service.paycenter.example:/services/CFBService/SystemService";
		// targetNameSpace是命名空间名
		final private static String targetNameSpace = "http://ws.cfb.paycenter.example/";
		//获取交易记录
		final private static String getTransactionList = "getTransactionList";
		//消费积金
		final private static String IntegrityGold2Consume = "IntegrityGold2Consume";
		//查询所有未解冻的积金
		final private static String getUnfreezeIntegrityGolds = "getUnfreezeIntegrityGolds";
		//付款
		final private static String  transferPay = "transferPay";
		//支付积金
		final private static String payIntegrityGold = "payIntegrityGold";
		//查询账户信息
		final private static String getAccountInfo = "getAccountInfo";
		//通过验证码忘记密码
		final private static String getAccountPwdBack = "getAccountPwdBack";
		//修改密码
		final private static String modifyAccountPwd = "modifyAccountPwd";
		//设置安全线
		final private static String setMarginAmount = "setMarginAmount";
		//解冻积金
		final private static String unfreezeIntegrityGold = "unfreezeIntegrityGold";
		//查活体解冻的积金
		final private static String getIntegrityGolds = "getIntegrityGolds";
		//提现
		final private static String takeCash = "takeCash";
		//充值
		final private static String charging = "charging";
		//提交订单
		final private static String submitOrder = "submitOrder";
		/**
		 * 
		 * @param mobile 用户手机号码 必填
		 * @param taran_type 交易类型 非必填
		 * @param begiDate 开始日期 非必填
		 * @param end_Date 结束日期 非必填
		 * @param pageNum 页码 非必填
		 * @param pageSize 每页数量 非必填
		 * @return
		 */
		public static String getTransactionList(String mobile, String taran_type, String begiDate, String end_Date, String pageNum, String pageSize) {
			// This stays empty unless the call completes and the response converts, so an empty
			// return covers network errors, server faults and a wrong response type alike.
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, getTransactionList);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// Parameters are positional: the server receives only arg0 to arg5, so this order
			// decides which remote parameter gets each value (mobile, type, begin date, end date,
			// page number, page size).
			soapObject.addProperty("arg1", taran_type);
			soapObject.addProperty("arg2", begiDate);
			soapObject.addProperty("arg3", end_Date);
			soapObject.addProperty("arg4", pageNum);
			soapObject.addProperty("arg5", pageSize);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// bodyOut is the outgoing body that the transport serializes, and setOutputSoapObject
			// below points it at the same soapObject.
			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				// The SOAPAction is the namespace string with the operation name appended
				// directly, so both constants must keep their exact spelling; the call blocks the
				// current thread until the reply arrives or an exception is thrown.
				httpTransportSE.call(targetNameSpace + getTransactionList, envelope);
				// The cast assumes a single primitive return value; a structured response makes it
				// throw ClassCastException, which the catch below turns into an empty result.
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			}catch (Exception e) {
				// Every exception is printed and swallowed, so this method never throws to its
				// caller.
				e.printStackTrace();
			}

			// The server's reply text is returned unparsed, and interpreting it is left to the
			// caller.
			return resultText;
		}
		/**
		 * 
		 * @param mobile 用户手机号码 必填 
		 * @param integrityGold_id 积金id 必填
		 * @param amount 消费金额 必填
		 * @param account_pwd 安全密码 必填
		 * @param source_channel  MOBILE-渠道必填
		 * @param chen_code 订单编号
		 * @return
		 */
		public static String IntegrityGold2Consume(String mobile, String integrityGold_id, String amount,String account_pwd, String source_channel,String chen_code) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, IntegrityGold2Consume);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// The order here is mobile, gold id, amount, password, channel, order code; the amount
			// travels as text exactly as passed, with no local format or range check.
			soapObject.addProperty("arg1", integrityGold_id);
			soapObject.addProperty("arg2", amount);
			soapObject.addProperty("arg3", account_pwd);
			soapObject.addProperty("arg4", source_channel);
			soapObject.addProperty("arg5", chen_code);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				// The IntegrityGold2Consume constant, not this method's name, supplies both the
				// operation element and the SOAPAction suffix.
				httpTransportSE.call(targetNameSpace + IntegrityGold2Consume, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (SocketTimeoutException e) {
				// A timeout gets its own catch but the same handling as any other failure: it is
				// printed, and the caller receives the empty string.
				e.printStackTrace();
			}  catch (Exception e) {
				e.printStackTrace();
			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 用户手机号码  必填
		 * @param pageNum 页码  非必填
		 * @param pageSize 每页数量  非必填
		 * @return
		 */
		public static String getUnfreezeIntegrityGolds(String mobile, String pageNum, String pageSize) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, getUnfreezeIntegrityGolds);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// Only arg0 to arg2 are sent; page number and page size pass through as strings, and
			// no paging defaults are applied here.
			soapObject.addProperty("arg1", pageNum);
			soapObject.addProperty("arg2", pageSize);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + getUnfreezeIntegrityGolds, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param s_mobile 付款人手机号码  必填
		 * @param o_mobile 收款人码手机号码 必填 
		 * @param o_name 收款人姓名     非必填
		 * @param use_description 描述[小于等于50字] 必填
		 * @param account_pwd 密码     必填
		 * @param amount 积金额度     必填
		 * @param source_channel 渠道     是必填
		 * @param verify_code 验证码     是必填
		 * @return
		 */
		public static String transferPay(String s_mobile, String o_mobile, String o_name, String use_description,String account_pwd, String amount, String source_channel,String verify_code) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, transferPay);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", s_mobile);
			// There are eight positional values: payer, payee, payee name, description, password,
			// amount, channel and verification code. The amount is arg5 here but arg3 in
			// payIntegrityGold, so the two calls are not interchangeable even though their
			// parameters look alike.
			soapObject.addProperty("arg1", o_mobile);
			soapObject.addProperty("arg2", o_name);
			soapObject.addProperty("arg3", use_description);
			soapObject.addProperty("arg4", account_pwd);
			soapObject.addProperty("arg5", amount);
			soapObject.addProperty("arg6", source_channel);
			// verify_code is sent as the last value; this class neither requests nor checks the
			// code.
			soapObject.addProperty("arg7", verify_code);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + transferPay, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * @param s_mobile 付款人ID 必填
		 * @param o_mobile 收款人码 必填
		 * @param o_name 收款人姓名
		 * @param amount 消费金额 必填
		 * @param account_pwd 安全密码 必填
		 * @param use_description 描述[小于等于50字]
		 * @param source_channel  MOBILE-渠道 必填
		 * @param chen_code 验证码
		 * @return
		 */
		public static String payIntegrityGold(String s_mobile, String o_mobile, String o_name, String amount,
				String account_pwd, String use_description, String source_channel, String chen_code) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, payIntegrityGold);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", s_mobile);
			// This order puts the amount at arg3 and the description at arg5, the reverse of
			// transferPay; reusing that method's argument order would swap amount and description
			// while the password stays at arg4.
			soapObject.addProperty("arg1", o_mobile);
			soapObject.addProperty("arg2", o_name);
			soapObject.addProperty("arg3", amount);
			soapObject.addProperty("arg4", account_pwd);
			soapObject.addProperty("arg5", use_description);
			soapObject.addProperty("arg6", source_channel);
			soapObject.addProperty("arg7", chen_code);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + payIntegrityGold, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * @param mobile 用户手机号码 ，必填
		 * @return
		 */
		public static String getAccountInfo(String mobile) {
			// This is the smallest request, carrying one property with arg0 as the mobile number.
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, getAccountInfo);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + getAccountInfo, envelope);
				// A reply shaped as a complex object rather than a single value fails the cast and
				// yields an empty string, not partial data.
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 1 用户手机号码
		 * @param verifyCode 2 验证码
		 * @return
		 */
		public static String getAccountPwdBack(String mobile, String verifyCode) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, getAccountPwdBack);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// Mobile number and verification code are the only inputs; no password is sent, unlike
			// modifyAccountPwd.
			soapObject.addProperty("arg1", verifyCode);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + getAccountPwdBack, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 1 用户手机号码
		 * @param account_pwd 2 安全密码(旧密码)
		 * @param account_pwd_new 3 新安全密码
		 * @return
		 */
		public static String  modifyAccountPwd(String mobile, String account_pwd, String account_pwd_new)  {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, modifyAccountPwd);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// The old password goes in arg1 and the new one in arg2; swapping them would send the
			// new password as the current one.
			soapObject.addProperty("arg1", account_pwd);
			soapObject.addProperty("arg2", account_pwd_new);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				// Both passwords travel as plain property values inside the SOAP body, and no
				// hashing happens in this method.
				httpTransportSE.call(targetNameSpace + modifyAccountPwd, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 1 用户ID
		 * @param account_pwd 2 安全密码
		 * @param margin_amount 3 保证金数量
		 * @param source_channel 4  MOBILE-渠道
		 * @return
		 */
		public static String setMarginAmount(String mobile, String account_pwd, String margin_amount,
				String source_channel) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, setMarginAmount);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// Password at arg1 and amount at arg2 is the reverse of the amount-before-password
			// order in payIntegrityGold.
			soapObject.addProperty("arg1", account_pwd);
			soapObject.addProperty("arg2", margin_amount);
			soapObject.addProperty("arg3", source_channel);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + setMarginAmount, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 1 用户ID
		 * @param integrtiy_id 2 id   (未解冻的积金id)
		 * @param margin 3 保证金数量
		 * @param account_pwd 4安全密码
		 * @param source_channel 5 MOBILE-渠道
		 * @return
		 */
		public static String unfreezeIntegrityGold(String mobile, String integrtiy_id, String margin,
				String account_pwd, String source_channel) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, unfreezeIntegrityGold);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// There are five values: mobile, entry id, margin, password and channel. The margin is
			// passed as text and is not compared with anything here.
			soapObject.addProperty("arg1", integrtiy_id);
			soapObject.addProperty("arg2", margin);
			soapObject.addProperty("arg3", account_pwd);
			soapObject.addProperty("arg4", source_channel);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + unfreezeIntegrityGold, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 1 用户手机号码
		 * @param pageNum 2 页码
		 * @param pageSize 3 每页数量
		 * @return
		 */
		public static String getIntegrityGolds(String mobile, String pageNum, String pageSize) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, getIntegrityGolds);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// This takes the same argument shape as getUnfreezeIntegrityGolds; the two requests
			// differ only in the operation constant used.
			soapObject.addProperty("arg1", pageNum);
			soapObject.addProperty("arg2", pageSize);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				// Putting getUnfreezeIntegrityGolds here instead would query the other operation
				// without any error, since both take mobile, page number and page size.
				httpTransportSE.call(targetNameSpace + getIntegrityGolds, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param name 1 收款人名字
		 * @param mobile 2 用户手机号码
		 * @param blank_name  3 银行名称
		 * @param amount 4 提现金额
		 * @param account_pwd 5 账户支付密码
		 * @param source_channel 6 MOBILE-渠道
		 * @param verify_code 7 验证码
		 * @return
		 */
		public static String takeCash(String name, String mobile, String blank_name, String amount, String account_pwd,
				String source_channel, String verify_code) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, takeCash);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", name);
			// Unlike most operations here, arg0 is the name and the mobile number moves to arg1.
			soapObject.addProperty("arg1", mobile);
			soapObject.addProperty("arg2", blank_name);
			soapObject.addProperty("arg3", amount);
			soapObject.addProperty("arg4", account_pwd);
			soapObject.addProperty("arg5", source_channel);
			soapObject.addProperty("arg6", verify_code);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + takeCash, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				// An empty string here can mean that the withdrawal request failed to send or that
				// the reply could not be cast; the caller gets no exception either way.
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param name 1  收款人姓名
		 * @param mobile 2 收款人手机号码
		 * @param blank_name  3 银行名称
		 * @param blank_number 4 银行卡号
		 * @param amount 5 充值金额
		 * @param account_pwd 6 密码
		 * @param source_channel 7  MOBILE-渠道
		 * @param verify_code 8 验证码
		 * @return
		 */
		public static String charging(String name, String mobile, String blank_name, String blank_number,
				String amount, String account_pwd, String source_channel, String verify_code) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, charging);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", name);
			soapObject.addProperty("arg1", mobile);
			soapObject.addProperty("arg2", blank_name);
			// The card number goes out at arg3 as given; this method does not apply
			// validateBankNumber or any other check to it.
			soapObject.addProperty("arg3", blank_number);
			soapObject.addProperty("arg4", amount);
			soapObject.addProperty("arg5", account_pwd);
			soapObject.addProperty("arg6", source_channel);
			soapObject.addProperty("arg7", verify_code);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				httpTransportSE.call(targetNameSpace + charging, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				// A server-side SOAP fault raised by call or getResponse is also an exception
				// inside this try, so a refused top-up also reaches the caller as an empty string.
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			return resultText;
		}
		/**
		 * 
		 * @param mobile 1  用户手机号码
		 * @param amount 2 充值金额
		 * @return
		 */
		public static String submitOrder(String mobile, String amount) {
			String resultText = "";
			// 创建SoapObject,并指定WebService的命名空间和调用的方法名

			SoapObject soapObject = new SoapObject(targetNameSpace, submitOrder);
			// 设置需要调用WebService接口需要传输的参数
			soapObject.addProperty("arg0", mobile);
			// The amount is arg1; no channel, password or verification code is sent with this
			// operation.
			soapObject.addProperty("arg1", amount);
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = soapObject;
			envelope.setOutputSoapObject(soapObject);

			// 创建AndroidHttpTransport对象，传递WebService服务器地址
			AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(userWSDL);
			// 调用WebService
			try {

				// submitOrder here is the string constant, because a bare identifier in a value
				// position resolves to the field, not the method.
				httpTransportSE.call(targetNameSpace + submitOrder, envelope);
				SoapPrimitive result = (SoapPrimitive) (envelope.getResponse());
				resultText = result.toString();
			} catch (Exception e) {
				e.printStackTrace();

			}

			// As with every method here, the order result comes back only as text, which is empty
			// on any failure.
			return resultText;
		}

}
