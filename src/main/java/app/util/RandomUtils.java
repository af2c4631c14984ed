package app.util;

import java.util.Random;

/**
 * 随机数工具
 */
public class RandomUtils {
    
    public static final int randomInRange(int min, int max) {
        Random random = new Random();
        // Result is computed from nextInt(max - min + 1), so max must not be below min.
        return random.nextInt(max - min + 1) + min;
    }
}
