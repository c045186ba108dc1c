package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The code sequences that many listeners repeat: error toasts with a crash-report writer, string
 * building, logging and intent extras.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Shows the string resId as a toast and returns a writer for the crash report. */
    public static StringWriter createErrorWriter(Context context, int resId, Context source, int duration) {
        Toast.makeText(context, source.getString(resId), duration).show();
        return new StringWriter();
    }

    public static void appendStackTrace(StringWriter writer, Throwable throwable) {
        throwable.printStackTrace(new PrintWriter(writer));
    }

    public static void reportError(String tag, StringWriter writer, FileManagerActivity activity) {
        activity.reportCrash(tag + writer);
    }

    public static String getText(TextView view) {
        return view.getText().toString();
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static void appendAndLog(StringBuilder builder, String message, String tag) {
        Log.v(tag, builder.append(message).toString());
    }

    /** Puts one extra into intent and starts started from the view's context. */
    public static void startWithExtra(Intent intent, String key, String value, View view, Intent started) {
        intent.putExtra(key, value);
        view.getContext().startActivity(started);
    }

    public static void putRoleExtras(Object role, Intent intent, String roleKey, String key, String value) {
        intent.putExtra(roleKey, role.toString());
        intent.putExtra(key, value);
    }

    /** Shows the string resId in textView and returns the dialog's button. */
    public static Button showErrorWithButton(Activity activity, int resId, TextView textView, AlertDialog dialog, int which) {
        textView.setText(activity.getString(resId));
        return dialog.getButton(which);
    }
}
