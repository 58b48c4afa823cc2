/*
 * Wraps the activity_main layout in an object holding typed references to its root RelativeLayout
 * and its mainFragmentsContainer frame. inflate builds the views from the layout resource and
 * hands the root to bind. bind finds the child by id and fails with a named error if it is absent.
 * Callers that already have a view tree can call bind directly.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

public final class ActivityMainBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final FrameLayout mainFragmentsContainer;

private ActivityMainBinding(@NonNull RelativeLayout rootView,
    @NonNull FrameLayout mainFragmentsContainer) {
  this.rootView = rootView;
  this.mainFragmentsContainer = mainFragmentsContainer;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent with attach set to false lets parent supply layout parameters while still
  // returning the layout's own root, which is the view bind must receive.
  View root = inflater.inflate(R.layout.activity_main, parent, false);
  if (attachToParent) {
    // A non-null parent is needed when attachToParent is true, or addView throws
    // NullPointerException.
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityMainBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  missingId: {
    id = R.id.mainFragmentsContainer;
    FrameLayout mainFragmentsContainer = ViewBindings.findChildViewById(rootView, id);
    if (mainFragmentsContainer == null) {
      break missingId;
    }

    return new ActivityMainBinding((RelativeLayout) rootView, mainFragmentsContainer);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
