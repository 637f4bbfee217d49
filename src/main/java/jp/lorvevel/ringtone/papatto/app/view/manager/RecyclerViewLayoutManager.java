package jp.lorvevel.ringtone.papatto.app.view.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the app's RecyclerViews.
 */
public class RecyclerViewLayoutManager extends LinearLayoutManager {
    /**
     * This keeps LinearLayoutManager's defaults, a vertical list that is not reversed.
     */
    public RecyclerViewLayoutManager(Context context) {
        super(context);
    }
}
