/*
 * Builds a dialog with no title bar from the feedback layout. Tapping send reads the typed text,
 * opens a chooser for a mail draft addressed to the feedback_email string, and then closes the
 * dialog.
 */
package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.caller.screen.themes.callflash.color.call.phone.R;

/**
 * Lets the user write feedback and hands it to a mail app, with the app's name in the subject.
 */
public class FeedbackDialog extends Dialog {
    /**
     * Read only when send is tapped, so setAppName must be called before then. If it never is,
     * string concatenation puts "null" in the subject.
     */
    private String appName;

    public FeedbackDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        final EditText text = findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI offers only apps that handle mail addresses.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
                mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName);
                mail.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                activity.startActivity(Intent.createChooser(mail, "Send feedback"));
                // The dialog closes as soon as the chooser starts, whether or not the user goes on
                // to send.
                dismiss();
            }
        });
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
