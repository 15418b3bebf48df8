package com.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The video view: plays a url through the device's MediaPlayer and passes on its prepared,
 * info (buffering) and error reports.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /** Decoder choices, the values saved under AppMain.DECINDEX. */
    public static final int DECODER_HW = 0;
    public static final int DECODER_SW = 1;

    private MediaPlayer player;
    private String path;
    private int decoder = DECODER_HW;
    private boolean prepared;
    private boolean startWhenPrepared;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    /** Opens the url; playback begins once prepared if start() was or is called. */
    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    /**
     * Chooses the decoder (DECODER_HW or DECODER_SW); an open url is opened again with it. The
     * device player picks its codecs itself, so the choice only governs the reopening here.
     */
    public void setDecoder(int decoder) {
        // The same decoder again is ignored, so the stream is not restarted.
        if (this.decoder == decoder) return;
        this.decoder = decoder;
        if (path != null) openVideo();
    }

    public int getDecoder() {
        return decoder;
    }

    public void start() {
        // Set even before preparing ends; the prepared callback then starts playback.
        startWhenPrepared = true;
        if (player != null && prepared) player.start();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        // Clearing the path stops a later setDecoder from reopening.
        path = null;
        release();
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** what is MediaPlayer.MEDIA_INFO_BUFFERING_START / _END while the stream buffers. */
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void openVideo() {
        // Frees any earlier player and clears prepared first, so only one player exists and a new
        // url never inherits the old prepared state.
        release();
        MediaPlayer mp = new MediaPlayer();
        // The field is set before setDataSource, so if opening fails the player stays assigned but
        // unprepared, and start() and isPlaying() do nothing until the next open.
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(p);
            // Starts only if start() was called and stopPlayback() has not run since; a reopen by
            // setDecoder keeps the flag, so playback resumes.
            if (startWhenPrepared) p.start();
        });
        // The listeners are read when each report arrives, so one set after opening still gets it;
        // with none set the report counts as unhandled (false).
        mp.setOnInfoListener((p, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(p, what, extra));
        mp.setOnErrorListener((p, what, extra) ->
                onErrorListener != null && onErrorListener.onError(p, what, extra));
        try {
            mp.setDataSource(getContext(), Uri.parse(path));
            // The surface may not exist yet; surfaceCreated attaches it when it does.
            if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
            mp.prepareAsync();
        } catch (Exception e) {
            // A failed setDataSource or prepareAsync reaches the same error listener as a playback
            // error, with MEDIA_ERROR_UNKNOWN and extra 0.
            if (onErrorListener != null) {
                onErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaches the display while the player lives on; a new surface is attached in
        // surfaceCreated.
        if (player != null) player.setDisplay(null);
    }
}
