/*
 * Animation that grows an ETCCircle's radius from startRadius to endRadius and fades it from
 * opaque to transparent as interpolated time runs from 0 to 1.
 */
package app.ui.touch;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.text.MessageBuilder;
import com.zenlabex.setlight.view.ETCCircle;
import kotlin.jvm.internal.Intrinsics;

public final class CircleExpandAnimation extends Animation {
    public ETCCircle circle;
    public float endRadius;
    public float startRadius;

    /**
     * A null circle makes the constructor throw NullPointerException before any field is set.
     */
    public CircleExpandAnimation(ETCCircle etcCircle, float f, float f2) {
        if (etcCircle != null) {
            this.circle = etcCircle;
            this.startRadius = f;
            this.endRadius = f2;
            return;
        }
        throw null;
    }

    @Override
    public void applyTransformation(float f, Transformation transformation) {
        super.applyTransformation(f, transformation);
        ETCCircle etcCircle = this.circle;
        // Grow the radius from start to end while fading the circle out.
        etcCircle.setRadius(MessageBuilder.interpolate(this.endRadius, this.startRadius, f, this.startRadius));
        // With startRadius 10, endRadius 50 and f 0.25 the radius is (50 - 10) * 0.25 + 10 = 20
        // and alpha is 0.75.
        etcCircle.setAlpha(1.0f - f);
        etcCircle.requestLayout();
    }
}
