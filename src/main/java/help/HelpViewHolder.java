package help;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.data.HelpItemData;

/**
 * One row of a help list; a tap posts the row's HelpItemData, which HelpListPagerFragment turns into
 * the detail page.
 */
public class HelpViewHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public View topDivider;
    public HelpItemData itemData;

    public HelpViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Must be called once after construction. Until then text and topDivider are null and taps do
     * nothing.
     */
    public void setUp() {
        text = itemView.findViewById(R.id.help_list_item_text);
        topDivider = itemView.findViewById(R.id.help_list_item_top_divider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts whatever itemData holds at the moment of the tap, so binding must set it
                // for each row.
                EventBus.getDefault().post(itemData);
            }
        });
    }
}
