/*
 * Computes emoji-grid sizes once in the constructor from the default keyboard dimensions, then
 * applies them to views. The usable width, minus horizontal padding, is split into
 * EMOJI_COUNT_ROWS square cells, and the padding comes from two resource fractions. The label text
 * size is derived in dp from the cell size. The set methods only write layout params or padding,
 * and those that read layout params need RelativeLayout.LayoutParams.
 */
package com.talrira.trktema;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.trktema.util.ResourceUtils;

public final class EmojiSetLayoutParams {

    private static final int EMOJI_COUNT_ROWS = 8;

    public final float mLabelTextSize;

    private final Resources mRes;

    private final int mHorizontalPadding;
    private final int mVerticalPadding;

    private final int mKeyDimension;

    EmojiSetLayoutParams(final Resources res) {

        mRes = res;
        final int maxKeyboardWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        final int maxKeyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res);
        // Subtracts two item offsets, which getDimension gives in pixels. For example, 1080 − 2 × 21
        // gives 1038 px.
        final int keyboardWidth = (int) (maxKeyboardWidth - res.getDimension(R.dimen.item_offset)*2);
        // getFraction scales by its base arguments, so both values are pixel lengths rather than
        // ratios: the vertical one from the keyboard height, the horizontal one from the reduced
        // width.
        final float verticalTopPadFraction = res.getFraction(
                R.fraction.config_keyboard_top_padding, maxKeyboardHeight, maxKeyboardHeight);
        final float horizontalPadFraction = res.getFraction(
                R.fraction.config_keyboard_bottom_padding, keyboardWidth, keyboardWidth);
        // The cast truncates toward zero, so a fraction of 15.7 px becomes 31 rather than 31.4.
        mVerticalPadding = (int)(2 * verticalTopPadFraction); //кол-во вертикальных сегментов * padding
        mHorizontalPadding = (int)(2 * horizontalPadFraction); //кол-во горизантальных сегментов * padding
        // Integer division drops the remainder: with a width of 1038 and padding of 30, (1038 −
        // 30) / 8 gives 126 px per cell.
        mKeyDimension = (keyboardWidth - mHorizontalPadding) / EMOJI_COUNT_ROWS;
        // At 480 dpi the scale is 3, so 126 px is 42 dp, and the label size is 42 × 0.62, about 26
        // dp.
        mLabelTextSize = convertPixelsToDp(mKeyDimension, res) * 0.62f;

    }

    private static int convertDpToPixel(final int dp, final Resources res) {

        // The scale is densityDpi / 160, and the product is truncated: 4 dp at 480 dpi gives 12
        // px.
        return (int)((res.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * dp);

    }

    private static float convertPixelsToDp(final int pixel, final Resources res) {

        return pixel / (res.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);

    }

    public void setTitleProperties(final View titleView) {

        // The cast requires the view's parent to be a RelativeLayout, and any other params type
        // throws ClassCastException.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.rightMargin = convertDpToPixel(4, mRes);
        params.leftMargin = convertDpToPixel(1, mRes);
        params.topMargin = convertDpToPixel(1, mRes);
        titleView.setLayoutParams(params);

        // Each side gets half, so opposite sides together add the full padding computed in the
        // constructor.
        titleView.setPadding(mHorizontalPadding/2, mVerticalPadding/2, mHorizontalPadding/2, mVerticalPadding/2);

    }

    public void setImageProperties(final View imageView, int captionId) {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        params.width = mKeyDimension;
        params.height = mKeyDimension;
        imageView.setLayoutParams(params);

    }

    public void setStatusImageProperties(final View imageView) {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // 86 percent of the cell, truncated: a 126 px cell gives 108 px.
        params.height = (int) (mKeyDimension * 0.86f);
        params.width = (int) (mKeyDimension * 0.86f);
        // If the view this image is anchored to is gone, RelativeLayout aligns it to the parent
        // instead.
        params.alignWithParent = true;
        imageView.setLayoutParams(params);

    }

    public void setRelativeLayout(View relativeLayout) {
        relativeLayout.setPadding(mHorizontalPadding/2, mVerticalPadding/2, mHorizontalPadding/2, mVerticalPadding/2);
    }
}
