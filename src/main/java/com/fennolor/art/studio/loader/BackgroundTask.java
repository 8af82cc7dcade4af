package com.fennolor.art.studio.loader;

import android.os.AsyncTask;

/**
 * The app's base for work off the UI thread: doInBackground runs on a worker thread, and
 * onPreExecute and onPostExecute on the UI thread, before and after it.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
