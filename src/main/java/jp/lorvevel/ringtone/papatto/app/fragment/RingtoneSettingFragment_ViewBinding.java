/*
 * Binds the four square views of RingtoneSettingFragment and connects their clicks and long clicks
 * to its handler methods, then undoes all of it in unbind. For each view, the constructor looks it
 * up by id, casts it into the fragment's RingtoneSquareView field and keeps its own reference for
 * later. It then sets a debouncing click listener and a long-click listener that returns the
 * handler's result. unbind first clears target, so a second call throws. It then nulls the
 * fragment's fields and removes both listeners from each saved view.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RingtoneSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null in unbind, which is how a repeated unbind is detected.
   */
  private RingtoneSettingFragment target;

  /**
   * These saved references let unbind remove the listeners even after it has cleared the
   * fragment's fields.
   */
  private View ringtoneSquareView;
  private View notificationSquareView;
  private View lineRingtoneSquareView;
  private View lineTalkSquareView;

  public RingtoneSettingFragment_ViewBinding(final RingtoneSettingFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and both methods that need this view, for the error
    // raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.ringtone_setting_square, "field 'ringtoneSquare', method 'onDefaultRingtoneSquareClicked', and method 'onRingtoneSquareLongClicked'");
    target.ringtoneSquare = Utils.castView(view, R.id.ringtone_setting_square, "field 'ringtoneSquare'", RingtoneSquareView.class);
    ringtoneSquareView = view;
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDefaultRingtoneSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // The handler's result is passed through as the long-click result, and the fragment's
        // handlers always return true.
        return target.onRingtoneSquareLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_setting_square, "field 'notificationSquare', method 'onDefaultNotificationSquareClicked', and method 'onNotificationSquareLongClicked'");
    target.notificationSquare = Utils.castView(view, R.id.notification_setting_square, "field 'notificationSquare'", RingtoneSquareView.class);
    notificationSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDefaultNotificationSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.onNotificationSquareLongClicked();
      }
    });
    // The LINE call square is wired to the LINE handlers, which check the LINE version themselves.
    view = Utils.findRequiredView(source, R.id.line_ringtone_setting_square, "field 'lineRingtoneSquare', method 'onLineRingtoneSquareClicked', and method 'onLineRingtoneSquareLongClicked'");
    target.lineRingtoneSquare = Utils.castView(view, R.id.line_ringtone_setting_square, "field 'lineRingtoneSquare'", RingtoneSquareView.class);
    lineRingtoneSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLineRingtoneSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.onLineRingtoneSquareLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.line_talk_setting_square, "field 'lineTalkSquare', method 'onLineNotificationSquareClicked', and method 'onLineNotificationSquareLongClicked'");
    target.lineTalkSquare = Utils.castView(view, R.id.line_talk_setting_square, "field 'lineTalkSquare'", RingtoneSquareView.class);
    lineTalkSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLineNotificationSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.onLineNotificationSquareLongClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RingtoneSettingFragment target = this.target;
    // Calling unbind a second time fails here rather than touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are nulled, the fragment's updateSquare null check makes later refreshes
    // skip the squares.
    target.ringtoneSquare = null;
    target.notificationSquare = null;
    target.lineRingtoneSquare = null;
    target.lineTalkSquare = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    ringtoneSquareView.setOnClickListener(null);
    ringtoneSquareView.setOnLongClickListener(null);
    ringtoneSquareView = null;
    notificationSquareView.setOnClickListener(null);
    notificationSquareView.setOnLongClickListener(null);
    notificationSquareView = null;
    lineRingtoneSquareView.setOnClickListener(null);
    lineRingtoneSquareView.setOnLongClickListener(null);
    lineRingtoneSquareView = null;
    lineTalkSquareView.setOnClickListener(null);
    lineTalkSquareView.setOnLongClickListener(null);
    lineTalkSquareView = null;
  }
}
