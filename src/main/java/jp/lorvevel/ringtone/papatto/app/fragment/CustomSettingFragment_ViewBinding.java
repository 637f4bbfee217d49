/*
 * Connects CustomSettingFragment to its inflated layout: the constructor looks up five views by
 * id, stores four of them into the fragment's RingtoneSquareView fields, and gives every one a
 * click listener that forwards to the matching fragment method. The views are also kept here so
 * that unbind can later detach their listeners and clear the fragment's fields. The constructor
 * must run once per inflated layout, and unbind must run at most once afterwards.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

public class CustomSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks this binding as already
   * released.
   */
  private CustomSettingFragment target;

  /**
   * Kept only so unbind can remove this view's listener after the fragment field has been nulled.
   */
  private View defaultRingtoneView;

  private View defaultNotificationView;

  private View lineRingtoneView;

  private View lineNotificationView;

  /**
   * The top square gets a click handler but no fragment field, so this reference is the only one
   * this class holds to it.
   */
  private View topSquareView;

  public CustomSettingFragment_ViewBinding(final CustomSettingFragment target, View source) {
    this.target = target;

    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method that needed it, for that failure message.
    View view = Utils.findRequiredView(source, R.id.custom_ringtone_square_default_ringtone, "field 'defaultRingtoneSquare' and method 'onDefaultRingtoneSquareClicked'");
    // castView checks that the found view really is a RingtoneSquareView before it is stored in
    // the fragment.
    target.defaultRingtoneSquare = Utils.castView(view, R.id.custom_ringtone_square_default_ringtone, "field 'defaultRingtoneSquare'", RingtoneSquareView.class);
    defaultRingtoneView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls the fragment
    // method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefaultRingtoneSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_ringtone_square_default_notification, "field 'defaultNotificationSquare' and method 'onDefaultNotificationSquareClicked'");
    target.defaultNotificationSquare = Utils.castView(view, R.id.custom_ringtone_square_default_notification, "field 'defaultNotificationSquare'", RingtoneSquareView.class);
    defaultNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefaultNotificationSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_ringtone_square_line_ringtone, "field 'lineRingtoneSquare' and method 'onLineRingtoneSquareClicked'");
    target.lineRingtoneSquare = Utils.castView(view, R.id.custom_ringtone_square_line_ringtone, "field 'lineRingtoneSquare'", RingtoneSquareView.class);
    lineRingtoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLineRingtoneSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_ringtone_square_line_notification, "field 'lineNotificationSquare' and method 'onLineNotificationSquareClicked'");
    target.lineNotificationSquare = Utils.castView(view, R.id.custom_ringtone_square_line_notification, "field 'lineNotificationSquare'", RingtoneSquareView.class);
    lineNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLineNotificationSquareClicked();
      }
    });
    // Only a method is bound here, so the view is not cast and nothing is written into the
    // fragment.
    view = Utils.findRequiredView(source, R.id.custom_ringtone_square_top, "method 'onTopSquareClicked'");
    topSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopSquareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomSettingFragment target = this.target;
    // A second unbind throws rather than silently doing nothing, because the view fields below are
    // already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other work so that this binding drops its reference to the fragment.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views of a layout that is being torn
    // down.
    target.defaultRingtoneSquare = null;
    target.defaultNotificationSquare = null;
    target.lineRingtoneSquare = null;
    target.lineNotificationSquare = null;

    // Each listener closes over the fragment, so removing it stops a lingering view from calling
    // into a fragment whose view is gone.
    defaultRingtoneView.setOnClickListener(null);
    defaultRingtoneView = null;
    defaultNotificationView.setOnClickListener(null);
    defaultNotificationView = null;
    lineRingtoneView.setOnClickListener(null);
    lineRingtoneView = null;
    lineNotificationView.setOnClickListener(null);
    lineNotificationView = null;
    topSquareView.setOnClickListener(null);
    topSquareView = null;
  }
}
