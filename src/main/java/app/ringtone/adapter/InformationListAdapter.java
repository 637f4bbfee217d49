/*
 * Lists information notices, each showing a title and a formatted date. On every call the rows
 * come from the info manager's current list, not from the list handed to the constructor, and each
 * row is tagged with its notice id.
 */
package app.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.data.Information;
import app.notice.InfoManager;

public class InformationListAdapter extends ArrayAdapter<Information> {
    private Context context;

    public InformationListAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public Information getItem(int position) {
        // Reads the manager's list on each call, so the count and the items follow that list and
        // the ArrayAdapter's own list is never consulted.
        return (Information) InfoManager.getInstance().getInfos().get(position);
    }

    @Override
    public int getCount() {
        return InfoManager.getInstance().getInfos().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflates only when no row is offered for reuse; a recycled row is rebound in full below.
        if (row == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.item_information_list, null);
        }

        final Information item = getItem(position);
        final TextView title = row.findViewById(R.id.title);
        final TextView date = row.findViewById(R.id.date);

        title.setText(item.title);
        date.setText(InfoManager.getInstance().formatDate(item.date));
        // Stores the notice id on the row view, replacing any earlier tag on a recycled row.
        row.setTag(item.id);

        return row;
    }
}
