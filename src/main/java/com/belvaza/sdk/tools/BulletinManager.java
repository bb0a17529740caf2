/*
 * Holds one shared bulletin (an announcement popup), the global config and a region list, and
 * decides whether the bulletin should be shown before or after login. showBulletin either starts
 * BelvaZaOtherActivity with type 2 or calls the caller's callback at once. The callback is stored
 * either way, so invokeCallback can run it later on the activity path. The region list is held
 * only weakly and is rebuilt on demand. getRegionList first tries the file cache from
 * StorageUtils, then the bundled asset.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.model.GlobalConfig;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class BulletinManager {

    /**
     * Only TYPE_BEFORE_LOGIN is tested for; showBulletin treats any other value, not just
     * TYPE_AFTER_LOGIN, as the after-login case.
     */
    public static final int TYPE_BEFORE_LOGIN = 0x0001;
    public static final int TYPE_AFTER_LOGIN = 0x0002;

    /**
     * Weak, so the list can be garbage-collected at any time; getRegionList then reloads it from
     * the file cache or the asset.
     */
    private WeakReference<List<RegionInfo.RegionDetail>> regionCache;
    private PopupCallback callback;

    public BelvaZaBulletinResult.BelvaZaBulletin bulletin;
    private GlobalConfig.GlobalConfigDetail globalConfig;

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile BulletinManager instance;

    private BulletinManager() {

    }

    public static BulletinManager getInstance() {
        if (instance ==  null) {
            synchronized (BulletinManager.class) {
                if (instance ==  null) {
                    instance = new BulletinManager();
                }
            }
        }
        return instance;
    }


    /**
     * A bulletin is active only when its status is exactly "on" and the current epoch-millisecond
     * time lies in [startDate, endDate], both ends included. With start 1000 and end 2000, now =
     * 2000 still counts. Status and pop type must be non-null once a bulletin is set.
     */
    public boolean isAfterLoginBulletin() {
        long now = System.currentTimeMillis();
        if (bulletin != null &&  bulletin.getStatus().equals("on") && now >= bulletin.getStartDate() && now <= bulletin.getEndDate()) {
            return bulletin.getPopType().equals("afterLogin");
        }
        return  false;
    }

    public boolean isBeforeLoginBulletin() {
        long now = System.currentTimeMillis();
        if (bulletin != null && bulletin.getStatus().equals("on") && now >= bulletin.getStartDate() && now <= bulletin.getEndDate()) {
            return bulletin.getPopType().equals("beforeLogin");
        }
        return  false;
    }

    /**
     * The region cache is left alone; only the bulletin, the callback and the global config are
     * dropped.
     */
    public void clear() {
        this.bulletin = null;
        this.callback = null;
        this.globalConfig = null;
    }

    public BelvaZaBulletinResult.BelvaZaBulletin getBulletin() {
        return bulletin;
    }

    public GlobalConfig.GlobalConfigDetail getGlobalConfig() {
        return globalConfig;
    }

    public void invokeCallback() {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Both branches put the same type value 2 into the intent, so the activity does not learn
     * which login phase started it. callback must be non-null whenever no matching bulletin is
     * active, because it is called directly there.
     */
    public void showBulletin(Activity context, int type, BulletinManager.PopupCallback callback) {
        // Stored before branching, so invokeCallback can still reach the caller after the popup
        // activity has been started.
        this.callback = callback;
        if (type == BulletinManager.TYPE_BEFORE_LOGIN) {
            if (isBeforeLoginBulletin()) {
                Intent intent = new Intent(context, BelvaZaOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(BundleKeys.TYPE_KEY, 2);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            else {
                callback.onDone();
            }
        }
        else {
            if (isAfterLoginBulletin()) {
                Intent intent = new Intent(context, BelvaZaOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(BundleKeys.TYPE_KEY, 2);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            else {
                callback.onDone();
            }
        }
    }


    /**
     * 读取assets中的区域列表
     */
    public List<RegionInfo.RegionDetail> loadRegionFromAssets(Context context) {
        // Returns null when the asset cannot be read; the IOException is only printed.
        try {
            String json = StorageUtils.readAssetAsString(context, "belvaza_region.txt");
            RegionInfo informationEntity = GsonUtils.GsonToBean(json, RegionInfo.class);
            return informationEntity.getData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public void setBulletin(BelvaZaBulletinResult.BelvaZaBulletin bulletin) {
        this.bulletin = bulletin;
    }

    public List<RegionInfo.RegionDetail> getRegionList(Context context) {
        // Reloads when nothing was ever cached or when the garbage collector has cleared the weak
        // list.
        if (regionCache == null || regionCache.get() == null) {
            List<RegionInfo.RegionDetail> list = StorageUtils.loadRegionCache();
            // A missing or empty file cache falls back to the bundled asset list.
            if (list == null || list.size() <= 0) {
                //加载asset本地的
                list = loadRegionFromAssets(context);
            }
            // If the asset load also failed, this wraps null, so the next call tries the whole
            // reload again.
            regionCache = new WeakReference<>(list);
        }
        return regionCache.get();
    }

    /**
     * The list is held only weakly; unless the caller keeps its own reference, it may vanish, and
     * getRegionList will then reload from file or asset.
     */
    public void setRegionList(List<RegionInfo.RegionDetail> data) {
        this.regionCache = new WeakReference<>(data);
    }

    public void setGlobalConfig(GlobalConfig.GlobalConfigDetail globalConfig) {
        this.globalConfig = globalConfig;
    }

    public interface PopupCallback {
        void onDone();
    }
}
