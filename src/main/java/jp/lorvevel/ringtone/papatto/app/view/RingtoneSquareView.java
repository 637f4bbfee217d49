/*
 * Compound view showing an icon, a title and a music name, with initial contents taken from XML
 * attributes. The constructor reads the attribute resource ids first and only then inflates and
 * fills the child views, so the ids are set before initViews uses them. Afterwards the setters
 * replace the title, the music text or its color at runtime.
 */
package jp.lorvevel.ringtone.papatto.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevel.ringtone.papatto.R;

/**
 * 全体に四角いレイアウトの着信音データ表示ビュー
 */
public class RingtoneSquareView extends LinearLayout {

    private TextView musicView;
    private TextView titleView;
    private ImageView iconView;

    /**
     * Resource ids read from XML; they are used once, when the children are filled in.
     */
    private int iconResId;
    private int titleResId;
    private int musicResId;

    public RingtoneSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_rintone_square, this);
        iconView = findViewById(R.id.ringtone_square_icon);
        iconView.setImageResource(iconResId);
        titleView = findViewById(R.id.ringtone_square_title);
        titleView.setText(titleResId);
        musicView = findViewById(R.id.ringtone_square_music);
        musicView.setText(musicResId);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RingtoneSquareView);
        // When an attribute is absent, title and music default to -1 and the icon to 0, so layouts
        // using this view are expected to set squareTitle and squareMusic.
        titleResId = attributes.getResourceId(R.styleable.RingtoneSquareView_squareTitle, -1);
        musicResId = attributes.getResourceId(R.styleable.RingtoneSquareView_squareMusic, -1);
        iconResId = attributes.getResourceId(R.styleable.RingtoneSquareView_squareIcon, 0);
        // Returns the TypedArray to the framework; it must not be read after this.
        attributes.recycle();
    }

    /**
     * Overrides the music text set from the attribute; it works only after construction, which
     * assigns musicView.
     */
    public void setMusicTitle(String title) {
        musicView.setText(title);
    }

    public void setMusicTitleColor(int color) {
        musicView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
