/*
 * Stamps the current wall-clock time for a push type, overwriting any earlier stamp.
 */
package app.push;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录各推送类型最近一次在服务端标为已读的时间（毫秒）。
 */
public class PushStatusCache {

    public static final Map<Integer, Long> updated = new HashMap<>();

    public static synchronized void markUpdated(Integer pushType) {
        updated.put(pushType, System.currentTimeMillis());
    }
}
