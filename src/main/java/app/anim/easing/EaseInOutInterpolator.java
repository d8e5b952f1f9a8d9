package app.anim.easing;

import android.view.animation.Interpolator;

/**
 * Super fancy easing formula
 * <p>
 * f(t) = t<0.5 ? pow(t*2,e)/2 : (1-pow((2-t*2),e)/2)
 * <p>
 * 方程:
 * <p>
 * t<0.5 ? (t*2)^e/2 : 1-(2-t*2)^e/2
 *
 */
public class EaseInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float exponent = 2.6F;
        // Both halves give 0.5 at t = 0.5, 0 at t = 0 and 1 at t = 1. For example, t = 0.25 gives
        // 0.5^2.6 / 2 ≈ 0.083.
        if (input < 0.5f) {
            return (float) (Math.pow(input * 2f, exponent) / 2);
        } else {
            return (float) (1f - Math.pow((2 - input * 2f), exponent) / 2);
        }
    }
}
