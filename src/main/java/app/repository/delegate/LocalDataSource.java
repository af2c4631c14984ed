/*
 * A no-op DataSource like its parent, holding the application context taken from the one passed
 * in.
 */
package app.repository.delegate;

import android.content.Context;

public class LocalDataSource extends NoOpDataSource {

    private Context mContext;

    public LocalDataSource(Context context) {
        mContext = context.getApplicationContext();
    }
}
