/*
 * Stand-in for the support library's android.support.v7.app.c, its AlertDialog under the short
 * name, with c.a its Builder.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {
    protected c(Context context) {
        super(context);
    }

    public static class a extends AlertDialog.Builder {
        public a(Context context) {
            super(context);
        }

        @Override
        public a a(CharSequence title) {
            setTitle(title);
            return this;
        }

        @Override
        public a a() {
            super.a();
            return this;
        }

        @Override
        public a a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        @Override
        public a a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public a b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public a a(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        @Override
        public c b() {
            return apply(new c(context));
        }
    }
}
