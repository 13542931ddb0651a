/*
 * Binds the dialog_select_items layout, whose root is itself the only view: a single TextView
 * exposed both by getRoot and as dialogListTextview.
 */
package com.talrira.trktema.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrira.trktema.R;

public final class DialogSelectItemsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView dialogListTextview;

  private DialogSelectItemsBinding(@NonNull TextView rootView,
      @NonNull TextView dialogListTextview) {
    this.rootView = rootView;
    this.dialogListTextview = dialogListTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectItemsBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts below and be stored, because casting
    // null never throws.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    // No lookup by id: the root is cast to TextView, which throws ClassCastException if the layout
    // root is another type, and the same object fills both fields.
    TextView dialogListTextview = (TextView) rootView;

    return new DialogSelectItemsBinding((TextView) rootView, dialogListTextview);
  }
}
