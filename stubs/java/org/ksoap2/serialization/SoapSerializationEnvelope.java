/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (no registry serves ksoap2 here). The app's
 * org.ksoap2.serialization.Marshal only names the type; no member of it is called.
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
}
