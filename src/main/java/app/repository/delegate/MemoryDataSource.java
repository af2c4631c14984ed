/*
 * Single shared DataSource that inherits the no-op methods and holds an insertion-ordered map.
 */
package app.repository.delegate;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryDataSource extends NoOpDataSource{

    Map<String, Object> cacheMap = new LinkedHashMap<>();

    public MemoryDataSource() {  }

    public static MemoryDataSource instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls; the
     * public constructor still allows separate instances.
     */
    public static MemoryDataSource getInstance() {
        if (instance == null) {
            instance = new MemoryDataSource();
        }
        return instance;
    }
}
