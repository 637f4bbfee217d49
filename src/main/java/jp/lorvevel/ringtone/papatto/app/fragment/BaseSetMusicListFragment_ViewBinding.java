/*
 * Connects BaseSetMusicListFragment to its inflated layout. The constructor looks up eight views
 * by id, stores the six squares in the fragment's fields, attaches click listeners that call the
 * fragment's handlers, and adds long-click listeners on four of the squares. It keeps its own
 * reference to each view so that unbind can detach every listener it set. unbind nulls the
 * fragment's square fields and works only once; a second call throws IllegalStateException. The
 * fragment receives this object from ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;

public class BaseSetMusicListFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; that null is what makes a second unbind throw.
     */
    private BaseSetMusicListFragment target;

    /**
     * These references are used only to clear listeners in unbind; the footer banner and help
     * views have no field in the fragment at all.
     */
    private View viewDefaultNotification;
    private View viewDefaultRingtone;
    private View viewLineRingtone;
    private View viewLineNotification;
    private View viewGmailRingtone;
    private View viewFooterBanner;
    private View viewCarrierMailRingtone;
    private View viewHelp;

    public BaseSetMusicListFragment_ViewBinding(final BaseSetMusicListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from source; the description string names
        // the field and methods that needed the view, for use in the error message.
        view = Utils.findRequiredView(source, R.id.setmusiclist_square_default_ringtone, "field 'mDefaultRingtoneSquare' and method 'onDefaultRingtoneSquareClicked'");
        target.mDefaultRingtoneSquare = view;
        viewDefaultRingtone = view;
        // Debounced: after one click, further clicks on any debounced view are ignored until
        // clicks are re-enabled by a task posted to the main thread, so a rapid double tap does
        // not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDefaultRingtoneSquareClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.setmusiclist_square_default_notification, "field 'mDefaultNotificationSquare' and method 'onDefaultNotificationSquareClicked'");
        target.mDefaultNotificationSquare = view;
        viewDefaultNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDefaultNotificationSquareClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.setmusiclist_square_line_ringtone, "field 'mLineRingtoneSquare', method 'onLineRingtoneSquareClicked', and method 'onLineRingtoneSquareLongClicked'");
        target.mLineRingtoneSquare = view;
        viewLineRingtone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLineRingtoneSquareClicked();
            }
        });
        // The long-press listener is not debounced. Its return value comes straight from the
        // fragment, which returns true when it showed the reset dialog.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLineRingtoneSquareLongClicked();
            }
        });

        // Follows the same pattern as the square above: a debounced click, and a long press that
        // returns the fragment's result unchanged.
        view = Utils.findRequiredView(source, R.id.setmusiclist_square_line_notification, "field 'mLineNotificationSquare', method 'onLineNotificationSquareClicked', and method 'onLineNotificationSquareLongClicked'");
        target.mLineNotificationSquare = view;
        viewLineNotification = view;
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

        view = Utils.findRequiredView(source, R.id.setmusiclist_square_gmail_ringtone, "field 'mGmailRingtoneSquare', method 'onGmailSquareClicked', and method 'onGmailSquareLongClicked'");
        target.mGmailRingtoneSquare = view;
        viewGmailRingtone = view;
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

        view = Utils.findRequiredView(source, R.id.setmusiclist_square_carrier_mail_ringtone, "field 'mCarrierMailRingtoneSquare', method 'onCarrierMailSquareClicked', and method 'onCarrierMailSquareLongClicked'");
        target.mCarrierMailRingtoneSquare = view;
        viewCarrierMailRingtone = view;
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

        // There is no fragment field for this view; it is kept here only so its listener can be
        // removed.
        view = Utils.findRequiredView(source, R.id.setmusiclist_footer_banner, "method 'onFooterBannerClicked'");
        viewFooterBanner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFooterBannerClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.setmusiclist_square_help, "method 'onHelpSquareClicked'");
        viewHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelpSquareClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the fragment into a local first, so this.target can be cleared while the
        // fragment's fields are still reachable.
        BaseSetMusicListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before anything else, so any later unbind takes the throwing branch.
            this.target = null;
            target.mDefaultRingtoneSquare = null;
            target.mDefaultNotificationSquare = null;
            target.mLineRingtoneSquare = null;
            target.mLineNotificationSquare = null;
            target.mGmailRingtoneSquare = null;
            target.mCarrierMailRingtoneSquare = null;
            // Each stored view loses exactly the listeners set in the constructor. The two default
            // squares, the footer and help lose only their click listener; the other four squares
            // lose both click and long click.
            this.viewDefaultRingtone.setOnClickListener(null);
            this.viewDefaultRingtone = null;
            this.viewDefaultNotification.setOnClickListener(null);
            this.viewDefaultNotification = null;
            this.viewLineRingtone.setOnClickListener(null);
            this.viewLineRingtone.setOnLongClickListener(null);
            this.viewLineRingtone = null;
            this.viewLineNotification.setOnClickListener(null);
            this.viewLineNotification.setOnLongClickListener(null);
            this.viewLineNotification = null;
            this.viewGmailRingtone.setOnClickListener(null);
            this.viewGmailRingtone.setOnLongClickListener(null);
            this.viewGmailRingtone = null;
            this.viewCarrierMailRingtone.setOnClickListener(null);
            this.viewCarrierMailRingtone.setOnLongClickListener(null);
            this.viewCarrierMailRingtone = null;
            this.viewFooterBanner.setOnClickListener(null);
            this.viewFooterBanner = null;
            this.viewHelp.setOnClickListener(null);
            this.viewHelp = null;
        }
    }
}
