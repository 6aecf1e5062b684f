/*
 * Declares typed references to nine views of the item_media_142_with_shadow layout, plus the
 * static ways to inflate or bind that layout. The views include a CardCustomView, two
 * MaterialCardViews, a RoundedImageView, an ImageButton and a ProgressBar. Overloads without a
 * component argument forward DataBindingUtil's default component to deprecated Object-typed twins,
 * which pass the layout id to ViewDataBinding. The binding created there fills the fields once
 * through the protected constructor.
 */
package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renralin.R;
import com.renralin.views.card.CardCustomView;

public abstract class ItemMedia142WithShadowBinding extends ViewDataBinding {
  @NonNull
  public final CardCustomView card;

  @NonNull
  public final MaterialCardView cardInner;

  /**
   * Held as a plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View clickForeground;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ImageButton playBtn;

  @NonNull
  public final ProgressBar playerProgress;

  @NonNull
  public final MaterialCardView playerWrap;

  @NonNull
  public final ConstraintLayout wrap;

  /**
   * The nine view parameters arrive in alphabetical field order. A subclass must pass each in the
   * matching position, because the types alone cannot tell the two MaterialCardViews apart.
   */
  protected ItemMedia142WithShadowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardCustomView card, MaterialCardView cardInner, View clickForeground, FrameLayout container, RoundedImageView image, ImageButton playBtn, ProgressBar playerProgress, MaterialCardView playerWrap, ConstraintLayout wrap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.cardInner = cardInner;
    this.clickForeground = clickForeground;
    this.container = container;
    this.image = image;
    this.playBtn = playBtn;
    this.playerProgress = playerProgress;
    this.playerWrap = playerWrap;
    this.wrap = wrap;
  }

  @NonNull
  public static ItemMedia142WithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes DataBindingUtil's current default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_142_with_shadow, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMedia142WithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only borrows root's layout
    // parameters.
    return ViewDataBinding.<ItemMedia142WithShadowBinding>inflateInternal(inflater, R.layout.item_media_142_with_shadow, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMedia142WithShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_media_142_with_shadow, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMedia142WithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the view comes back detached.
    return ViewDataBinding.<ItemMedia142WithShadowBinding>inflateInternal(inflater, R.layout.item_media_142_with_shadow, null, false, component);
  }

  @NonNull
  public static ItemMedia142WithShadowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ItemMedia142WithShadowBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view tree already built from item_media_142_with_shadow; the cast narrows the
    // binding that call returns.
    return (ItemMedia142WithShadowBinding)bind(component, view, R.layout.item_media_142_with_shadow);
  }
}
