/*
 * Wraps the application context in a DataSource that inherits NoOpDataSource's empty methods, so
 * it answers no request.
 */
package app.repository.delegate;

import android.content.Context;

public class ContextDataSource extends NoOpDataSource {

    Context context;

    public ContextDataSource(Context context) {
        this.context = context.getApplicationContext();
    }
}
