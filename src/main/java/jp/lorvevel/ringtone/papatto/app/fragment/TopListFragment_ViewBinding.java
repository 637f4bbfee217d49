/*
 * View binding for TopListFragment on top of the base bindings: it finds the required bug-report
 * square and routes debounced clicks to onBugReportSquareClicked. unbind detaches that listener
 * and clears the references before the base unbind.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.lorvevel.ringtone.papatto.R;

public class TopListFragment_ViewBinding extends BaseTopListFragment_ViewBinding {
    private TopListFragment target;

    private View bugReportView;

    public TopListFragment_ViewBinding(final TopListFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the view is absent; the string names the binding in that
        // error.
        view = Utils.findRequiredView(source, R.id.top_square_bug_report, "method 'onBugReportSquareClicked'");
        bugReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBugReportSquareClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already null.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        bugReportView.setOnClickListener(null);
        bugReportView = null;

        // Base bindings are released last, after this class's own.
        super.unbind();
    }
}
