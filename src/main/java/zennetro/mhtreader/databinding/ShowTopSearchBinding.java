/*
 * Binds the search bar's close, next and previous buttons and its text field from an inflated
 * root. It checks them in a fixed order: each lookup writes its id first, and the first null
 * result breaks to the shared tail, which reports that id in a NullPointerException.
 */
package zennetro.mhtreader.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;

/**
 * Binds show_top_search, the viewer's search bar, included in fragment_show as showSearchContainer.
 */
public final class ShowTopSearchBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageButton showCloseSearch;

@NonNull
public final ImageButton showNextSearch;

@NonNull
public final ImageButton showPrevSearch;

@NonNull
public final EditText showSearchInput;

private ShowTopSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton showCloseSearch,
    @NonNull ImageButton showNextSearch, @NonNull ImageButton showPrevSearch,
    @NonNull EditText showSearchInput) {
  this.rootView = rootView;
  this.showCloseSearch = showCloseSearch;
  this.showNextSearch = showNextSearch;
  this.showPrevSearch = showPrevSearch;
  this.showSearchInput = showSearchInput;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ShowTopSearchBinding bind(@NonNull View rootView) {
  int id;
  missingId: {
    id = R.id.showCloseSearch;
    ImageButton showCloseSearch = ViewBindings.findChildViewById(rootView, id);
    if (showCloseSearch == null) {
      break missingId;
    }

    id = R.id.showNextSearch;
    ImageButton showNextSearch = ViewBindings.findChildViewById(rootView, id);
    if (showNextSearch == null) {
      break missingId;
    }

    id = R.id.showPrevSearch;
    ImageButton showPrevSearch = ViewBindings.findChildViewById(rootView, id);
    if (showPrevSearch == null) {
      break missingId;
    }

    id = R.id.showSearchInput;
    // The lookup is generic, so the EditText type comes from this variable; a view of another type
    // under this id fails with ClassCastException, not with a null result.
    EditText showSearchInput = ViewBindings.findChildViewById(rootView, id);
    if (showSearchInput == null) {
      break missingId;
    }

    // Reached only when all four views were found; the cast requires the root to be a
    // LinearLayout.
    return new ShowTopSearchBinding((LinearLayout) rootView, showCloseSearch, showNextSearch,
        showPrevSearch, showSearchInput);
  }
  // With showSearchInput absent, id is R.id.showSearchInput here, and the three buttons found
  // before it are dropped.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
