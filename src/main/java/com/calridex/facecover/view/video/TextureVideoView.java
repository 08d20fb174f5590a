/*
 * Wraps a MediaPlayer that draws into a Surface made from this view's SurfaceTexture, and tracks
 * two states: currentState, which the player has reached, and targetState, which the caller asked
 * for. A player is created only once both a uri and a surface exist, so setVideoURI and
 * onSurfaceTextureAvailable both call openVideo, and whichever runs second opens it. Preparation
 * is asynchronous: onPrepared applies a pending seek, starts playback if it was requested, then
 * calls the caller's listener. Video and view size changes both go through updateVideoTransform,
 * whose matrix subclasses shape by overriding computeVideoMatrix.
 */
package com.calridex.facecover.view.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video player on a TextureView, with VideoView's calls: a path or uri is opened as soon as the
 * surface exists, and start, pause and seekTo given before the player is prepared are carried out
 * once it is. The video keeps its aspect ratio, fitted inside the view.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    /**
     * currentState and targetState take these values; isInPlaybackState accepts only PREPARED,
     * PLAYING, PAUSED and COMPLETED.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set to PREPARING by openVideo and to PREPARED by onPrepared, and back to IDLE whenever the
     * player is freed.
     */
    private int currentState = STATE_IDLE;
    /**
     * What the caller last asked for, kept while no player is ready so that onPrepared can act on
     * it; becomes ERROR or COMPLETED when playback ends that way.
     */
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; onPrepared only seeks when this is above 0.
     */
    private int seekWhenPrepared;
    /**
     * Stays 0 until the player reports a size, and updateVideoTransform does nothing while either
     * is 0.
     */
    private int videoWidth;
    private int videoHeight;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own texture, so the player opens when the surface appears and is
        // freed when it goes.
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Drops the current video and opens the new one; playback starts only after {@link #start()}.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A pending seek or start belongs to the previous video, so both are cleared before
        // opening.
        seekWhenPrepared = 0;
        targetState = STATE_IDLE;
        // Does nothing while the surface is missing; onSurfaceTextureAvailable opens the video
        // later.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void start() {
        // Before preparation only the target is recorded; onPrepared then calls start again, and
        // this time reaches the player because the state is already PREPARED.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Setting the target to PAUSED also cancels a start asked for before preparation, since
        // onPrepared starts only when the target is PLAYING.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * A position below 0 seeks to the start.
     */
    public void seekTo(int msec) {
        // For example seekTo(-500) becomes 0; before preparation the value is stored, and a stored
        // 0 leads to no seek at all.
        int position = Math.max(0, msec);
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = position;
        }
    }

    /**
     * In milliseconds; 0 until the player is prepared.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Stops playback and frees the player; a later {@link #setVideoURI(Uri)} opens a new one.
     */
    public void release() {
        // Clears the target as well, unlike the internal releases, so if the surface comes back
        // the kept uri is reopened and prepared but not started.
        releasePlayer(true);
    }

    /**
     * In milliseconds, or -1 until the player is prepared.
     */
    protected int getDurationMs() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    protected boolean isPlayerPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * True only with a player present and preparation finished.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void openVideo() {
        // Both are needed; whichever of setVideoURI and onSurfaceTextureAvailable comes last does
        // the opening.
        if (uri == null || surface == null) {
            return;
        }
        // The old player is dropped but the target kept, so a start requested earlier still takes
        // effect on the new one.
        releasePlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            // Listeners are attached before prepareAsync so that preparation or an error reported
            // later reaches this view.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // The ERROR state keeps isInPlaybackState false, so no playback call reaches the
            // player created above.
            Log.w(TAG, "Unable to open " + uri, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * clearTarget is false when the player is replaced or loses its surface, so a requested start
     * survives; only release() passes true.
     */
    private void releasePlayer(boolean clearTarget) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTarget) {
                targetState = STATE_IDLE;
            }
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // PREPARED must be set before start() below, which would otherwise only record the
            // target again.
            currentState = STATE_PREPARED;
            // The size is read here so the transform can be set as soon as preparation ends.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            updateVideoTransform();
            // Applies a seek made before preparation, or the position saved when the surface was
            // destroyed.
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            // For example start() called before preparation left the target PLAYING, so playback
            // begins here; after a pause() it would not.
            if (targetState == STATE_PLAYING) {
                start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The transform depends on the video's size as well as the view's, so it is
                    // recomputed on every size report.
                    videoWidth = width;
                    videoHeight = height;
                    updateVideoTransform();
                }
            };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A looping player keeps playing, so the states stay as they are and the caller's
            // listener is not called.
            if (mp.isLooping()) {
                return;
            }
            // COMPLETED still counts as a playback state, so later start() or seekTo() calls go
            // straight to the player.
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Playback error " + what + "/" + extra + " for " + uri);
            // Both states become ERROR, so isInPlaybackState turns false and a pending start is
            // dropped.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    /**
     * Scales the texture so that the video shows at its own aspect ratio; a subclass may place it
     * differently.
     */
    protected void updateVideoTransform() {
        // Waits for both sizes; it is called again from onPrepared, the size callback,
        // onSizeChanged and onSurfaceTextureSizeChanged, so whichever of these arrives last sets
        // the matrix.
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        setTransform(computeVideoMatrix(getWidth(), getHeight(), videoWidth, videoHeight));
    }

    /**
     * The texture is stretched over the whole view by default; this matrix undoes the stretch and
     * fits the video inside the view, centred.
     */
    protected Matrix computeVideoMatrix(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        // Example: view 1080x1920, video 1920x1080 gives fit = min(0.5625, 1.778) = 0.5625, so
        // scaleX = 1920*0.5625/1080 = 1.0 and scaleY = 1080*0.5625/1920 = 0.316, which shows the
        // video full width and 607.5 px tall.
        float fit = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        float scaleX = videoWidth * fit / viewWidth;
        float scaleY = videoHeight * fit / viewHeight;
        Matrix matrix = new Matrix();
        // Pivoting on the view's centre leaves equal empty bands on both sides.
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }

    protected int getVideoWidth() {
        return videoWidth;
    }

    protected int getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateVideoTransform();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface wraps the texture for MediaPlayer.setSurface and is kept until the texture
        // is destroyed.
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateVideoTransform();
    }

    /**
     * The player cannot outlive its surface; the position is kept so that playback resumes there
     * when the surface comes back.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The position is saved only if the player got prepared; otherwise the stored seek stays
        // as it was.
        if (isInPlaybackState()) {
            seekWhenPrepared = mediaPlayer.getCurrentPosition();
        }
        releasePlayer(false);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture, since the Surface made from
        // it has just been released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
