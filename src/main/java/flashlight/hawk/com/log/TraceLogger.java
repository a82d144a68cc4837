/*
 * Logs through android.util.Log and appends the caller's class, method, file and line, read from a
 * fresh stack trace. Each public method returns Log's result, or -1 when enabled is false. Errors
 * and warnings go out under the shared tag, with any per-call tag moved into the message text.
 * logDebug uses the per-call tag and the detailed format.
 */
package flashlight.hawk.com.log;

import android.util.Log;

public class TraceLogger {

    public static boolean enabled = true;

    public static String tag = "flashlight";


    public static int errorWithCaller(String message) {
        int ret = -1;

        if (enabled) {
            // A null tag selects the layout with the caller location on its own first line and
            // "[MESSAGE] " plus the text below it.
            ret = Log.e(tag, buildMessage(null, message));
        }

        return ret;
    }

    public static int debugWithCaller(String message) {
        int ret = -1;

        if (enabled) {
            ret = Log.d(tag, buildMessage(null, message));
        }

        return ret;
    }

    public static int logError(String tag, String msg) {
        int ret = -1;

        if (enabled) {
            ret = Log.e(TraceLogger.tag, buildMessage(tag, msg));
        }

        return ret;
    }

    public static int logDebug(String tag, String msg) {
        int ret = -1;

        if (enabled) {

            ret = Log.d(tag, buildDetailedMessage(tag, msg));
        }

        return ret;
    }

    public static int logWarning(String tag, String msg) {
        int ret = -1;

        if (enabled) {
            ret = Log.w(TraceLogger.tag, buildMessage(tag, msg));
        }

        return ret;
    }

    private static String buildMessage(String tag, String msg) {
        if (tag == null) {
            return callerInfo() + "[MESSAGE] " + msg + "\n ";
        } else {
            // With a tag the location trails the text, e.g. "[Net] timeout at
            // com.example.Foo.bar(Foo.java:42)" followed by a newline.
            return "[" + tag + "] " + msg + callerInfo();
        }
    }

    // Frame 3 is the code that called the public logging method
    private static String callerInfo() {
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTrace = throwable.getStackTrace();

        // A stack of three or fewer frames has no caller frame, so no location is added.
        if (stackTrace.length <= 3) {
            return "";
        }

        return " at " + stackTrace[3].getClassName() + '.' + stackTrace[3].getMethodName()
                + "(" + stackTrace[3].getFileName() + ":" + stackTrace[3].getLineNumber() + ")" + "\n";
    }

    private static String buildDetailedMessage(String tag, String msg) {
        String detailedMessage;
        if (tag == null) {
            detailedMessage = msg + "\n " + callerDetail();
        } else {
            detailedMessage = msg + callerDetail();
        }
        return detailedMessage;
    }

    private static String callerDetail() {
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTrace = throwable.getStackTrace();

        if (stackTrace.length <= 3) {
            return "";
        }

        // Index 3 also reaches the caller here: callerDetail, buildDetailedMessage, logDebug, then
        // the code that called it.
        return "      -->" + stackTrace[3].getClassName() + '.' + stackTrace[3].getMethodName()
                + "(" + stackTrace[3].getFileName() + ":" + stackTrace[3].getLineNumber() + ")";
    }
}
