// Stand-in for the UnionPay payment plug-in's (UPOMP) Utils: the package the plug-in returns to.
package com.unionpay.upomp.bypay.util;

public class Utils {
	private static String packageName;

	public static void setPackageName(String name) {
		packageName = name;
	}
}
