/*
 * Runs view animations, either a translation built from pixel offsets or one loaded from an
 * animation resource, and forwards the start and end events to optional callbacks of one shared
 * interface.
 */
package com.caldador.common.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Serves for both start and end events; onComplete takes no arguments, so the caller tells
     * them apart only by which slot the callback was passed in.
     */
    public interface AnimationCallback {
        void onComplete();
    }

    /**
     * The offsets are relative to the view's own position. Without fill-after, the view is drawn
     * back at its layout position once the animation ends, so move it in endCallback to keep it
     * there.
     */
    public static void animateTranslation(View v, float xFrom, float xTo, float yFrom, float yTo, long duration, final AnimationCallback startCallback, final AnimationCallback endCallback) {
        TranslateAnimation ta = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
        ta.setDuration(duration);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (startCallback != null) {
                    startCallback.onComplete();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endCallback != null) {
                    endCallback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(ta);
    }

    /**
     * A negative duration keeps the one in the resource; if no animation is loaded, nothing starts
     * and neither callback runs.
     */
    public static void animateWithResource(Context ctx, int animRes, View v, long duration, final AnimationCallback startCallback, final AnimationCallback endCallback){
        Animation anim = AnimationUtils.loadAnimation(ctx, animRes);
        if (anim != null) {
            if (duration >= 0) {
                anim.setDuration(duration);
            }
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (startCallback != null) {
                        startCallback.onComplete();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (endCallback != null) {
                        endCallback.onComplete();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(anim);
        }
    }
}
