// Stand-in for ExoMedia 4's VideoView (not served; a video renderer is not rebuilt). It opens its
// URI, over HTTP through the DataSource.Factory of ExoMedia's provider or as a file by reading
// it, and then reports prepared, or the error listener when the source cannot be read. Nothing is
// decoded or drawn; start, pause and isPlaying only keep the state.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.FileInputStream;
import java.io.InputStream;

public class VideoView extends FrameLayout {
    private final VideoControls videoControls;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private boolean playing;
    private int openCount;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(context);
        addView(videoControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setVideoURI(Uri uri) {
        int open = ++openCount;
        new Thread(() -> {
            Exception failure = null;
            try {
                readAll(uri);
            } catch (Exception e) {
                failure = e;
            }
            Exception error = failure;
            mainHandler.post(() -> {
                if (open != openCount) {
                    return;
                }
                if (error == null) {
                    if (preparedListener != null) preparedListener.onPrepared();
                } else if (errorListener != null) {
                    errorListener.onError(error);
                }
            });
        }).start();
    }

    private void readAll(Uri uri) throws Exception {
        byte[] buffer = new byte[8192];
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            DataSource source = ExoMedia.getDataSourceFactoryProvider().provide("ExoMedia", null).createDataSource();
            try {
                source.open(new DataSpec(uri));
                while (source.read(buffer, 0, buffer.length) != -1) {
                    // read through, so a cache can keep the whole file
                }
            } finally {
                source.close();
            }
        } else {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                while (in.read(buffer) != -1) {
                    // a readable file is a playable one here
                }
            }
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Nothing plays to its end here, so the listener is never called. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    /** Stops playback and forgets a source still being opened. */
    public void reset() {
        playing = false;
        openCount++;
    }

    /** Stops playback for good when the screen closes. */
    public void release() {
        reset();
    }
}
