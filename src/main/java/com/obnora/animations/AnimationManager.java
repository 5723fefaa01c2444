/*
 * Starts an animation resource on a view after a delay, optionally plays a sound timed to that
 * delay, and returns the Animation. Every public overload funnels into the seven-argument
 * startSoundAnimation, filling in no sound, -1 as the sound resource and no listener. start does
 * the actual loading and launch; the sound runs on a separate timer thread independent of the
 * animation.
 */
package com.obnora.animations;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnora.util.SoundUtility;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationManager {

    protected static Animation start(Context context, long animationOffset, View view, int animationResource,
                                     android.view.animation.Animation.AnimationListener listener) {

        Animation a = AnimationUtils.loadAnimation(context,
                animationResource);
        // The offset delays the animation from when it is started, not from when it is loaded.
        a.setStartOffset(animationOffset);

        if (listener != null) {
            a.setAnimationListener(listener);
        }

        // Clearing first stops any animation already on the view so the new one replaces it
        // instead of being left in an undefined state.
        view.clearAnimation();
        view.startAnimation(a);

        return a;
    }

    public static Animation startAnimation(final Context context, long animationOffset, View view, int animationResource) {
        // The -1 sound resource is never used because sound is false.
        return startSoundAnimation(context, animationOffset, view, animationResource, false, -1, null);
    }

    public static Animation startAnimation(final Context context, long animationOffset, View view, int animationResource,
                                           android.view.animation.Animation.AnimationListener listener) {
        return startSoundAnimation(context, animationOffset, view, animationResource, false, -1, listener);
    }

    public static Animation startSoundAnimation(final Context context, long animationOffset, View view, int animationResource,
                                                boolean sound, final int soundResource) {
        return startSoundAnimation(context, animationOffset, view, animationResource, sound, soundResource, null);
    }


    public static Animation startSoundAnimation(final Context context, long animationOffset, View view, int animationResource,
                                                boolean sound, final int soundResource,
                                                android.view.animation.Animation.AnimationListener listener) {

        Animation a = start(context, animationOffset, view, animationResource, listener);
        if (sound) {
            // The sound is played from the timer thread, not the UI thread, and still plays if the
            // animation is later cleared.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    SoundUtility.playSound(soundResource, context);
                }
            };

            // A daemon timer, so it does not keep the process alive; a new timer thread is made
            // for every call that plays a sound.
            Timer t = new Timer(true);
            // Fires once, 100 ms after the animation's own delay: an offset of 300 plays the sound
            // at 400 ms.
            t.schedule(task, 100 + animationOffset);
        }
        return a;
    }
}
