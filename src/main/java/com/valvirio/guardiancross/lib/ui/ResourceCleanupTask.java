/*
 * Verifies one recorded resource on a background thread, drops its entry from the owner's
 * downloadedVersions under that map's lock if the cached file fails, then counts itself finished.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;

class ResourceCleanupTask implements Runnable
{
    private final String resourceName;
    private final Context context;
    final ResourceDownloader owner;
    ResourceCleanupTask(ResourceDownloader owner, Context ctx, String name)
    {
        this.owner = owner;
        context = ctx;
        resourceName = name;
    }

    @Override
    public void run()
    {
        if (!ResourceCache.verifyCacheFile(context, resourceName))
        {
            synchronized (owner.downloadedVersions) {
                owner.downloadedVersions.remove(resourceName);
            }
        }
        // Decremented whether or not the file verified, so the owner's waiting count reaches zero
        // once every task ends.
        owner.pendingCleanups.decrementAndGet();
    }
}
