/*
 * Generic contract for computing a value between a start and an end value from a fraction.
 */
package com.priviren.newifijd.thirdparty.nineoldandroids.animation;

/**
 * 定义从A值到B值的过渡方式，主要是基于A、B值和一个进度参数的操作。
 *
 */
public interface TypeEvaluator<T> {

    public T evaluate(float fraction, T startValue, T endValue);
}
