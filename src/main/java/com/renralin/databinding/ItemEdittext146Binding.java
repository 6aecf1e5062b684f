package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.renralin.R;
import com.renralin.views.card.ColumnConstraintLayout;

/**
 * Binding for the item_edittext_146 layout. It has no bindable variables, and its views are
 * exposed for direct use.
 */
public abstract class ItemEdittext146Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  /**
   * ColumnConstraintLayout is the project's own view type. The layout must declare this exact
   * class for the cast to succeed.
   */
  @NonNull
  public final ColumnConstraintLayout container;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final ImageView iconClearText;

  @NonNull
  public final ImageView iconEditText;

  /**
   * Each view is assigned once here.
   */
  protected ItemEdittext146Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ColumnConstraintLayout container, TextInputEditText editText,
      ImageView iconClearText, ImageView iconEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.container = container;
    this.editText = editText;
    this.iconClearText = iconClearText;
    this.iconEditText = iconEditText;
  }

  @NonNull
  public static ItemEdittext146Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_edittext_146, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemEdittext146Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEdittext146Binding>inflateInternal(inflater, R.layout.item_edittext_146, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEdittext146Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_edittext_146, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemEdittext146Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout_ attributes are ignored until it is attached.
    return ViewDataBinding.<ItemEdittext146Binding>inflateInternal(inflater, R.layout.item_edittext_146, null, false, component);
  }

  @NonNull
  public static ItemEdittext146Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemEdittext146Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an item_edittext_146 inflation.
    return (ItemEdittext146Binding)bind(component, view, R.layout.item_edittext_146);
  }
}
