package com.renralin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

/**
 * Binding for the alert_from_server layout. Each side pairs a button text with a progress bar, and
 * the six bindable values feed them through the setters.
 */
public abstract class AlertFromServerBinding extends ViewDataBinding {
  @NonNull
  public final TextView leftBtn;

  @NonNull
  public final ProgressBar leftProgress;

  @NonNull
  public final TextView rightBtn;

  @NonNull
  public final ProgressBar rightProgress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Bindable values are written only by the generated subclass's setters. The getters return null
   * until the matching setter has run.
   */
  @Bindable
  protected String mTitle;

  @Bindable
  protected String mSubtitle;

  @Bindable
  protected String mLeftText;

  /**
   * Boxed Boolean, so null is a legal third state distinct from false.
   */
  @Bindable
  protected Boolean mLeftLoad;

  @Bindable
  protected String mRightText;

  @Bindable
  protected Boolean mRightLoad;

  protected AlertFromServerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftBtn, ProgressBar leftProgress, TextView rightBtn, ProgressBar rightProgress,
      TextView subtitle, TextView title) {
    // The super constructor receives the local field count before the view fields are assigned.
    // The view fields are final and never reassigned after this.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftBtn = leftBtn;
    this.leftProgress = leftProgress;
    this.rightBtn = rightBtn;
    this.rightProgress = rightProgress;
    this.subtitle = subtitle;
    this.title = title;
  }

  /**
   * Implemented by the generated subclass, which stores the value and schedules a rebind.
   * Assigning mTitle directly would skip the UI update.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubtitle(@Nullable String subtitle);

  @Nullable
  public String getSubtitle() {
    return mSubtitle;
  }

  public abstract void setLeftText(@Nullable String leftText);

  @Nullable
  public String getLeftText() {
    return mLeftText;
  }

  public abstract void setLeftLoad(@Nullable Boolean leftLoad);

  @Nullable
  public Boolean getLeftLoad() {
    return mLeftLoad;
  }

  public abstract void setRightText(@Nullable String rightText);

  @Nullable
  public String getRightText() {
    return mRightText;
  }

  public abstract void setRightLoad(@Nullable Boolean rightLoad);

  @Nullable
  public Boolean getRightLoad() {
    return mRightLoad;
  }

  @NonNull
  public static AlertFromServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component. This is identical to passing it explicitly
    // to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.alert_from_server, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static AlertFromServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root immediately.
    return ViewDataBinding.<AlertFromServerBinding>inflateInternal(inflater, R.layout.alert_from_server, root, attachToRoot, component);
  }

  @NonNull
  public static AlertFromServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.alert_from_server, null, false, component)
   */
  @NonNull
  @Deprecated
  public static AlertFromServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlertFromServerBinding>inflateInternal(inflater, R.layout.alert_from_server, null, false, component);
  }

  @NonNull
  public static AlertFromServerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static AlertFromServerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from alert_from_server.
    return (AlertFromServerBinding)bind(component, view, R.layout.alert_from_server);
  }
}
