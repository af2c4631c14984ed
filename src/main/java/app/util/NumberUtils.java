/*
 * Parses a decimal string, returning 0 for null or non-numeric input after printing the stack
 * trace.
 */
package app.util;

public class NumberUtils {
   /**
    * 安全地转换为小数，失败时返回 0
    */
    public static double parseDoubleSafe(String number){
        double numAsDouble=0;
        try {
            numAsDouble = Double.parseDouble(number);
        }catch (Exception e){
            e.printStackTrace();
        }
        return numAsDouble;
    }
}
