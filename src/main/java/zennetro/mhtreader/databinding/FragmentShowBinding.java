/*
 * Wraps the fragment_show layout, holding a NestedWebView, a progress bar, a coordinator layout
 * and an ad frame beneath a root RelativeLayout, plus two nested bindings. bind finds each child
 * by id in a fixed order. For the two containers it takes a plain View, passes it to the nested
 * binding's own bind, and stores that binding rather than the view. The binding is constructed
 * only when every lookup succeeds, and inflate builds the tree from the resource before calling
 * bind.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zennetro.mhtreader.R;
import zennetro.mhtreader.show.NestedWebView;

public final class FragmentShowBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final FrameLayout showAdContainer;

/**
 * Holds the ShowTopContainerBinding made from the showBarContainer view, not the view itself.
 */
@NonNull
public final ShowTopContainerBinding showBarContainer;

@NonNull
public final CoordinatorLayout showMainCoordinator;

@NonNull
public final ProgressBar showProgress;

@NonNull
public final ShowTopSearchBinding showSearchContainer;

@NonNull
public final NestedWebView showWebView;

private FragmentShowBinding(@NonNull RelativeLayout rootView,
    @NonNull FrameLayout showAdContainer,
    @NonNull ShowTopContainerBinding showBarContainer,
    @NonNull CoordinatorLayout showMainCoordinator, @NonNull ProgressBar showProgress,
    @NonNull ShowTopSearchBinding showSearchContainer, @NonNull NestedWebView showWebView) {
  this.rootView = rootView;
  this.showAdContainer = showAdContainer;
  this.showBarContainer = showBarContainer;
  this.showMainCoordinator = showMainCoordinator;
  this.showProgress = showProgress;
  this.showSearchContainer = showSearchContainer;
  this.showWebView = showWebView;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentShowBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentShowBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_show, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentShowBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  missingId: {
    id = R.id.showAdContainer;
    FrameLayout showAdContainer = ViewBindings.findChildViewById(rootView, id);
    if (showAdContainer == null) {
      break missingId;
    }

    id = R.id.showBarContainer;
    // Found as a plain View and null-checked here; only then is it handed to
    // ShowTopContainerBinding.bind, which always receives a non-null view.
    View showBarContainer = ViewBindings.findChildViewById(rootView, id);
    if (showBarContainer == null) {
      break missingId;
    }
    // Runs before the later lookups, so a failure inside this nested bind is raised ahead of any
    // missing showMainCoordinator, showProgress or showWebView.
    ShowTopContainerBinding binding_showBarContainer = ShowTopContainerBinding.bind(showBarContainer);

    id = R.id.showMainCoordinator;
    CoordinatorLayout showMainCoordinator = ViewBindings.findChildViewById(rootView, id);
    if (showMainCoordinator == null) {
      break missingId;
    }

    id = R.id.showProgress;
    ProgressBar showProgress = ViewBindings.findChildViewById(rootView, id);
    if (showProgress == null) {
      break missingId;
    }

    id = R.id.showSearchContainer;
    View showSearchContainer = ViewBindings.findChildViewById(rootView, id);
    if (showSearchContainer == null) {
      break missingId;
    }
    // Follows the same pattern as the bar container: null-check first, then wrap in
    // ShowTopSearchBinding.
    ShowTopSearchBinding binding_showSearchContainer = ShowTopSearchBinding.bind(showSearchContainer);

    id = R.id.showWebView;
    NestedWebView showWebView = ViewBindings.findChildViewById(rootView, id);
    if (showWebView == null) {
      break missingId;
    }

    // Reached only once all six lookups succeed; the root cast throws ClassCastException if the
    // root is not a RelativeLayout.
    return new FragmentShowBinding((RelativeLayout) rootView, showAdContainer,
        binding_showBarContainer, showMainCoordinator, showProgress,
        binding_showSearchContainer, showWebView);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
