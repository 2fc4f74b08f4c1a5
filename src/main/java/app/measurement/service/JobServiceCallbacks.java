/*
 * Declares the callbacks a job host supplies: finishing a job with a flag, deciding by an int
 * whether to handle, and handling an Intent.
 */
package app.measurement.service;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceCallbacks {
  public abstract void finishJob(JobParameters parameters, boolean flag);
  
  public abstract boolean shouldHandle(int value);
  
  public abstract void handleIntent(Intent intent);
}
