/*
 * Wraps the fragment_main layout in final typed references: an ad frame, two floating action
 * buttons, the LinearLayout around them and a RecyclerView, all beneath a root RelativeLayout.
 * bind checks the five children in a fixed order and constructs the binding only after every one
 * is found. inflate builds the view tree from the resource and passes its root to bind. Every
 * field is set once in the private constructor, so a binding either holds all five views or is
 * never created.
 */
package zennetro.mhtreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import zennetro.mhtreader.R;

public final class FragmentMainBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final FrameLayout adContainer;

@NonNull
public final FloatingActionButton mainButtonSave;

@NonNull
public final LinearLayout mainButtonsContainer;

@NonNull
public final FloatingActionButton mainOpenStorage;

@NonNull
public final RecyclerView mainRecyclerView;

private FragmentMainBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer,
    @NonNull FloatingActionButton mainButtonSave,
    @NonNull LinearLayout mainButtonsContainer,
    @NonNull FloatingActionButton mainOpenStorage,
    @NonNull RecyclerView mainRecyclerView) {
  this.rootView = rootView;
  this.adContainer = adContainer;
  this.mainButtonSave = mainButtonSave;
  this.mainButtonsContainer = mainButtonsContainer;
  this.mainOpenStorage = mainOpenStorage;
  this.mainRecyclerView = mainRecyclerView;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent with attach false lets parent's layout parameters apply to the root while the
  // call still returns that root.
  View root = inflater.inflate(R.layout.fragment_main, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentMainBinding bind(@NonNull View rootView) {
  // id holds the view being looked up, so a missing one can be named in the error.
  int id;
  // Lookups run in the order adContainer, mainButtonSave, mainButtonsContainer, mainOpenStorage,
  // mainRecyclerView. The first null breaks out with id set to that view, so if mainOpenStorage
  // and mainRecyclerView are both absent, the error names only mainOpenStorage.
  missingId: {
    id = R.id.adContainer;
    FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
    if (adContainer == null) {
      break missingId;
    }

    id = R.id.mainButtonSave;
    FloatingActionButton mainButtonSave = ViewBindings.findChildViewById(rootView, id);
    if (mainButtonSave == null) {
      break missingId;
    }

    id = R.id.mainButtonsContainer;
    LinearLayout mainButtonsContainer = ViewBindings.findChildViewById(rootView, id);
    if (mainButtonsContainer == null) {
      break missingId;
    }

    id = R.id.mainOpenStorage;
    FloatingActionButton mainOpenStorage = ViewBindings.findChildViewById(rootView, id);
    if (mainOpenStorage == null) {
      break missingId;
    }

    id = R.id.mainRecyclerView;
    RecyclerView mainRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (mainRecyclerView == null) {
      break missingId;
    }

    // The root is cast only now, so a missing child is reported before any ClassCastException from
    // a root that is not a RelativeLayout.
    return new FragmentMainBinding((RelativeLayout) rootView, adContainer, mainButtonSave,
        mainButtonsContainer, mainOpenStorage, mainRecyclerView);
  }
  // getResourceName turns the numeric id into its full resource name, which is appended to the
  // message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
