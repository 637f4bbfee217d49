/*
 * Inflates the page layout and fills its RecyclerView with a vertical HelpListAdapter for the
 * "category" number in the arguments.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.adapter.HelpListAdapter;
import jp.lorvevel.ringtone.papatto.R;

/**
 * One tab of the help list: the items of the category given in the arguments ("category").
 */
public class HelpListFragment extends Fragment {

    public static HelpListFragment newInstance(Bundle bundle) {
        HelpListFragment fragment = new HelpListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_list_page, container, false);
        RecyclerView list = view.findViewById(R.id.help_list_recycler);
        // A RecyclerView lays out no rows until it has a layout manager.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The category comes from the arguments, so they must be set through newInstance; a
        // missing key reads as 0.
        list.setAdapter(new HelpListAdapter(getContext(), getArguments().getInt("category")));
        return view;
    }
}
