/*
 * Shows one information entry: its title, formatted date, message, up to three link buttons and,
 * when there is one, a first image loaded off the main thread. onCreateView reads "info_id" and
 * "launched_by" from the arguments and looks up the entry through InfoManager into the inherited
 * information field. Only after that does it build the action bar and bind the views, since both
 * depend on that state. A launched_by of 1 also marks the latest entry read and switches the
 * action bar title to the campaign string. If the ImageLoadTask started from bindDetails is still
 * running, onStop cancels it.
 */
package app.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.notice.InfoManager;
import app.utility.ExternalLinkDialog;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.data.InfoButton;
import jp.lorvevel.ringtone.papatto.app.data.InfoImage;

public class InformationDetailFragment extends InformationDescriptionFragment {
    private View rootView;
    /**
     * Button slots in the layout; their count caps how many info_btn entries are shown.
     */
    private int[] buttonIds = {R.id.info_detail_button_1, R.id.info_detail_button_2, R.id.info_detail_button_3};
    /**
     * Kept so onStop can cancel a download still in progress; stays null when the entry has no
     * images.
     */
    private ImageLoadTask imageTask = null;
    /**
     * 0 is the default when the argument is absent; 1 marks an entry opened as a campaign.
     */
    private int launchedBy = 0;

    public static InformationDetailFragment newInstance() {
        InformationDetailFragment fragment = new InformationDetailFragment();
        return fragment;
    }

    private void hideMainBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void bindDetails() {
        TextView titleView = this.rootView.findViewById(R.id.info_detail_title);
        TextView dateView = this.rootView.findViewById(R.id.info_detail_date);
        TextView detailView = this.rootView.findViewById(R.id.info_detail_message);
        List<InfoImage> infoImages = this.information.info_img;
        // Only a non-empty image list starts the download; otherwise the image view is left
        // untouched.
        if (infoImages != null && infoImages.size() > 0) {
            ImageLoadTask imageLoadTask = new ImageLoadTask();
            this.imageTask = imageLoadTask;
            imageLoadTask.execute(new Object[0]);
        }
        List<InfoButton> buttons = this.information.info_btn;
        if (buttons != null && buttons.size() > 0) {
            for (int i = 0; i < this.information.info_btn.size(); i++) {
                // only as many buttons as the layout provides are shown
                if (i == this.buttonIds.length) {
                    break;
                }
                Button button = this.rootView.findViewById(this.buttonIds[i]);
                // The tag stores the button's index so the click listener can find its info_btn
                // entry; for example, the second button has tag 1 and opens
                // info_btn.get(1).btn_href.
                button.setTag(Integer.valueOf(i));
                button.setVisibility(View.VISIBLE);
                button.setText(this.information.info_btn.get(i).btn_text);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The href is read at click time from the current information field, not
                        // captured when the button was bound.
                        String url = InformationDetailFragment.this.information.info_btn.get(((Integer) v.getTag()).intValue()).btn_href;
                        InformationDetailFragment.this.openUrl(url);
                    }
                });
            }
        }
        titleView.setText(this.information.title);
        // The date is passed through InfoManager.formatDateTime before display rather than shown
        // raw.
        String dateString = InfoManager.getInstance().formatDateTime(this.information.date);
        dateView.setText(dateString);
        detailView.setText(this.information.message);
    }

    private void openUrl(String url) {
        new ExternalLinkDialog(getActivity()).setUrl(url).showExternalAppDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getInt returns 0 when "info_id" is missing, so findById then receives 0.
        int infoId = args.getInt("info_id");
        this.information = InfoManager.getInstance().findById(infoId);
        this.launchedBy = args.getInt("launched_by", 0);
        // Runs on every view creation, including a return to this screen from the back stack.
        if (this.launchedBy == 1) {
            InfoManager.getInstance().markLatestRead();
        }
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_information_description_app, null, false);
        this.rootView = rootView;
        // setUpActionBar reads launchedBy, so it must follow the argument reads above.
        setUpActionBar();
        hideMainBar();
        bindDetails();
        return rootView;
    }

    @Override
    protected void setUpActionBar() {
        MainActivity activity = (MainActivity) getActivity();
        final ActionBarConfigurator actionBar = activity.getActionBarConfigurator();
        actionBar.reset();
        if (this.launchedBy == 0) {
            actionBar.setTitle(R.string.information_description_title);
        } else {
            actionBar.setTitle(R.string.information_description_title_campaign);
        }
        actionBar.setFragment(this);
        actionBar.apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getAppContext()).sendScreen(getActivity(), "InformationDescription");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a RUNNING task is cancelled; cancel(true) interrupts the download thread, and a
        // cancelled AsyncTask calls onCancelled instead of onPostExecute, so showImage is not
        // reached.
        if (this.imageTask != null && this.imageTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.imageTask.cancel(true);
        }
    }

    class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {
        ImageLoadTask() {
        }

        /**
         * Runs on a background thread and loads only the first image's image_href; any caught URL
         * or I/O failure is logged and returns null, and that null is still passed to
         * onPostExecute.
         */
        public Bitmap doInBackground(Object... params) {
            try {
                URL myFileUrl = new URL(InformationDetailFragment.this.information.info_img.get(0).image_href);
                InputStream imageStream = myFileUrl.openStream();
                // decodeStream returns null when the downloaded bytes are not a decodable image.
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void showImage(Bitmap bitmapImage) {
            ImageView imageView = InformationDetailFragment.this.rootView.findViewById(R.id.info_detail_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmapImage);
        }

        /**
         * Runs on the main thread, so the view changes in showImage happen there.
         */
        protected void onPostExecute(Bitmap bitmapImage) {
            showImage(bitmapImage);
        }
    }
}
