/*
 * Connects a BaseSelectAppMusicTypeFragment to its inflated layout. The constructor finds four
 * square views and the footer banner in source, stores each in the target's field and in a field
 * of its own, and attaches handlers that call the target's methods. Each square gets a debounced
 * click handler and a long-click handler, while the banner gets only a click handler. unbind
 * reverses this once: it nulls the target's fields, detaches every listener and drops its own
 * references.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;

public class BaseSelectAppMusicTypeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here is how unbind detects a second call and
   * throws.
   */
  private BaseSelectAppMusicTypeFragment target;

  /**
   * Own references to the views, kept so unbind can still detach listeners after the target's
   * fields have been set to null.
   */
  private View lineRingtoneSquare;

  private View lineNotificationSquare;

  private View gmailSquare;

  private View carrierMailSquare;

  private View footerBanner;

  public BaseSelectAppMusicTypeFragment_ViewBinding(final BaseSelectAppMusicTypeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the string names the field and
    // handlers for that error message.
    view = Utils.findRequiredView(source, R.id.smt_square_line_ringtone, "field 'mLineRingtoneSquare', method 'onLineRingtoneSquareClicked', and method 'onLineRingtoneSquareLongClicked'");
    target.mLineRingtoneSquare = view;
    lineRingtoneSquare = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLineRingtoneSquareClicked();
      }
    });
    // The target's return value decides the long press: true consumes it, so Android does not also
    // deliver a click when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLineRingtoneSquareLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smt_square_line_notification, "field 'mLineNotificationSquare', method 'onLineNotificationSquareClicked', and method 'onLineNotificationSquareLongClicked'");
    target.mLineNotificationSquare = view;
    lineNotificationSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLineNotificationSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLineNotificationSquareLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smt_square_gmail, "field 'mGmailSquare', method 'onGmailSquareClicked', and method 'onGmailSquareLongClicked'");
    target.mGmailSquare = view;
    gmailSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGmailSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onGmailSquareLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smt_square_carrier_mail, "field 'mCarrierMailSquare', method 'onCarrierMailSquareClicked', and method 'onCarrierMailSquareLongClicked'");
    target.mCarrierMailSquare = view;
    carrierMailSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCarrierMailSquareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onCarrierMailSquareLongClicked();
      }
    });
    // The banner has no long-click handler, which is why unbind clears only its click listener.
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
    // The field is cleared before anything else, so a later call fails at the null check instead
    // of clearing the views again.
    BaseSelectAppMusicTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineRingtoneSquare = null;
    target.mLineNotificationSquare = null;
    target.mGmailSquare = null;
    target.mCarrierMailSquare = null;
    target.mFooterBanner = null;

    // Detaching the listeners keeps the views from holding the anonymous handlers, and through
    // them the target.
    lineRingtoneSquare.setOnClickListener(null);
    lineRingtoneSquare.setOnLongClickListener(null);
    lineRingtoneSquare = null;
    lineNotificationSquare.setOnClickListener(null);
    lineNotificationSquare.setOnLongClickListener(null);
    lineNotificationSquare = null;
    gmailSquare.setOnClickListener(null);
    gmailSquare.setOnLongClickListener(null);
    gmailSquare = null;
    carrierMailSquare.setOnClickListener(null);
    carrierMailSquare.setOnLongClickListener(null);
    carrierMailSquare = null;
    footerBanner.setOnClickListener(null);
    footerBanner = null;
  }
}
