// Stand-in for ksoap2's SoapSerializationEnvelope (not served): writes the call's SoapObject and decodes the rpc/encoded answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

import java.util.List;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The answer's return value: a Vector for a SOAP-ENC:Array, a SoapObject for a struct, else its text. */
    public Object getResponse() {
        return response;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        bodyOut.write(out);
    }

    @Override
    protected void readBody(Element body) {
        response = null;
        List<Element> wrapper = children(body);
        if (wrapper.isEmpty()) return;
        List<Element> parts = children(wrapper.get(0));
        // Only the first part is kept. ksoap2's getResponse gives a Vector of every part when the
        // answer holds more than one.
        if (!parts.isEmpty()) response = decode(parts.get(0));
    }

    private static Object decode(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil"))) return null;
        List<Element> kids = children(e);
        String type = e.getAttributeNS(XSI, "type");
        if (e.hasAttributeNS(ENC, "arrayType") || type.endsWith(":Array") || type.equals("Array")) {
            Vector<Object> items = new Vector<>();
            for (Element k : kids) items.add(decode(k));
            return items;
        }
        if (kids.isEmpty()) return e.getTextContent();
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Element k : kids) o.addProperty(k.getLocalName(), decode(k));
        return o;
    }
}
