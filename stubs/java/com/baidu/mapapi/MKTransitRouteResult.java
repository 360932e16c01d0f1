// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a result type named only as a listener parameter.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
