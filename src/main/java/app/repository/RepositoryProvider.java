/*
 * Builds the composite data source from four delegates: the shared memory and remote singletons,
 * plus a new local source and a new context source on each call, both of which keep only the
 * application context.
 */
package app.repository;

import android.content.Context;

import app.repository.delegate.CompositeDataSource;
import app.repository.delegate.ContextDataSource;
import app.repository.delegate.LocalDataSource;
import app.repository.delegate.MemoryDataSource;
import app.repository.delegate.RemoteDataSource;

public class RepositoryProvider {

    public static CompositeDataSource createRepository(Context context) {
        return CompositeDataSource.getInstance(
                MemoryDataSource.getInstance(),
                RemoteDataSource.getInstance(),
                new LocalDataSource(context),
                new ContextDataSource(context));

    }
}
