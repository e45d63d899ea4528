/*
 * Loads an app profile for a package name from three data stores (memory cache, cloud and disk)
 * through a CloudDiskComparerDataStoreFetcher. The fetcher is given the fetch and store calls for
 * each store and a rule for combining the disk and cloud results. When both results exist, the
 * cloud profile is kept and its missing values are filled from disk.
 */
package com.allefen.view_commons.repository.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CloudDiskComparerDataStoreFetcher;
import com.allefen.view_commons.datastore.app.IAppDataStore;
import com.allefen.view_commons.model.AppProfile;

public class AppRepositoryImpl implements AppRepository {
    private IAppDataStore dsCloud, dsCache, dsDisk;

    /**
     * Parameters come in the order cache, cloud, disk, which differs from the field order, so
     * callers must pass the stores in this order.
     */
    public AppRepositoryImpl(IAppDataStore cache, IAppDataStore cloud, IAppDataStore disk) {
        this.dsCloud = cloud;
        this.dsCache = cache;
        this.dsDisk = disk;
    }

    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {
        new CloudDiskComparerDataStoreFetcher<AppProfile>() {
            @Override
            protected AppProfile determine(AppProfile diskItem, AppProfile cloudItem) {
                // With only one side present, that side is returned as is; with neither, the
                // result is null.
                if (cloudItem == null) {
                    return diskItem;
                }
                if (diskItem == null) {
                    return cloudItem;
                }
                // Cloud wins: cloudItem is changed in place and returned, and along the way
                // diskItem's asset objects are marked fromResources false.
                cloudItem.coupleData(diskItem);
                return cloudItem;
            }

            @Override
            public void fetchDiskDataStore(DefaultCallback<AppProfile> result) {
                dsDisk.getAppProfile(packageName, result);
            }

            @Override
            public void storeDiskDataStore(AppProfile value) {
                dsDisk.getAppProfileBounced(packageName, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AppProfile> result) {
                dsCloud.getAppProfile(packageName, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AppProfile> result) {
                dsCache.getAppProfile(packageName, result);
            }

            @Override
            public void storeRamDataStore(AppProfile value) {
                dsCache.getAppProfileBounced(packageName, value);
            }
        }.fetch(callback);
    }
}
