/*
 * Base for the background jobs that run after a new download directory is chosen. onPreExecute
 * hides the picker's content and shows the progress panel. doInBackground creates the download
 * directory and runs the subclass's doWork, catching any exception. onProgressUpdate shows the
 * name of the file currently being handled. onPostExecute toasts an error message if there was
 * one, then always finishes the pick activity. The constructor looks up views, so tasks must be
 * built after the activity's layout is set.
 */
package valnonix.apps.vd.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;

abstract class FileOperationTask extends AsyncTask {

    final MoveDestinationClickListener outer;

    private View contentView;

    private View progressContainer;

    private TextView processedFileText;

    /**
     * Returns the exception from doWork, or null on success.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // Any exception thrown by the work is returned as the task result instead of propagating,
        // so onPostExecute on the UI thread can report it.
        Exception exception;

        if ((exception = runWork()) != null) {
            return exception;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Exception e = (Exception) result;

        if (e != null) {
            Toast.makeText(outer.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The activity closes on both success and failure. After a failure only the toast remains,
        // and the directory setting has already been changed by then.
        outer.activity.finish();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // MoveContentTask publishes a File[] of length one. Because a File[] is an Object[],
        // varargs passes it through as the values array itself, so this cast holds.
        File currentFile = ((File[]) values)[0];
        processedFileText.setText( currentFile.getName() );
    }

    public FileOperationTask(MoveDestinationClickListener outer) {
        this.outer = outer;

        contentView = outer.activity.findViewById(R.id.contentView);
        progressContainer = outer.activity.findViewById(R.id.progressContainer);
        processedFileText = (TextView) progressContainer.findViewById(R.id.processedFileText);
    }

    private Exception runWork() {
        try {
            // Runs inside the try block, so a failure here is reported like a doWork failure. The
            // directory read is the newly saved setting.
            new File( AppSettings.getDownloadDirectory()).mkdirs();
            doWork();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    protected abstract void doWork();

    @Override
    protected void onPreExecute() {
        contentView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }
}
