// Stand-in for the ksoap2 library (org.ksoap2.SoapEnvelope): the SOAP 1.1 envelope the transport writes and reads.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;

	/** Writes the request envelope around bodyOut. */
	public abstract void write(XmlSerializer writer) throws IOException;

	/** Reads the reply envelope; a SOAP fault is an IOException. */
	public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
