// Stand-in for ksoap2's SoapEnvelope (not served): the SOAP 1.1 envelope that HttpTransportSE writes and reads.
package org.ksoap2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * The version is dropped, so only the SOAP 1.1 namespaces are ever written, while ksoap2 keeps
     * the version and picks its namespaces from it.
     */
    protected SoapEnvelope(int version) {
    }

    /** Writes the content of the request's Body. */
    protected abstract void writeBody(StringBuilder out);

    /** Reads the content of the answer's Body. */
    protected abstract void readBody(Element body);

    public byte[] toXml() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(ENV)
                .append("\" xmlns:SOAP-ENC=\"").append(ENC)
                .append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><SOAP-ENV:Body>");
        writeBody(out);
        return out.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Parses an answer; a SOAP Fault becomes an IOException with its faultstring. */
    public void parse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("not a SOAP answer: " + e.getMessage(), e);
        }
        // Any Header element is skipped, while ksoap2 reads it into headerIn.
        for (Element body : children(root)) {
            if (ENV.equals(body.getNamespaceURI()) && "Body".equals(body.getLocalName())) {
                for (Element fault : children(body)) {
                    if (ENV.equals(fault.getNamespaceURI()) && "Fault".equals(fault.getLocalName())) {
                        String text = fault.getTextContent().trim();
                        for (Element part : children(fault)) {
                            if ("faultstring".equals(part.getLocalName())) text = part.getTextContent().trim();
                        }
                        // A fault ends parse, so call itself throws. In ksoap2 the fault is kept
                        // as the body and thrown as a SoapFault only by getResponse.
                        throw new IOException("SOAP Fault: " + text);
                    }
                }
                readBody(body);
                return;
            }
        }
        throw new IOException("SOAP answer without Body");
    }

    public static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    public static void escape(StringBuilder out, String s) {
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
    }
}
