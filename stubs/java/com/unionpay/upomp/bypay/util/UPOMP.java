// Stand-in for the UnionPay payment plug-in's (UPOMP) start-up call.
package com.unionpay.upomp.bypay.util;

public class UPOMP {
	/** The real plug-in prepares its session here; the stand-in has nothing to prepare. */
	public static void init() {
	}
}
