package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.renralin.R;
import com.renralin.views.ShadowView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binding for the item_media_142 layout. It has no bindable variables, and every view is exposed
 * as a final field.
 */
public abstract class ItemMedia142Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final ShadowView cardViewWrapContainer;

  /**
   * This field is a plain View, so no widget-specific methods are available without a cast.
   */
  @NonNull
  public final View clickForeground;

  @NonNull
  public final ConstraintLayout container;

  /**
   * RoundedImageView comes from a third-party library. The layout must declare that class for the
   * cast to succeed.
   */
  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ImageButton playBtn;

  @NonNull
  public final ProgressBar playerProgress;

  @NonNull
  public final MaterialCardView playerWrap;

  /**
   * The argument order must match the generated subclass's constructor call. Swapping two views of
   * the same type would compile but bind the wrong views.
   */
  protected ItemMedia142Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, ShadowView cardViewWrapContainer, View clickForeground,
      ConstraintLayout container, RoundedImageView image, ImageButton playBtn,
      ProgressBar playerProgress, MaterialCardView playerWrap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.cardViewWrapContainer = cardViewWrapContainer;
    this.clickForeground = clickForeground;
    this.container = container;
    this.image = image;
    this.playBtn = playBtn;
    this.playerProgress = playerProgress;
    this.playerWrap = playerWrap;
  }

  @NonNull
  public static ItemMedia142Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_142, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMedia142Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, root must be non-null.
    return ViewDataBinding.<ItemMedia142Binding>inflateInternal(inflater, R.layout.item_media_142, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMedia142Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_142, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMedia142Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree whose root layout_ attributes are not yet resolved.
    return ViewDataBinding.<ItemMedia142Binding>inflateInternal(inflater, R.layout.item_media_142, null, false, component);
  }

  @NonNull
  public static ItemMedia142Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemMedia142Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_media_142.
    return (ItemMedia142Binding)bind(component, view, R.layout.item_media_142);
  }
}
