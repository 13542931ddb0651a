/*
 * Binds the dialog_test_keyboard layout, a RelativeLayout root holding a Button and an EditText.
 * It uses an inflate-then-bind path: inflate builds the tree and optionally attaches it, and bind
 * finds both children by id or throws an error naming the absent one.
 */
package com.talrira.trktema.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrira.trktema.R;

public final class DialogTestKeyboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonTestOk;

  @NonNull
  public final EditText testText;

  private DialogTestKeyboardBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonTestOk, @NonNull EditText testText) {
    this.rootView = rootView;
    this.buttonTestOk = buttonTestOk;
    this.testText = testText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTestKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_test_keyboard, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestKeyboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The Button is checked before the EditText, so if both ids are absent the message names
      // button_test_ok.
      id = R.id.button_test_ok;
      Button buttonTestOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonTestOk == null) {
        break missingId;
      }

      id = R.id.test_text;
      EditText testText = ViewBindings.findChildViewById(rootView, id);
      if (testText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both children are found, so a missing child
      // is reported before a wrong root type.
      return new DialogTestKeyboardBinding((RelativeLayout) rootView, buttonTestOk, testText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
