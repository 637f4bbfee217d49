/*
 * Screen where the user types a report message. onCreateView sets the report title, hides the
 * bottom bar and wires the form. The send button is enabled only while the field holds text.
 * Tapping it passes the text to a ReportCheckFragment that replaces this one and is added to the
 * back stack. The fragment listens on EventBus from onResume until onDestroy, and on a
 * SnackbarEvent it pops the back stack by its class tag.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.event.SnackbarEvent;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

public class ReportFragment extends Fragment {

    /**
     * The root view is kept so that onResume can find the message field again after the view was
     * built.
     */
    private View rootView;

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    private void setupActionBar() {
        final ActionBarConfigurator actionBar = ((MainActivity) getActivity()).getActionBarConfigurator();
        actionBar.reset();
        actionBar.setTitle(R.string.action_bar_title_report);
        // The title is set after reset(), so reset does not clear the new title.
        actionBar.attach(this);
    }

    private void hideBottomBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void setupReportForm(View view) {

        final View sendButton = view.findViewById(R.id.btn_report_send_check);
        final EditText messageField = view.findViewById(R.id.report_message);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is read at click time, so any non-empty text, even a single space, is
                // passed to the next screen.
                final String message = messageField.getText().toString();
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                final Fragment nextFragment = ReportCheckFragment.newInstance(message);
                final FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.main_fragment, nextFragment);
                // The null back stack name lets Back return from the check screen to this form.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // The button starts disabled because the field starts empty; the watcher below enables it
        // once text exists.
        sendButton.setEnabled(false);

        messageField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field clears its hint.
                messageField.setHint("");
            }
        });

        messageField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly empty string disables sending; for example, the text " " still
                // enables the button.
                if (s.toString().equals("")) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with attachToRoot false leaves adding the view to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_report, container, false);


        setupActionBar();
        hideBottomBar();
        setupReportForm(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guard avoids registering twice, since onResume runs on every resume while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        final EditText messageInput = rootView.findViewById(R.id.report_message);
        // With text present, for example after returning from the check screen, the cursor goes
        // after the last character and not to position 0.
        if (messageInput.length() > 0) {
            // Refocus the message input and move the cursor to the end of the text
            messageInput.requestFocus();
            messageInput.setSelection(messageInput.length());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Context context = MainApplication.getAppContext();

        final Analytics analytics = Analytics.getInstance(context);
        analytics.trackScreen(getActivity(), "Report");
    }

    @Subscribe
    public void onEventMainThread(final SnackbarEvent event) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Class.toString gives a name such as "class app.fragment.ReportFragment", and the
        // inclusive pop removes that named entry and every entry above it.
        final String tag = getClass().toString();
        fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
