package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the support library's AlertDialog (obfuscated as b), on the framework's. */
public class b_2 {
    private final AlertDialog dialog;

    b_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** Stand-in for AlertDialog.Builder (obfuscated as a). */
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Positive button. */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Positive button. */
        public a_2 a(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Negative button. */
        public a_2 b(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Neutral button. */
        public a_2 c(String text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        /** Title. */
        public a_2 a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** Whether back cancels the dialog. */
        public a_2 a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Message. */
        public a_2 b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** Message. */
        public a_2 b(String message) {
            builder.setMessage(message);
            return this;
        }

        /** Creates the dialog. */
        public b_2 b() {
            return new b_2(builder.create());
        }

        /** Creates and shows the dialog. */
        public b_2 c() {
            b_2 dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
