/*
 * Shows a report message for confirmation and sends it through BugReporter when the user agrees.
 * newInstance stores the message in the arguments, and bindViews displays it and wires the cancel
 * and send buttons. onCreateView registers this fragment as BugReporter's listener, and onDestroy
 * clears it. Sending shows a progress indicator, which both onReportSent and onReportFailed
 * dismiss before they show the sent dialog or a network error dialog.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.dialog.ReportSendDialog;
import app.notice.BugReporter;
import app.utility.Bootstrap;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import ringtone.dialog.NetworkErrorDialog;

public class ReportCheckFragment extends Fragment implements BugReporter.ReportListener {

    public static ReportCheckFragment newInstance(String message) {
        ReportCheckFragment fragment = new ReportCheckFragment();
        Bundle args = new Bundle();
        // bindViews reads the message back under the same key; a null message is stored and
        // displayed as is.
        args.putString("argument_key_report_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupActionBar() {
        MainActivity mainActivity = (MainActivity) getActivity();
        final ActionBarConfigurator actionBarConfigurator = mainActivity.getActionBarConfigurator();
        actionBarConfigurator.reset();
        actionBarConfigurator.setTitle(R.string.action_bar_title_report_check);
        actionBarConfigurator.setFragment(this);
    }

    private void hideMainBar() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setTopMode(false);
    }

    private void bindViews(View rootView) {
        Bundle args = getArguments();
        // Final so the send listener sends exactly the text shown.
        final String message = args.getString("argument_key_report_message");
        TextView messageView = rootView.findViewById(R.id.report_check_message);
        messageView.setText(message);
        View cancel = rootView.findViewById(R.id.btn_report_check_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentActivity activity = ReportCheckFragment.this.getActivity();
                if (activity != null) {
                    // Cancel goes through the back dispatcher, so it acts like the system Back
                    // button; the null check covers a click after the fragment has detached.
                    activity.getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
        View sendButton = rootView.findViewById(R.id.btn_report_check_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This progress indicator stays up until one of the listener callbacks dismisses
                // it.
                Bootstrap.showProgress(getContext());
                BugReporter.getInstance().sendReport(message);
            }
        });
    }

    private void showNetworkError() {
        NetworkErrorDialog errorDialog = NetworkErrorDialog.newInstance();
        errorDialog.show(getActivity().getSupportFragmentManager(), "network_error");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_report_check, container, false);
        setupActionBar();
        hideMainBar();
        bindViews(rootView);
        // Registered on each view creation; the outcome of sendReport arrives through onReportSent
        // or onReportFailed.
        BugReporter.getInstance().setListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared in onDestroy rather than onDestroyView, so results can still arrive while the
        // view is torn down on the back stack.
        BugReporter.getInstance().clearListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getAppContext()).sendScreen(getActivity(), "ReportCheck");
    }

    @Override
    public void onReportSent() {
        // Both outcomes dismiss the progress first, so the indicator shown by the send click does
        // not stay up.
        Bootstrap.dismissProgress(getContext());
        ReportSendDialog dialog = ReportSendDialog.newInstance();
        dialog.show(getActivity().getSupportFragmentManager(), "report_send");
    }

    @Override
    public void onReportFailed() {
        Bootstrap.dismissProgress(getContext());
        showNetworkError();
    }
}
