/*
 * Android job service whose job logs one debug message and reports the work finished at once.
 */
package com.elvaria.web.firebase;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class FirebaseJobService extends JobService {
    private static final String TAG = "FirebaseJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning false tells the system nothing continues on another thread, so the job ends
        // here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
