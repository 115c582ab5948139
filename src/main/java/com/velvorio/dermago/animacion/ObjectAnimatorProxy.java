/*
 * Wraps one ObjectAnimator that moves a float property of a target to a single end value;
 * setDuration returns the wrapper so calls chain into start, and only ofFloatProxy can build one.
 */
package com.velvorio.dermago.animacion;

import android.animation.ObjectAnimator;

public class ObjectAnimatorProxy {

    private ObjectAnimator animator;

    private ObjectAnimatorProxy(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimatorProxy ofFloatProxy(Object target, String propertyName, float value) {
        return new ObjectAnimatorProxy(ObjectAnimator.ofFloat(target, propertyName, value));
    }

    public ObjectAnimatorProxy setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }
}
