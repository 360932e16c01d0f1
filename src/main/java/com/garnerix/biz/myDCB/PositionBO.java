/*
 * Builds JSON request bodies by string concatenation from a PositionVO and hands them to
 * PositionServiceClient, either to report a coordinate fix, to report a serving cell tower, or to
 * look a tower up. The lookup reply is parsed into a fresh PositionVO that carries only longitude
 * and latitude. Each value is inserted between quotes as given, so numeric fields such as radius
 * or cell id reach the server as JSON strings, and a null getter becomes the text null.
 */
package com.garnerix.biz.myDCB;

import com.garnerix.bean.PositionVO;
import com.garnerix.webService.PositionServiceClient;

import org.codehaus.jettison.json.JSONObject;

public class PositionBO {
	/**
	 * 上报位置信息
	 */
	public String collectPosition(PositionVO pObj) {
		// Example body:
		// {"mobile":"138...","longitude":"116.3","latitude":"39.9","address":"...","radius":"50"};
		// the client's reply string is returned without inspection.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"mobile\":\"" + pObj.getMobile() + "\"");
		sb.append(",\"longitude\":\"" + pObj.getLongitude() + "\"");
		sb.append(",\"latitude\":\"" + pObj.getLatitude() + "\"");
		sb.append(",\"address\":\"" + pObj.getAddress() + "\"");
		sb.append(",\"radius\":\"" + pObj.getRadius() + "\"}");
		return PositionServiceClient.collectPosition(sb.toString());
	}

	/**
	 * 上报基站信息
	 */
	public String collectPositionJz(PositionVO pObj) {

		StringBuffer sb = new StringBuffer();
		sb.append("{\"mobile\":\"" + pObj.getMobile() + "\",");
		sb.append("\"radio_type\":\"" + pObj.getRadioType() + "\",");
		// cell_towers is an array, but it always holds exactly one tower object built from the
		// single set of cell fields on pObj.
		sb.append("\"cell_towers\":[");
		sb.append("{\"cell_id\":\"" + pObj.getCellId() + "\",");// 小区号
		sb.append("\"location_area_code\":\"" + pObj.getLac() + "\",");// LAC编号
		sb.append("\"mobile_country_code\":\"" + pObj.getMcc() + "\",");// 移动国家号
		sb.append("\"mobile_network_code\":\"" + pObj.getMnc() + "\",");// 移动网络号，运营商代码
		sb.append("\"signal_strength\":\"" + pObj.getSignals() + "\"}");
		sb.append("]}");
		return PositionServiceClient.collectPositionJz(sb.toString());
	}

	/**
	 * 基站定位
	 */
	public PositionVO transformBaseStation(PositionVO pObj) {

		// Same one-tower body as collectPositionJz but without the mobile field, since this is a
		// lookup rather than a report.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"radio_type\":\"" + pObj.getRadioType() + "\",");
		sb.append("\"cell_towers\":[");
		sb.append("{\"cell_id\":\"" + pObj.getCellId() + "\",");// 小区号
		sb.append("\"location_area_code\":\"" + pObj.getLac() + "\",");// LAC编号
		sb.append("\"mobile_country_code\":\"" + pObj.getMcc() + "\",");// 移动国家号
		sb.append("\"mobile_network_code\":\"" + pObj.getMnc() + "\",");// 移动网络号，运营商代码
		sb.append("\"signal_strength\":\"" + pObj.getSignals() + "\"}");
		sb.append("]}");

		String positionStr = PositionServiceClient.transformBaseStation(sb
				.toString());
		System.out.println(sb.toString());
		// pvo is created before parsing, so on any failure it is returned without coordinates
		// instead of propagating an exception.
		PositionVO pvo = new PositionVO();

		try {

			// Expects a reply shaped {"result":{"longitude":...,"latitude":...}}; a missing key
			// makes Jettison throw, which lands in the catch below.
			JSONObject joResult = (new JSONObject(positionStr)).getJSONObject("result");
			String longitude = joResult.getString("longitude");
			String latitude = joResult.getString("latitude");
			pvo.setLongitude(longitude);
			pvo.setLatitude(latitude);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pvo;
	}
}
