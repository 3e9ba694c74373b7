/*
 * Runs as an AsyncTask that keeps its result and a completed flag on itself after onPostExecute,
 * so code holding the task can later check isCompleted and read getResponse. Here doInBackground
 * returns null and notifyActivityTaskCompleted does nothing; overriding them supplies the work and
 * the completion hook. Progress value 1 shows the network-delay toast, 2 shows the no-match toast,
 * and any other value shows the text set by setToastMsg.
 */
package org.obmeno.components;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.obmeno.core.CONSTANTS;

public class RotationAwareTask extends AsyncTask<String, Integer, String>{
    
    /**
     * Starts empty rather than null, so getResponse returns "" until onPostExecute runs.
     */
    private String response = "";
    private boolean completed = false;
    protected int RESPONSE_NULL = 1;
    protected int NO_MATCH = 2;

    private Context context = null;
    
    private String toastMsg = "";
    
    /**
     * The context is kept for the task's whole life and is used only to show toasts.
     */
    protected RotationAwareTask(Context act) {
       context = act;
    }
    
@Override
protected String doInBackground(String... params) {
    return null;
}

@Override
protected void onPostExecute(String response) {
    super.onPostExecute(response);

    // The result and the flag are set before the hook runs, so the hook already sees them.
    this.response = response;
    completed = true;
    
    notifyActivityTaskCompleted();
}

@Override
protected void onProgressUpdate(Integer... integers) {

    super.onProgressUpdate(integers);

    if (integers == null || integers.length == 0) {
        return;
    }
    
    if (integers[0].intValue() == RESPONSE_NULL) {
        Toast.makeText(context, CONSTANTS.NetworkDelayMsg, Toast.LENGTH_LONG).show();
    } else if (integers[0].intValue() == NO_MATCH) {
        Toast.makeText(context, CONSTANTS.NoMatchFound, Toast.LENGTH_LONG).show();
    } else {
        // For example, after setToastMsg("Saved"), publishProgress(3) shows "Saved". Without a
        // setToastMsg call the toast is empty.
        Toast.makeText(context, getToastMsg(), Toast.LENGTH_LONG).show();        
    }
}
    
protected String getResponse() {
    return response;
}

public boolean isCompleted() {
    return completed;
}
/**
 * Subclasses should provide the implementation for this method
 */
protected void notifyActivityTaskCompleted() {
    return;
}

protected void setToastMsg(String toastMsg) {
    this.toastMsg = toastMsg;
}

protected String getToastMsg() {
    return toastMsg;
}
}
