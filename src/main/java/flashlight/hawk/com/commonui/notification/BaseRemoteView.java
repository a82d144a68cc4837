/*
 * Base for RemoteViews wrappers: the constructor saves the Context and its Resources, then calls
 * the subclass's initViews, which should assign views, then the optional onCreated hook. Both run
 * before subclass field initializers.
 */
package flashlight.hawk.com.commonui.notification;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

public abstract class BaseRemoteView {

    protected Context context;
    protected RemoteViews views;
    protected Resources resources;

    public BaseRemoteView(Context context) {

        this.context = context;
        this.resources = this.context.getResources();
        initViews();
        onCreated();
    }

    public void onCreated() {

    }

    protected abstract void initViews();

    public RemoteViews getViews() {
        return views;
    }


}
