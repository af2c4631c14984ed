package app.util;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the plain SOAP 1.1 envelope of one backend call and reads the result out of the reply.
 * A call is one operation taking one JSON string ({@code <json>}) and, for some calls, an app key
 * ({@code <appKey>}); the reply carries the JSON answer in {@code <OperationResult>}.
 * An operation given as an address (an ApiConstants name that holds a service address) is
 * reduced to its last path segment.
 */
public class SoapRequestBuilder {

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private static SoapRequestBuilder instance;

    private SoapRequestBuilder() {
    }

    /** The one builder; building an envelope needs nothing from the context callers pass. */
    public static synchronized SoapRequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new SoapRequestBuilder();
        }
        return instance;
    }

    /** The SOAP operation name for a method argument (an operation name or a service address). */
    public static String operationName(String method) {
        if (method == null || method.isEmpty()) {
            return "Request";
        }
        String op = method;
        int q = op.indexOf('?');
        if (q >= 0) {
            op = op.substring(0, q);
        }
        while (op.endsWith("/")) {
            op = op.substring(0, op.length() - 1);
        }
        int slash = op.lastIndexOf('/');
        if (slash >= 0) {
            op = op.substring(slash + 1);
        }
        int dot = op.indexOf('.');
        if (dot > 0) {
            op = op.substring(0, dot);
        }
        StringBuilder sb = new StringBuilder();
        for (char c : op.toCharArray()) {
            sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        if (sb.length() == 0 || !Character.isLetter(sb.charAt(0)) && sb.charAt(0) != '_') {
            sb.insert(0, '_');
        }
        return sb.toString();
    }

    /** The SOAPAction header value for a method argument. */
    public static String soapAction(String method) {
        return NAMESPACE + operationName(method);
    }

    public String buildSoapEnvelope(String json, String method, String appKey) {
        String op = operationName(method);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"").append(SOAP_ENV).append("\">");
        sb.append("<soap:Body>");
        sb.append('<').append(op).append(" xmlns=\"").append(NAMESPACE).append("\">");
        sb.append("<json>").append(escape(json == null ? "" : json)).append("</json>");
        if (appKey != null) {
            sb.append("<appKey>").append(escape(appKey)).append("</appKey>");
        }
        sb.append("</").append(op).append('>');
        sb.append("</soap:Body>");
        sb.append("</soap:Envelope>");
        return sb.toString();
    }

    /**
     * Returns the text of {@code <OperationResult>} (or of the first element whose name ends in
     * "Result") in a SOAP reply. Throws when the reply is not XML or holds no result.
     */
    public static String parseSoapResult(String body, String method) throws Exception {
        if (body == null) {
            throw new IllegalArgumentException("empty reply");
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        String wanted = operationName(method) + "Result";
        Element found = find(doc.getDocumentElement(), wanted, true);
        if (found == null) {
            found = find(doc.getDocumentElement(), "Result", false);
        }
        if (found == null) {
            Element fault = find(doc.getDocumentElement(), "faultstring", true);
            throw new IllegalStateException(fault != null ? fault.getTextContent() : "no result in reply");
        }
        return found.getTextContent();
    }

    private static Element find(Element e, String name, boolean exact) {
        String local = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
        if (exact ? local.equals(name) : local.endsWith(name)) {
            return e;
        }
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element r = find((Element) n, name, exact);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
