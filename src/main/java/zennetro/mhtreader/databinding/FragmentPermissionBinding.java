/*
 * Wraps the fragment_permission layout, exposing its single Button beneath a root LinearLayout.
 * inflate builds the views from the resource and passes the root to bind. bind returns the binding
 * when the button is found and otherwise throws a NullPointerException naming the missing id.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

public final class FragmentPermissionBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button mainButtonPerms;

private FragmentPermissionBinding(@NonNull LinearLayout rootView,
    @NonNull Button mainButtonPerms) {
  this.rootView = rootView;
  this.mainButtonPerms = mainButtonPerms;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Attaching is done separately below so that the value passed to bind is the inflated root, not
  // parent. attachToParent true with a null parent throws at addView.
  View root = inflater.inflate(R.layout.fragment_permission, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentPermissionBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  missingId: {
    id = R.id.mainButtonPerms;
    Button mainButtonPerms = ViewBindings.findChildViewById(rootView, id);
    if (mainButtonPerms == null) {
      break missingId;
    }

    return new FragmentPermissionBinding((LinearLayout) rootView, mainButtonPerms);
  }
  // Reached only through the break above, when the button lookup returned null.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
