/*
 * Collects a greeting request, validates it and posts it to the server. initViews wires the close,
 * calendar, history and pay controls and fills the reason spinner, whose first entry is only a
 * prompt. Pay runs validateForm, which calls requestGreeting only when every field passes.
 * requestGreeting needs a logged-in user, posts the form through PostApiClient and moves to
 * GreetingHistoryActivity on success. The calendar button opens a date picker that writes the
 * chosen date into the date field.
 */
package com.jaltanex.angela.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.Comment;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class RequestGreetingActivity extends RazrActivity implements View.OnClickListener{

    public final String TAG = "RequestGreetingActivity";
    public Context context;
    public ImageView calendarButton, historyButton;
    public EditText dateInput, nameInput, emailInput, descriptionInput;
    public LinearLayout closeLayout;
    public Spinner reasonSpinner;
    public Button payButton;
    public List<String> reasons;
    /**
     * Today's date, taken each time the picker opens, with the month 0-based as Calendar gives it;
     * it serves only as the picker's starting date.
     */
    public int year, month, day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_request_greeting);
        initViews();
    }

    public final void initViews(){
        reasonSpinner = (Spinner) findViewById(R.id.spinnerReason);
        nameInput = (EditText) findViewById(R.id.etName);
        emailInput = (EditText) findViewById(R.id.etEmail);
        dateInput = (EditText) findViewById(R.id.etDate);
        descriptionInput = (EditText) findViewById(R.id.etRequest);
        calendarButton = (ImageView) findViewById(R.id.iv_calendar);
        historyButton = (ImageView) findViewById(R.id.iv_history);
        closeLayout = (LinearLayout) findViewById(R.id.imgDialogClose);
        payButton  = (Button)  findViewById(R.id.btnPay);

        closeLayout.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        // Index 0 is a prompt, not a reason; validateForm rejects it by comparing the selected
        // text.
        reasons = new ArrayList<>();
        reasons.add("Select Greeting Reason");
        reasons.add("Birthday");
        reasons.add("Anniversary");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, R.layout.spinner_textview, R.id.tv_subject, reasons);
        reasonSpinner.setAdapter(adapter);
    }

    /**
     * Checks fields in order and toasts only the first problem found; final_verification true
     * means invalid. A valid form is sent as the greeting request.
     */
    public final void validateForm(){
        boolean final_verification = true;
        String msg = "";

        // Worked example: a blank name and a blank email toast only "name field must not be
        // empty!", since the first failing check ends the chain.
        if(nameInput.getText().toString().trim().equals("")){
            final_verification = true;
            msg += "name ";
            msg += "field must not be empty!";
        }else if (emailInput.getText().toString().trim().equals("")){
            final_verification = true;
            msg += "email ";
            msg += "field must not be empty!";
        }else if(!Utils.isValidEmail((CharSequence) emailInput.getText().toString().trim())){
            final_verification = true;
            msg = context.getResources().getString(R.string.msg_invalid_email);
        }else if(dateInput.getText().toString().trim().equals("")){
            final_verification = true;
            msg += "date ";
            msg += "field must not be empty!";
        }else if(reasonSpinner.getSelectedItem().toString().trim().equals("Select Greeting Reason")){
            final_verification = true;
            msg += "reason ";
            msg += "field must not be empty!";
        }else if(descriptionInput.getText().toString().trim().equals("")){
            final_verification = true;
            msg += "description ";
            msg += "field must not be empty!";
        }else{
            final_verification = false;
        }

        if(final_verification){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }else{
            requestGreeting();
        }

    }

    /**
     * Asks the artist for the greeting through askArtist; the server takes the greeting's coins or
     * refuses it. Once asked, the greeting history shows it.
     */
    public final void requestGreeting(){
        // Without user data the login dialog opens and nothing is sent, even for a valid form.
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "greeting");
        params.put("name", nameInput.getText().toString().trim());
        params.put("email", emailInput.getText().toString().trim());
        params.put("date", dateInput.getText().toString().trim());
        // The reason is sent as the spinner text stands, untrimmed; the other fields are trimmed.
        params.put("reason", reasonSpinner.getSelectedItem().toString());
        params.put("comment", descriptionInput.getText().toString().trim());
        params.put("artist_id", "YOUR_ARTIST_ID");
        params.put("platform", "android");
        // Declared final so the anonymous callback can use it; the same token goes into the
        // request and into the coin fetch after success.
        final String authToken = SingletonUserInfo.getInstance().getAuthToken();
        PostApiClient.getApi().askArtist(authToken, params, "1.0.3").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onSuccess(Response<Comment> response) {
                // The balance is read back from the server, which took the greeting's coins.
                Utils.fetchCoins(authToken);
                // A response with no body gives an empty toast text.
                Toast.makeText(context, response.body() != null ? response.body().message : "", Toast.LENGTH_SHORT).show();
                // The history screen opens and this form finishes, so back from history does not
                // return to the filled form.
                startActivity(new Intent(context, GreetingHistoryActivity.class));
                finish();
            }

            @Override
            public void onError(int status_code, String message) {
                // On error only the message is shown, and the form keeps its values for another
                // try.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgDialogClose:
                // Close pops a fragment if one is on the back stack, otherwise it finishes this
                // screen.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getSupportFragmentManager().popBackStack();
                }else{
                    this.finish();
                }
                break;
            case R.id.iv_calendar:
                showDatePicker();
                break;
            case R.id.iv_history:
                startActivity(new Intent(context, GreetingHistoryActivity.class));
                break;
            case R.id.btnPay:
                validateForm();
                break;
        }
    }

    public final void showDatePicker(){
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based: dayOfMonth 5 and monthOfYear 2 give "5-3-"
                        // followed by the year, with no zero padding.
                        dateInput.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    }
                }, year, month, day);
        // The minimum is one second before now, so past days can't be picked while today stays
        // selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }
}
