package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

/**
 * Binding for the fragment_tabs layout. It has no bindable variables, only view references, so
 * nothing here triggers a rebind.
 */
public abstract class FragmentTabsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bnvewrap;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Views are fixed at construction. A new binding is needed for a re-inflated layout.
   */
  protected FragmentTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bnvewrap, FrameLayout fragmentContainer, ConstraintLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bnvewrap = bnvewrap;
    this.fragmentContainer = fragmentContainer;
    this.rootView = rootView;
  }

  @NonNull
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tabs, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root, so root must not be null in that case.
    return ViewDataBinding.<FragmentTabsBinding>inflateInternal(inflater, R.layout.fragment_tabs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tabs, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree with the root's layout_ attributes unresolved.
    return ViewDataBinding.<FragmentTabsBinding>inflateInternal(inflater, R.layout.fragment_tabs, null, false, component);
  }

  @NonNull
  public static FragmentTabsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static FragmentTabsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a fragment_tabs inflation.
    return (FragmentTabsBinding)bind(component, view, R.layout.fragment_tabs);
  }
}
