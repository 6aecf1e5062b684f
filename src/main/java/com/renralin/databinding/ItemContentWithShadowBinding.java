/*
 * Declares five typed view fields for the item_content_with_shadow layout, a LinearLayout root, a
 * ShadowView, an ImageView, a TextView and a ConstraintLayout, plus the static factories that
 * build a binding for it. All inflate overloads end in inflateInternal with
 * R.layout.item_content_with_shadow, and both bind overloads end in the inherited bind with the
 * same id. Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;
import com.renralin.views.ShadowView;

public abstract class ItemContentWithShadowBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  /**
   * A ShadowView from this app's views package, listed beside wrap among the layout's views.
   */
  @NonNull
  public final ShadowView cardViewWrapContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final ConstraintLayout wrap;

  /**
   * Subclasses pass each view already cast to its field type; the fields are final, so these
   * references never change after construction.
   */
  protected ItemContentWithShadowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ShadowView cardViewWrapContainer, ImageView icon, TextView text, ConstraintLayout wrap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.cardViewWrapContainer = cardViewWrapContainer;
    this.icon = icon;
    this.text = text;
    this.wrap = wrap;
  }

  @NonNull
  public static ItemContentWithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_content_with_shadow, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemContentWithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root; with false, root only provides
    // layout parameters and may be null.
    return ViewDataBinding.<ItemContentWithShadowBinding>inflateInternal(inflater, R.layout.item_content_with_shadow, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContentWithShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_content_with_shadow, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemContentWithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed and nothing is attached, so the returned root must be placed in a
    // container by the caller.
    return ViewDataBinding.<ItemContentWithShadowBinding>inflateInternal(inflater, R.layout.item_content_with_shadow, null, false, component);
  }

  @NonNull
  public static ItemContentWithShadowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemContentWithShadowBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the existing or new binding for a view inflated from item_content_with_shadow; the
    // cast narrows the inherited result to this class.
    return (ItemContentWithShadowBinding)bind(component, view, R.layout.item_content_with_shadow);
  }
}
