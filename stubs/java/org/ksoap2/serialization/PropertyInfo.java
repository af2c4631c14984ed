/*
 * Stand-in for ksoap2's PropertyInfo (no registry serves ksoap2 here), named by the app's Marshal.
 */
package org.ksoap2.serialization;

/**
 * Describes one property of a SOAP object for a Marshal: its name, namespace, type and value.
 */
public class PropertyInfo {
    public String name;
    public String namespace;
    public Object type;
    public Object value;
}
