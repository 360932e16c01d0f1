/*
 * Calls three operations of one SOAP 1.1 rating service: two paged comment searches, keyed by a
 * driver's mobile number or a car license, and one call that adds a scored comment. Each static
 * method builds a request of positional properties, wraps it in a .NET-style envelope, posts it
 * through AndroidHttpTransport and returns the response primitive as text. Only the endpoint and
 * namespace constants are shared, so calls are independent and can come in any order.
 */
package com.garnerix.webService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * 评论相关的 Web Service 调用:
 * 搜索司机评论、搜索车的评论、添加司机或车的评论(addDriverCarComment)
 */
public class CommentServiceClient
{

    /**
     * Every method posts to this one endpoint.
     */
    private static final String userWSDL = "http://service.vendor.example:/services/DCBService/UserRate";
    /**
     * Prefixed to each operation name to form the SOAPAction, e.g. namespace +
     * "searchDriverComment".
     */
    private static final String targetNameSpace = "http://ws.webservice.dcb.vendor.example/";

    /**
     * Each operation name is used both as the request element name and as the SOAPAction suffix.
     */
    private static final String searchDriverComment = "searchDriverComment";
    private static final String searchCarComment = "searchCarComment";
    /**
     * 添加司机的或车的评论
     */
    private static final String addDriverCarComment = "addDriverCarComment";

    /**
     * 根据司机的电话号码搜索司机评论
     * 
     * @param driverMobile 司机的电话号码
     * @param pageNo 第几页
     * @param pageSize 多少条记录
     * @return 服务返回的结果,出错时为空字符串
     */
    public static String searchDriverComment(String driverMobile, String pageNo, String pageSize)
    {
        // Stays the return value if anything inside the try throws.
        String rsStr = "";
        SoapObject request = new SoapObject(targetNameSpace, searchDriverComment);
        // Properties go out in the order they are added, named arg0, arg1, arg2.
        request.addProperty("arg0", driverMobile);
        // Parsing happens outside the try, so a null or non-numeric page value such as "abc"
        // throws NumberFormatException to the caller instead of yielding "".
        request.addProperty("arg1", Integer.parseInt(pageNo));
        request.addProperty("arg2", Integer.parseInt(pageSize));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        // dotNet mode changes how ksoap2 writes the body and reads the reply.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
        try
        {
            ht.call(targetNameSpace + searchDriverComment, envelope);
            // A reply that is not a primitive fails the cast, and a null reply fails toString;
            // both are caught below and leave "".
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();  
            rsStr = result.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rsStr;
    }

    /**
     * 查询车的评论
     * 
     * @param carLicense 车辆编号
     * @param pageNo 第几页
     * @param pageSize 多少条记录
     * @return 服务返回的结果,出错时为空字符串
     */
    public static String searchCarComment(String carLicense, String pageNo, String pageSize)
    {
        String rsStr = "";
        SoapObject request = new SoapObject(targetNameSpace, searchCarComment);
        request.addProperty("arg0", carLicense);
        // As with driver search, bad page strings throw here rather than returning "".
        request.addProperty("arg1", Integer.parseInt(pageNo));
        request.addProperty("arg2", Integer.parseInt(pageSize));
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
        try
        {
            ht.call(targetNameSpace + searchCarComment, envelope);
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();  
            rsStr = result.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rsStr;
    }

    /**
     * 添加司机或车的评论
     * 
     * @param fromMobile 用户的电话号码
     * @param toMobile 被评论的用户的电话号码
     * @param carLicense 车辆编号
     * @param point 评分
     * @param content 评论
     * @param type 终端
     * @return 服务返回的结果,出错时为空字符串
     */
    public static String addDriverCarComment(String fromMobile, String toMobile, String carLicense, int point, String content, String type)
    {
        String rsStr = "";
        SoapObject request = new SoapObject(targetNameSpace, addDriverCarComment);
        request.addProperty("arg0", fromMobile);
        request.addProperty("arg1", toMobile);
        request.addProperty("arg2", carLicense);
        // The score is sent as an int with no range check on this side.
        request.addProperty("arg3", point);
        request.addProperty("arg4", content);
        request.addProperty("arg5", type);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        AndroidHttpTransport ht = new AndroidHttpTransport(userWSDL);
        try
        {
            ht.call(targetNameSpace + addDriverCarComment, envelope);
            // Same cast rule as the searches: a non-primitive or null reply ends in "".
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            rsStr = result.toString();
        }
        catch (Exception e)
        {
            // Failures are only printed, so an empty result means either an error or an empty
            // reply.
            e.printStackTrace();
        }
        return rsStr;
    }

}
