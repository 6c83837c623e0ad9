/*
 * Resolves theme color attributes to color ints with a caller-supplied fallback, converts dp to
 * pixels, and reads a TypedArray entry's value type on old and new platform levels. Each of the
 * three control-color getters picks the framework attribute on Lollipop and later and the app's
 * attribute of the same name before that, then hands it to resolveThemeColor, which fills one
 * shared TypedValue.
 */
package views.theme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.TypedValue;

import com.solviria.pendulum.christmas.clock.R;

public class ThemeUtils {
    /**
     * Created on the first resolve and reused by every later call, so each resolution overwrites
     * the previous one's result.
     */
    private static TypedValue cachedValue;

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public static int getControlActivatedColor(Context context, int defaultColor) {
        return resolveThemeColor(context, VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP ? android.R.attr.colorControlActivated : R.attr.colorControlActivated, defaultColor);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public static int getControlHighlightColor(Context context, int defaultColor) {
        return resolveThemeColor(context, VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP ? android.R.attr.colorControlHighlight : R.attr.colorControlHighlight, defaultColor);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public static int getControlNormalColor(Context context, int defaultColor) {
        return resolveThemeColor(context, VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP ? android.R.attr.colorControlNormal : R.attr.colorControlNormal, defaultColor);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g. 10dp
        // at density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Returns the raw data for int-range types and looks up a string type by its resource id; a
     * missing theme, an unresolved attribute, any other type, or any exception falls through to
     * fallbackColor.
     */
    private static int resolveThemeColor(Context context, int attr, int fallbackColor) {
        if (cachedValue == null) {
            cachedValue = new TypedValue();
        }
        try {
            Theme theme = context.getTheme();
            // Passing true follows attribute and resource references to the final value, so a
            // color reference arrives as its color data.
            if (theme != null && theme.resolveAttribute(attr, cachedValue, true)) {
                // The int range holds the color types; a string is a color state list reference.
                if (cachedValue.type < TypedValue.TYPE_FIRST_INT || cachedValue.type > TypedValue.TYPE_LAST_INT) {
                    if (cachedValue.type == TypedValue.TYPE_STRING) {
                        return context.getResources().getColor(cachedValue.resourceId);
                    }
                } else {
                    return cachedValue.data;
                }
            }
        } catch (Exception e) {
        }
        return fallbackColor;
    }

    @SuppressLint("NewApi")
    public static int getValueType(TypedArray ta, int index) {
        // getType is called only on Lollipop and later; before that peekValue's type is used, and
        // an absent value maps to TYPE_NULL.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            return ta.getType(index);
        }
        TypedValue typedValue = ta.peekValue(index);
        return typedValue == null ? TypedValue.TYPE_NULL : typedValue.type;
    }
}
