/*
 * Loads a bitmap from a BitmapSource in doInBackground and places it into an ImageView in
 * onPostExecute, but only if that view still belongs to this task. The view and the task are tied
 * through AsyncDrawable, a placeholder drawable holding a weak reference to its task, which
 * getLoadingTask reads back from the view's current drawable. checkLoadNeeded compares request ids
 * to decide whether a pending task must be cancelled before a new one starts. The weak references
 * keep neither the view nor the task alive through the other.
 */
package com.fennolor.art.studio.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.data.BitmapSource;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends BackgroundTask<Long, Void, Bitmap> {
    private final WeakReference<ImageView> imageRef;

    private BitmapSource source;
    private boolean sized;

    private Context context;
    private int targetSize;

    /**
     * Stays 0 until doInBackground stores the caller's id. volatile makes that write visible to
     * checkLoadNeeded when it runs on another thread.
     */
    private volatile long requestId = 0;

    public BitmapLoadTask(Context context, ImageView imageView, BitmapSource source, boolean sized, int targetSize) {
        this.imageRef = new WeakReference<ImageView>(imageView);
        this.source = source;
        this.sized = sized;
        this.context = context;
        this.targetSize = targetSize;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        // At least one parameter is required, or the index throws ArrayIndexOutOfBoundsException.
        this.requestId = params[0];
        Bitmap bitmap = null;

        try {
            // The scaled load is used only when sized is true and the source has scale info;
            // otherwise the full bitmap is loaded.
            bitmap = sized && source.getScaleInfo() != null ? source.loadScaledBitmap(targetSize) : source.loadBitmap();
        } catch (OutOfMemoryError | Exception e) {
            // a failed load leaves bitmap null, which is reported in onPostExecute
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The toast comes before the cancellation check, so a cancelled task whose load succeeded
        // shows no error.
        if (bitmap == null) {
            Toast.makeText(this.context, this.context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();
        }

        if (isCancelled()) {
            bitmap = null;
        }

        if (imageRef != null && bitmap != null && !bitmap.isRecycled()) {
            final ImageView imageView = imageRef.get();
            final BitmapLoadTask bitmapLoadTask = getLoadingTask(imageView);
            // A stale task whose view now carries another task's drawable does not overwrite that
            // view.
            if (this == bitmapLoadTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private static BitmapLoadTask getLoadingTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    public static boolean checkLoadNeeded(long requestId, ImageView imageView) {
        final BitmapLoadTask bitmapLoadTask = getLoadingTask(imageView);

        if (bitmapLoadTask != null) {
            final  long taskRequestId = bitmapLoadTask.requestId;
            // Id 0 means the old task has not started. For example, an old task with id 5 checked
            // against request 7 is cancelled and true is returned; with request 5, the old task
            // keeps running and false is returned.
            if (taskRequestId == 0 || taskRequestId != requestId) {
                bitmapLoadTask.cancel(true);
            } else {
                return false;
            }
        }

        return true;
    }

    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapLoadTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapLoadTask bitmapLoadTask) {

            super(res, bitmap);
            // The reference is weak, so the drawable does not keep a finished or cancelled task
            // alive.
            taskRef = new WeakReference<BitmapLoadTask>(bitmapLoadTask);
        }

        public BitmapLoadTask getTask() {
            return taskRef.get();
        }
    }
}
