/*
 * Reads the page from HelpManager by the "category" and "item" numbers in the arguments. It
 * inflates that page's own layout and places the page's text in it when the page has text.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.notice.HelpManager;
import help.HelpItem;
import jp.lorvevel.ringtone.papatto.R;

/**
 * A help detail page ("category", "item" in the arguments): the page's layout, with the page's
 * text when it has one.
 */
public class HelpDetailFragment extends Fragment {

    public static HelpDetailFragment newInstance(Bundle bundle) {
        HelpDetailFragment fragment = new HelpDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without newInstance the arguments are null and this throws; a missing key reads as 0.
        HelpItem page = HelpManager.getInstance().getPage(getArguments().getInt("category"), getArguments().getInt("item"));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(page.getLayout(), container, false);
        // The text view is looked up only when there is text, so a page layout without text need
        // not contain help_detail_text.
        if (!TextUtils.isEmpty(page.getText())) {
            ((TextView) view.findViewById(R.id.help_detail_text)).setText(page.getText());
        }
        return view;
    }
}
