/*
 * Wraps the fragment_main_item layout, exposing its path and title TextViews beneath a root
 * ConstraintLayout. inflate creates the views from the resource and passes the root to bind. bind
 * finds both texts or throws an exception naming the first one that is missing.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

public final class FragmentMainItemBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final TextView mainItemPath;

@NonNull
public final TextView mainItemTitle;

private FragmentMainItemBinding(@NonNull ConstraintLayout rootView,
    @NonNull TextView mainItemPath, @NonNull TextView mainItemTitle) {
  this.rootView = rootView;
  this.mainItemPath = mainItemPath;
  this.mainItemTitle = mainItemTitle;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentMainItemBinding inflate(@NonNull LayoutInflater inflater) {
  // Inflates with a null parent and no attaching, so the root gets no layout parameters from a
  // parent and stays detached.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentMainItemBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_main_item, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentMainItemBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  missingId: {
    id = R.id.mainItemPath;
    TextView mainItemPath = ViewBindings.findChildViewById(rootView, id);
    if (mainItemPath == null) {
      break missingId;
    }

    // Reached only when mainItemPath was found; if this lookup fails, id now holds mainItemTitle,
    // so the message names that view.
    id = R.id.mainItemTitle;
    TextView mainItemTitle = ViewBindings.findChildViewById(rootView, id);
    if (mainItemTitle == null) {
      break missingId;
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new FragmentMainItemBinding((ConstraintLayout) rootView, mainItemPath, mainItemTitle);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
