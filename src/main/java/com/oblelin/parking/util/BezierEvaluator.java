/*
 * Interpolates a PointF along a quadratic Bézier curve for property animations, with the control
 * point fixed at construction bending the path.
 */
package com.oblelin.parking.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF controlPoint; // 控制点

    public BezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        PointF point = new PointF();
        float timeLeft = 1.0f - t;

        // (1-t)²·start + 2(1-t)t·control + t²·end; at t=0.5 the weights are 0.25, 0.5, 0.25.
        point.x = timeLeft * timeLeft * startValue.x + 2 * timeLeft * t * controlPoint.x + t * t * endValue.x;
        point.y = timeLeft * timeLeft * startValue.y + 2 * timeLeft * t * controlPoint.y + t * t * endValue.y;

        return point;
    }
}
