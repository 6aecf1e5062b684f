package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

public abstract class ItemLoading151Binding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout wrap;

  protected ItemLoading151Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, FrameLayout wrap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.wrap = wrap;
  }

  @NonNull
  public static ItemLoading151Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_loading_151, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemLoading151Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLoading151Binding>inflateInternal(inflater, R.layout.item_loading_151, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLoading151Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_loading_151, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemLoading151Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLoading151Binding>inflateInternal(inflater, R.layout.item_loading_151, null, false, component);
  }

  @NonNull
  public static ItemLoading151Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemLoading151Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLoading151Binding)bind(component, view, R.layout.item_loading_151);
  }
}
