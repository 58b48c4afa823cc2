/*
 * Wraps the dialog_view_ads layout, exposing its message text, two buttons and a progress bar as
 * final fields beside the root LinearLayout. bind looks up the four children in a fixed order and
 * builds the object only once all are found. inflate produces the view tree first and then defers
 * to bind.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

public final class DialogViewAdsBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView adsMessage;

@NonNull
public final Button removeAds;

@NonNull
public final ProgressBar removeAdsQuery;

@NonNull
public final Button restorePurch;

private DialogViewAdsBinding(@NonNull LinearLayout rootView, @NonNull TextView adsMessage,
    @NonNull Button removeAds, @NonNull ProgressBar removeAdsQuery,
    @NonNull Button restorePurch) {
  this.rootView = rootView;
  this.adsMessage = adsMessage;
  this.removeAds = removeAds;
  this.removeAdsQuery = removeAdsQuery;
  this.restorePurch = restorePurch;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static DialogViewAdsBinding inflate(@NonNull LayoutInflater inflater) {
  // Inflates with no parent, so the root gets no layout parameters from a parent and stays
  // detached.
  return inflate(inflater, null, false);
}

@NonNull
public static DialogViewAdsBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.dialog_view_ads, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static DialogViewAdsBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  // Each failed lookup breaks out of this block with id still set to the view it was seeking, so
  // the message names the first absent view in lookup order. For example, if adsMessage is present
  // but remove_ads is not, the block stops at the second lookup and reports remove_ads, and the
  // last two are never checked.
  missingId: {
    id = R.id.adsMessage;
    TextView adsMessage = ViewBindings.findChildViewById(rootView, id);
    if (adsMessage == null) {
      break missingId;
    }

    id = R.id.remove_ads;
    Button removeAds = ViewBindings.findChildViewById(rootView, id);
    if (removeAds == null) {
      break missingId;
    }

    id = R.id.removeAdsQuery;
    ProgressBar removeAdsQuery = ViewBindings.findChildViewById(rootView, id);
    if (removeAdsQuery == null) {
      break missingId;
    }

    id = R.id.restore_purch;
    Button restorePurch = ViewBindings.findChildViewById(rootView, id);
    if (restorePurch == null) {
      break missingId;
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new DialogViewAdsBinding((LinearLayout) rootView, adsMessage, removeAds,
        removeAdsQuery, restorePurch);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
