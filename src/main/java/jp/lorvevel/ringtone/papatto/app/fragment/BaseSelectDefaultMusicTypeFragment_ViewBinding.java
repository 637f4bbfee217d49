/*
 * Connects a BaseSelectDefaultMusicTypeFragment to its layout. The constructor finds the two
 * default squares, the group and individual squares and the footer banner, assigns each to the
 * target's field and to a field of its own, and gives each a debounced click handler that calls
 * the matching target method. unbind may run once: it nulls the target's fields and removes those
 * click listeners.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;

public class BaseSelectDefaultMusicTypeFragment_ViewBinding implements Unbinder {
  /**
   * Null only after unbind; a second unbind sees the null and throws.
   */
  private BaseSelectDefaultMusicTypeFragment target;

  /**
   * Kept apart from the target's fields so unbind can detach listeners after those fields are
   * nulled.
   */
  private View defaultRingtoneSquare;

  private View defaultNotificationSquare;

  private View groupSquare;

  private View individualSquare;

  private View footerBanner;

  public BaseSelectDefaultMusicTypeFragment_ViewBinding(
      final BaseSelectDefaultMusicTypeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail; the string names the field and handler for its
    // message.
    view = Utils.findRequiredView(source, R.id.smt_square_default_ringtone, "field 'mDefaultRingtoneSquare' and method 'onDefaultRingtoneSquareClicked'");
    target.mDefaultRingtoneSquare = view;
    defaultRingtoneSquare = view;
    // Debouncing ignores a further click until the current one has been dispatched, so one tap
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefaultRingtoneSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smt_square_default_notification, "field 'mDefaultNotificationSquare' and method 'onDefaultNotificationSquareClicked'");
    target.mDefaultNotificationSquare = view;
    defaultNotificationSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefaultNotificationSquareClicked();
      }
    });
    // onGroupClicked starts the contacts permission request; the group list appears only after
    // that result.
    view = Utils.findRequiredView(source, R.id.smt_square_group, "field 'mGroupSquare' and method 'onGroupClicked'");
    target.mGroupSquare = view;
    groupSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smt_square_individual, "field 'mIndividualSquare' and method 'onIndividualSquareClicked'");
    target.mIndividualSquare = view;
    individualSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIndividualSquareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.footer_banner, "field 'mFooterBanner' and method 'onFooterBannerClicked'");
    target.mFooterBanner = view;
    footerBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFooterBannerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Taking and clearing the target first makes any later call fail at the null check.
    BaseSelectDefaultMusicTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDefaultRingtoneSquare = null;
    target.mDefaultNotificationSquare = null;
    target.mGroupSquare = null;
    target.mIndividualSquare = null;
    target.mFooterBanner = null;

    // No long-click handlers were set in the constructor, so only click listeners need removing.
    defaultRingtoneSquare.setOnClickListener(null);
    defaultRingtoneSquare = null;
    defaultNotificationSquare.setOnClickListener(null);
    defaultNotificationSquare = null;
    groupSquare.setOnClickListener(null);
    groupSquare = null;
    individualSquare.setOnClickListener(null);
    individualSquare = null;
    footerBanner.setOnClickListener(null);
    footerBanner = null;
  }
}
