/*
 * Lays out an inflated keyboard preview at 0.8 of the default keyboard size. A
 * CustomThemeLayoutParams built in the constructor supplies all the sizes. onFinishInflate applies
 * them to child views found by id, and onMeasure fixes the view's own size. The inflated layout
 * must contain every id looked up here, since a missing one gives null from findViewById and the
 * calls on it would fail.
 */
package com.talrira.trktema;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.trktema.util.ResourceUtils;

public final class CustomThemeView extends LinearLayout
{
    private final CustomThemeLayoutParams mCustomThemeLayoutParams;

    public CustomThemeView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        final Resources res = context.getResources();
        mCustomThemeLayoutParams = new CustomThemeLayoutParams(res);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still measures the children, but the parent's specs are then overridden:
        // the size is the default keyboard width plus horizontal padding by the keyboard height
        // plus the suggestion strip, both times 0.8, so 1080 by 900 px becomes 864 by 720.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final float width = ResourceUtils.getDefaultKeyboardWidth(res)
                + getPaddingLeft() + getPaddingRight();

        final float height = (ResourceUtils.getDefaultKeyboardHeight(res)
                + (int)res.getDimension(R.dimen.config_suggestions_strip_height));
        setMeasuredDimension((int) (width*mCustomThemeLayoutParams.mScale), (int) (height*mCustomThemeLayoutParams.mScale));
    }
    @Override
    protected void onFinishInflate() {
        final LinearLayout CustomKeyboardView = findViewById(R.id.custom_keyboard);
        mCustomThemeLayoutParams.setKeyboardProperties(CustomKeyboardView);
        final LinearLayout CustomSuggestStripView = findViewById(R.id.custom_suggest_strip);
        mCustomThemeLayoutParams.setSuggestProperties(CustomSuggestStripView);
        initImage();
        final TextView CustomSuggestTextView=findViewById(R.id.custom_suggest_text);
        CustomSuggestTextView.setTextSize(18*mCustomThemeLayoutParams.mScale);
        initLayout(R.id.custom_row1);
        final LinearLayout row2 = findViewById(R.id.custom_row2);
        mCustomThemeLayoutParams.setRow2Properties(row2);
        initLayout(R.id.custom_row3);
        initLayout(R.id.custom_row4);

        final ImageView CustomNavigationKeyView=findViewById(R.id.custom_navigation_key);
        mCustomThemeLayoutParams.setKeyProperties(CustomNavigationKeyView);
        CustomNavigationKeyView.setScaleX(mCustomThemeLayoutParams.mScale);
        CustomNavigationKeyView.setScaleY(mCustomThemeLayoutParams.mScale);
        // Letter keys are found by the resource names custom_tv1 through custom_tv26, so all 26
        // ids must exist in the layout.
        for(int i=0;i<26;i++) {
            int textviewID = getContext().getResources().getIdentifier("custom_tv"+ (i+1), "id", getContext().getPackageName());
            initText(textviewID,mCustomThemeLayoutParams.mLabelTextSize);
        }
        // The symbol key's size is pre-multiplied by the scale and truncated, and initText then
        // scales it again: a label size of 30 gives 24 and then 19.2, while the other labels show
        // 24.
        initText(R.id.custom_symbol,(int)(mCustomThemeLayoutParams.mLabelTextSize*mCustomThemeLayoutParams.mScale));
        initImageLayout(R.id.custom_shift_icon,R.id.custom_shift);
        initImageLayout(R.id.custom_delete_icon,R.id.custom_delete);
        initImageLayout(R.id.custom_emoji_icon,R.id.custom_emoji);
        initImageLayout(R.id.custom_space_icon,R.id.custom_space);
        initImageLayout(R.id.custom_return_icon,R.id.custom_return);
        initText(R.id.custom_period_text,mCustomThemeLayoutParams.mLabelTextSize);
        initText(R.id.custom_more_text1,mCustomThemeLayoutParams.mHintLabelTextSize);
        initText(R.id.custom_more_text2,mCustomThemeLayoutParams.mHintLabelTextSize);
        initText(R.id.custom_comma,mCustomThemeLayoutParams.mLabelTextSize);
    }

    private void initLayout(int layoutId){
        LinearLayout CustomLayout = findViewById(layoutId);
        mCustomThemeLayoutParams.setRowProperties(CustomLayout);
    }
    /**
     * setScaleX and setScaleY change only how the icon is drawn, not its measured size, so icons
     * shrink visually while both the icon and its container get the key-gap margins.
     */
    private void initImageLayout(int imageId,int layoutId){
        ImageView CustomImageView=findViewById(imageId);
        mCustomThemeLayoutParams.setKeyProperties(CustomImageView);
        CustomImageView.setScaleX(mCustomThemeLayoutParams.mScale);
        CustomImageView.setScaleY(mCustomThemeLayoutParams.mScale);
        LinearLayout CustomLayout = findViewById(layoutId);
        mCustomThemeLayoutParams.setKeyProperties(CustomLayout);
    }
    private void initText(int viewId,float fontSize){
        TextView textView = findViewById(viewId);
        mCustomThemeLayoutParams.setKeyProperties(textView);
        textView.setTextSize(fontSize*mCustomThemeLayoutParams.mScale);
    }
    /**
     * The voice key is only scaled; no margins are applied to it.
     */
    private void initImage(){
        ImageView CustomVoiceKeyView=findViewById(R.id.custom_voice_key);
        CustomVoiceKeyView.setScaleX(mCustomThemeLayoutParams.mScale);
        CustomVoiceKeyView.setScaleY(mCustomThemeLayoutParams.mScale);
    }
}
