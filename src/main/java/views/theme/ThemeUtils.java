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
    private static TypedValue cachedValue;

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public static int getControlActivatedColor(Context context, int defaultColor) {
        // Before Lollipop the app's own attribute is read instead of the platform one.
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
        // Unit 1 is dip. Adding 0.5 before the int cast rounds non-negative results to the nearest
        // pixel, e.g. 10dp at density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (TypedValue.applyDimension(1, (float) dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private static int resolveThemeColor(Context context, int attr, int fallbackColor) {
        if (cachedValue == null) {
            cachedValue = new TypedValue();
        }
        TypedValue value = cachedValue;
        try {
            Theme theme = context.getTheme();
            // Passing true follows attribute references down to the final value.
            if (theme != null && theme.resolveAttribute(attr, cachedValue, true)) {
                // 16..31 are the TypedValue color/int types; 3 is a string (color state list reference)
                if (value.type < 16 || value.type > 31) {
                    if (value.type == 3) {
                        return context.getResources().getColor(value.resourceId);
                    }
                } else {
                    return value.data;
                }
            }
        } catch (Exception e) {
        }
        // Returned when there is no theme, the attribute does not resolve, the type is neither a
        // color nor a string, or any lookup throws.
        return fallbackColor;
    }

    @SuppressLint("NewApi")
    public static int getValueType(TypedArray ta, int index) {
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            return ta.getType(index);
        }
        TypedValue typedValue = ta.peekValue(index);
        // 0 is TypedValue.TYPE_NULL, used when the index has no value.
        return typedValue == null ? 0 : typedValue.type;
    }
}
