/*
 * Declares typed references to the root LinearLayout, a ConstraintLayout and a RecyclerView of the
 * item_flextabs_149 layout, plus static inflate and bind entry points. The plain overloads supply
 * DataBindingUtil's default component and defer to deprecated Object-typed ones. Those pass the
 * layout id to ViewDataBinding, whose result is the subclass that fills these fields.
 */
package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.R;

public abstract class ItemFlextabs149Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView tabs;

  /**
   * The three views are assigned once, after the superclass is set up; the subclass shown passes 0
   * observable fields.
   */
  protected ItemFlextabs149Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ConstraintLayout container, RecyclerView tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.container = container;
    this.tabs = tabs;
  }

  @NonNull
  public static ItemFlextabs149Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil currently holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_flextabs_149, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemFlextabs149Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated root to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<ItemFlextabs149Binding>inflateInternal(inflater, R.layout.item_flextabs_149, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFlextabs149Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_flextabs_149, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemFlextabs149Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view is created detached and without parent layout
    // parameters.
    return ViewDataBinding.<ItemFlextabs149Binding>inflateInternal(inflater, R.layout.item_flextabs_149, null, false, component);
  }

  @NonNull
  public static ItemFlextabs149Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemFlextabs149Binding bind(@NonNull View view, @Nullable Object component) {
    // The view is bound as an item_flextabs_149 root; the cast narrows the returned binding.
    return (ItemFlextabs149Binding)bind(component, view, R.layout.item_flextabs_149);
  }
}
