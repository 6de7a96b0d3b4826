/*
 * Blends two packed ARGB ints one channel at a time, moving each channel linearly by the fraction.
 */
package com.priviren.newifijd.thirdparty.nineoldandroids.animation;

/**
 * 用于两个ARGB颜色值的过渡
 *
 */
public class ArgbEvaluator implements TypeEvaluator {

    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        // Alpha is shifted without a mask, so alpha values above 127 come out negative, for
        // example 0xFF000000 gives -1.
        int startA = (startInt >> 24);
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24);
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // For example, with fraction 0.5 and red going from 0x00 to 0xFF, the result is 0 +
        // (int)127.5 = 127.
        return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                (int)((startG + (int)(fraction * (endG - startG))) << 8) |
                (int)((startB + (int)(fraction * (endB - startB))));
    }
}
