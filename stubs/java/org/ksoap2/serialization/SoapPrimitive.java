// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapPrimitive): the text of a reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
