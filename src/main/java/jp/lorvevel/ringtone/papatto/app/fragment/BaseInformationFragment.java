package jp.lorvevel.ringtone.papatto.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * The information screen as the top screen's information square opens it: the notice list
 * (app.fragment.InformationListFragment).
 */
public abstract class BaseInformationFragment extends Fragment {
}
