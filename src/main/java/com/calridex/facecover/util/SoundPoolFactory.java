/*
 * Builds a SoundPool for up to five concurrent streams, using the builder API on Lollipop and
 * later and the older constructor below it.
 */
package com.calridex.facecover.util;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolFactory {
    public SoundPool createSoundPool() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                createSoundPoolApi21() : createLegacySoundPool();
    }

    /**
     * Protected, so a subclass can override either construction path while createSoundPool keeps
     * the version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected SoundPool createSoundPoolApi21() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Up to 5 concurrent streams, matching the legacy pool.
        return new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build();
    }

    @SuppressWarnings("deprecation")
    protected SoundPool createLegacySoundPool() {
        // Plays on the music stream; the last argument is the sample-rate converter quality,
        // passed as 0.
        return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }
}
