/*
 * Gives typed access to the block, container, MaterialRatingBar and TextView of
 * item_rate_control_162, plus the static inflate and bind entry points for that layout. Each call
 * without a component picks up DataBindingUtil's default component and forwards. All inflation
 * therefore ends in inflateInternal with the layout id, under a parent or detached, and all
 * binding of existing views ends in the library's bind. The final fields are set once by the
 * protected constructor from views that a subclass has cast.
 */
package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public abstract class ItemRateControl162Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialRatingBar rating;

  @NonNull
  public final TextView text;

  /**
   * Keeps the views exactly as passed. _localFieldCount goes straight to the superclass.
   */
  protected ItemRateControl162Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ConstraintLayout container, MaterialRatingBar rating, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.container = container;
    this.rating = rating;
    this.text = text;
  }

  @NonNull
  public static ItemRateControl162Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both public inflate paths share one body.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_rate_control_162, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemRateControl162Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. With false, root only lends
    // layout parameters.
    return ViewDataBinding.<ItemRateControl162Binding>inflateInternal(inflater, R.layout.item_rate_control_162, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRateControl162Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_rate_control_162, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemRateControl162Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's XML layout parameters are not applied.
    return ViewDataBinding.<ItemRateControl162Binding>inflateInternal(inflater, R.layout.item_rate_control_162, null, false, component);
  }

  @NonNull
  public static ItemRateControl162Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemRateControl162Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result for this layout id to this binding type.
    return (ItemRateControl162Binding)bind(component, view, R.layout.item_rate_control_162);
  }
}
