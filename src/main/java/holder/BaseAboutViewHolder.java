package holder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.ApplicationAboutContent;

/**
 * A row of the about list: the section's subject and a short line of its text. A tap posts the
 * bound content on the event bus, where the list screen opens it.
 */
public class BaseAboutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView title;
    private final TextView description;
    private ApplicationAboutContent content;

    /**
     * adapter is not stored.
     */
    public BaseAboutViewHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.application_about_item_title);
        description = itemView.findViewById(R.id.application_about_item_description);
        itemView.setOnClickListener(this);
    }

    /**
     * Must run before taps count: until content is set, onClick posts nothing.
     */
    public void bindTitle(ApplicationAboutContent content) {
        this.content = content;
        title.setText(content.getSubject());
    }

    /**
     * The body's text as a preview; hidden when the section has none (a linked page, share).
     */
    public void bindDescription(ApplicationAboutContent content) {
        String body = content.getBody();
        if (body == null || body.isEmpty()) {
            description.setVisibility(View.GONE);
        } else {
            // fromHtml drops the tags. trim removes the blank lines that block tags leave at
            // either end.
            description.setText(Html.fromHtml(body).toString().trim());
            description.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A row that was never bound posts nothing.
        if (content != null) {
            EventBus.getDefault().post(content);
        }
    }
}
