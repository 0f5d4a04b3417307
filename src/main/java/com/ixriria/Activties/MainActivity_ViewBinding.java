/*
 * Connects MainActivity's view fields to views found by id under a root view, and routes taps on
 * six controls to the activity's single onViewClicked method. The constructor does every lookup
 * and listener registration at once. unbind reverses this by nulling the activity's fields and
 * detaching listeners from the six clickable views it kept. unbind works once per binding, and the
 * activity's fields are only valid between construction and unbind.
 */
package com.ixriria.Activties;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriria.R;
import com.ixriria.Views.ScrollingTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These are the binding's own references to the clickable views, kept only so unbind can detach
   * their listeners. prev and next have no field on the activity, so only this binding keeps them.
   */
  private View indicatorShuffleView;

  private View playView;

  private View pauseView;

  private View indicatorRepeatView;

  private View prevView;

  private View nextView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window from its decor view, so the activity's content must already be
    // set; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, citing the quoted field text, when the id
    // is absent or the view has another type. A layout lacking any of these ids therefore fails
    // here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.audioRecyclerView = Utils.findRequiredViewAsType(source, R.id.audio_recycler_view, "field 'audioRecyclerView'", RecyclerView.class);
    // A view that needs both a field and a click handler is found once and then cast, so the same
    // view object gets the listener.
    view = Utils.findRequiredView(source, R.id.indicator_shuffle, "field 'indicatorShuffle' and method 'onViewClicked'");
    target.indicatorShuffle = Utils.castView(view, R.id.indicator_shuffle, "field 'indicatorShuffle'", ImageView.class);
    indicatorShuffleView = view;
    // All six listeners pass the tapped view to one onViewClicked, which must tell the controls
    // apart from that view; the debouncing listener keeps rapid repeat taps from all firing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onViewClicked'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageButton.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onViewClicked'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", ImageButton.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator_repeat, "field 'indicatorRepeat' and method 'onViewClicked'");
    target.indicatorRepeat = Utils.castView(view, R.id.indicator_repeat, "field 'indicatorRepeat'", ImageView.class);
    indicatorRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeTotal = Utils.findRequiredViewAsType(source, R.id.time_total, "field 'timeTotal'", TextView.class);
    target.songProgressBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'songProgressBar'", SeekBar.class);
    target.trackTitle = Utils.findRequiredViewAsType(source, R.id.track_title, "field 'trackTitle'", ScrollingTextView.class);
    // prev and next are found for their click handler only; no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.prev, "method 'onViewClicked'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of running again, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity code that reads these fields afterwards gets null, so it must not touch the views
    // once unbound.
    target.toolbar = null;
    target.audioRecyclerView = null;
    target.indicatorShuffle = null;
    target.timeCurrent = null;
    target.play = null;
    target.pause = null;
    target.indicatorRepeat = null;
    target.timeTotal = null;
    target.songProgressBar = null;
    target.trackTitle = null;

    // Each listener reaches the activity through target, so removing the listeners stops the views
    // from keeping it reachable.
    indicatorShuffleView.setOnClickListener(null);
    indicatorShuffleView = null;
    playView.setOnClickListener(null);
    playView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    indicatorRepeatView.setOnClickListener(null);
    indicatorRepeatView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
