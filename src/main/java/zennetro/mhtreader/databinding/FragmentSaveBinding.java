/*
 * Wraps the fragment_save layout: a WebView, a URL text field inside its TextInputLayout, a
 * progress bar, two image buttons and a floating action button, all beneath a root
 * ConstraintLayout. inflate builds the tree from the layout resource and passes its root to bind,
 * which resolves the seven children one by one in a fixed order. The binding is constructed only
 * after every lookup succeeds, so its final fields are never null. Otherwise bind throws before
 * any object exists.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import zennetro.mhtreader.R;

public final class FragmentSaveBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ImageButton saveBack;

@NonNull
public final FloatingActionButton saveButton;

@NonNull
public final TextInputLayout saveInputLayout;

@NonNull
public final ImageButton saveMore;

@NonNull
public final ProgressBar saveProgressBar;

@NonNull
public final TextInputEditText saveUrlEditText;

@NonNull
public final WebView saveWebView;

private FragmentSaveBinding(@NonNull ConstraintLayout rootView,
    @NonNull ImageButton saveBack, @NonNull FloatingActionButton saveButton,
    @NonNull TextInputLayout saveInputLayout,
    @NonNull ImageButton saveMore, @NonNull ProgressBar saveProgressBar,
    @NonNull TextInputEditText saveUrlEditText, @NonNull WebView saveWebView) {
  this.rootView = rootView;
  this.saveBack = saveBack;
  this.saveButton = saveButton;
  this.saveInputLayout = saveInputLayout;
  this.saveMore = saveMore;
  this.saveProgressBar = saveProgressBar;
  this.saveUrlEditText = saveUrlEditText;
  this.saveWebView = saveWebView;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentSaveBinding inflate(@NonNull LayoutInflater inflater) {
  // Delegates with a null parent and attachToParent false, so nothing is added to a container.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentSaveBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The root is inflated unattached so bind receives it directly; attaching through inflate would
  // instead return parent.
  View root = inflater.inflate(R.layout.fragment_save, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentSaveBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  // The first null lookup breaks out with id still holding that view's id. For instance, if
  // saveMore is missing, saveBack, saveButton and saveInputLayout pass, id becomes R.id.saveMore,
  // and the later three are never looked up.
  missingId: {
    id = R.id.saveBack;
    ImageButton saveBack = ViewBindings.findChildViewById(rootView, id);
    if (saveBack == null) {
      break missingId;
    }

    id = R.id.saveButton;
    FloatingActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
    if (saveButton == null) {
      break missingId;
    }

    id = R.id.saveInputLayout;
    TextInputLayout saveInputLayout = ViewBindings.findChildViewById(rootView, id);
    if (saveInputLayout == null) {
      break missingId;
    }

    id = R.id.saveMore;
    ImageButton saveMore = ViewBindings.findChildViewById(rootView, id);
    if (saveMore == null) {
      break missingId;
    }

    id = R.id.saveProgressBar;
    ProgressBar saveProgressBar = ViewBindings.findChildViewById(rootView, id);
    if (saveProgressBar == null) {
      break missingId;
    }

    id = R.id.saveUrlEditText;
    TextInputEditText saveUrlEditText = ViewBindings.findChildViewById(rootView, id);
    if (saveUrlEditText == null) {
      break missingId;
    }

    id = R.id.saveWebView;
    WebView saveWebView = ViewBindings.findChildViewById(rootView, id);
    if (saveWebView == null) {
      break missingId;
    }

    // The root is cast only here, after all seven lookups; a root that is not a ConstraintLayout
    // throws ClassCastException.
    return new FragmentSaveBinding((ConstraintLayout) rootView, saveBack, saveButton,
        saveInputLayout, saveMore, saveProgressBar, saveUrlEditText, saveWebView);
  }
  // getResourceName converts the id into its resource name for the message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
