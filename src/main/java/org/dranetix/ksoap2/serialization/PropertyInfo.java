package org.dranetix.ksoap2.serialization;

/**
 * Describes one property of a SOAP object for a Marshal: its name, namespace, type and value.
 */
public class PropertyInfo {
    public String name;
    public String namespace;
    public Object type;
    public Object value;
}
