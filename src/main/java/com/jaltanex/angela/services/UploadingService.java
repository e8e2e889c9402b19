/*
 * Resends stored in-app purchases to the server from a background timer until none remain or the
 * network is gone. onCreate starts a timer that runs uploadTask every 10 seconds. Each run reads
 * the pending rows from SQLite and sends at most one request at a time, guarded by the
 * uploadInProgress flag. A confirmed purchase is deleted from the table and its price is added to
 * the wallet balance. A 400 reply deletes the row without adding anything. When the task stops the
 * service, onDestroy cancels the timer.
 */
package com.jaltanex.angela.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.coinpackages.InAppOrderStatus;
import com.jaltanex.angela.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class UploadingService extends Service {
  public static final String TAG = "UploadingService";
  public Timer uploadTimer;
  /**
   * One map is shared by all rows and is cleared and refilled for each row in the loop.
   */
  public HashMap<String, Object> requestParams = new HashMap<>();

  public List<InAppPurchasePackageData> pendingPurchases = new ArrayList<>();
  public String vendorOrderId;
  public String transactionPrice;
  /**
   * Set before a request is enqueued and cleared in either callback. While it is true, the loop
   * only fills requestParams and sends nothing, so the remaining rows wait for a later tick.
   */
  public boolean uploadInProgress;


  public TimerTask uploadTask = new TimerTask() {
    @Override
    public void run() {
      // Locks on the TimerTask itself. The Timer runs the task on its single background thread.
      synchronized (this) {
        // Without a network connection the service stops itself instead of waiting for the next
        // tick.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
          if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_PENDING_PURCHASES) != null && SqliteDBHandler.getInstance()
              .getRecords(7)
              .size() == 0) {
            stopSelf();
          } else {

            pendingPurchases = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_PENDING_PURCHASES);

            try {
              for (int idx = 0; idx < pendingPurchases.size(); idx++) {
                requestParams.clear();
                requestParams.put("package_id", pendingPurchases.get(idx).package_id);
                requestParams.put("transaction_price", pendingPurchases.get(idx).transaction_price);
                requestParams.put("currency_code", pendingPurchases.get(idx).currency_code);
                // Concatenating with "" turns each value into a String, so a null field is sent as
                // the text "null".
                requestParams.put("vendor_order_id", "" + pendingPurchases
                    .get(idx).vendor_order_id);
                requestParams.put("app_package_name", "" + pendingPurchases
                    .get(idx).app_package_name);
                requestParams.put("package_sku", "" + pendingPurchases
                    .get(idx).package_sku);
                requestParams.put("purchase_key", "" + pendingPurchases
                    .get(idx).purchase_key);
                if (!uploadInProgress){
                  uploadInProgress = true;
                  // These fields are read by the callback, so they are set only for the row that
                  // is sent.
                  transactionPrice = pendingPurchases.get(idx).transaction_price;
                  vendorOrderId = pendingPurchases.get(idx).vendor_order_id;
                  PostApiClient.getApi()
                      .captureAndroidOrder(SingletonUserInfo.getInstance().getAuthToken(), requestParams, "1.0.3")
                      .enqueue(new RestCallBack<InAppOrderStatus>() {
                        @Override public void onSuccess(Response<InAppOrderStatus> response) {
                          uploadInProgress = false;
                          // Only a body with status_code 200 and valid_transaction 1 counts as
                          // confirmed; any other reply keeps the row for a later tick.
                          if (response.body() != null
                              && response.body().status_code == 200
                              && response.body().data != null
                              && response.body().data.valid_transaction == 1) {



                            SqliteDBHandler.getInstance()
                                .deletePendingPurchase(vendorOrderId);

                            // Example: a stored balance of "150" and a price of "50" give "200",
                            // and a null balance counts as 0. Both strings must parse as integers,
                            // and this callback runs outside the loop's try block.
                            SingletonUserInfo.getInstance().setWalletBalance(""
                                + (Integer.parseInt(SingletonUserInfo.getInstance().getWalletBalance() != null ?
                                SingletonUserInfo.getInstance().getWalletBalance() : "0")
                                + Integer.parseInt(transactionPrice)));
                          }
                        }

                        @Override public void onError(int code, String content) {
                          uploadInProgress = false;
                          // A 400 reply drops the row for good; any other error code leaves it to
                          // be retried on the next tick.
                          if (code == 400) {
                            SqliteDBHandler.getInstance()
                                .deletePendingPurchase(vendorOrderId);
                          }

                        }
                      });
                }
              }
            }catch(Exception e){
              e.printStackTrace();
            }
          }
        } else {
          stopSelf();
        }
      }
    }
  };

  @Override public void onCreate() {
    super.onCreate();
    Log.i(TAG, "Service creating");
    uploadTimer = new Timer("UploadingInAppService");
    try {
      // Delay and period are both in milliseconds, so the first run comes after 10 seconds and
      // then one follows every 10 seconds.
      uploadTimer.schedule(uploadTask, 10000, 10000);
    } catch (Exception e) {
      Log.e("UploadingInAppService", "Exception : " + e.getMessage());
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Log.i(TAG, "Service Destroying");
    try {
      // Cancelling stops any future runs of uploadTask, but a run that is already executing
      // finishes.
      uploadTimer.purge();
      uploadTimer.cancel();
      uploadTimer = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
