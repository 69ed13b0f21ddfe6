/*
 * Drives in-app updates for one activity through the Play update API. checkForUpdate fetches
 * update info and, when an update is available, starts an immediate or a flexible flow depending
 * on staleness and on a three-day pause after the user cancels. Preferences record the type of the
 * last accepted flow and the time of the last cancel. Each resume reads update info again to
 * restart an interrupted immediate flow or to flag a finished flexible download. The activity must
 * forward its results to onActivityResult, and UpdateStatusLiveData turns true once a flexible
 * download is ready; its refresh calls completeUpdate to install it.
 */
package calc.app;

import logging.Logger;
import logging.LoggerFactory;

import android.app.Activity;
import android.content.IntentSender;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.time.Duration;
import java.time.Instant;

import java.util.concurrent.TimeUnit;

class InAppUpdateHelper {
    private static final Logger LOG = LoggerFactory.getLogger("InAppUpdateHelper");

    /**
     * The pause after a cancel is three days, 259200 seconds, compared against whole elapsed
     * seconds.
     */
    private static final long NAG_INTERVAL_SECONDS = TimeUnit.DAYS.toSeconds(3);

    private final AppUpdateManager appUpdateManager;
    private final AppCompatActivity activity;
    private final int requestCode;
    /**
     * Shared with observers through getStatusLiveData; it holds this helper so that refresh can
     * call completeUpdate.
     */
    private final UpdateStatusLiveData statusLiveData = new UpdateStatusLiveData(this);
    /**
     * Loaded lazily by getPrefs; read it through that accessor, not directly.
     */
    private SharedPreferences prefs;

    public InAppUpdateHelper(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;

        appUpdateManager = AppUpdateManagerFactory.create(activity);

        // Check for an interrupted update whenever the activity reaches this lifecycle state.
        activity
                .getLifecycle()
                .addObserver(
                        new DefaultLifecycleObserver() {
                            @Override
                            public void onResume(LifecycleOwner owner) {
                                // Fires on every resume, not only after a flow was started;
                                // resumeInterruptedUpdate decides from the stored state whether
                                // anything needs doing.
                                InAppUpdateHelper.checkOnResume(InAppUpdateHelper.this);
                            }
                        });
    }

    /**
     * The lookup is asynchronous and its result arrives in handleUpdateInfo. A failed lookup is
     * only logged, so nothing is retried until the next call.
     */
    public void checkForUpdate() {
        var task = appUpdateManager.getAppUpdateInfo();

        task.addOnSuccessListener(appUpdateInfo -> handleUpdateInfo((AppUpdateInfo) appUpdateInfo));

        task.addOnFailureListener(InAppUpdateHelper.this::logUpdateFailure);
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // 2: update available
        if (appUpdateInfo.updateAvailability() != 2) return;

        {
            var updateVersionCode = appUpdateInfo.availableVersionCode();
            var staleDays = appUpdateInfo.clientVersionStalenessDays();
            var priority = appUpdateInfo.updatePriority();
            final boolean allowFlexibleUpdate = appUpdateInfo.isUpdateTypeAllowed(0);
            final boolean allowImmediateUpdate = appUpdateInfo.isUpdateTypeAllowed(1);

            LOG.info("An update to version {} is available!", updateVersionCode);
            LOG.info("Client version staleness days: {}", staleDays);
            LOG.info("Update priority: {}", priority);
            LOG.info("Flexible update allowed: {}", allowFlexibleUpdate);
            LOG.info("Immediate update allowed: {}", allowImmediateUpdate);
        }

        // High-priority updates skip the cancel pause. The immediate flow is tried first, and a
        // flexible flow is started instead if immediate is not allowed, is not accepted or throws.
        if (isHighPriority(appUpdateInfo)) {
            if (!startUpdateFlow(appUpdateInfo, /* immediate= */ true)) {
                startUpdateFlow(appUpdateInfo, /* immediate= */ false);
            }
            return;
        }


        // A missing key reads as 0, the epoch, so the elapsed time is decades and a first check
        // never waits. Example: a cancel 24 hours ago gives 86400 seconds, which is below 259200,
        // so no flow starts.
        long updateCanceledTimestamp = getPrefs().getLong("UpdateCanceled", 0);
        var elapsed = Duration.between(Instant.ofEpochMilli(updateCanceledTimestamp), Instant.now());
        if (elapsed.getSeconds() < NAG_INTERVAL_SECONDS) {
            LOG.info("Update was previously canceled; not nagging again just yet.");
            return;
        }

        startUpdateFlow(appUpdateInfo, /* immediate= */ false);
    }

    /**
     * Returns true only when the manager accepted the flow. The stored pending type is written on
     * acceptance and removed when the manager declines. A disallowed type or a send failure leaves
     * it as it was.
     */
    private boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, boolean immediate) {
        // 1: immediate, 0: flexible
        int appUpdateType = immediate ? 1 : 0;
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            LOG.warn("Update type {} is not allowed", describeUpdateType(appUpdateType));
            return false;
        }

        LOG.info("Starting {} update flow", describeUpdateType(appUpdateType));
        var updateOptions = AppUpdateOptions.defaultOptions(appUpdateType);
        try {
            var acceptedUpdate = appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, updateOptions, requestCode);
            // Only flexible flows get an install-state listener, and it lives until the activity
            // is destroyed. Each accepted flexible start adds its own listener and its own
            // observer to remove it.
            if (acceptedUpdate && !immediate) {
                InstallStateUpdatedListener listener = state -> onInstallStateUpdated((InstallState) state);
                appUpdateManager.registerListener(listener);

                activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        appUpdateManager.unregisterListener(listener);
                    }
                });
            }

            if (!acceptedUpdate) {
                LOG.warn("Update flow could not be started: {}", describeUpdateType(appUpdateType));
            }

            if (acceptedUpdate) {
                // Stores true for an immediate flow and false for a flexible one;
                // resumeInterruptedUpdate reads this flag to decide whether to restart an
                // immediate flow.
                getPrefs()
                        .edit()
                        .putBoolean("PendingUpdateType", immediate)
                        .apply();
            } else {
                getPrefs().edit().remove("PendingUpdateType").apply();
            }

            return acceptedUpdate;
        } catch (IntentSender.SendIntentException e) {
            LOG.error("Error starting update flow", e);
            return false;
        }
    }

    /**
     * Priority here comes from staleness, not from updatePriority. More than 90 days stale counts
     * as high, so 91 days takes the immediate path and 90 does not. A null staleness counts as low
     * priority.
     */
    private boolean isHighPriority(AppUpdateInfo appUpdateInfo) {
        var rawPriority = appUpdateInfo.clientVersionStalenessDays();
        return rawPriority != null && rawPriority > 90;
    }

    /**
     * Installs a flexible update that has already downloaded; it is reached through
     * UpdateStatusLiveData.refresh. Success and failure are only logged.
     */
    public void completeUpdate() {
        var task = appUpdateManager.completeUpdate();
        task.addOnSuccessListener(v -> logUpdateCompleted((Void) v));
        task.addOnFailureListener(InAppUpdateHelper::logCompletionFailure);
    }

    private static void logUpdateCompleted(Void v) {
        LOG.info("Update completed");
    }

    private void logUpdateFailure(Exception e) {
        LOG.warn("Update task failed", e);
    }

    private static void logCompletionFailure(Exception e) {
        LOG.warn("Could not complete update", e);
    }

    /**
     * Static bridge used by the resume observer registered in the constructor.
     */
    private static void checkOnResume(InAppUpdateHelper helper) {
        helper.requestUpdateInfo();
    }

    private void requestUpdateInfo() {
        var task = appUpdateManager.getAppUpdateInfo();

        task.addOnSuccessListener(appUpdateInfo -> resumeInterruptedUpdate((AppUpdateInfo) appUpdateInfo));
    }

    /**
     * Logs availability and install status every time, then acts in at most one of two cases.
     */
    private void resumeInterruptedUpdate(AppUpdateInfo appUpdateInfo) {
        logAvailability(appUpdateInfo.updateAvailability());
        logInstallStatus(appUpdateInfo.installStatus());

        boolean pendingImmediateFlow = getPrefs().getBoolean(
                "PendingUpdateType",
                false);

        // A stored true means an immediate flow was the last one accepted. With availability 3, a
        // developer-triggered update in progress, startUpdateFlow runs again and rewrites the
        // stored flag on the way.
        if (pendingImmediateFlow) {
            if (appUpdateInfo.updateAvailability() == 3) {
                // If an in-app update is already running, resume the update.
                LOG.info("Resuming immediate update.");
                startUpdateFlow(appUpdateInfo, /* immediate= */ true);
            }
        } else if (appUpdateInfo.installStatus() == 11) {
            LOG.info("Resuming flexible update flow.");

            statusLiveData.postRestartIfNeeded();
        }
    }

    private void onInstallStateUpdated(InstallState state) {
        LOG.info("New install state received");
        logInstallState(state);

        // 11: downloaded
        if (state.installStatus() == 11) {
            // postRestartIfNeeded raises the flag only once, so repeated downloaded states do not
            // notify observers again.
            statusLiveData.postRestartIfNeeded();
        }
    }

    private void logInstallState(InstallState state) {
        logInstallStatus(state.installStatus());
        logInstallError(state.installErrorCode());
        var progress = state.bytesDownloaded();
        // Progress is logged only once bytes have arrived, together with the total.
        if (progress > 0) {
            LOG.info("Downloaded {}/{} bytes", progress, state.totalBytesToDownload());
        }
    }

    private void logInstallError(int installErrorCode) {
        // 0 means no error, so only real error codes are logged.
        if (installErrorCode != 0) {
            LOG.warn("Install error: {}", describeInstallError(installErrorCode));
        }
    }

    private void logAvailability(int availability) {
        LOG.info("Update availability: {}", describeAvailability(availability));
    }

    private void logInstallStatus(int installStatus) {
        LOG.info("Install status: {}", describeInstallStatus(installStatus));
    }

    /**
     * Lazy, so the preferences file is not opened until an update decision or a result needs it.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = activity.getSharedPreferences("InAppUpdateHelper", 0);
        }
        return prefs;
    }

    /**
     * The describe helpers map the API's integer codes to readable names for logs; unknown codes
     * keep their number, as in UNKNOWN (7).
     */
    private String describeUpdateType(int type) {
        return switch (type) {
            case 0 -> "FLEXIBLE";
            case 1 -> "IMMEDIATE";
            default -> "UNKNOWN (" + type + ")";
        };
    }

    private String describeAvailability(int availability) {
        return switch (availability) {
            case 0 -> "UNKNOWN";
            case 1 -> "UPDATE_NOT_AVAILABLE";
            case 2 -> "UPDATE_AVAILABLE";
            case 3 ->
                    "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
            default -> "UNKNOWN (" + availability + ")";
        };
    }

    private String describeInstallError(int installErrorCode) {
        return switch (installErrorCode) {
            case 0 -> "NO_ERROR";
            case -7 -> "ERROR_DOWNLOAD_NOT_PRESENT";
            case -6 -> "ERROR_INSTALL_NOT_ALLOWED";
            case -5 -> "ERROR_INSTALL_UNAVAILABLE";
            case -100 -> "ERROR_INTERNAL_ERROR";
            case -4 -> "ERROR_INVALID_REQUEST";
            case -3 -> "ERROR_API_NOT_AVAILABLE";
            case -2 -> "ERROR_UNKNOWN";
            case -10 -> "ERROR_APP_NOT_OWNED";
            case -9 -> "ERROR_PLAY_STORE_NOT_FOUND";
            case 1 -> "NO_ERROR_PARTIALLY_ALLOWED";
            default -> "UNKNOWN (" + installErrorCode + ")";
        };
    }

    private String describeInstallStatus(int installStatus) {
        return switch (installStatus) {
            case 0 -> "UNKNOWN";
            case 1 -> "PENDING";
            case 2 -> "DOWNLOADING";
            case 11 -> "DOWNLOADED";
            case 3 -> "INSTALLING";
            case 4 -> "INSTALLED";
            case 5 -> "FAILED";
            case 6 -> "CANCELED";
            case 10 -> "REQUIRES_UI_INTENT";
            default -> "UNKNOWN (" + installStatus + ")";
        };
    }

    public UpdateStatusLiveData getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * Must be called from the activity's result callback. Results for any other request code are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == this.requestCode) {
            onUpdateResult(resultCode);
        }
    }

    /**
     * Only a cancel is stored, and its time starts the three-day pause checked in
     * handleUpdateInfo. An accepted update and result 1, logged as a failure, change no state, and
     * other codes are ignored.
     */
    private void onUpdateResult(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                LOG.info("User has accepted the update.");
                break;
            case Activity.RESULT_CANCELED:
                LOG.info("User has denied or canceled the update.");
                getPrefs()
                        .edit()
                        .putLong("UpdateCanceled", Instant.now().toEpochMilli())
                        .apply();
                break;
            case 1:
                LOG.error("In-app update has failed!");
                break;
        }
    }
}
