// Stand-in for the SDK's background task: an AsyncTask whose work is runInBackground and whose
// result goes to onResult on the main thread.
package com.fw.basemodules.task;

import android.os.AsyncTask;

public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Result runInBackground(Params... params) {
        return null;
    }

    protected void onResult(Result result) {
    }

    @Override
    protected Result doInBackground(Params... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        onResult(result);
    }
}
