package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.lorvevel.ringtone.papatto.R;

/**
 * A message with a primary button and a close button (layout dialog_common). Subclasses give the
 * message and the primary button's word and action; without a primary word only close shows.
 */
public abstract class BaseContentDialog extends Dialog implements View.OnClickListener {

    protected BaseContentDialog(Context context) {
        super(context);
    }

    /**
     * A string resource id for the message.
     */
    abstract int getMessage();

    /**
     * 0 means no primary button, so only close shows.
     */
    int getPrimaryText() {
        return 0;
    }

    void onPrimary() {
    }

    @Override
    public void onClick(View v) {
        // The action runs first, so whoever is told of the dialog's close sees its result.
        if (v.getId() == R.id.dialog_common_btn_primary) {
            onPrimary();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.dialog_common_message)).setText(getMessage());
        TextView primary = findViewById(R.id.dialog_common_btn_primary);
        if (getPrimaryText() == 0) {
            primary.setVisibility(View.GONE);
        } else {
            primary.setText(getPrimaryText());
            primary.setOnClickListener(this);
        }
        TextView secondary = findViewById(R.id.dialog_common_btn_secondary);
        secondary.setText(R.string.dialog_close_button);
        // Close only dismisses; onPrimary is not run.
        secondary.setOnClickListener(this);
    }
}
