package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's RTMP extension (librtmp), which is not served: its data sources fail
 * to open, so an rtmp:// stream ends in the player's error callback.
 */
public final class RtmpDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Uri uri;

            // Ignored; ExoPlayer's RTMP source notifies its listeners of transfers.
            @Override public void addTransferListener(TransferListener transferListener) {}

            @Override public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                throw new IOException("RTMP is not available: " + uri);
            }

            @Override public int read(byte[] buffer, int offset, int length) throws IOException {
                throw new IOException("not open");
            }

            @Override public Uri getUri() { return uri; }

            @Override public void close() {}
        };
    }
}
