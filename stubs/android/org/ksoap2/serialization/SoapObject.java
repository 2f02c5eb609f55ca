// Stand-in for ksoap2's SoapObject (not served): a named struct of properties kept in order.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) throw new RuntimeException("no property " + name + " in " + this.name);
        return values.get(i);
    }

    /** Writes this object as an rpc/encoded call element: each property as an xsd:string child. */
    void write(StringBuilder out) {
        out.append("<ns:").append(name).append(" xmlns:ns=\"");
        SoapEnvelope.escape(out, namespace);
        out.append("\" SOAP-ENV:encodingStyle=\"").append(SoapEnvelope.ENC).append("\">");
        for (int i = 0; i < names.size(); i++) {
            Object v = values.get(i);
            out.append('<').append(names.get(i));
            if (v == null) {
                out.append(" xsi:nil=\"true\"/>");
                continue;
            }
            // Every non-null value is sent as xsd:string text from toString, where ksoap2 writes
            // Integer, Long, Boolean and nested SoapObjects with their own types.
            out.append(" xsi:type=\"xsd:string\">");
            SoapEnvelope.escape(out, v.toString());
            out.append("</").append(names.get(i)).append('>');
        }
        out.append("</ns:").append(name).append('>');
    }
}
