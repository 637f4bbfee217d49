/*
 * Shows a full-screen review prompt that the back key and outside taps cannot close, with four
 * buttons, each of which records the user's choice and dismisses the dialog. The choice is kept in
 * two flags that isReviewOpened and isFormOpened expose after dismissal. The go-review and
 * never-show buttons also call Bootstrap.disableReviewDialog, while the form and later buttons
 * leave that untouched.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import app.utility.Bootstrap;

import jp.lorvevel.ringtone.papatto.R;

public class ReviewDialog extends Dialog implements View.OnClickListener {
    /**
     * True only when the last click was the form button; cleared on every click and in onCreate.
     */
    private boolean formOpened;
    private boolean reviewOpened;

    public ReviewDialog(FragmentActivity activity) {
        super(activity);
    }

    private void bindButtons() {
        Button btn;
        btn = findViewById(R.id.btn_go_review);
        btn.setOnClickListener(this);
        btn.setText(R.string.dialog_review_go_review);

        btn = findViewById(R.id.btn_go_form);
        btn.setOnClickListener(this);
        btn.setText(R.string.dialog_review_gor_form);

        btn = findViewById(R.id.btn_review_after);
        btn.setOnClickListener(this);
        btn.setText(R.string.dialog_review_after_review);

        btn = findViewById(R.id.btn_never_show);
        btn.setOnClickListener(this);
        btn.setText(R.string.dialog_review_never_show);
    }

    public boolean isReviewOpened() {
        return reviewOpened;
    }

    public boolean isFormOpened() {
        return formOpened;
    }

    @Override
    public void onClick(View v) {
        // Both flags are cleared before the switch, so only the button just pressed can leave one
        // set; later and never-show leave both false.
        formOpened = false;
        reviewOpened = false;
        switch (v.getId()) {
            case R.id.btn_go_review:
                // Go-review and never-show both disable the dialog through Bootstrap, but only
                // go-review also sets reviewOpened.
                Bootstrap.disableReviewDialog(getContext());
                reviewOpened = true;
                dismiss();
                break;
            case R.id.btn_go_form:
                formOpened = true;
                dismiss();
                break;
            case R.id.btn_review_after:
                dismiss();
                break;
            case R.id.btn_never_show:
                Bootstrap.disableReviewDialog(getContext());
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // MATCH_PARENT for width and height makes the dialog fill the screen; the transparent
        // background below leaves the area around the layout see-through.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_review_new);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because cancelling is off, the user closes the dialog only through one of the four
        // buttons, each of which calls dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must follow setContentView, since findViewById searches the content layout and would
        // return null before it is set.
        bindButtons();
        // The flags are reset each time onCreate runs, so a fresh showing reports no choice until
        // a button is pressed.
        formOpened = false;
        reviewOpened = false;
    }
}
