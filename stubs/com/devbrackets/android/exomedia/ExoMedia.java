// Stand-in for ExoMedia 4 (only 5.0.0 is served, without this class): holds the provider of the
// DataSource.Factory through which VideoView reads HTTP video.
package com.devbrackets.android.exomedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ExoMedia {
    private static DataSourceFactoryProvider provider;

    public interface DataSourceFactoryProvider {
        @NonNull
        DataSource.Factory provide(@NonNull String userAgent, @Nullable TransferListener listener);
    }

    public static void setDataSourceFactoryProvider(@Nullable DataSourceFactoryProvider dataSourceFactoryProvider) {
        provider = dataSourceFactoryProvider;
    }

    @Nullable
    public static DataSourceFactoryProvider getDataSourceFactoryProvider() {
        return provider;
    }
}
