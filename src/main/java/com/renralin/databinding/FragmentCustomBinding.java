package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renralin.R;
import com.renralin.mvvm.main.custom.CustomViewModel;
import com.renralin.views.TabObservableScrollViewWithAutoplay;

/**
 * Binding for the fragment_custom layout. It exposes the swipe, scroll and loading views and one
 * bindable CustomViewModel.
 */
public abstract class FragmentCustomBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ConstraintLayout loadingProgress;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TabObservableScrollViewWithAutoplay scroll;

  @NonNull
  public final SwipeRefreshLayout swipe;

  /**
   * Null until setViewModel runs. Expressions in the layout see null until then.
   */
  @Bindable
  protected CustomViewModel mViewModel;

  protected FragmentCustomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ConstraintLayout loadingProgress, ProgressBar progress,
      ConstraintLayout rootView, RecyclerView rv, TabObservableScrollViewWithAutoplay scroll,
      SwipeRefreshLayout swipe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.loadingProgress = loadingProgress;
    this.progress = progress;
    this.rootView = rootView;
    this.rv = rv;
    this.scroll = scroll;
    this.swipe = swipe;
  }

  /**
   * The generated subclass stores the model and requests a rebind. Writing mViewModel directly
   * would not refresh the views.
   */
  public abstract void setViewModel(@Nullable CustomViewModel viewModel);

  @Nullable
  public CustomViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass the intended parent as root even when attachToRoot is false, so the layout's root
    // layout_ attributes are resolved against it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_custom, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomBinding>inflateInternal(inflater, R.layout.fragment_custom, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_custom, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view's layout_ attributes are ignored until the view is added
    // somewhere.
    return ViewDataBinding.<FragmentCustomBinding>inflateInternal(inflater, R.layout.fragment_custom, null, false, component);
  }

  @NonNull
  public static FragmentCustomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a fragment_custom inflation.
    return (FragmentCustomBinding)bind(component, view, R.layout.fragment_custom);
  }
}
