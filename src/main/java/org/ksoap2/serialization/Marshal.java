/*
 * Declares a converter contract: readInstance builds an object from a pull parser, given a
 * namespace, name and property info; writeInstance writes an object to an XML serializer; register
 * receives a SOAP serialization envelope.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {
    Object readInstance(XmlPullParser xmlPullParser, String namespace, String name, PropertyInfo propertyInfo) throws IOException, XmlPullParserException;

    void register(SoapSerializationEnvelope envelope);

    void writeInstance(XmlSerializer xmlSerializer, Object obj) throws IOException;
}
