/*
 * Shows the help texts of one category in a RecyclerView. The texts are fetched once from the help
 * manager when the adapter is built, so the adapter does not see later changes there. Each bound
 * row gets its text and a HelpItemData carrying the category and the row's position.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import help.HelpViewHolder;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.data.HelpItemData;
import app.notice.HelpManager;

public class HelpListAdapter extends RecyclerView.Adapter<HelpViewHolder> {
    private Context context;
    private int category;
    private List helpTexts;

    public HelpListAdapter(Context context, int category) {
        this.context = context;
        this.category = category;
        // Both the row count and the row text come from this snapshot list.
        this.helpTexts = HelpManager.getInstance().getItems(category);
    }

    @Override
    public int getItemCount() {
        return this.helpTexts.size();
    }

    @Override
    public void onBindViewHolder(HelpViewHolder helpViewHolder, int position) {
        helpViewHolder.text.setText((CharSequence) this.helpTexts.get(position));
        // The item data is rebuilt on each bind, so a recycled row carries the category and
        // position of the text it now shows.
        helpViewHolder.itemData = new HelpItemData(this.category, position);
        // Only the first row shows the top divider; a recycled row hides it again.
        if (position == 0) {
            helpViewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            helpViewHolder.topDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(this.context).inflate(R.layout.item_help_list, null);
        // Full width and content height, set here because inflating with a null parent drops the
        // layout's own params.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        HelpViewHolder helpViewHolder = new HelpViewHolder(row);
        // setUp runs once per holder, when it is created, and not on each bind.
        helpViewHolder.setUp();

        return helpViewHolder;
    }
}
