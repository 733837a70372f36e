/*
 * Lets a user choose a new password, checks it on screen, and posts it with the user id taken from
 * OtpActivity to the account server. Two text watchers and the button handler share one info label
 * for feedback, so whichever ran last decides the message shown. A valid click starts the inner
 * AsyncTask, which shows a blocking progress dialog, sends a form-encoded POST and reports success
 * or failure back on the UI thread. On success the form is hidden and the login screen opens after
 * five seconds.
 */
package in.syrovia.android.plai.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ChangePasswordActivity extends AppCompatActivity{
    String accesstoken;
    EditText passwordText,confirmPasswordText;
    Button changePwd;
    String oauth_userid;
    TextView infoTextview;
    /**
     * Static so the background task can build the request URL; it is set from a string resource in
     * onCreate, which must run before any request.
     */
    public static String oauth_ip;
    CheckBox showpasswordcheck;
    String userid;
    /**
     * Opened in onCreate under the name SyroVia in private mode; nothing else in this class reads
     * it.
     */
    public static SQLiteDatabase mydatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
         oauth_ip = String.format(getResources().getString(R.string.oauth_ip));
         mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
        infoTextview = findViewById(R.id.infoText);
        changePwd = findViewById(R.id.changepwdBtn);
        // Copied once at creation, so the value OtpActivity holds at that moment is the one sent
        // with the request.
        oauth_userid=OtpActivity.oauth_userid;
        passwordText = findViewById(R.id.password);
        confirmPasswordText = findViewById(R.id.confirmpassword);
        showpasswordcheck = findViewById(R.id.showpassword);
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The test is strictly greater than 8, so an 8-character password keeps the
                // warning and a 9-character one clears it; the click handler applies the same rule
                // again.
                if ((passwordText.getText().toString().length()>8)) {

                    infoTextview.setText("");
                    infoTextview.setVisibility(View.GONE);

                }
                else{
                    infoTextview.setVisibility(View.VISIBLE);
                    // Only the text is set here, so the label keeps whatever color it last had.
                    infoTextview.setText("Your password must be more than 8 characters");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This comparison runs only when the confirm field is edited, so editing the first
                // field after a match does not recheck it; the click handler repeats the
                // comparison for that reason.
                String passwordinputString = passwordText.getText().toString();

                if (confirmPasswordText.getText().toString().equals(passwordinputString)) {

                    // Hiding the label on a match also hides any length warning the other watcher
                    // has shown.
                    infoTextview.setVisibility(View.GONE);

                } else {
                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("Password Mismatch");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String passwordinputString = passwordText.getText().toString();
                String confirmPasswordinputString = confirmPasswordText.getText().toString();

                // Empty fields are checked first, so two empty strings, which are equal, are never
                // treated as a valid match.
                if (passwordinputString.equals("") || confirmPasswordinputString.equals("")) {

                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("All fields are required");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));

                } else if (confirmPasswordinputString.equals(passwordinputString)){
                    // Both lengths are tested although the strings are already equal; for example
                    // "abcdefgh" (8) fails and "abcdefghi" (9) passes.
                    if((passwordinputString.length()>8)&&(confirmPasswordinputString.length()>8)) {
                        // The constructor argument is not used; the task reaches the views through
                        // the enclosing activity instance.
                        new changePassword(ChangePasswordActivity.this).execute(passwordinputString,oauth_userid);

                    }else{
                        infoTextview.setVisibility(View.VISIBLE);
                        infoTextview.setText("Your password length Must be an more than 8");
                        infoTextview.setTextColor(Color.parseColor("#F15A24"));
                    }
                }else{
                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("Password Mismatch");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));

                }


            }
        });

        showpasswordcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();

                if (checked) {
                    // A null transformation shows the plain characters, and the else branch
                    // restores masking on both fields together.
                    passwordText.setTransformationMethod(null);
                    confirmPasswordText.setTransformationMethod(null);

                }else{

                    passwordText.setTransformationMethod(new PasswordTransformationMethod());
                    confirmPasswordText.setTransformationMethod(new PasswordTransformationMethod());

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens the login screen instead of running the default back handling, so this method does
        // not finish the activity.
        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
        startActivity(intent);

    }

    private  class changePassword extends AsyncTask<String, String, String> {
        /**
         * Not cancelable, so the user cannot dismiss the dialog while the request runs; only
         * onPostExecute closes it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ChangePasswordActivity.this);
        StringBuffer response = new StringBuffer();
        /**
         * Kept as a field so the Runnable posted to the UI thread can read the code that the
         * background thread stored.
         */
        int signupresponseCode;
        public changePassword(ChangePasswordActivity changePasseswordActivity) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        protected String doInBackground(String... params) {

            try {
            // The parameters arrive in the order passed to execute: the new password first, then
            // the user id.
            String changepwd=params[0];
            String oauth_userid=params[1];
                String urlStr = " https://" + oauth_ip + "/v1/account/changepwd";
                URL url = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");

                // Form values are encoded so characters like '&', '=' or '+' survive intact
                String urlParameters = "user_id=" + URLEncoder.encode(String.valueOf(oauth_userid), "UTF-8") + "&password=" + URLEncoder.encode(changepwd, "UTF-8");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                con.setDoOutput(true);
                // The body is written and the stream closed before the response code is requested.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                 // Blocks until the server answers; only 200 counts as success, and any other code
                 // shows the failure message.
                 signupresponseCode = con.getResponseCode();
                // View changes must run on the main thread, so the result is posted there from the
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (signupresponseCode==200) {
                            infoTextview.setVisibility(View.VISIBLE);
                            infoTextview.setText("Your Password changed " + "\n Successfully");
                            infoTextview.setTextColor(Color.parseColor("#3EC66B"));
                            passwordText.setVisibility(View.GONE);
                            confirmPasswordText.setVisibility(View.GONE);
                            changePwd.setVisibility(View.GONE);
                            showpasswordcheck.setVisibility(View.GONE);
                            // Created inside the UI-thread Runnable, so the delayed launch of the
                            // login screen runs on the main looper 5000 ms later.
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                            startActivity(intent);

                                        }
                                    }, 5000);
                        } else {
                            infoTextview.setVisibility(View.VISIBLE);
                            infoTextview.setText("Password not changed");
                            infoTextview.setTextColor(Color.parseColor("#F15A24"));
                        }
                    }
                });


            } catch (Exception e) {
                // Any exception, whether from building the URL, encoding, connecting or reading
                // the response, ends here with the same message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoTextview.setVisibility(View.VISIBLE);
                        infoTextview.setText("Server Connection Error");
                        infoTextview.setTextColor(Color.parseColor("#F15A24"));
                    }
                });
            }
            // Always returns null; onPostExecute ignores the result and only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
