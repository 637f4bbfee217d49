/*
 * Binds DynamicLinkSettingFragment to its layout: four square views are found, type-checked and
 * assigned to the fragment's fields, and a fifth top view is wired only for clicks. Each click
 * listener calls the fragment's matching handler, which records a MusicType and opens the ringtone
 * dialog, or, for the top square, replaces the fragment. The fragment calls unbind from
 * onDestroyView, which reverses all of this once.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

public class DynamicLinkSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses a null value to detect a repeated call.
   */
  private DynamicLinkSettingFragment target;

  /**
   * The view references let unbind strip listeners even after the fragment's own fields are
   * cleared.
   */
  private View defaultRingtoneView;

  private View defaultNotificationView;

  private View lineRingtoneView;

  private View lineNotificationView;

  /**
   * Holds the top square, which the fragment has no field for but which still needs its listener
   * removed in unbind.
   */
  private View topSquareView;

  public DynamicLinkSettingFragment_ViewBinding(final DynamicLinkSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error if the layout lacks this id; the text passed in names the
    // field and handler for that message.
    view = Utils.findRequiredView(source, R.id.custom_ringtone_square_default_ringtone, "field 'defaultRingtoneSquare' and method 'onDefaultRingtoneSquareClicked'");
    // castView confirms the view's class before it is assigned to the fragment's
    // RingtoneSquareView field.
    target.defaultRingtoneSquare = Utils.castView(view, R.id.custom_ringtone_square_default_ringtone, "field 'defaultRingtoneSquare'", RingtoneSquareView.class);
    defaultRingtoneView = view;
    // The debouncing listener ignores a quick second tap, so only one RingtoneSetDialog is opened
    // per tap burst.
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
    // This lookup binds a method only; no cast and no fragment field follow.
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
    DynamicLinkSettingFragment target = this.target;
    // Calling unbind twice throws, because the view references below are null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's square fields, so the squares from the torn-down layout are no longer
    // held there.
    target.defaultRingtoneSquare = null;
    target.defaultNotificationSquare = null;
    target.lineRingtoneSquare = null;
    target.lineNotificationSquare = null;

    // The listeners capture the fragment; clearing them stops old views from calling handlers on a
    // fragment without a view.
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
