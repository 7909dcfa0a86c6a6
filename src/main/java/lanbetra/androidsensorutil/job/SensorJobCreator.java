/*
 * Supplies jobs to the android-job JobManager by tag, building a new SensorJob for each
 * "job_sensor_tag" request.
 */
package lanbetra.androidsensorutil.job;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class SensorJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "job_sensor_tag":
                return new SensorJob();
            default:
                // Returning null leaves any other tag unhandled by this creator.
                return null;
        }
    }

    /**
     * Receiver hook through which android-job can add creators; this override adds none.
     */
    public static final class AddReceiver extends JobCreator.AddJobCreatorReceiver {

        @Override
        protected void addJobCreator(Context context, JobManager jobManager) {
            // Nothing is registered here.
        }
    }
}
