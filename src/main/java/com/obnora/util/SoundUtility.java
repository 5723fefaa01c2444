/*
 * A static sound player built on one shared SoundPool. initSoundPool loads each raw resource and
 * records resource id to sound id in map. playSound sets its volume from the music stream level
 * and the ringer mode, and records resource id to stream id in streams, which pause, resume and
 * stop look up. A call made before initialisation creates a pool holding only that resource, and
 * playSound then replays itself once loading completes. destroySoundPool unloads all sounds and
 * nulls the pool, so the next call starts over. Errors are printed, never thrown.
 */
package com.obnora.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;

public class SoundUtility {

    /**
     * Read on every call. True turns play, pause and resume into no-ops, while stop still runs.
     */
    public static boolean MuteMode = false;

    private static SoundPool soundPool;
    /**
     * Resources not listed in the latest initSoundPool have no entry here. Playing one fails on
     * unboxing, and the error is caught and printed.
     */
    private static HashMap<Integer, Integer> map;
    // Maps raw resource id to the stream id of its latest play, which stop, pause and resume need.
    private static HashMap<Integer, Integer> streams;

    public static SoundPool getSoundPool() {
        return soundPool;
    }

    @SuppressWarnings("deprecation")
    public static void initSoundPool(Context context, int[] resources) {
        // Re-initialising discards earlier ids and releases the old pool.
        if (soundPool != null)
            soundPool.release();
        map = new HashMap<Integer, Integer>();
        streams = new HashMap<Integer, Integer>();

        // Up to 10 streams can play at once, on the music stream type.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        for (int i = 0; i < resources.length; i++) {
            int res = resources[i];
            // Loading is asynchronous, so an immediate play of a just-loaded sound may not be
            // heard.
            map.put(res, soundPool.load(context, res, 1));
        }
    }

    public static void pauseSound(int resourceMusic, Context context) {

        try {
            if (soundPool == null) {
                int[] resourceList = new int[1];
                resourceList[0] = resourceMusic;
                initSoundPool(context, resourceList);
            }

            if (MuteMode == false) {
                // pause and resume are passed the stream id returned by play, not the sound id
                // from load.
                int streamIndex = streams.get(resourceMusic);

                soundPool.pause(streamIndex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void resumeSound(int idSound, Context context) {

        try {
            if (soundPool == null) {
                int[] resourceList = new int[1];
                resourceList[0] = idSound;
                initSoundPool(context, resourceList);
            }

            if (MuteMode == false) {
                int streamIndex = streams.get(idSound);

                soundPool.resume(streamIndex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void stopSound(int idResource, Context context) {

        try {
            if (soundPool == null) {
                int[] resourceList = new int[1];
                resourceList[0] = idResource;
                initSoundPool(context, resourceList);
            }

            // Unlike pause and resume, stop ignores MuteMode. Before any play there is no stream
            // id, so the unboxing throws and is caught, and nothing happens.
            int streamIndex = streams.get(idResource);

            soundPool.stop(streamIndex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Play sound.
     */
    public static void playSound(int idResource, Context context) {
        playSound(idResource, context, false);
    }

    public static void playSound(final int idResource, final Context context, final boolean loop) {

        try {
            if (soundPool == null) {
                int[] resourceList = new int[1];
                resourceList[0] = idResource;
                initSoundPool(context, resourceList);
                // The sound loads in the background, so it is played once loaded.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        playSound(idResource, context, loop);
                    }
                });
                return;
            }

            if (MuteMode == false) {
                AudioManager mgr = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);

                int soundIndex = map.get(idResource);

                float streamVolumeCurrent = mgr
                        .getStreamVolume(AudioManager.STREAM_MUSIC);

                float streamVolumeMax = mgr
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // For example, a current level of 7 out of a maximum of 15 gives about 0.47.
                // Silent and vibrate modes force 0, yet the play still happens and still records a
                // stream id.
                float volume = streamVolumeCurrent / streamVolumeMax;

                switch (mgr.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    volume = 0;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    volume = 0;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    break;
                }

                if (loop) {
                    // A loop count of -1 repeats until stopped, while 0 plays once. Each play
                    // overwrites the stored stream id, so pause and stop reach only the latest
                    // play of a resource.
                    streams.put(idResource, soundPool.play(soundIndex, volume, volume, 0, -1, 1f));
                } else {
                    streams.put(idResource, soundPool.play(soundIndex, volume, volume, 0, 0, 1f));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Destroy sound pool.
     */
    public static void destroySoundPool(Context context) {

        // Nothing to release before any initialisation or after an earlier destroy.
        if (soundPool == null)
            return;
        // Every loaded sound id is unloaded. map and streams are kept here and only replaced by
        // the next initSoundPool.
        Iterator<Integer> iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            Integer res = iterator.next();
            int soundIndex = map.get(res);
            soundPool.unload(soundIndex);
        }

        // Cleared so that a later call initialises a new pool.
        soundPool.release();
        // With the pool null, the next call takes the lazy-initialisation path.
        soundPool = null;
    }
}
