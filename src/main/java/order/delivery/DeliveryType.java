/*
 * Byte codes for how an order is delivered: express, pickup or on-site.
 */
package order.delivery;

public class DeliveryType {
    public static byte EXPRESS = 0;
    public static byte PICKUP = 1;
    public static byte ON_SITE = 2;
}
