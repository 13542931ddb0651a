/*
 * Binds the emoji_dialog layout: a LinearLayout root holding an AdView from Google Mobile Ads, two
 * Buttons and a TextView. inflate builds the tree and passes it to bind. bind looks up each child
 * by id in a fixed order and either returns a binding with all four references or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.talrira.trktema.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrira.trktema.R;
import com.google.android.gms.ads.AdView;

public final class EmojiDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.adView like the other children; the binding only holds the reference and does
   * nothing to the ad itself.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final TextView txtDia;

  private EmojiDialogBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull Button btnNo, @NonNull Button btnYes, @NonNull TextView txtDia) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.txtDia = txtDia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emoji_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is adView, btn_no, btn_yes, txt_dia; when several ids are absent, only
      // the first in that order is named.
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.txt_dia;
      TextView txtDia = ViewBindings.findChildViewById(rootView, id);
      if (txtDia == null) {
        break missingId;
      }

      return new EmojiDialogBinding((LinearLayout) rootView, adView, btnNo, btnYes, txtDia);
    }
    // id still holds the failed id, so getResourceName yields its full resource name, for example
    // one ending in id/btn_yes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
