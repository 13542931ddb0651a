/*
 * Sizes the theme preview image on inflation so that the configured number of columns fills the
 * screen width. Each image's height is 0.62 of its width.
 */
package com.talrira.trktema;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RecyclerItemView extends RelativeLayout {

    public RecyclerItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final ImageView iv = findViewById(R.id.custom_theme_screen);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        int numColumn = getResources().getInteger(R.integer.config_theme_settings_page_column);

        // Integer division plus truncation: a 1080-pixel screen with 3 columns gives 360 by 223,
        // since 360 × 0.62 = 223.2.
        int iv_width = screenWidth / numColumn;
        int iv_Height = (int)(iv_width * 0.62f);

        iv.setLayoutParams(new LayoutParams(iv_width, iv_Height));
    }


}
