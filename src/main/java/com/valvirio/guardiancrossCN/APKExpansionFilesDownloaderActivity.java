/*
 * Holds back the game until its APK expansion files are on storage. onCreate shows a progress
 * dialog and checks whether the recorded expansion files exist. If they do, it validates them at
 * once; if not, it starts ExpansionDownloadService through the downloader library, passing a
 * PendingIntent that reopens this activity. The service reports back through the client stub
 * connected in onStart, and the state and progress callbacks update the dialog, read the finished
 * files from DownloadsDB into expansionFiles and start validation, or show an error dialog. A
 * one-shot ten-second timer raises a timeout alert unless a download has begun, and launchGame
 * dismisses the dialog, opens DoDAppDelegate and finishes this activity.
 */
package com.valvirio.guardiancrossCN;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.google.android.vending.expansion.downloader.main.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.main.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.main.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.main.Helpers;
import com.google.android.vending.expansion.downloader.main.IDownloaderClient;
import com.google.android.vending.expansion.downloader.main.IDownloaderService;
import com.google.android.vending.expansion.downloader.main.IStub;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.fentevan.payment.DoDAppDelegate;

public class APKExpansionFilesDownloaderActivity extends Activity implements IDownloaderClient
{
    /**
     * Static, so every instance of this activity sees the same array. It stays null until
     * loadExpansionFileInfo runs, and a slot stays null when that record's status was not success.
     */
    static ExpansionFileInfo[] expansionFiles = null;
    
    ProgressDialog progressDialog;
    /**
     * Becomes true in onDestroy and never returns to false.
     */
    boolean isDestroyed;
    /**
     * Becomes true on the downloading state. It makes the rebuilt progress bar determinate and
     * stops the timeout runnable from showing its alert.
     */
    boolean downloadStarted = false;
    /**
     * Proxy set in onServiceConnected; it is null until the service has connected, which is why
     * the timeout runnable checks it.
     */
    IDownloaderService downloaderService;
    IStub clientStub;
    /**
     * Last state shown in the dialog, starting at 0. updateDownloadState compares against it so
     * that a repeated report of the same state does not rewrite the message.
     */
    int downloadState;
    /**
     * Never reset, so the timeout is scheduled at most once per activity instance, even though
     * setupDownloadUi can run twice during onCreate.
     */
    private boolean timerScheduled;
    private Timer downloadTimer = null;
    
    /**
     * Maps the state to its string resource through the library helper and shows that text. When
     * the state is unchanged nothing happens; with no dialog the state is still recorded but no
     * text is shown.
     */
    private void updateDownloadState(int newState)
    {
        if (downloadState != newState)
        {
            downloadState = newState;
            String message =  getString(Helpers.getDownloaderStringResourceIDFromState(newState));
            if (progressDialog != null)
            {
                progressDialog.setMessage(message);
            }
        }
    }
    
    /**
     * Rebuilds expansionFiles from the download database, one slot per record, parsing the version
     * from the file name. A null record array logs a warning and leaves the previous
     * expansionFiles untouched.
     */
    private final void loadExpansionFileInfo()
    {
        DownloadsDB downloads = DownloadsDB.getDB(getApplicationContext());
        DownloadInfo[] downloadInfoArray = downloads.getDownloads();
        if (downloadInfoArray == null)
        {
            Log.w("L_VLDow_nloader", "downloaded expansion files not found.");
            return;
        }
        
        expansionFiles = new ExpansionFileInfo[downloadInfoArray.length];
        
        for (int i = 0; i < downloadInfoArray.length; ++ i)
        {
            DownloadInfo downloadInfo = downloadInfoArray[i];
            if (downloadInfo.mStatus != 200)    // 200: success
            {
                Log.e("L_VLDow_nloader", "DownloadInfo.mStatus is not success.");
                // Skipping the record leaves this slot null, and that null slot makes
                // areExpansionFilesDelivered return false.
                continue;
            }
            // A name starting with main. is the main file; every other name is treated as a patch,
            // so parseFileVersion skips six characters for it.
            boolean isMainFile = downloadInfo.mFileName.indexOf("main.") == 0;
            int fileVersion = parseFileVersion(downloadInfo.mFileName, isMainFile);
            expansionFiles[i] = new ExpansionFileInfo(isMainFile, fileVersion, downloadInfo.mTotalBytes, downloadInfo.mFileName);
        }
    }
    
    /**
     * Returns true only when expansionFiles is loaded and every entry is non-null and present on
     * storage with its recorded size. A null array, a null entry or any missing file gives false,
     * while an empty array gives true.
     */
    boolean areExpansionFilesDelivered()
    {
        boolean expansionFilesDelivered = false;
        Log.d("L_VLDow_nloader", "expansionFilesDelivered");
        
        if (expansionFiles != null)
        {
            for (ExpansionFileInfo expansionFile : expansionFiles)
            {
                if (expansionFile == null)
                {
                    return expansionFilesDelivered;
                }
                // The library rebuilds the expected name from main/patch and the version, so the
                // stored mFileName itself is not what gets checked.
                boolean fileDelivered = Helpers.doesFileExist(this,
                    Helpers.getExpansionAPKFileName(this, expansionFile.isMainFile, expansionFile.fileVersion), expansionFile.fileSize, false);
                if (!fileDelivered)
                {
                    return expansionFilesDelivered;
                }
            }
            return true;
        }
        return expansionFilesDelivered;
    }
    
    void startValidation()
    {
        Log.d("L_VLDow_nloader", "validateXAPKZipFiles");
        new ValidateFilesTask(this).execute(new Object());
    }
    
    /**
     * Can run more than once. The stub and the dialog are only created when absent and the timer
     * guard turns the last step into a no-op, but setContentView is applied again on every call.
     */
    private void setupDownloadUi()
    {
        Log.d("L_VLDow_nloader", "initializeDownloadUI");
        if (clientStub == null)
        {
            // Created before onStart so that onStart has a stub to connect; the service class
            // tells the library which service to talk to.
            clientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionDownloadService.class);
            Log.d("L_VLDow_nloader", "mDownloaderClientStubIsCreated.");
        }
        setContentView(R.layout.main);
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading data..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // Max stays 0 until onDownloadProgress sets the real megabyte counts.
            progressDialog.setMax(0);
            progressDialog.setProgress(0);
            progressDialog.setIndeterminate(! downloadStarted);
            CancelDownloadListener callback = new CancelDownloadListener(this);
            // This Cancel button disconnects the stub and finishes the activity, and the game is
            // not launched.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", callback);
            progressDialog.show();
            Log.d("L_VLDow_nloader", "createCancelBtn");
        }
        startDownloadTimer();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setupDownloadUi();
        
        // expansionFiles is static, so in a fresh process it is null and this check is false. Only
        // a process that has already loaded the list skips the service.
        if (! areExpansionFilesDelivered())
        {
            try
            {
                Log.d(getClass().getSimpleName(), "expansionFilesDelivered return false.");
                Intent originalIntent = getIntent();
                Intent launchIntent = new Intent(this, getClass());
                // The relaunch intent copies the launch action and categories, so the
                // PendingIntent handed to the service reopens this activity the same way it was
                // first started.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(originalIntent.getAction());
                if (originalIntent.getCategories() != null)
                {
                    for (String category : originalIntent.getCategories())
                    {
                        launchIntent.addCategory(category);
                    }
                }
                // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates it
                // instead of making a second one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, ExpansionDownloadService.class);
                Log.d("L_VLDow_nloader", "startDownloadServiceIfRequired : startResult=" + startResult);

                // A zero result takes the same path as a completed download: it reads the records
                // and validates now. Any other result keeps the download UI up and waits for the
                // state callbacks.
                if (startResult != 0)
                {
                    // The UI was already set up above, so this call only reapplies the layout.
                    setupDownloadUi();
                }
                else
                {
                    loadExpansionFileInfo();
                    startValidation();
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // In this case nothing is downloaded or validated. The dialog stays up until
                // Cancel is pressed or the ten-second timeout alert appears.
                Log.e("L_VLDow_nloader", "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
        else
        {
            startValidation();
        }
    }

    /**
     * The Handler is created here on the calling thread, which is the main thread when called from
     * onCreate. The task fires on the Timer's own non-daemon thread after 10000 ms and posts its
     * dialog work back through this Handler.
     */
    private void startDownloadTimer()
    {
        if (! timerScheduled)
        {
            Log.d("L_VLDow_nloader", "setDownloadTimer");
            Handler handler = new Handler();
            downloadTimer = new Timer(false);
            TimerTask task = new DownloadTimerTask(this, handler);
            downloadTimer.schedule(task, 10 * 1000);
            timerScheduled = true;
        }
    }
    
    @Override
    protected void onStart()
    {
        Log.d("L_VLDow_nloader", "onStart");
        // Connecting here and disconnecting in onStop means the service's callbacks reach this
        // activity only between onStart and onStop.
        if (clientStub != null)
        {
            clientStub.connect(this);
            Log.d("L_VLDow_nloader", "connect is done.");
        }
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        Log.d("L_VLDow_nloader", "onStop");
        if (clientStub != null)
        {
            clientStub.disconnect(this);
        }
        super.onStop();
    }
    
    @Override
    public void onServiceConnected(Messenger m)
    {
        Log.d("L_VLDow_nloader", "onServiceConnected");
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registering the stub's messenger is what makes the service send state and progress
        // updates to this activity.
        downloaderService.onClientUpdated(clientStub.getMessenger());
    }
    
    @Override
    public void onDownloadStateChanged(int newState)
    {
        Log.d("L_VLDow_nloader", "on_DownloadStateChanged " + newState);
        
        // The message is updated before the switch, so in the downloading branch the new dialog
        // shows the generic loading text instead of the state text.
        updateDownloadState(newState);
        
        switch (newState)
        {
            case 4:     // downloading
                downloadStarted = true;
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    // The dialog is replaced rather than edited, so the new one has no Cancel
                    // button and is determinate, because downloadStarted is now true.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setMessage("Loading data..");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.setMax(0);
                    progressDialog.setProgress(0);
                    progressDialog.setIndeterminate(! downloadStarted);
                    progressDialog.show();
                    // The timer is only cancelled when a dialog existed. Even so, downloadStarted
                    // already stops the timeout runnable from alerting if the timer fires.
                    cancelDownloadTimer();
                }
                break;
                
            case 5:     // completed
                loadExpansionFileInfo();
                startValidation();
                break;
                
            case 8:     // Wi-Fi disabled, cellular permission needed
            case 9:     // cellular permission needed
                showWifiWarningDialog(newState);
                break;
                
            case 15:    // unlicensed
                // Passes the stored state, which equals newState after updateDownloadState, so
                // state 15 produces a dialog with no button.
                showMessageDialog(getString(Helpers.getDownloaderStringResourceIDFromState(newState)), downloadState);
                break;
                
            case 16:    // fetching URL failed
            case 18:    // canceled
            case 19:    // failed
                showMessageDialog(getString(Helpers.getDownloaderStringResourceIDFromState(newState)), downloadState);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Any state other than 8 or 9 leaves the message empty. OK allows cellular and resumes the
     * download; Cancel only finishes the activity.
     */
    private final void showWifiWarningDialog(int downloadState)
    {
        String message = "";
        if (downloadState == 9)
        {
            message = "Wi-Fi not detected. Commencing download via current mobile connection.";
        }
        else if (downloadState == 8)
        {
            message = "Wi-Fi is disabled. Commencing download via current mobile connection.";
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        
        alertDialog.setPositiveButton("OK", new RetryDownloadListener(this));
        
        alertDialog.setNegativeButton("Cancel", new CancelFinishListener(this));
        
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }
    
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        // Byte counts are shown as whole megabytes to fit the int progress range. For example,
        // 5,242,880 of 10,485,760 bytes shows as 5 of 10, and a total under 1 MB gives a max of 0.
        int maxProgress = (int) (progress.mOverallTotal / (1024 * 1024));
        int currentProgress = (int) (progress.mOverallProgress / (1024 * 1024));
        Log.d("L_VLDow_nloader", "onDownloadProgress:now " + currentProgress + " max " + maxProgress);
        if (progressDialog != null)
        {
            progressDialog.setMax(maxProgress);
            progressDialog.setProgress(currentProgress);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        isDestroyed = true;
        // Stopping the timer keeps its task from posting dialogs for a destroyed activity.
        cancelDownloadTimer();
        super.onDestroy();
    }
    
    /**
     * cancel stops the timer thread, purge drops the cancelled task, and nulling the field makes
     * later calls no-ops. timerScheduled stays true, so the timer is never restarted.
     */
    private void cancelDownloadTimer()
    {
        if (downloadTimer != null)
        {
            downloadTimer.cancel();
            downloadTimer.purge();
            downloadTimer = null;
        }
    }
    
    /**
     * Synchronized on this activity, together with saveExpansionFileInfo. The dialog is dismissed
     * and cleared before finish so that no dialog window outlives the activity.
     */
    final synchronized void launchGame()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Intent intent = new Intent(this, DoDAppDelegate.class);
        startActivity(intent);
        Log.d("L_VLDow_nloader", "invkGameActivity");
        finish();
    }
    
    /**
     * Saves the name, version and size of the main and patch records under fixed keys in the
     * expansionFilesName preferences. Names with neither prefix are skipped, a later record with
     * the same prefix overwrites an earlier one, and commit writes synchronously.
     */
    final synchronized void saveExpansionFileInfo()
    {
        SharedPreferences pref = getSharedPreferences("expansionFilesName", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        DownloadsDB downloads = DownloadsDB.getDB(getApplicationContext());
        DownloadInfo[] downloadInfoArray = downloads.getDownloads();
        for (int i = 0; i < downloadInfoArray.length; ++ i)
        {
            DownloadInfo downloadInfo = downloadInfoArray[i];
            String fileName = downloadInfo.mFileName;
            if (fileName.indexOf("main.") == 0)
            {
                editor.putString("main_file_name", downloadInfo.mFileName);
                editor.putInt("main_file_version", parseFileVersion(fileName, true));
                editor.putLong("main_file_size", downloadInfo.mTotalBytes);
            }
            else if (fileName.indexOf("patch.") == 0)
            {
                editor.putString("patch_file_name", downloadInfo.mFileName);
                editor.putInt("patch_file_version", parseFileVersion(fileName, false));
                editor.putLong("patch_file_size", downloadInfo.mTotalBytes);
            }
        }
        editor.commit();
        Log.d("L_VLDow_nloader", "saveExpansionFilesInfo is done.");
    }
    
    /**
     * Skips the prefix (5 characters for main., 6 for patch.) and reads up to the next dot, so
     * main.12.pkg.obb gives 12 and patch.3.pkg.obb gives 3. With no further dot it returns 0, and
     * a non-numeric segment makes Integer.valueOf throw NumberFormatException.
     */
    private final int parseFileVersion(String fileName, boolean isMainFile)
    {
        String ver = fileName.substring(isMainFile ? 5: 6);
        int dot = ver.indexOf(".");
        if (dot != -1)
        {
            ver = ver.substring(0, dot);
            return Integer.valueOf(ver);
        }
        return 0;
    }
    
    /**
     * Replaces any current dialog with a spinner that the back key cannot dismiss. The timer is
     * cancelled first so the timeout alert cannot appear on top of it.
     */
    private final void showMessageDialog(String message, int downloadState)
    {
        cancelDownloadTimer();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // no cancel button when unlicensed
        if (downloadState != 15)
        {
            // This Cancel button launches the game instead of leaving the app.
            StartGameListener listener = new StartGameListener(this);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", listener);
        }
        progressDialog.show();
    }
}
