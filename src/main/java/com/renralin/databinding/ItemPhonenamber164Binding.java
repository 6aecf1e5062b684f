/*
 * Holds final references to the four views of the item_phonenamber_164 layout, including a
 * CountryCodePicker and an EditText, and offers static ways to get a binding for that layout. The
 * inflate overloads that take no component pass DataBindingUtil's default component and then call
 * inflateInternal with the layout id, either under a given parent or detached. The bind overloads
 * attach a binding to a view that is already inflated. Subclasses fill the fields through the
 * protected constructor.
 */
package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.renralin.R;

public abstract class ItemPhonenamber164Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText phone;

  /**
   * Stores the views as given. Casting them out of the mapped array happens in the subclass
   * constructor.
   */
  protected ItemPhonenamber164Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ConstraintLayout container, CountryCodePicker countryCodePicker, EditText phone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.container = container;
    this.countryCodePicker = countryCodePicker;
    this.phone = phone;
  }

  @NonNull
  public static ItemPhonenamber164Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_phonenamber_164, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemPhonenamber164Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root. When it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ItemPhonenamber164Binding>inflateInternal(inflater, R.layout.item_phonenamber_164, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPhonenamber164Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_phonenamber_164, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemPhonenamber164Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's XML layout parameters are not applied.
    return ViewDataBinding.<ItemPhonenamber164Binding>inflateInternal(inflater, R.layout.item_phonenamber_164, null, false, component);
  }

  @NonNull
  public static ItemPhonenamber164Binding bind(@NonNull View view) {
    // Delegates so that the default component is used when none is given.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemPhonenamber164Binding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an existing view hierarchy of this layout id and casts the result to this type.
    return (ItemPhonenamber164Binding)bind(component, view, R.layout.item_phonenamber_164);
  }
}
