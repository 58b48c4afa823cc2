/*
 * Wraps the file_recycler_item layout, giving typed access to its icon ImageView and its TextView
 * beneath the root LinearLayout. inflate builds the row from the layout resource and passes the
 * root to bind. bind finds both children or throws, so callers need no further lookups.
 */
package zennetro.mhtreader.databinding;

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

import zennetro.mhtreader.R;

public final class FileRecyclerItemBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView itemIcon;

@NonNull
public final TextView itemText;

private FileRecyclerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemIcon,
    @NonNull TextView itemText) {
  this.rootView = rootView;
  this.itemIcon = itemIcon;
  this.itemText = itemText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FileRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FileRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating with attach false keeps the returned view as the row root. When attachToParent is
  // set, the root is added afterwards, which needs a non-null parent.
  View root = inflater.inflate(R.layout.file_recycler_item, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FileRecyclerItemBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  missingId: {
    id = R.id.itemIcon;
    ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
    if (itemIcon == null) {
      break missingId;
    }

    id = R.id.itemText;
    // This lookup runs second, so if both children are absent the error names itemIcon, not
    // itemText.
    TextView itemText = ViewBindings.findChildViewById(rootView, id);
    if (itemText == null) {
      break missingId;
    }

    return new FileRecyclerItemBinding((LinearLayout) rootView, itemIcon, itemText);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
