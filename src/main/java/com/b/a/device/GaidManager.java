/*
 * Caches the advertising ID in memory and in PrefsStore, and refreshes it in the background. While
 * the in-memory value is empty, getGaid loads the stored copy and starts a refresh. GaidTask
 * queries AdvertisingIdClient on the shared pool, writes the ID or an empty string to both the
 * store and the manager, then runs the caller's callback on the main thread. The field is volatile
 * because the background task writes it while other threads read it.
 */
package com.b.a.device;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class GaidManager {
    /**
     * Created on the first getInstance call and kept for the process; later calls ignore their
     * context argument.
     */
    private static GaidManager instance;
    private volatile String gaid = "";
    private Context context;

    private GaidManager(Context context) {
        this.context = context;
    }

    public static GaidManager getInstance(Context context) {
        if (instance == null) {
            instance = new GaidManager(context);
        }
        return instance;
    }

    public String getGaid() {
        // Empty means no ID is known yet; each call in that state starts a new fetch, including
        // after a fetch that stored '' because tracking is limited.
        if (gaid.equals("")) {
            String cachedGaid = PrefsStore.getInstance(context).getString("ats_gaid_file");
            if (cachedGaid != null) {
                gaid = cachedGaid;
            }
            // The fetch is asynchronous, so this call returns the stored value, not the newly
            // fetched one.
            fetchGaid(null);
        }
        return gaid;
    }

    public void fetchGaid(GaidCallback callback) {
        fetchGaidAsync(callback);
    }

    private void fetchGaidAsync(final GaidCallback callback) {
        try {
            GaidTask task = new GaidTask(this, context, callback);
            AsyncTaskExecutor.executeTask(task);
        } catch (Exception e) {
            // If the task cannot be started, the callback runs at once on the calling thread so
            // the caller still learns that the fetch ended.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private static class GaidTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<GaidManager> managerRef;
        private WeakReference<Context> contextRef;
        /**
         * Weak references keep the running task from holding the manager or context alive. The
         * callback is held strongly, so that it still fires when nothing else refers to it.
         */
        private GaidCallback callback;

        public GaidTask(GaidManager manager, Context context, GaidCallback callback) {
            managerRef = new WeakReference<GaidManager>(manager);
            contextRef = new WeakReference<Context>(context);
            this.callback = callback;
        }

        /**
         * Returns null in every case; results travel only through the store and the manager's
         * field. Any failure, such as a missing service or an interrupted bind, is swallowed and
         * leaves both values unchanged.
         */
        protected Void fetchInBackground(Void... params) {
            try {
                Context context = contextRef.get();
                GaidManager manager = managerRef.get();

                // The context may already have been collected; without it there is nothing to
                // query or store.
                if (context == null) {
                    return null;
                }

                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingInfo(context);
                String gaid = adInfo.getAdId();

                // Only cache the ID when the user has not limited ad tracking; otherwise the cached
                // one is cleared.
                if (adInfo.getLimitAdTracking()) {
                    gaid = "";
                }
                PrefsStore.getInstance(context).put("ats_gaid_file", gaid);
                // The store is still written when the manager has been collected.
                if (manager != null) {
                    manager.gaid = gaid;
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute, after the background work has finished or
         * failed.
         */
        protected void deliverResult(Void result) {
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            deliverResult(result);
        }
    }

    public interface GaidCallback {
        void onComplete();
    }
}
