/*
 * Wraps an already inflated top bar: bind finds the five image buttons below the given root and
 * keeps them, with the root, in final fields. Each lookup first stores its id in the shared id
 * local. The first absent button leaves the labelled block, and the code after that block turns
 * the id into a resource name for a NullPointerException. A binding is returned only when all five
 * lookups succeed, so no field is ever null.
 */
package zennetro.mhtreader.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

/**
 * Binds show_top_container, the viewer's top bar, included in fragment_show as showBarContainer.
 */
public final class ShowTopContainerBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageButton showBackButton;

@NonNull
public final ImageButton showFullscreen;

@NonNull
public final ImageButton showNextButton;

@NonNull
public final ImageButton showPrintButton;

@NonNull
public final ImageButton showSearchButton;

private ShowTopContainerBinding(@NonNull LinearLayout rootView,
    @NonNull ImageButton showBackButton, @NonNull ImageButton showFullscreen,
    @NonNull ImageButton showNextButton, @NonNull ImageButton showPrintButton,
    @NonNull ImageButton showSearchButton) {
  this.rootView = rootView;
  this.showBackButton = showBackButton;
  this.showFullscreen = showFullscreen;
  this.showNextButton = showNextButton;
  this.showPrintButton = showPrintButton;
  this.showSearchButton = showSearchButton;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ShowTopContainerBinding bind(@NonNull View rootView) {
  int id;
  // Breaking out of this block skips the return, so the lines after the block run only for an
  // absent view.
  missingId: {
    id = R.id.showBackButton;
    ImageButton showBackButton = ViewBindings.findChildViewById(rootView, id);
    if (showBackButton == null) {
      break missingId;
    }

    id = R.id.showFullscreen;
    ImageButton showFullscreen = ViewBindings.findChildViewById(rootView, id);
    if (showFullscreen == null) {
      break missingId;
    }

    id = R.id.showNextButton;
    ImageButton showNextButton = ViewBindings.findChildViewById(rootView, id);
    if (showNextButton == null) {
      break missingId;
    }

    id = R.id.showPrintButton;
    ImageButton showPrintButton = ViewBindings.findChildViewById(rootView, id);
    if (showPrintButton == null) {
      break missingId;
    }

    id = R.id.showSearchButton;
    ImageButton showSearchButton = ViewBindings.findChildViewById(rootView, id);
    if (showSearchButton == null) {
      break missingId;
    }

    // The root must itself be a LinearLayout; any other view type makes this cast throw
    // ClassCastException even when every button was found.
    return new ShowTopContainerBinding((LinearLayout) rootView, showBackButton, showFullscreen,
        showNextButton, showPrintButton, showSearchButton);
  }
  // id still holds the lookup that failed: with showNextButton absent, the message names that id
  // in the package:type/entry form that getResourceName returns.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
