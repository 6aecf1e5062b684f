package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

public abstract class FragmentCollectionObjectBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerTabFlexItem;

  protected FragmentCollectionObjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerTabFlexItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerTabFlexItem = containerTabFlexItem;
  }

  @NonNull
  public static FragmentCollectionObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_collection_object, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCollectionObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCollectionObjectBinding>inflateInternal(inflater, R.layout.fragment_collection_object, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollectionObjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_collection_object, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCollectionObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCollectionObjectBinding>inflateInternal(inflater, R.layout.fragment_collection_object, null, false, component);
  }

  @NonNull
  public static FragmentCollectionObjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCollectionObjectBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCollectionObjectBinding)bind(component, view, R.layout.fragment_collection_object);
  }
}
