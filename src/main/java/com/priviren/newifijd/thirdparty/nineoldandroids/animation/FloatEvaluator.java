/*
 * Linearly interpolates between two Numbers as floats, computing start + fraction * (end - start).
 */
package com.priviren.newifijd.thirdparty.nineoldandroids.animation;

/**
 * 处理浮点数据过渡的实现类
 *
 */
public class FloatEvaluator implements TypeEvaluator<Number> {

    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        // For example, fraction 0.25 from 10 to 30 gives 15.
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
