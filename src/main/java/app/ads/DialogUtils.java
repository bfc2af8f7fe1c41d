/*
 * UI helpers for an activity: a message dialog whose main button either closes the dialog or
 * finishes the activity, with a second button that copies the message and then finishes the
 * activity, and a call that sets immersive full-screen flags on the window.
 */
package app.ads;

import android.app.AlertDialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.jallelia.prasarbharati.R;

public abstract class DialogUtils {

    public static void showMessageDialog(Activity context, String title, String message, String buttonText, boolean shouldFinish) {
        // No dialog is built when the activity is already finishing.
        if(!context.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setIcon(R.drawable.ic_app_icon);

            alert.setPositiveButton(buttonText, (dialog, which) -> {
                handleDialogOk(shouldFinish, context, dialog, which);
            });
            // The Copy button copies the message, then finishes the activity after a delay,
            // whatever shouldFinish is.
            alert.setNegativeButton("Copy", (dialog, which) -> copyToClipboard(context, message, dialog, which));
            alert.create().show();
        }
    }

    public static void setImmersiveMode(Activity context) {
        // The sticky immersive flag keeps the status and navigation bars hidden; a swipe shows
        // them only for a while before they hide again.
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * When shouldFinish is true the whole activity is finished, not just the dialog.
     */
    private static void handleDialogOk(boolean shouldFinish, Activity context, DialogInterface dialog, int which) {
        if(shouldFinish) {
            context.finish();
        } else {
            dialog.dismiss();
        }
    }

    private static void copyToClipboard(Activity context, String message, DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", message);
        clipboard.setPrimaryClip(clip);

        // The handler uses the calling thread's looper and finishes the activity 1000 ms after
        // copying.
        new Handler().postDelayed(context::finish, 1000);
    }
}
