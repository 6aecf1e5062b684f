/*
 * Declares typed references to the block, container and PinView of the item_phone_code_165 layout,
 * along with static entry points that create a binding for it or attach one. Each overload that
 * takes no component fills in DataBindingUtil's default component and forwards the call. Inflation
 * then ends in inflateInternal with the layout id, and binding ends in the library's bind. The
 * final fields are set once by the protected constructor.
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

import com.chaos.view.PinView;
import com.renralin.R;

public abstract class ItemPhoneCode165Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PinView pin;

  /**
   * _localFieldCount is passed to the superclass unchanged. The views arrive already cast, so this
   * constructor only stores them.
   */
  protected ItemPhoneCode165Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ConstraintLayout container, PinView pin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.container = container;
    this.pin = pin;
  }

  @NonNull
  public static ItemPhoneCode165Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so callers that supply none still go through the
    // component-aware overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_phone_code_165, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemPhoneCode165Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPhoneCode165Binding>inflateInternal(inflater, R.layout.item_phone_code_165, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPhoneCode165Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_phone_code_165, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemPhoneCode165Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached and its XML layout
    // parameters are not applied.
    return ViewDataBinding.<ItemPhoneCode165Binding>inflateInternal(inflater, R.layout.item_phone_code_165, null, false, component);
  }

  @NonNull
  public static ItemPhoneCode165Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemPhoneCode165Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's binding for this layout id to this type.
    return (ItemPhoneCode165Binding)bind(component, view, R.layout.item_phone_code_165);
  }
}
