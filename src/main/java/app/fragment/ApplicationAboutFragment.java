/*
 * Shows one "about" entry whose subject comes in the "FragmentTransitionApplicationAboutTitle"
 * argument, used both as toolbar title and as the AppAboutManager lookup key. An entry with a URL
 * loads it in a WebView; otherwise, including when no entry matches, the plain layout shows the
 * HTML body as text.
 */
package app.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.ApplicationAboutContent;
import app.notice.AppAboutManager;

public class ApplicationAboutFragment extends Fragment {

    /**
     * Set in onCreateView; stays null when the key matches no entry, and both bind methods then
     * leave their view empty.
     */
    private ApplicationAboutContent aboutContent = null;

    private void setupToolbar() {
        ActionBarConfigurator actionBar = ((MainActivity) getActivity()).getActionBarConfigurator();
        actionBar.reset();
        String key = getArguments().getString("FragmentTransitionApplicationAboutTitle");
        actionBar.setTitle(key);
        actionBar.showBackButton(this);
    }

    private void hideNavigation() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void bindMessage(View root) {
        TextView message = root.findViewById(R.id.application_about_message);
        if(aboutContent != null){
            // Html.fromHtml turns the body's markup into styled text.
            message.setText(Html.fromHtml(aboutContent.getBody()));
        }
    }

    private void bindWebView(View root){
        WebView webView = root.findViewById(R.id.application_about_webview);
        if(aboutContent != null){
            webView.loadUrl(aboutContent.assets_url);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        String key = getArguments().getString("FragmentTransitionApplicationAboutTitle");
        aboutContent = AppAboutManager.getInstance().findContent(key);
        View root;
        // A URL takes precedence over the body when choosing the layout.
        if (aboutContent != null && aboutContent.hasUrl()) {
            root = inflater.inflate(R.layout.fragment_application_about_webview, container, false);
            bindWebView(root);
        }
        else {
            root = inflater.inflate(R.layout.fragment_application_about, container, false);
            bindMessage(root);
        }
        setupToolbar();
        hideNavigation();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getInstance()).sendScreen(getActivity(), "ApplicationAbout");
    }

    /**
     * Sets no arguments; the caller must add the title argument before the view is created, as the
     * about list does.
     */
    public static ApplicationAboutFragment newInstance() {
        return new ApplicationAboutFragment();
    }
}
