/*
 * Wraps the view tree of the custom_theme_view layout, whose root must be a CustomThemeView, and
 * keeps a typed reference to each named child so callers can reach them without their own
 * findViewById calls. Both inflate overloads inflate the layout and pass the root to bind. bind
 * looks up every required id in a fixed order, stops at the first id that is absent and throws a
 * NullPointerException naming it. When all lookups succeed, bind passes the views to the private
 * constructor, which stores them in public final fields that never change afterwards. getRoot
 * returns the root CustomThemeView, the same object that the customThemeView field holds.
 */
package com.talrira.trktema.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrira.trktema.CustomThemeView;
import com.talrira.trktema.R;

/**
 * Holds view references only and creates or removes no views, apart from the optional addView in
 * inflate. Because every field is final, each inflated or bound tree needs its own instance.
 */
public final class CustomThemeViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is set from the cast in bind, so it is the
   * very view that was passed to bind.
   */
  @NonNull
  private final CustomThemeView rootView;

  @NonNull
  public final TextView customComma;

  /**
   * Delete, emoji, return, shift and space each have a LinearLayout field and a matching ImageView
   * field with the Icon suffix, each looked up by its own id, so either one can be reached
   * directly.
   */
  @NonNull
  public final LinearLayout customDelete;

  @NonNull
  public final ImageView customDeleteIcon;

  @NonNull
  public final LinearLayout customEmoji;

  @NonNull
  public final ImageView customEmojiIcon;

  @NonNull
  public final LinearLayout customKeyboard;

  /**
   * customMoreText1 and customMoreText2 come from the separate ids custom_more_text1 and
   * custom_more_text2; a layout lacking either one makes bind throw.
   */
  @NonNull
  public final TextView customMoreText1;

  @NonNull
  public final TextView customMoreText2;

  @NonNull
  public final ImageView customNavigationKey;

  @NonNull
  public final LinearLayout customPeriod;

  @NonNull
  public final TextView customPeriodText;

  @NonNull
  public final LinearLayout customReturn;

  @NonNull
  public final ImageView customReturnIcon;

  /**
   * The four row fields are LinearLayouts from custom_row1 to custom_row4; like the other fields
   * they are checked in bind before the constructor runs, so none of them is null on a built
   * binding.
   */
  @NonNull
  public final LinearLayout customRow1;

  @NonNull
  public final LinearLayout customRow2;

  @NonNull
  public final LinearLayout customRow3;

  @NonNull
  public final LinearLayout customRow4;

  @NonNull
  public final LinearLayout customShift;

  @NonNull
  public final ImageView customShiftIcon;

  @NonNull
  public final LinearLayout customSpace;

  @NonNull
  public final ImageView customSpaceIcon;

  /**
   * The strip is a LinearLayout, and customSuggestText below it is a separate TextView with its
   * own id, custom_suggest_text.
   */
  @NonNull
  public final LinearLayout customSuggestStrip;

  @NonNull
  public final TextView customSuggestText;

  @NonNull
  public final TextView customSymbol;

  /**
   * Not looked up by id: bind casts the root itself to CustomThemeView and stores it here, so this
   * field and rootView always refer to the same object.
   */
  @NonNull
  public final CustomThemeView customThemeView;

  /**
   * customTv1 through customTv26 are 26 TextViews found under ids custom_tv1 to custom_tv26. Their
   * fields and lookups follow the string order of the names, so customTv10 to customTv19 come
   * before customTv2.
   */
  @NonNull
  public final TextView customTv1;

  @NonNull
  public final TextView customTv10;

  @NonNull
  public final TextView customTv11;

  @NonNull
  public final TextView customTv12;

  @NonNull
  public final TextView customTv13;

  @NonNull
  public final TextView customTv14;

  @NonNull
  public final TextView customTv15;

  @NonNull
  public final TextView customTv16;

  @NonNull
  public final TextView customTv17;

  @NonNull
  public final TextView customTv18;

  @NonNull
  public final TextView customTv19;

  @NonNull
  public final TextView customTv2;

  @NonNull
  public final TextView customTv20;

  @NonNull
  public final TextView customTv21;

  @NonNull
  public final TextView customTv22;

  @NonNull
  public final TextView customTv23;

  @NonNull
  public final TextView customTv24;

  @NonNull
  public final TextView customTv25;

  @NonNull
  public final TextView customTv26;

  @NonNull
  public final TextView customTv3;

  @NonNull
  public final TextView customTv4;

  @NonNull
  public final TextView customTv5;

  @NonNull
  public final TextView customTv6;

  @NonNull
  public final TextView customTv7;

  @NonNull
  public final TextView customTv8;

  @NonNull
  public final TextView customTv9;

  @NonNull
  public final ImageView customVoiceKey;

  /**
   * Private, so bind is the only way to build an instance; it relies on bind having checked every
   * argument against null and stores each one unchanged.
   */
  private CustomThemeViewBinding(@NonNull CustomThemeView rootView,
      @NonNull TextView customComma, @NonNull LinearLayout customDelete,
      @NonNull ImageView customDeleteIcon, @NonNull LinearLayout customEmoji,
      @NonNull ImageView customEmojiIcon, @NonNull LinearLayout customKeyboard,
      @NonNull TextView customMoreText1, @NonNull TextView customMoreText2,
      @NonNull ImageView customNavigationKey, @NonNull LinearLayout customPeriod,
      @NonNull TextView customPeriodText, @NonNull LinearLayout customReturn,
      @NonNull ImageView customReturnIcon, @NonNull LinearLayout customRow1,
      @NonNull LinearLayout customRow2, @NonNull LinearLayout customRow3,
      @NonNull LinearLayout customRow4, @NonNull LinearLayout customShift,
      @NonNull ImageView customShiftIcon, @NonNull LinearLayout customSpace,
      @NonNull ImageView customSpaceIcon, @NonNull LinearLayout customSuggestStrip,
      @NonNull TextView customSuggestText, @NonNull TextView customSymbol,
      @NonNull CustomThemeView customThemeView, @NonNull TextView customTv1,
      @NonNull TextView customTv10, @NonNull TextView customTv11, @NonNull TextView customTv12,
      @NonNull TextView customTv13, @NonNull TextView customTv14, @NonNull TextView customTv15,
      @NonNull TextView customTv16, @NonNull TextView customTv17, @NonNull TextView customTv18,
      @NonNull TextView customTv19, @NonNull TextView customTv2, @NonNull TextView customTv20,
      @NonNull TextView customTv21, @NonNull TextView customTv22, @NonNull TextView customTv23,
      @NonNull TextView customTv24, @NonNull TextView customTv25, @NonNull TextView customTv26,
      @NonNull TextView customTv3, @NonNull TextView customTv4, @NonNull TextView customTv5,
      @NonNull TextView customTv6, @NonNull TextView customTv7, @NonNull TextView customTv8,
      @NonNull TextView customTv9, @NonNull ImageView customVoiceKey) {
    // Plain field stores with no checks or side effects, so their order does not matter.
    this.rootView = rootView;
    this.customComma = customComma;
    this.customDelete = customDelete;
    this.customDeleteIcon = customDeleteIcon;
    this.customEmoji = customEmoji;
    this.customEmojiIcon = customEmojiIcon;
    this.customKeyboard = customKeyboard;
    this.customMoreText1 = customMoreText1;
    this.customMoreText2 = customMoreText2;
    this.customNavigationKey = customNavigationKey;
    this.customPeriod = customPeriod;
    this.customPeriodText = customPeriodText;
    this.customReturn = customReturn;
    this.customReturnIcon = customReturnIcon;
    this.customRow1 = customRow1;
    this.customRow2 = customRow2;
    this.customRow3 = customRow3;
    this.customRow4 = customRow4;
    this.customShift = customShift;
    this.customShiftIcon = customShiftIcon;
    this.customSpace = customSpace;
    this.customSpaceIcon = customSpaceIcon;
    this.customSuggestStrip = customSuggestStrip;
    this.customSuggestText = customSuggestText;
    this.customSymbol = customSymbol;
    // Receives the same object as rootView, since bind passes the cast root for both parameters.
    this.customThemeView = customThemeView;
    this.customTv1 = customTv1;
    this.customTv10 = customTv10;
    this.customTv11 = customTv11;
    this.customTv12 = customTv12;
    this.customTv13 = customTv13;
    this.customTv14 = customTv14;
    this.customTv15 = customTv15;
    this.customTv16 = customTv16;
    this.customTv17 = customTv17;
    this.customTv18 = customTv18;
    this.customTv19 = customTv19;
    this.customTv2 = customTv2;
    this.customTv20 = customTv20;
    this.customTv21 = customTv21;
    this.customTv22 = customTv22;
    this.customTv23 = customTv23;
    this.customTv24 = customTv24;
    this.customTv25 = customTv25;
    this.customTv26 = customTv26;
    this.customTv3 = customTv3;
    this.customTv4 = customTv4;
    this.customTv5 = customTv5;
    this.customTv6 = customTv6;
    this.customTv7 = customTv7;
    this.customTv8 = customTv8;
    this.customTv9 = customTv9;
    this.customVoiceKey = customVoiceKey;
  }

  /**
   * Returns the CustomThemeView root rather than a plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public CustomThemeView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container; adding it to one is left to the caller.
   */
  @NonNull
  public static CustomThemeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomThemeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false; parent, when given, only lets LayoutInflater
    // build layout params for the root, and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.custom_theme_view, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Checks every required child id under rootView, then builds the binding. rootView must be the
   * CustomThemeView root of this layout, otherwise the cast in the middle of the lookups throws
   * ClassCastException.
   */
  @NonNull
  public static CustomThemeViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break out of the labeled block it still
    // names the id that was not found, which the error message below uses.
    int id;
    // Every failed lookup breaks out of this block to the throw after it; only the return inside
    // it completes normally.
    missingId: {
      // findChildViewById searches below rootView for the id, and the result is cast to the
      // declared type, so a view of another class under this id fails with ClassCastException
      // rather than null.
      id = R.id.custom_comma;
      TextView customComma = ViewBindings.findChildViewById(rootView, id);
      // Only the first missing id in this fixed order is reported; once one is absent, the later
      // ids are never checked.
      if (customComma == null) {
        break missingId;
      }

      id = R.id.custom_delete;
      LinearLayout customDelete = ViewBindings.findChildViewById(rootView, id);
      if (customDelete == null) {
        break missingId;
      }

      id = R.id.custom_delete_icon;
      ImageView customDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (customDeleteIcon == null) {
        break missingId;
      }

      id = R.id.custom_emoji;
      LinearLayout customEmoji = ViewBindings.findChildViewById(rootView, id);
      if (customEmoji == null) {
        break missingId;
      }

      id = R.id.custom_emoji_icon;
      ImageView customEmojiIcon = ViewBindings.findChildViewById(rootView, id);
      if (customEmojiIcon == null) {
        break missingId;
      }

      id = R.id.custom_keyboard;
      LinearLayout customKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (customKeyboard == null) {
        break missingId;
      }

      id = R.id.custom_more_text1;
      TextView customMoreText1 = ViewBindings.findChildViewById(rootView, id);
      if (customMoreText1 == null) {
        break missingId;
      }

      id = R.id.custom_more_text2;
      TextView customMoreText2 = ViewBindings.findChildViewById(rootView, id);
      if (customMoreText2 == null) {
        break missingId;
      }

      id = R.id.custom_navigation_key;
      ImageView customNavigationKey = ViewBindings.findChildViewById(rootView, id);
      if (customNavigationKey == null) {
        break missingId;
      }

      id = R.id.custom_period;
      LinearLayout customPeriod = ViewBindings.findChildViewById(rootView, id);
      if (customPeriod == null) {
        break missingId;
      }

      id = R.id.custom_period_text;
      TextView customPeriodText = ViewBindings.findChildViewById(rootView, id);
      if (customPeriodText == null) {
        break missingId;
      }

      id = R.id.custom_return;
      LinearLayout customReturn = ViewBindings.findChildViewById(rootView, id);
      if (customReturn == null) {
        break missingId;
      }

      id = R.id.custom_return_icon;
      ImageView customReturnIcon = ViewBindings.findChildViewById(rootView, id);
      if (customReturnIcon == null) {
        break missingId;
      }

      id = R.id.custom_row1;
      LinearLayout customRow1 = ViewBindings.findChildViewById(rootView, id);
      if (customRow1 == null) {
        break missingId;
      }

      id = R.id.custom_row2;
      LinearLayout customRow2 = ViewBindings.findChildViewById(rootView, id);
      if (customRow2 == null) {
        break missingId;
      }

      id = R.id.custom_row3;
      LinearLayout customRow3 = ViewBindings.findChildViewById(rootView, id);
      if (customRow3 == null) {
        break missingId;
      }

      id = R.id.custom_row4;
      LinearLayout customRow4 = ViewBindings.findChildViewById(rootView, id);
      if (customRow4 == null) {
        break missingId;
      }

      id = R.id.custom_shift;
      LinearLayout customShift = ViewBindings.findChildViewById(rootView, id);
      if (customShift == null) {
        break missingId;
      }

      id = R.id.custom_shift_icon;
      ImageView customShiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (customShiftIcon == null) {
        break missingId;
      }

      id = R.id.custom_space;
      LinearLayout customSpace = ViewBindings.findChildViewById(rootView, id);
      if (customSpace == null) {
        break missingId;
      }

      id = R.id.custom_space_icon;
      ImageView customSpaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (customSpaceIcon == null) {
        break missingId;
      }

      id = R.id.custom_suggest_strip;
      LinearLayout customSuggestStrip = ViewBindings.findChildViewById(rootView, id);
      if (customSuggestStrip == null) {
        break missingId;
      }

      id = R.id.custom_suggest_text;
      TextView customSuggestText = ViewBindings.findChildViewById(rootView, id);
      if (customSuggestText == null) {
        break missingId;
      }

      id = R.id.custom_symbol;
      TextView customSymbol = ViewBindings.findChildViewById(rootView, id);
      if (customSymbol == null) {
        break missingId;
      }

      // The root is cast here, after the ids from custom_comma through custom_symbol have been
      // checked, so when one of those ids is missing it is reported before any cast error.
      CustomThemeView customThemeView = (CustomThemeView) rootView;

      // Example of the lookup order: if both custom_tv2 and custom_tv15 are absent, custom_tv15 is
      // reached first in this sequence and is the one reported.
      id = R.id.custom_tv1;
      TextView customTv1 = ViewBindings.findChildViewById(rootView, id);
      if (customTv1 == null) {
        break missingId;
      }

      id = R.id.custom_tv10;
      TextView customTv10 = ViewBindings.findChildViewById(rootView, id);
      if (customTv10 == null) {
        break missingId;
      }

      id = R.id.custom_tv11;
      TextView customTv11 = ViewBindings.findChildViewById(rootView, id);
      if (customTv11 == null) {
        break missingId;
      }

      id = R.id.custom_tv12;
      TextView customTv12 = ViewBindings.findChildViewById(rootView, id);
      if (customTv12 == null) {
        break missingId;
      }

      id = R.id.custom_tv13;
      TextView customTv13 = ViewBindings.findChildViewById(rootView, id);
      if (customTv13 == null) {
        break missingId;
      }

      id = R.id.custom_tv14;
      TextView customTv14 = ViewBindings.findChildViewById(rootView, id);
      if (customTv14 == null) {
        break missingId;
      }

      id = R.id.custom_tv15;
      TextView customTv15 = ViewBindings.findChildViewById(rootView, id);
      if (customTv15 == null) {
        break missingId;
      }

      id = R.id.custom_tv16;
      TextView customTv16 = ViewBindings.findChildViewById(rootView, id);
      if (customTv16 == null) {
        break missingId;
      }

      id = R.id.custom_tv17;
      TextView customTv17 = ViewBindings.findChildViewById(rootView, id);
      if (customTv17 == null) {
        break missingId;
      }

      id = R.id.custom_tv18;
      TextView customTv18 = ViewBindings.findChildViewById(rootView, id);
      if (customTv18 == null) {
        break missingId;
      }

      id = R.id.custom_tv19;
      TextView customTv19 = ViewBindings.findChildViewById(rootView, id);
      if (customTv19 == null) {
        break missingId;
      }

      // custom_tv2 is checked only after custom_tv19, following the string order of the names
      // rather than their numeric order.
      id = R.id.custom_tv2;
      TextView customTv2 = ViewBindings.findChildViewById(rootView, id);
      if (customTv2 == null) {
        break missingId;
      }

      id = R.id.custom_tv20;
      TextView customTv20 = ViewBindings.findChildViewById(rootView, id);
      if (customTv20 == null) {
        break missingId;
      }

      id = R.id.custom_tv21;
      TextView customTv21 = ViewBindings.findChildViewById(rootView, id);
      if (customTv21 == null) {
        break missingId;
      }

      id = R.id.custom_tv22;
      TextView customTv22 = ViewBindings.findChildViewById(rootView, id);
      if (customTv22 == null) {
        break missingId;
      }

      id = R.id.custom_tv23;
      TextView customTv23 = ViewBindings.findChildViewById(rootView, id);
      if (customTv23 == null) {
        break missingId;
      }

      id = R.id.custom_tv24;
      TextView customTv24 = ViewBindings.findChildViewById(rootView, id);
      if (customTv24 == null) {
        break missingId;
      }

      id = R.id.custom_tv25;
      TextView customTv25 = ViewBindings.findChildViewById(rootView, id);
      if (customTv25 == null) {
        break missingId;
      }

      id = R.id.custom_tv26;
      TextView customTv26 = ViewBindings.findChildViewById(rootView, id);
      if (customTv26 == null) {
        break missingId;
      }

      id = R.id.custom_tv3;
      TextView customTv3 = ViewBindings.findChildViewById(rootView, id);
      if (customTv3 == null) {
        break missingId;
      }

      id = R.id.custom_tv4;
      TextView customTv4 = ViewBindings.findChildViewById(rootView, id);
      if (customTv4 == null) {
        break missingId;
      }

      id = R.id.custom_tv5;
      TextView customTv5 = ViewBindings.findChildViewById(rootView, id);
      if (customTv5 == null) {
        break missingId;
      }

      id = R.id.custom_tv6;
      TextView customTv6 = ViewBindings.findChildViewById(rootView, id);
      if (customTv6 == null) {
        break missingId;
      }

      id = R.id.custom_tv7;
      TextView customTv7 = ViewBindings.findChildViewById(rootView, id);
      if (customTv7 == null) {
        break missingId;
      }

      id = R.id.custom_tv8;
      TextView customTv8 = ViewBindings.findChildViewById(rootView, id);
      if (customTv8 == null) {
        break missingId;
      }

      id = R.id.custom_tv9;
      TextView customTv9 = ViewBindings.findChildViewById(rootView, id);
      if (customTv9 == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means every id was found.
      id = R.id.custom_voice_key;
      ImageView customVoiceKey = ViewBindings.findChildViewById(rootView, id);
      if (customVoiceKey == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, and customThemeView is the same object,
      // so both fields end up equal.
      return new CustomThemeViewBinding((CustomThemeView) rootView, customComma, customDelete,
          customDeleteIcon, customEmoji, customEmojiIcon, customKeyboard, customMoreText1,
          customMoreText2, customNavigationKey, customPeriod, customPeriodText, customReturn,
          customReturnIcon, customRow1, customRow2, customRow3, customRow4, customShift,
          customShiftIcon, customSpace, customSpaceIcon, customSuggestStrip, customSuggestText,
          customSymbol, customThemeView, customTv1, customTv10, customTv11, customTv12, customTv13,
          customTv14, customTv15, customTv16, customTv17, customTv18, customTv19, customTv2,
          customTv20, customTv21, customTv22, customTv23, customTv24, customTv25, customTv26,
          customTv3, customTv4, customTv5, customTv6, customTv7, customTv8, customTv9,
          customVoiceKey);
    }
    // id still holds the id that failed, and getResourceName turns it into a name of the form
    // package:id/entry, for example one ending in id/custom_tv15, so the message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers of bind and inflate are not forced
    // to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
