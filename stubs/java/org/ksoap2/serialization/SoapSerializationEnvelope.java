// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope): writes the call, reads the reply's return text.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private SoapPrimitive response;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's return text, or null when the reply has none (a void operation). */
	public Object getResponse() {
		return response;
	}

	public void write(XmlSerializer w) throws IOException {
		SoapObject call = (SoapObject) bodyOut;
		w.startDocument("UTF-8", null);
		w.setPrefix("soap", ENV);
		w.setPrefix("n0", call.namespace);
		w.startTag(ENV, "Envelope").startTag(ENV, "Body").startTag(call.namespace, call.name);
		for (int i = 0; i < call.names.size(); i++) {
			// a null argument is left out; the server reads a missing argument as null
			if (call.values.get(i) != null) {
				w.startTag(null, call.names.get(i)).text(String.valueOf(call.values.get(i))).endTag(null, call.names.get(i));
			}
		}
		w.endTag(call.namespace, call.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
		w.endDocument();
	}

	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		response = null;
		while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName()) || !ENV.equals(p.getNamespace())) {
			if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in the reply");
			}
		}
		if (p.nextTag() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("empty SOAP Body");
		}
		if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
			String fault = "";
			while (p.nextTag() == XmlPullParser.START_TAG) {
				String name = p.getName();
				String text = p.nextText();
				if ("faultstring".equals(name)) {
					fault = text;
				}
			}
			throw new IOException("SOAP fault: " + fault);
		}
		// the operation's response element: its first child is the return value
		if (p.nextTag() == XmlPullParser.START_TAG) {
			response = new SoapPrimitive(p.nextText());
		}
	}
}
