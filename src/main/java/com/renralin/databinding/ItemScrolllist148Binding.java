/*
 * Declares the block, container and RecyclerView of item_scrolllist_148 as final typed fields and
 * provides static factories that inflate or bind that layout. Overloads without a component pass
 * DataBindingUtil's default component and forward. Inflation therefore always ends in
 * inflateInternal with the layout id, and binding an existing view ends in the library's bind. The
 * protected constructor stores views that a subclass has already cast.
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

public abstract class ItemScrolllist148Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The list view. Neither an adapter nor a layout manager is set here.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Only stores the given views. _localFieldCount is handed to the superclass unchanged.
   */
  protected ItemScrolllist148Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ConstraintLayout container, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.container = container;
    this.list = list;
  }

  @NonNull
  public static ItemScrolllist148Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scrolllist_148, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemScrolllist148Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, the returned root is not added to root, though root still supplies
    // layout parameters.
    return ViewDataBinding.<ItemScrolllist148Binding>inflateInternal(inflater, R.layout.item_scrolllist_148, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScrolllist148Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_scrolllist_148, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemScrolllist148Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's XML layout parameters are not applied.
    return ViewDataBinding.<ItemScrolllist148Binding>inflateInternal(inflater, R.layout.item_scrolllist_148, null, false, component);
  }

  @NonNull
  public static ItemScrolllist148Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemScrolllist148Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's binding for this layout id to this type.
    return (ItemScrolllist148Binding)bind(component, view, R.layout.item_scrolllist_148);
  }
}
