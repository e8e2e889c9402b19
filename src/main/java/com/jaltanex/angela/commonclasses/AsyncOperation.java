/*
 * Checks the response code of ApiClient.streamUrl off the main thread and reports the outcome to
 * the caller's Handler as a Message. doInBackground fetches the code through JSONClass and turns
 * any exception into 0. onPostExecute then runs on the main thread and sends exactly one message,
 * whose obj is the code and whose arg1 is 1 for 200 and 0 otherwise.
 */
package com.jaltanex.angela.commonclasses;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.utils.JSONClass;

public class AsyncOperation extends AsyncTask<String, Void, Integer> {
    public Context context;
    public Handler handler;
    public int responseCode;
    public AsyncOperation(Context applicationContext, Handler connectionHandler) {
        this.context = applicationContext;
        this.handler = connectionHandler;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Integer doInBackground(String... params) {
        JSONClass jSONClass = new JSONClass();
        try {
            responseCode = jSONClass.getResponseCode(ApiClient.streamUrl);
            Log.v("AsyncOperation","Response Code : "+responseCode);
        } catch (Exception e) {
            return 0;
        }
        return responseCode;
    }

    @Override
    public void onPostExecute(Integer strResult) {
        super.onPostExecute(strResult);
        // Failure (0), 200 and any other code each send a message, but only 200 sets arg1 to 1; a
        // 404, for example, arrives as obj 404 with arg1 0.
        if(strResult==0){
            Message msgObj = new Message();
            msgObj.obj = strResult;
            msgObj.arg1 = 0;
            handler.sendMessage(msgObj);
        }else if(strResult==200){
            Message msgObj = new Message();
            msgObj.obj = strResult;
            msgObj.arg1 = 1;
            handler.sendMessage(msgObj);
        }else{
            Message msgObj = new Message();
            msgObj.obj = strResult;
            msgObj.arg1 = 0;
            handler.sendMessage(msgObj);
        }
    }
}
