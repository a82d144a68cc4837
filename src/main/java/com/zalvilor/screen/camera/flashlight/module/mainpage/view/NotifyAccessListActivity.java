/*
 * Settings screen that lists apps from AppListManager whose notifications can be picked, plus a
 * master switch saved in AppPreferences. onCreate logs an entry event, builds the views and
 * adapter, then asks AppListManager for the apps and fills the adapter when the callback fires.
 * Tapping a row flips its selected flag and mirrors the change into a content provider row keyed
 * by package name, then posts a Payload on EventBus. The adapter is cleared and nulled in
 * onDestroy, and the load callback checks for that.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.adapter.AccessItemAdapter;
import com.zalvilor.screen.camera.flashlight.bean.AppInfo;
import com.zalvilor.screen.camera.flashlight.data.AppListManager;
import com.zalvilor.screen.camera.flashlight.data.ResultCallback;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SwitchButton;
import com.zalvilor.screen.camera.flashlight.provider.ContactQuery;

import analytics.Analytics;
import de.greenrobot.event.EventBus;
import flashlight.hawk.com.util.model.Payload;

import java.util.List;

public class NotifyAccessListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SwitchButton       notifyStateSwitch;
    private ListView           listView;
    private AppListManager     appLoader;
    private AccessItemAdapter  appAdapter;
    private ContentResolver contentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_access_list);
        recordEntry();
        initViews();
        loadApps();
    }

    /**
     * The first-visit flag is read before it is cleared, so only the first entry logs the "_first"
     * event and every later entry logs the plain one. This method also captures the
     * ContentResolver that onItemClick uses.
     */
    private void recordEntry(){
        contentResolver = getContentResolver();
        if (AppPreferences.getInstance(MyApplication.instance).isFirstNotifyAccessList()) {
            Analytics.logEvent("flash_settings_applist_first");
        } else {
            Analytics.logEvent("flash_settings_applist");
        }
        AppPreferences.getInstance(MyApplication.instance).setFirstNotifyAccessList(false);
    }

    private void initViews() {
        appLoader = AppListManager.getInstance(MyApplication.instance);
        listView = (ListView)findViewById(R.id.listview);
        appAdapter = new AccessItemAdapter(MyApplication.instance);
        findViewById(R.id.notify_access_state).setOnClickListener(this);
        notifyStateSwitch = (SwitchButton)findViewById(R.id.switch_notify_state);
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        boolean state = AppPreferences.getInstance(MyApplication.instance).isNotifyAccessState();
        notifyStateSwitch.setChecked(state);
    }

    /**
     * The callback ignores its result argument and reads appLoader.getApps() instead. It returns
     * early when onDestroy has already nulled the adapter, so a late load does not touch a
     * torn-down screen.
     */
    private void loadApps() {
        appLoader.loadApps(new ResultCallback<List<AppInfo>>() {
            @Override
            public void onResult(List<AppInfo> result) {
                if (appAdapter == null || appLoader == null) {
                    return;
                }
                appAdapter.setItems(appLoader.getApps());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isSelect = appAdapter.getItem(position).isSelected();
        List<AppInfo> apps = appAdapter.getItems();
        String packageName= apps.get(position).getPackageName();
        if (apps != null && apps.size() > 0) {
            apps.get(position).setSelected(!isSelect);
        }
        appAdapter.notifyDataSetChanged();
        if (isSelect) {
            contentResolver.delete(ContactQuery.AppInfoUri.getUri(),"packageName = ?",
                    new String[]{packageName});
            EventBus.getDefault().post(new Payload(10, packageName));
        } else {
            ContentValues values = new ContentValues();
            values.put("appName", "213");
            values.put("packageName", packageName);
            contentResolver.insert(ContactQuery.AppInfoUri.getUri(), values);
            EventBus.getDefault().post(new Payload(17, packageName));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.notify_access_state:
                toggleNotifyState();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the switch's current state, inverts it and stores the inverted value, so the view and
     * the saved preference move together.
     */
    private void toggleNotifyState() {
        boolean curState = notifyStateSwitch.isChecked();
        notifyStateSwitch.setChecked(!curState);
        AppPreferences.getInstance(MyApplication.instance).setNotifyAccessState(!curState);
    }

    /**
     * Clearing and nulling the adapter lets the pending load callback see the null and skip its
     * update.
     */
    @Override
    protected void onDestroy() {
        if (appAdapter != null) {
            appAdapter.clear();
            appAdapter = null;
        }
        super.onDestroy();
    }
}
