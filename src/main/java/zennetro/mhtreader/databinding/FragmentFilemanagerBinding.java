/*
 * Wraps the fragment_filemanager layout, which holds one RecyclerView under a root LinearLayout.
 * inflate turns the layout resource into views and hands the root to bind. bind looks up the
 * recycler by id and either returns the binding or throws an exception naming the absent view.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

public final class FragmentFilemanagerBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final RecyclerView fileManagerRecycler;

private FragmentFilemanagerBinding(@NonNull LinearLayout rootView,
    @NonNull RecyclerView fileManagerRecycler) {
  this.rootView = rootView;
  this.fileManagerRecycler = fileManagerRecycler;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentFilemanagerBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentFilemanagerBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_filemanager, parent, false);
  // The root is added only after inflation, so the binding always wraps the inflated root rather
  // than parent. A null parent here throws NullPointerException.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentFilemanagerBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  missingId: {
    id = R.id.fileManagerRecycler;
    RecyclerView fileManagerRecycler = ViewBindings.findChildViewById(rootView, id);
    if (fileManagerRecycler == null) {
      break missingId;
    }

    // Reached only when the recycler was found; the cast fails with ClassCastException if the root
    // view is not a LinearLayout.
    return new FragmentFilemanagerBinding((LinearLayout) rootView, fileManagerRecycler);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
