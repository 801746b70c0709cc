package in.lorberel.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler: offers to mail a crash report, then ends the process.
 */
public class HandleCrashes implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "HandleCrashes";

    private final Context context;
    private final String chooserTitle;
    private final String to;
    private final String cc;
    private final String subject;
    private final String extra;

    public HandleCrashes(Context context, String chooserTitle, String to, String cc, String subject, String extra) {
        this.context = context;
        this.chooserTitle = chooserTitle;
        this.to = to;
        this.cc = cc;
        this.subject = subject;
        this.extra = extra;
    }

    /**
     * The report body is extra, the device and app info, then the stack trace. A failure to
     * start the chooser is only logged. killProcess is used rather than System.exit, so under
     * Robolectric the test JVM keeps running.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, extra + "\n" + Helper.getDevivceAndAppInfo(context) + "\n" + stackTrace);

            Intent chooser = Intent.createChooser(intent, chooserTitle);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            Log.e(TAG, "Could not send crash report", e);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
