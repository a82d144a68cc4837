/*
 * Handler that holds its Activity only through a WeakReference, so queued messages do not keep it
 * alive. isActivityGone is true once the Activity is collected or finishing, so handling code can
 * skip its work.
 */
package flashlight.hawk.com.log;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {

    public WeakReference<Activity> activityRef;

    public ActivityHandler(Activity cxt) {
        activityRef = new WeakReference<Activity>(cxt);
    }

    protected WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public boolean isActivityGone() {
        Activity activity = getActivityRef().get();
        return activity == null || (activity != null && activity.isFinishing());
    }
}
