/*
 * Computes the sizes for a scaled-down keyboard preview from the device's default keyboard size
 * and layout resources, at a fixed scale of 0.8. The constructor derives every value once. The
 * set...Properties methods then write those values into the layout params, margins or padding of
 * the preview's rows, suggestion strip and keys, each of which must already carry
 * LinearLayout.LayoutParams.
 */
package com.talrira.trktema;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.talrira.trktema.util.ResourceUtils;

final class CustomThemeLayoutParams
{
    /**
     * Number of key rows that the usable keyboard height is split among.
     */
    private static final int DEFAULT_KEYBOARD_ROWS = 4;
    public final float mScale;
    public final int mKeyboardHeight;
    public final int mRowHeight;
    public final int mKeyVerticalGap;
    public final float mLabelTextSize;
    public final float mHintLabelTextSize;
    public final int mKeyTextSize;
    private final int mBottomPadding;
    private final int mTopPadding;
    private final int mKeyHorizontalGap;
    private final int mSuggestionStripHeight;
    private final int mSuggestionStripWidth;

    public CustomThemeLayoutParams(final Resources res)
    {
        mKeyTextSize = 24;
        mScale = 0.8f;
        final int defaultKeyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res);
        final int defaultKeyboardWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        mSuggestionStripHeight = (int) ((res.getDimension(R.dimen.config_suggestions_strip_height)) * mScale);
        mSuggestionStripWidth = (int) (defaultKeyboardWidth * mScale);
        // getFraction with the keyboard height as its base turns the configured fraction into
        // pixels; this gap and the horizontal one are not scaled by mScale.
        mKeyVerticalGap = (int) res.getFraction(R.fraction.config_key_vertical_gap,
                defaultKeyboardHeight, defaultKeyboardHeight);
        mKeyHorizontalGap = (int) res.getFraction(R.fraction.config_key_horizontal_gap,
                defaultKeyboardWidth, defaultKeyboardWidth);
        mBottomPadding =(int) (res.getFraction(R.fraction.config_keyboard_bottom_padding,
                defaultKeyboardHeight, defaultKeyboardHeight)*mScale);
        mTopPadding =(int) (res.getFraction(R.fraction.config_keyboard_top_padding,
                defaultKeyboardHeight, defaultKeyboardHeight)*mScale);
        // The cast applies to the scaled product before the integer division: height 800 with
        // paddings 32 and 16 gives (int)(752*0.8)=601, then 601/4=150 px per row.
        mRowHeight =(int) ((defaultKeyboardHeight - mBottomPadding - mTopPadding)*mScale)/DEFAULT_KEYBOARD_ROWS;
        mKeyboardHeight = mSuggestionStripHeight + defaultKeyboardHeight;
        // Label sizes are the row height in dp times the configured letter ratio, so 150 px at 320
        // dpi is 75 dp; an invalid ratio falls back to 24, or 12 for hints.
        mLabelTextSize = selectTextSize(convertPixelsToDp(mRowHeight, res),
                res.getFraction(R.fraction.config_key_letter_ratio, 1, 1), 24);
        mHintLabelTextSize = selectTextSize(convertPixelsToDp(mRowHeight, res),
                res.getFraction(R.fraction.config_key_hint_letter_ratio, 1, 1),12);
    }

    private static float convertPixelsToDp(final float pixels, final Resources resources) {
        // Divides by densityDpi/160, the number of pixels per dp.
        return pixels / (resources.getDisplayMetrics().densityDpi / 160f);
    }

    public int getRowHeight()
    {
        return mRowHeight;
    }

    public int getSuggestionStripHeight()
    {
        return mSuggestionStripHeight - mKeyHorizontalGap/2;
    }

    public void setRowProperties(final LinearLayout row)
    {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
        lp.height = getRowHeight();
        lp.width = mSuggestionStripWidth;
        row.setLayoutParams(lp);
    }
    public void setRow2Properties(final LinearLayout row)
    {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
        lp.height = getRowHeight();
        // The second row is one twelfth narrower and indented by about half of that: a strip width
        // of 864 px gives a row 72*11=792 px wide with a 34 px left margin.
        lp.width = mSuggestionStripWidth/12*11;
        lp.leftMargin =(mSuggestionStripWidth/24)-2 ;
        row.setLayoutParams(lp);
    }
    public void setSuggestProperties(final LinearLayout row)
    {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
        lp.height = getSuggestionStripHeight();
        lp.width = mSuggestionStripWidth;
        row.setLayoutParams(lp);
    }
    public void setKeyProperties(final View key)
    {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) key.getLayoutParams();
        // Each key takes half of each gap on every side, so two neighbouring keys end up one full
        // gap apart.
        lp.topMargin = mKeyVerticalGap /2;
        lp.bottomMargin = mKeyVerticalGap /2;
        lp.leftMargin=mKeyHorizontalGap/2;
        lp.rightMargin=mKeyHorizontalGap/2;
        key.setLayoutParams(lp);
    }
    public void setKeyboardProperties(final View keyboard)
    {
        keyboard.setPadding(0, mTopPadding,0,mBottomPadding);
    }
    private static float selectTextSize(final float rowHeight, final float ratio,
                                        final int defaultValue) {
        return ResourceUtils.isValidFraction(ratio) ? rowHeight * ratio : defaultValue;
    }

}
