/*
 * Downloads patch resources into the cache directory, first a version list and then each listed
 * file whose recorded version differs, reporting progress to a DownloadListener. startDownload
 * loads the name-to-version map saved as the DLList cache entry and checks that each recorded file
 * exists; if any is missing, it verifies all of them on worker threads before continuing. Each
 * request goes through HttpRequest with this object as listener; onBytesReceived records the
 * finished item, saves the map back to DLList and calls downloadNext, which sends the next
 * outdated file or finishes at 100 percent. currentIndex, resourceCount and resourceList hold the
 * position in the list between callbacks.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.AssetReader;
import jp.co.bellatix.log.GlUtils;

public class ResourceDownloader implements HttpResultListener
{
    /**
     * Percentage from 0 to 100 of list entries passed, set by downloadNext.
     */
    public float progress;
    /**
     * Set true when any request is sent and cleared only by startDownload.
     */
    public boolean downloading;
    private DownloadListener listener;
    private HttpRequest currentTask;
    private String baseUrl;
    private String version;
    private int currentIndex;
    private int resourceCount;
	private ArrayList<HashMap<String, String>> resourceList;
    /**
     * Maps each resource name to the version last saved for it, plus a "RESVersion" key for the
     * list itself; it is persisted as DLList, and cleanup tasks remove entries from it under its
     * lock.
     */
    HashMap<String, String> downloadedVersions;
    final AtomicInteger pendingCleanups = new AtomicInteger();
    
    public ResourceDownloader()
    {
        // The default version comes from GameDataManager's nicknameText until setVersion replaces
        // it; the patch URL has "/ios" swapped for "/android" and a separator appended, so a path
        // ending in /ios/patch ends in /android/patch/.
        version = GameDataManager.getInstance().nicknameText;
        String url = StringTable.translate("patch_url");
        baseUrl = url.replace("/ios", "/android") + File.separator;
    }
    public void setVersion(String version)
    {
        this.version = version;
    }
    public void setListener(DownloadListener listener)
    {
        // Passing null also cancels the request in flight, so the download stops instead of
        // running unobserved.
        this.listener = listener;
        if (listener == null && currentTask != null)
        {
            currentTask.cancel();
        }
    }
    /**
     * Static loaders read through a new ResourceCache on each call and need no downloader
     * instance.
     */
    public static byte[] loadBytes(String name)
    {
        ResourceCache cache = new ResourceCache();
        return cache.readBytes(name);
    }
    public static Bitmap loadBitmap(String name)
    {
        ResourceCache cache = new ResourceCache();
        return cache.loadBitmap(name);
    }
    public static Bitmap loadScaledBitmap(String name, int w, int h)
    {
        ResourceCache cache = new ResourceCache();
        return cache.loadBitmapScaled(name, w, h);
    }
    public static Bitmap loadSampledBitmap(String name, int sampleSizeX, int sampleSizeY, int mode)
    {
        ResourceCache cache = new ResourceCache();
        return cache.loadBitmapScaledPrecise(name, sampleSizeX, sampleSizeY, mode);
    }
    /**
     * Empties the "patch" subfolder of the cache directory, then tries to delete the cache
     * directory itself, which File.delete removes only when it is empty.
     */
    public void deletePatchFile(){
    	String dirName = ResourceCache.getCacheDirectory(RootViewController.getAppContext());

		if(dirName != null){
			final File dir = new File(dirName);
			if(dir != null){
				deleteContents(new File(dir, "patch"));
				dir.delete();
				cleanedUp = false;
			}
		}
    }
    /**
     * Depth-first, so a subdirectory's files go before the directory, which File.delete would
     * refuse while non-empty; a missing or unreadable directory returns at once.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
    public void cancelTask() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }
    
    static boolean cleanedUp = false;

    public boolean startDownload(int index)
    {
    	Context ctx = RootViewController.getAppContext();
        downloading = false;
        progress = 0.0f;
        currentIndex = 0;
        resourceCount = 0;
        resourceList = null;
        pendingCleanups.set(0);
        ResourceCache cache = new ResourceCache();
        // A missing DLList entry starts a fresh empty map, while data that cannot be deserialized
        // reports failure and stops.
        byte[] bytes = cache.readCacheEntry(ctx, "DLList").data;
        if (bytes != null)
        {
            downloadedVersions = AndroidUtil.deserializeMap(bytes);
            if (downloadedVersions == null)
            {
                if(listener != null)
                {
                    listener.onFailed(this);
                }
                return false;
            }
            boolean resEmpty = false;
            ArrayList<String> resNames = new ArrayList<String>(downloadedVersions.keySet());
            // RESVersion is skipped because it records the list version, not a file.
            resNames.remove("RESVersion");
            for(String resName : resNames)
            {
            	String lastVer = ResourceCache.resolvePatchPath(ctx, resName);
            	File resFile = new File(ResourceCache.getCacheDirectory(ctx) + File.separator + lastVer);
            	if(!resFile.exists())
            	{
            		resEmpty = true;
            		// One missing file is enough to trigger verification of every entry.
            		break;
            	}
            }
            if (resEmpty)
            {
                // One thread runs per resource, and each decrements pendingCleanups when done; the
                // loop below spins until all have finished, so entries for bad files are gone
                // before downloadNext reads the map.
                for (int i = 0; i < resNames.size(); i++) {
                    pendingCleanups.incrementAndGet();
                    ResourceCleanupTask resourceCleanupTask = new ResourceCleanupTask(this, ctx, resNames.get(i));
                    new Thread(resourceCleanupTask).start();
                }
                // すべての確認スレッドの終了を待つ
                while (pendingCleanups.get() > 0) {
                }
            }
        }
        else
        {
            downloadedVersions = null;
            downloadedVersions = new HashMap<String, String>();
        }
        String lastVersion = downloadedVersions.get("RESVersion");
        // With no recorded list version, the patch folder is wiped and an empty map saved, so
        // every file downloads again.
        if (lastVersion == null)
        {
        	deletePatchFile();
        	
            downloadedVersions.clear();
            byte[] data = AndroidUtil.serializeMap(downloadedVersions);
            ResourceCache.saveBytesAsync(ctx, data, "DLList");
        }
        // Passing false lets downloadNext fetch the version list first when the cached one is not
        // current.
        return downloadNext(RootViewController.getAppContext(), false);
    }
    @Override
    public void onMapReceived(HttpRequest req, HashMap<String, Object> vals)
    {
    }
    @Override
    public void onTextReceived(HttpRequest req, String text)
    {
        // Any text response is reported as a failure.
        if(listener != null)
        {
            listener.onFailed(this);
        }
    }
    @Override
    public void onBytesReceived(HttpRequest req, byte[] bytes)
    {
        // Null bytes report failure and end the chain. While resourceList is null, the response is
        // the version list and is stored under "RESVersion"; after that it is the entry at
        // currentIndex.
        if(bytes != null)
        {
            Context ctx = RootViewController.getAppContext();
            String name = "RESVersion";
            String version = this.version;
            if (resourceList != null)
            {
            	HashMap<String, String> resInfo = resourceList.get(currentIndex);
                name = resInfo.get("name");
                version = resInfo.get("version");
            }
            ResourceCache cache = new ResourceCache();
            if(name.equals("RESVersion"))
            {
                resourceList = AndroidUtil.loadVersionList(new String(bytes));
                if (resourceList != null)
                {
                    resourceCount = resourceList.size();
                }
            }
            else
            {
            	// Records which version of this file is now cached; the list version itself is
            	// stored in the cache only when downloadNext reaches 100 percent.
            	cache.putPatchPath(name, version);
            }
            downloadedVersions.put(name, version);
            byte[] data = AndroidUtil.serializeMap(downloadedVersions);
            if (data != null)
            {
                ResourceCache.saveBytesAsync(ctx, data, "DLList");
            }
            // Passing true skips the version-list step; currentIndex is not advanced here, so
            // downloadNext re-examines the same entry, finds it current and steps past it.
            downloadNext(ctx, true);
        }
        else if(listener != null)
        {
            listener.onFailed(this);
        }
    }

    /**
     * Sends a request for "version.txt.<version>" and returns true; it sends nothing and returns
     * false when version is null or already current.
     */
    private boolean downloadVersionFile()
    {
        boolean ret = true;
        if(version != null && !isVersionCurrent())
        {
            downloading = true;
            String url = baseUrl + "version.txt." + version;
            String path = ResourceCache.getCacheDirectory(RootViewController.getAppContext()) + File.separator + "version.txt." + version;
            currentTask = new HttpRequest().setUrlAndListener(url, this).setExtra(path, version);
            currentTask.send();
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    //バージョンが一致しているか
    public boolean isVersionCurrent()
    {
        String versionFile = ResourceCache.resolvePatchFile(RootViewController.getAppContext(), "RESVersion");
    	// A null version is never current, because equals on a non-null string returns false for
    	// null.
    	return versionFile != null && versionFile.equals(version);
    }
    //ファイルをダウンロード(まだあるかどうか)
    private boolean downloadNext(Context ctx, boolean precheck)
    {
    	// The version-list step is tried only on the first call; when it sends a request, this
    	// returns true right after applyVersion, and onBytesReceived continues the chain.
    	if (precheck || !downloadVersionFile())
    	{
	        //ファイルの総数分存在チェック
	        while (currentIndex < resourceCount)
	        {
	        	HashMap<String, String> resInfo = resourceList.get(currentIndex);
	            String name = resInfo.get("name");
	            String version = resInfo.get("version");
	            
	            String lastVersion = downloadedVersions.get(name);
	            
	            String actualName = ResourceCache.findExistingFile(ctx, name);
	            // An empty name from findExistingFile means there is no cached copy.
	            boolean currentFileDownloaded = actualName.equals("") ? false : true;
	            // A file is fetched if it is missing, never recorded, or recorded under another
	            // version; only one request is in flight at a time, so the loop breaks after
	            // sending.
	            if (!currentFileDownloaded || lastVersion == null || !version.equals(lastVersion))
	            {
	            	downloading = true;
		            // The remote name is name.version under baseUrl, e.g. "bg.png" at version "12"
		            // becomes "bg.png.12", while the cache path uses the plain name.
		            String url = GlUtils.formatLocalized("%s%s", baseUrl, name + "." + version);
		            String assetpath = ResourceCache.getCacheDirectory(RootViewController.getAppContext()) + File.separator + name;
		            currentTask = new HttpRequest().setUrlAndListener(url, this).setExtra(assetpath, version);
		            currentTask.send();
		            break;
	            }
	            else
	            {
	                currentIndex++;
	            }
	        }
	        if (resourceCount > 0)
	        {
		        // E.g. 3 of 8 entries passed gives 37.5, and an empty list counts as 100.
		        progress = currentIndex * 100.0f / resourceCount;
	        }
	        else
	        {
		        progress = 100.0f;
	        }
	        // Completion releases root resources and records this version under "RESVersion" in
	        // the cache.
	        if (progress >= 100.0f)
	        {
		        RootViewController.releaseResources();
		        ResourceCache cache = new ResourceCache();
		        cache.putPatchPath("RESVersion", version);
	        }
	        if(listener != null)
	        {
	            // The listener hears progress after each request is sent and again at completion.
	            listener.onProgressChanged(this);
	        }
	        return false;
    	}
    	else
    	{
    		AssetReader.getInstance().applyVersion(ctx, version);
    	}
        return true;
    }
}
