/*
 * Shows a help-and-support form where the user picks a subject, fills in name, email, description
 * and, for transactions, an order id, then posts it to the server. On start the activity reads
 * optional order ids from its intent, binds views and prefills them from the signed-in user and
 * those ids, then loads the subject list from the server or falls back to two built-in subjects.
 * The subject picker is a list panel that slides up from the bottom of the screen; picking a row
 * stores the subject key in captureType and shows or hides the transaction id field. Submitting
 * checks login, validates, builds requestParams and posts them, and on success clears the subject,
 * description and transaction fields.
 */
package com.jaltanex.angela.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.HelpSupport.CaptureConfigData;
import com.jaltanex.angela.models.HelpSupport.HelpSupport;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.razrcorp.customui.MontSerratTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Response;

/**
 * The subjects map, captureType and requestParams are shared between the click handlers and the
 * network callbacks, so each callback reads whatever the most recent load or submit left in them.
 */
public class HelpSupportActivity extends RazrActivity implements View.OnClickListener {
    public String TAG = HelpSupportActivity.class.getSimpleName();
    public EditText nameField, emailField, txnIdField, descriptionField;
    public String captureType = "";
    public ListView subjectList;
    public TextView subjectView, submitView, cancelView;
    public ImageView backArrow;
    public RelativeLayout listLayout;
    /**
     * Starts as an empty map so the item click listener never reads null before a subject list has
     * been loaded.
     */
    public LinkedHashMap<String, String> subjects = new LinkedHashMap<>();
    public MontSerratTextView privacyPolicyText;
    public int screenHeight;
    public int screenWidth;
    public Context context;
    public String screenName = "Help & Support Screen";
    public HashMap<String, String> requestParams = new HashMap<>();
    public String orderId, vendorOrderId;
    /**
     * Builds an intent without extras; callers put "ORDER_ID" or "VENDOR_ORDER_ID" on it to open
     * the form already set to a transaction.
     */
    public static Intent createIntent(){
        return new Intent(RazrApplication.getAppContext(), HelpSupportActivity.class);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_help_support);
        // The order ids must be read before bindViews, because bindViews uses them to prefill the
        // transaction field and subject.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("ORDER_ID");
            vendorOrderId = getIntent().getStringExtra("VENDOR_ORDER_ID");
        }
        bindViews();
        bindListeners();

        // screenHeight is only read by the slide animations, which run on later clicks, so reading
        // it after the listeners are bound is early enough.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

    }

    @Override
    public void onBackPressed() {
        // While the subject panel is showing, back only slides it away; a second press leaves the
        // screen.
        if (listLayout.getVisibility() == View.VISIBLE) {
            slideOutView(listLayout);
        } else {
            super.onBackPressed();
        }
    }

    public final void bindListeners() {
        cancelView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        backArrow.setOnClickListener(this);

        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same map the adapter was built from, so the key and label
                // always belong to the same row.
                slideOutView(listLayout);
                subjectView.setText(getSubjectValue(subjects, position));
                captureType = getSubjectKey(subjects, position);
                // The comparison ignores case, so both the built-in key "transaction" and a key
                // spelled "Transaction" show the transaction id field.
                if (captureType.equalsIgnoreCase("Transaction")) {
                    MoEngageUtil.trackUiClick("Subject_Transaction");
                    txnIdField.setVisibility(View.VISIBLE);
                } else {
                    MoEngageUtil.trackUiClick("Subject_General");
                    txnIdField.setVisibility(View.GONE);
                }
            }
        });
        setupTermsLink();
        // Without a network, the built-in subjects are loaded at once instead of waiting for a
        // request to fail.
        if (Utils.isNetworkAvailable(context))
            fetchCaptureTypes();
        else {
            loadDefaultSubjects();

        }
    }

    @SuppressLint("NewApi")
    public final void bindViews() {
        privacyPolicyText = (MontSerratTextView) findViewById(R.id.tvPrivacyPolicy);
        nameField = (EditText) findViewById(R.id.et_name);
        emailField = (EditText) findViewById(R.id.et_email);
        txnIdField = (EditText) findViewById(R.id.et_txnId);
        descriptionField = (EditText) findViewById(R.id.et_description);
        subjectList = (ListView) findViewById(R.id.list_subject);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        submitView = (TextView) findViewById(R.id.tv_submit);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        listLayout = (RelativeLayout) findViewById(R.id.relative_list);
        // The panel starts hidden; slideUpView makes it visible before moving it into view.
        listLayout.setVisibility(View.INVISIBLE);


        // Prefills the email, and the name when a first name exists. Example: first name "Ana"
        // with last name "Ruiz" gives "Ana Ruiz"; a null last name gives just "Ana".
        if (SingletonUserInfo.getInstance().hasUserData()) {
            if (SingletonUserInfo.getInstance().getUserData() != null) {
                String email = SingletonUserInfo.getInstance().getUserData().email != null ? SingletonUserInfo.getInstance().getUserData().email : "";

                emailField.setText(email);
                if (SingletonUserInfo.getInstance().getUserData().first_name != null
                        && SingletonUserInfo.getInstance().getUserData().first_name.length() > 0) {
                    String name = SingletonUserInfo.getInstance().getUserData().first_name;
                    String lastName = SingletonUserInfo.getInstance().getUserData().last_name != null ?
                            " " + SingletonUserInfo.getInstance().getUserData().last_name : "";
                    name = name.concat(lastName);
                    nameField.setText(name);
                }
            }

        }

        // Either order id locks the form onto the transaction subject. When both are present,
        // vendorOrderId runs second, so its value is the one left in the field.
        if (orderId != null) {
            txnIdField.setVisibility(View.VISIBLE);
            txnIdField.setText(orderId);
            subjectView.setText("Transaction");
            captureType = "transaction";
        }
        if (vendorOrderId != null) {
            txnIdField.setVisibility(View.VISIBLE);
            txnIdField.setText(vendorOrderId);
            subjectView.setText("Transaction");
            captureType = "transaction";
        }

    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subject:
                hideKeyboard();
                slideUpView(listLayout);
                break;
            case R.id.relative_list:
                slideOutView(listLayout);
                break;
            case R.id.tv_cancel:
                slideOutView(listLayout);
                break;

            case R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.tv_submit:
                submitForm();
                break;
        }
    }

    /**
     * Three outcomes: not logged in shows the login dialog; validation errors are shown by
     * validateForm; otherwise the transaction id is checked and the request is built and sent.
     */
    public final void submitForm() {
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
        } else if (validateForm()) {
            MoEngageUtil.trackUiClick("Help_Support_Submit: FieldEmpty");
        } else {
            MoEngageUtil.trackUiClick("Help_Support_Submit: Txn id FieldEmpty");
            // The transaction check uses the label shown in subjectView, not captureType, so it
            // also covers the subject text set by bindViews.
            if (subjectView.getText().toString().equalsIgnoreCase("Transaction") && txnIdField.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                txnIdField.setText("");
            } else {
                requestParams.clear();
                requestParams.put("capture_type", captureType);
                requestParams.put("name", nameField.getText().toString().trim());
                requestParams.put("email", emailField.getText().toString().trim());
                requestParams.put("description", descriptionField.getText().toString().trim());
                // Order ids are only attached for the transaction subject. requestParams is a
                // field, so it is cleared before each submit.
                if (subjectView.getText().toString().equalsIgnoreCase("Transaction")) {

                    // When both order ids came in, the request carries the field text under both
                    // "vendor_order_id" and "order_id". With neither, "order_id" is only added if
                    // the user typed something.
                    if (vendorOrderId != null)
                        requestParams.put("vendor_order_id", ""+txnIdField.getText().toString());
                    if (orderId != null)
                        requestParams.put("order_id", ""+txnIdField.getText().toString());
                    else if (txnIdField.getText().toString().length() > 0)
                        requestParams.put("order_id", ""+txnIdField.getText().toString());

                }

                // Without a network, the built params are only reported to analytics and nothing
                // is sent.
                if (Utils.isNetworkAvailable(context)) {
                    MoEngageUtil.trackUiClick("Help_Support_Submit");
                    submitQuery(requestParams);
                } else {
                    MoEngageUtil.trackUiClick("Help_Support_Submit: No internet");
                    Utils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "No Internet");
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true when the form has errors, so callers treat true as "do not submit". Only one
     * toast is shown, with a message built up across the checks.
     */
    public final boolean validateForm() {
        boolean flag = false;
        String msgError = "field must not be empty!";
        // Each empty-field check puts its name in front of the message. Example: name and
        // description empty with a valid email gives "description name field must not be empty!".
        if (nameField.getText().toString().trim().equals("")) {
            msgError = "name " + msgError;
            flag = true;
        }
        if (emailField.getText().toString().trim().equals("")) {
            msgError = "email " + msgError;
            flag = true;
        }
        // An email that fails the format check replaces the whole message, dropping any field
        // names added before it. Later checks still put their names in front of the replacement.
        if (!Utils.isValidEmail(emailField.getText().toString().trim())) {
            msgError = "email " + context.getResources().getString(R.string.msg_invalid_email);
            flag = true;
        }
        if (descriptionField.getText().toString().trim().equals("")) {
            msgError = "description " + msgError;
            flag = true;
        }
        // captureType is set only by picking a row, by an order id from the intent, or by an
        // earlier submit, so an untouched form is flagged here.
        if (captureType.length() == 0) {
            msgError = "Subject " + msgError;
            flag = true;
        }
        if (flag)
            Toast.makeText(context, msgError, Toast.LENGTH_SHORT).show();
        return flag;
    }

    /**
     * Without a focused view there is no window token, so nothing is hidden.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Fallback subjects used when the server list is unavailable
    public final void loadDefaultSubjects() {
        // Replaces the subjects field as well as the adapter, so the click listener and the list
        // read the same map.
        subjects = new LinkedHashMap<>();
        subjects.put("general", "General");
        subjects.put("transaction", "Transaction");
        subjectList.setAdapter(new ListSubjectAdapter(subjects, context));
    }
    public final void setupTermsLink(){
        SpannableString ss = new SpannableString("Terms & conditions");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                MoEngageUtil.trackUiClick("Help_Support_Terms_And_Condition");
                Utils.openWebLink(context, "http://www.appvendor.example/terms-conditions.html", "Terms & conditions");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };

        // The span covers the whole text, so every character of the label opens the link.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyPolicyText.setText(ss);
        // LinkMovementMethod is what sends touches to the ClickableSpan; without it the text would
        // only be styled. The transparent highlight hides the tap flash.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyText.setHighlightColor(Color.TRANSPARENT);
        // The FAQ link is set up here, so one setupTermsLink call configures both links.
        setupFaqLink();
    }

    public final void setupFaqLink(){
        SpannableString ss = new SpannableString("FAQs");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Utils.openWebLink(context, "http://www.appvendor.example/faqs.html", "FAQs");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) findViewById(R.id.tvFAQ);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public final void slideUpView(View view) {
        view.setVisibility(View.VISIBLE);
        // Moves the panel so its bottom edge meets the bottom of the screen. Example: screenHeight
        // 1920 and panel height 600 give y = 1320.
        view.animate().y(screenHeight - view.getHeight()).setDuration(300).start();
    }

    public final void slideOutView(final View view) {
        // Moves the panel's top to screenHeight, just below the screen, and hides it only when the
        // 300 ms animation ends, so it stays VISIBLE while sliding.
        view.animate().y(screenHeight).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Copies the map's values into a list to index them, which costs one full pass per call. A
     * LinkedHashMap keeps insertion order, so positions match the order the subjects were added. A
     * position outside the map throws IndexOutOfBoundsException.
     */
    public String getSubjectValue(LinkedHashMap map, int position) {
        return (String) new ArrayList<>(map.values()).get(position);
    }

    public String getSubjectKey(LinkedHashMap map, int position) {
        return (String) new ArrayList<>(map.keySet()).get(position);
    }

    /**
     * Shows the labels (map values) of a subject map as list rows. The map is held by reference,
     * so it has to be the same map the item click listener reads.
     */
    public class ListSubjectAdapter extends BaseAdapter {
        public LinkedHashMap<String, String> subjects;

        public Context context;

        public ListSubjectAdapter(LinkedHashMap<String, String> map, Context context) {
            this.subjects = map;
            this.context = context;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int i) {
            return getSubjectValue(subjects, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, and the passed-in view is not reused.
            view = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView subject = (TextView) view.findViewById(R.id.tv_item_subject);
            subject.setText(getSubjectValue(subjects, i));
            return view;
        }
    }

    public final void submitQuery(HashMap<String, String> params) {


        // Sends the form fields with the version argument "1.0.3"; the result comes back on the
        // RestCallBack success or error method.
        PostApiClient.getApi().postCapture(params, "1.0.3").enqueue(new RestCallBack<HelpSupport>() {

            @Override
            public void onSuccess(Response<HelpSupport> response) {

                if (response.body() != null) {
                    // capture_type is read back from the requestParams field, which still holds
                    // this submission's values unless another submit has run since.
                    Utils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "Success : " + response.body().message);
                    Log.d("HelpSupport", "onResponseSuccess: " + response.body());
                    // Resets the subject label, description and transaction field for a new query
                    // while keeping name and email.
                    subjectView.setText("Select Subject");
                    subjectView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    descriptionField.setText("");
                    txnIdField.setText("");
                    txnIdField.setVisibility(View.GONE);
                    Utils.showMessageDialog(context, response.body().message);
                } else {
                    Utils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "Success Error : Response Null");
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code,String s) {
                Utils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "Failed : " + s);
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public final void fetchCaptureTypes() {
        // Asks the server for the subject list with the same version argument as the submit call.
        PostApiClient.getApi().getCaptureConfig("1.0.3").enqueue(new RestCallBack<CaptureConfigData>() {
            @Override
            public void onSuccess(Response<CaptureConfigData> response) {
                if (response.body() != null) {
                    // The server map becomes the shared subjects field before the adapter is
                    // built, so later row clicks resolve against the server's keys and labels.
                    subjects = response.body().data.capture_types;
                    subjectList.setAdapter(new ListSubjectAdapter(subjects, context));
                } else {
                    loadDefaultSubjects();
                }
            }


            @Override
            public void onError(int code,String message) {
                // A failed load still leaves a usable picker with the built-in subjects, then
                // shows the error message.
                loadDefaultSubjects();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged on every resume, including returns from the web links, not
        // only on first creation.
        Utils.trackScreenView(screenName);
    }
}
