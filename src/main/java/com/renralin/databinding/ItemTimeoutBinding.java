package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

public abstract class ItemTimeoutBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout wrap;

  protected ItemTimeoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, LinearLayout wrap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.wrap = wrap;
  }

  @NonNull
  public static ItemTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_timeout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTimeoutBinding>inflateInternal(inflater, R.layout.item_timeout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_timeout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTimeoutBinding>inflateInternal(inflater, R.layout.item_timeout, null, false, component);
  }

  @NonNull
  public static ItemTimeoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemTimeoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTimeoutBinding)bind(component, view, R.layout.item_timeout);
  }
}
