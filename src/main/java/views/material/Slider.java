/*
 * Keeps an integer between minValue and maxValue and maps it linearly onto a track inset from the
 * padding by the thumb radius. A touch maps the finger's x back through the same line. onDraw
 * paints the track left of the thumb in the activated colour and the rest in the normal one.
 */
package views.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import views.theme.ThemeUtils;

/**
 * A horizontal slider between a minimum and a maximum value. A touch or drag moves the thumb to
 * the value under the finger and reports it to the listener when the value changes.
 */
public class Slider extends View {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider slider, float newX, float newY, int oldPosition, int newPosition);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor, activatedColor, highlightColor, thumbRadius;
    /**
     * Changing min or max later does not re-clamp value; only setValue and touches clamp.
     */
    private int minValue = 0, maxValue = 100, value = 0;
    private OnPositionChangeListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ThemeUtils.getControlNormalColor(context, Color.GRAY);
        activatedColor = ThemeUtils.getControlActivatedColor(context, Color.BLUE);
        highlightColor = ThemeUtils.getControlHighlightColor(context, Color.LTGRAY);
        // The radius also insets both track ends, so the thumb stays inside the view at either
        // extreme.
        thumbRadius = ThemeUtils.dpToPx(context, 8);
        paint.setStrokeWidth(ThemeUtils.dpToPx(context, 2));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /** Moves the thumb at once; the listener hears only of changes made by touch. */
    public void setValue(int value, boolean animate) {
        // Clamped to the range current at the call, so set min and max first; with the defaults
        // 0..100, setValue(150) stores 100.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        // An empty range draws the thumb at the left end instead of dividing by zero; for
        // -400..400 a value of 0 gives 0.5, mid-track.
        float fraction = maxValue == minValue ? 0 : (value - minValue) / (float) (maxValue - minValue);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        setPressed(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        if (action != MotionEvent.ACTION_CANCEL) {
            // The floor of 1 keeps a view narrower than two thumb radii from dividing by zero or a
            // negative width; the clamp pins touches past either end to min or max.
            float fraction = (event.getX() - trackLeft()) / Math.max(1, trackRight() - trackLeft());
            fraction = Math.max(0, Math.min(1, fraction));
            // Rounds to the nearest value: on a 0..100 slider with a 200-pixel track, a touch 101
            // pixels in gives 0.505, so 50.5, rounded to 51.
            int newValue = minValue + Math.round(fraction * (maxValue - minValue));
            // The listener hears only real changes, with the thumb's new centre.
            if (newValue != value) {
                int oldValue = value;
                value = newValue;
                if (listener != null) {
                    listener.onPositionChanged(this, thumbX(), getHeight() / 2f, oldValue, newValue);
                }
            }
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, x = thumbX();
        paint.setColor(normalColor);
        canvas.drawLine(x, y, trackRight(), y, paint);
        paint.setColor(activatedColor);
        canvas.drawLine(trackLeft(), y, x, y, paint);
        if (isPressed()) {
            paint.setColor(highlightColor);
            canvas.drawCircle(x, y, thumbRadius * 2, paint);
            paint.setColor(activatedColor);
        }
        canvas.drawCircle(x, y, thumbRadius, paint);
    }
}
