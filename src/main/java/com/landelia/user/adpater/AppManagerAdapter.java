/*
 * Shows installed apps as a list, one row per AppManager.AppInfo, with icon, name, version, total
 * storage size and an uninstall button. setAppList copies the given apps into the adapter's own
 * list and redraws, and getView reuses inflated rows through a ViewHolder kept in the view's tag.
 * Pressing uninstall asks the AppManager singleton to remove the package shown in that row. It
 * then registers a listener that drops every entry with the reported package from the adapter's
 * list.
 */
package com.landelia.user.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppManagerAdapter extends BaseAdapter {

    /**
     * Both fields stay null when the constructor receives a null context.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The adapter keeps its own list; setAppList copies entries into it, so later changes to the
     * caller's list do not reach this adapter.
     */
    private List<AppManager.AppInfo> appList = new ArrayList<>();

    public AppManagerAdapter(Context context) {
        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }
    }

    public void setAppList(List<AppManager.AppInfo> appList) {
        // A null argument keeps the current entries, but the list is still redrawn.
        if (appList != null) {
            this.appList.clear();
            this.appList.addAll(appList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views and the uninstall listener are created only when there is no view to reuse, so
        // each inflated row gets exactly one holder and one click listener.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_apps_manager, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_apps_manager_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_apps_manager_title);
            holder.version = (TextView) convertView.findViewById(R.id.item_apps_manager_version);
            holder.size = (TextView) convertView.findViewById(R.id.item_apps_manager_size);
            // The listener outlives this getView call, so it reads the holder's appinfo at click
            // time rather than capturing a position; getView rebinds appinfo on every call, so a
            // reused row uninstalls the app it currently shows.
            final ViewHolder itemHolder = holder;
            convertView.findViewById(R.id.item_apps_manager_uninstall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().unInstall(mContext, itemHolder.appinfo.packageName);
                    // When an uninstall is reported, the reported package's app is removed from
                    // this adapter's copy and the list is redrawn.
                    AppManager.getInstance().setOnAppInstallOrUninstallListener(new AppManager.OnAppInstallOrUninstallListener() {

                        @Override
                        public void onUnInstall(String uninstallPkg) {
                            // Walks backwards so a removal does not shift the next unchecked
                            // entry; with packages [a, b, b] and b reported, index 2 then index 1
                            // are removed, leaving [a].
                            for (int i = appList.size() - 1; i >= 0; i--) {
                                if (uninstallPkg.equals(appList.get(i).packageName)) {
                                    appList.remove(i);
                                }
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onInstall(String installPkg) {

                        }
                    });
                }
            });
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        AppManager.AppInfo appInfo = appList.get(position);
        // Rebinding here on every call keeps the uninstall button in step with the row's current
        // app.
        holder.appinfo = appInfo;
        if (appInfo.appIcon != null) {
            holder.icon.setImageDrawable(appInfo.appIcon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.title.setText(appInfo.appName + "");
        holder.version.setText("当前版本：" + appInfo.versionName);
        if (appInfo.stats != null) {
            // The shown size is code, cache and data bytes added together, for example 1000 + 200
            // + 300 = 1500 bytes, then formatted by AppUtils.formatStr2Size.
            holder.size.setText("大小：" + AppUtils.formatStr2Size(appInfo.stats.codeSize + appInfo.stats.cacheSize + appInfo.stats.dataSize));
        } else {
            // While stats are still null, a placeholder text is shown instead of a size.
            holder.size.setText("计算中");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView version;
        TextView size;
        AppManager.AppInfo appinfo;
    }
}
