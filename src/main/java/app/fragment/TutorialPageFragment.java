/*
 * Fills one tutorial page whose index and end-page flag come from the arguments set in
 * newInstance. bindViews reads the title, title colour, message, image and title icon from
 * parallel resource arrays indexed by that page number. Page 0 shows a logo in place of the title
 * row. On the end page, a tap anywhere on the layout posts TutorialFinishEvent to the EventBus.
 */
package app.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import app.event.TutorialFinishEvent;

public class TutorialPageFragment extends Fragment {
    private View rootView;

    /**
     * The page number must be a valid index into every tutorial resource array, since each getter
     * indexes one of them with it.
     */
    public static TutorialPageFragment newInstance(final int page, final boolean isEndPage) {
        final TutorialPageFragment instance = new TutorialPageFragment();
        final Bundle args = new Bundle();
        args.putInt("tutorial_number", page);
        args.putBoolean("tutorial_end_page", isEndPage);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Example: page 2 reads the third colour in the tutorial_message_text array.
     */
    private int getTextColor() {
        return this.getResources().getIntArray(jp.lorvevel.ringtone.papatto.R.array.tutorial_message_text)[this.getPageNumber()];
    }

    /**
     * The TypedArray is recycled right after the drawable is read; the drawable stays usable
     * afterwards.
     */
    private Drawable getImageDrawable() {
        TypedArray drawables = this.getResources().obtainTypedArray(jp.lorvevel.ringtone.papatto.R.array.tutorial_drawable_id);
        Drawable drawable = drawables.getDrawable(this.getPageNumber());
        drawables.recycle();
        return drawable;
    }

    private String getMessage() {
        return this.getResources().getStringArray(jp.lorvevel.ringtone.papatto.R.array.tutorial_message)[this.getPageNumber()];
    }

    private int getPageNumber() {
        // getArguments is non-null only for instances made by newInstance.
        return this.getArguments().getInt("tutorial_number");
    }

    private String getTitle() {
        return this.getResources().getStringArray(jp.lorvevel.ringtone.papatto.R.array.tutorial_title)[this.getPageNumber()];
    }

    private Drawable getTitleIcon() {
        TypedArray icons = this.getResources().obtainTypedArray(jp.lorvevel.ringtone.papatto.R.array.tutorial_title_icon_id);
        Drawable icon = icons.getDrawable(this.getPageNumber());
        icons.recycle();
        return icon;
    }

    private void bindViews(final View view) {
        final TextView titleView = view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_title);
        titleView.setText(this.getTitle());
        titleView.setTextColor(this.getTextColor());
        ((TextView)view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_message)).setText(this.getMessage());
        ((ImageView)view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_image)).setImageDrawable(this.getImageDrawable());
        ((ImageView)view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_title_image)).setImageDrawable(this.getTitleIcon());
        final View titleContainer = view.findViewById(jp.lorvevel.ringtone.papatto.R.id.title_container);
        // Page 0 shows the logo image and hides the whole title container.
        if (this.getPageNumber() == 0) {
            view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_title_image);
            final ImageView imageView = view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_title_logo);
            imageView.setImageResource(jp.lorvevel.ringtone.papatto.R.drawable.logo_howto);
            imageView.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.GONE);
        }
        // On the end page, the whole layout becomes clickable. A tap posts TutorialFinishEvent,
        // which TutorialFragment handles while it is resumed.
        if (this.isEndPage()) {
            final View pageLayout = view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tab_tutorial_layout);
            pageLayout.setClickable(true);
            pageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    EventBus.getDefault().post(new TutorialFinishEvent());
                }
            });
        }
    }

    private boolean isEndPage() {
        return this.getArguments().getBoolean("tutorial_end_page");
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        final View view = layoutInflater.inflate(jp.lorvevel.ringtone.papatto.R.layout.tab_tutorial, viewGroup, false);
        // Views are bound on the freshly inflated view before it is returned.
        this.bindViews(view);
        return view;
    }
}
