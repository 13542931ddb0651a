/*
 * Chooses device-specific values from string-array resources by matching rules against Build
 * fields, and reads typed attributes from a TypedArray with fallbacks when an attribute is absent
 * or has another type. getDeviceOverrideValue returns a cached answer per array and orientation.
 * Otherwise it scans the array with findConstantForKeyValuePairs, which tests each condition
 * through fulfillsCondition against the Build values gathered once in the static initializer.
 * getDefaultKeyboardHeight takes that override and clamps it between fractions of the display
 * size.
 */
package com.talrira.trktema.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.talrira.trktema.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

public final class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    /**
     * Marks a dimension or ratio that was not given; both are negative, so isValidFraction and
     * isValidDimensionPixelSize reject them.
     */
    public static final int UNDEFINED_DIMENSION = -1;
    public static final float UNDEFINED_RATIO = -1.0f;

    private ResourceUtils() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Process-wide cache keyed by array id and orientation. It stores defaults as well as matches,
     * so each key is resolved only once.
     */
    private static final HashMap<String, String> sDeviceOverrideValueMap = new HashMap<>();

    public static String getDeviceOverrideValue(
            final Resources res, final int arrayResId, final String defaultValue) {
        final int orientation = res.getConfiguration().orientation;
        // Example: array id 42 in portrait (orientation 1) gives the key "42-1", so landscape is
        // looked up and cached separately.
        final String key = "" + arrayResId + "-" + orientation;
        if (sDeviceOverrideValueMap.containsKey(key)) {
            return sDeviceOverrideValueMap.get(key);
        }

        final String[] deviceStrings = res.getStringArray(arrayResId);
        final String value = findConstantForKeyValuePairs(deviceStrings);
        // Cache result
        if (value != null) {
            Log.i(TAG, "Find override value: resource=" + res.getResourceEntryName(arrayResId) +
                    " build=" + sBuildKeyValuesDebugString +
                    " override=" + value);
            sDeviceOverrideValueMap.put(key, value);
            return value;
        }
        // Because the default is cached, later calls for this key get the first caller's default
        // even if they pass a different one.
        sDeviceOverrideValueMap.put(key, defaultValue);
        return defaultValue;
    }

    // constant or values for key-value pairs in build fields, the first item of each pair is key
    private static final String[] BUILD_KEYS_AND_VALUES = {
            "HARDWARE", Build.HARDWARE,
            "MODEL", Build.MODEL,
            "BRAND", Build.BRAND,
            "MANUFACTURER", Build.MANUFACTURER,
    };

    private static final HashMap<String, String> sBuildKeyValues = new HashMap<>();
    // For debugging use
    private static final String sBuildKeyValuesDebugString;

    static class DeviceOverridePatternSyntaxError extends Exception {
        public DeviceOverridePatternSyntaxError(String message, String pattern) {
            this(message, pattern, null);
        }

        public DeviceOverridePatternSyntaxError(
                String message, String pattern, Throwable throwable) {
            super(message + ": " + pattern, throwable);
        }
    }

    static {
        ArrayList<String> debugString = new ArrayList<>();
        // The flat array alternates key and value, so its eight items give four pairs; each pair
        // goes into the map and into the debug string as key=value.
        final int count = BUILD_KEYS_AND_VALUES.length / 2;
        for (int i = 0; i < count; i++) {
            final String key = BUILD_KEYS_AND_VALUES[2 * i];
            final String value = BUILD_KEYS_AND_VALUES[2 * i + 1];
            sBuildKeyValues.put(key, value);
            debugString.add(key + "=" + value);
        }
        sBuildKeyValuesDebugString = "[" + TextUtils.join(" ", debugString) + "]";
    }

    // Container of key-value pairs, separated by ':', example "MODEL=Pixel.*:BRAND=.*"
    // key is field name in android.os.Build, value is pattern in regular expression.
    // if every key-value pairs matches to build properties, then "fulfills condition"
    private static boolean fulfillsCondition(String patterns) throws DeviceOverridePatternSyntaxError {
        // Example: "MODEL=Pixel.*:BRAND=.*" splits into two tests. String.matches needs the whole
        // value to match, so a MODEL of "Pixel 4" passes "Pixel.*" but would fail "Pixel". Every
        // pair is evaluated even after one fails, so a malformed later pair still throws.
        final String[] kv = patterns.split(":");
        boolean match = true;
        for (String p : kv) {
            // Splits at the first '=' only, so the pattern itself may contain '='.
            final int sign = p.indexOf('=');
            if (sign < 0) {
                throw new DeviceOverridePatternSyntaxError("Pattern has no '='", patterns);
            }
            final String key = p.substring(0, sign);
            final String actualValue = sBuildKeyValues.get(key);
            // Only HARDWARE, MODEL, BRAND and MANUFACTURER are known; any other key throws.
            if (actualValue == null) {
                throw new DeviceOverridePatternSyntaxError("Unknown key", patterns);
            }
            final String pattern = p.substring(sign + 1);
            try {
                match &= actualValue.matches(pattern);
            } catch (PatternSyntaxException ex) {
                throw new DeviceOverridePatternSyntaxError("Syntax error", patterns, ex);
            }
        }
        return match;
    }

    // Each element is "condition,value". Returns the value of the first element whose
    // condition matches the build properties, or null if none matches.
    @Nullable
    static String findConstantForKeyValuePairs(final String[] array) {
        String match = null;
        if (array == null || sBuildKeyValues == null) {
            return null;
        }
        for (String element : array) {
            // Splits at the first comma, so the value may itself contain commas. Example:
            // "MODEL=Pixel.*,300" has condition "MODEL=Pixel.*" and value "300".
            final int separatorIndex = element.indexOf(',');
            if (separatorIndex < 0) {
                Log.w(TAG, "Array element has no comma: " + element);
                continue;
            }
            final String condition = element.substring(0, separatorIndex);
            if (condition.isEmpty()) {
                Log.w(TAG, "Array element has no condition: " + element);
                continue;
            }
            try {
                // The first match wins, but later elements are still checked, so their syntax
                // errors are still logged.
                if (fulfillsCondition(condition) && match == null) {
                    match = element.substring(separatorIndex + 1);
                }
            } catch (DeviceOverridePatternSyntaxError ex) {
                // A malformed element is skipped instead of failing the whole lookup.
                Log.w(TAG, "Syntax error, ignored", ex);
            }
        }
        return match;
    }

    public static int getDefaultKeyboardWidth(final Resources res) {
        // The default keyboard width is the display width.
        return res.getDisplayMetrics().widthPixels;
    }

    // Default keyboard height uses "fraction" value for min/max keyboard height.
    public static int getDefaultKeyboardHeight(final Resources res) {
        final DisplayMetrics dm = res.getDisplayMetrics();

        final String keyboardHeight = getDeviceOverrideValue(
                res, R.array.keyboard_heights, null /* defaultValue */);
        // An override is read as density-independent pixels, so "200" at density 2.0 gives 400 px;
        // without one, the dimension resource is used, already in pixels.
        final float baseHeight = TextUtils.isEmpty(keyboardHeight)
                ? res.getDimension(R.dimen.config_default_keyboard_height)
                : Float.parseFloat(keyboardHeight) * dm.density;

        // Both limits are fractions of the display height, with base and parent base both set to
        // heightPixels.
        final float maxHeight = res.getFraction(
                R.fraction.config_max_keyboard_height, dm.heightPixels, dm.heightPixels);
        final float minHeight = res.getFraction(
                R.fraction.config_min_keyboard_height, dm.heightPixels, dm.heightPixels);
        final float minimum;
        // A negative minimum fraction switches the floor to the display width: the result is
        // negated, so -50% of a 1080 px width gives 540.
        if (minHeight < 0) {
            final float minRatio = -res.getFraction(
                    R.fraction.config_min_keyboard_height, dm.widthPixels, dm.widthPixels);
            minimum = minRatio;
        } else {
            minimum = minHeight;
        }
        // Caps at the maximum, then raises to the minimum, so the minimum wins if the two cross;
        // the float is then truncated. Example: base 400 with height 2000 and fractions 46% and
        // 30% gives min(400, 920) = 400, then max(400, 600) = 600.
        return (int) Math.max(Math.min(baseHeight, maxHeight), minimum);
    }

    public static float getFloatFromFraction(Resources res, int id) {
        // With base 1 the raw fraction comes back, so 50% reads as 0.5.
        return res.getFraction(id, 1, 1);
    }

    // Convert fraction attribute to float.
    public static float getFraction(final TypedArray a, final int index, final float defValue) {
        final TypedValue value = a.peekValue(index);
        // Only a value typed as a fraction is read; a dimension or integer at this index returns
        // defValue.
        return (value != null && isFractionValue(value))
                ? a.getFraction(index, 1, 1, defValue) : defValue;
    }

    // Convert fraction attribute to ratio (positive float value). Returns -1.0 if attribute is
    // not specified.
    public static float getFraction(final TypedArray a, final int index) {
        return getFraction(a, index, UNDEFINED_RATIO);
    }

    // Return dimensionPixelSize or -1 if attribute is not specified.
    public static int getDimensionPixelSize(final TypedArray a, final int index) {
        final TypedValue value = a.peekValue(index);
        // Only dimension-typed values are converted to whole pixels; anything else, or an absent
        // attribute, gives -1.
        return (value != null && isDimensionValue(value))
                ? a.getDimensionPixelSize(index, UNDEFINED_DIMENSION) : UNDEFINED_DIMENSION;
    }

    // Return fraction or dimension when the TypedArray has the index attribute.
    public static float getDimensionOrFraction(final TypedArray a, final int index,
                                               final int base, final float defValue) {
        final TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (isFractionValue(value)) {
            // Fractions are scaled by base, so 25% with base 400 gives 100; dimensions come back
            // in pixels as floats, and other types give defValue.
            return a.getFraction(index, base, base, defValue);
        }
        if (isDimensionValue(value)) {
            return a.getDimension(index, defValue);
        }
        return defValue;
    }

    public static int getEnumValue(final TypedArray a, final int index, final int defValue) {
        final TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        // The integer range of TypedValue types also covers hex, boolean and colour values, so any
        // of these is read with getInt.
        if (isIntegerValue(value)) {
            return a.getInt(index, defValue);
        }
        return defValue;
    }

    public static boolean isFractionValue(final TypedValue value) {
        return value.type == TypedValue.TYPE_FRACTION;
    }

    public static boolean isDimensionValue(final TypedValue value) {
        return value.type == TypedValue.TYPE_DIMENSION;
    }

    public static boolean isIntegerValue(final TypedValue value) {
        return value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT;
    }

    public static boolean isStringValue(final TypedValue value) {
        return value.type == TypedValue.TYPE_STRING;
    }

    public static boolean isValidFraction(final float fraction) {
        // Zero counts as valid; UNDEFINED_RATIO does not.
        return fraction >= 0;
    }

    public static boolean isValidDimensionPixelSize(final int size) {
        // Unlike offsets, a size of zero is treated as invalid.
        return size > 0;
    }

    public static boolean isValidDimensionPixelOffset(final int offset) {
        return offset >= 0;
    }
}
