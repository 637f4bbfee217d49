/*
 * Binds the seven square views of the top list layout to BaseTopListFragment fields and attaches
 * debouncing click listeners that call the matching click methods. The constructor looks up each
 * view as required, so an absent id fails at bind time with a message naming the field and method.
 * unbind reverses this: it clears the fragment fields, removes every listener and drops its own
 * references, and a second call throws IllegalStateException.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;

public class BaseTopListFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private BaseTopListFragment target;

  /**
   * Own references to the bound views, kept so unbind can remove the listeners after the fragment
   * fields are nulled.
   */
  private View defaultRingtoneSquareView;

  private View appRingtoneSquareView;

  private View alarmSquareView;

  private View setMusicListSquareView;

  private View searchMoreSquareView;

  private View informationSquareView;

  private View helpSquareView;

  public BaseTopListFragment_ViewBinding(final BaseTopListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the string only feeds that error message.
    view = Utils.findRequiredView(source, R.id.top_square_default_ringtone, "field 'mDefaultRingtoneSquare' and method 'onDefaultRingtoneSquareClicked'");
    target.mDefaultRingtoneSquare = view;
    defaultRingtoneSquareView = view;
    // ButterKnife's DebouncingOnClickListener suppresses a rapid repeat click, so a burst of taps
    // triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefaultRingtoneSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_square_app_ringtone, "field 'mAppRingtoneSquare' and method 'onAppRingtoneSquareClicked'");
    target.mAppRingtoneSquare = view;
    appRingtoneSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppRingtoneSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_square_alarm, "field 'mAlarmSquare' and method 'onAlarmSquarClicked'");
    target.mAlarmSquare = view;
    alarmSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlarmSquarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_square_setmusiclist, "field 'mSetMusicListSquare' and method 'onSetMusicListSquareClicked'");
    target.mSetMusicListSquare = view;
    setMusicListSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetMusicListSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_square_searchmore, "field 'mSearchMoreSquare' and method 'onSearchMoreClicked'");
    target.mSearchMoreSquare = view;
    searchMoreSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_square_information, "field 'mInformationSquare' and method 'onInformationClicked'");
    target.mInformationSquare = view;
    informationSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInformationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_square_help, "field 'mHelpSquare' and method 'onHelpSquareClicked'");
    target.mHelpSquare = view;
    helpSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpSquareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseTopListFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer keeps views from its destroyed hierarchy.
    target.mDefaultRingtoneSquare = null;
    target.mAppRingtoneSquare = null;
    target.mAlarmSquare = null;
    target.mSetMusicListSquare = null;
    target.mSearchMoreSquare = null;
    target.mInformationSquare = null;
    target.mHelpSquare = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listener classes.
    defaultRingtoneSquareView.setOnClickListener(null);
    defaultRingtoneSquareView = null;
    appRingtoneSquareView.setOnClickListener(null);
    appRingtoneSquareView = null;
    alarmSquareView.setOnClickListener(null);
    alarmSquareView = null;
    setMusicListSquareView.setOnClickListener(null);
    setMusicListSquareView = null;
    searchMoreSquareView.setOnClickListener(null);
    searchMoreSquareView = null;
    informationSquareView.setOnClickListener(null);
    informationSquareView = null;
    helpSquareView.setOnClickListener(null);
    helpSquareView = null;
  }
}
