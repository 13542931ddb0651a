/*
 * Styles an emoji-set row once its children are inflated. It first passes the relative layout to
 * EmojiSetLayoutParams, then styles the title, the sixteen text and image pairs, and the status
 * icon, and leaves the placement of each view to mParams. The setRelativeLayout call comes before
 * every per-view property call.
 */
package com.talrira.trktema;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RecyclerEmojiSetView extends LinearLayout {

    /**
     * Built from resources in the constructor, so it is ready by the time onFinishInflate runs.
     */
    private final EmojiSetLayoutParams mParams;

    public RecyclerEmojiSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = context.getResources();
        mParams = new EmojiSetLayoutParams(res);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final RelativeLayout layout = findViewById(R.id.emoji_relative_layout);
        // Handed over before the title, cell and status calls that also pass views to mParams.
        mParams.setRelativeLayout(layout);
        initTitle();
        for (int i = 0; i < 16; i++) {
            // The text and the image of a cell receive the same index i, so mParams places them as
            // a pair.
            initText(getResources().getIdentifier("emoji_tv" + (i + 1), "id", getContext().getPackageName()), mParams.mLabelTextSize, i);
            initImage(getContext().getResources().getIdentifier("emoji_iv" + (i + 1), "id", getContext().getPackageName()), i);
        }

        initStatusImage();
    }

    private void initTitle() {
        final TextView title = findViewById(R.id.emoji_set_textview);
        mParams.setTitleProperties(title);
        // The title uses 62% of the label text size; a label size of 20 gives 12.4.
        title.setTextSize(mParams.mLabelTextSize * 0.62f);
    }

    private void initText(int id, float textsize, int i) {
        final TextView text = findViewById(id);
        text.setTextSize(textsize);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTextColor(Color.BLACK);

        mParams.setImageProperties(text, i);


    }

    private void initImage(int id, int i) {
        final ImageView img = findViewById(id);
        // The image is drawn at 82% scale, which does not change its layout size.
        img.setScaleX(0.82f);
        img.setScaleY(0.82f);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);


        mParams.setImageProperties(img, i);
    }

    private void initStatusImage() {
        final ImageView img = findViewById(R.id.emoji_status_view);
        // The status icon is drawn at 72% scale, which does not change its layout size.
        img.setScaleY(0.72f);
        img.setScaleX(0.72f);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mParams.setStatusImageProperties(img);
    }
}
