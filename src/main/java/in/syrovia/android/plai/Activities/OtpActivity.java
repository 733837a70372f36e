/*
 * Verifies a one-time code. The submit button sends the entered code, together with the user id
 * taken from LoginActivity, to the server's verify endpoint on a background task. On HTTP 200 the
 * screen shows success and opens ChangePasswordActivity after five seconds. A 403 shows "Invalid
 * OTP", and any exception shows a connection error. Back always leads to LoginActivity.
 */
package in.syrovia.android.plai.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OtpActivity extends AppCompatActivity {
    EditText otpText;
    Button otp_submit;
    TextView infoText;
    /**
     * Copied from LoginActivity in onCreate; the background task reads it when it builds the
     * request.
     */
    public static String oauth_userid;
    public static String oauth_ip;
    TextView otp_label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp);
        otpText=(EditText)findViewById(R.id.otp_text);
        otp_submit=(Button)findViewById(R.id.otp_submit);
        infoText=(TextView)findViewById(R.id.infoText);
        otp_label=(TextView)findViewById(R.id.otp_label);
        oauth_userid=LoginActivity.oauth_userid;
       // The resource value is used as the host part of the https URL in doInBackground.
       oauth_ip=String.format(getResources().getString(R.string.oauth_ip));
        otp_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp= otpText.getText().toString();
                // Only an empty field is rejected; the input is not trimmed.
                if(!otp.equals("")){
                    //Call Async class for check Otp
                    verifyOTP verifyOTP=new verifyOTP(OtpActivity.this);
                    // Parameter order is code then user id, matching params[0] and params[1] in
                    // doInBackground.
                    verifyOTP.execute(otp,oauth_userid);

                }else{
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText("Please enter OTP");
                    infoText.setTextColor(Color.parseColor("#F15A24"));
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Starts LoginActivity without calling super, so the default back behaviour does not run.
        Intent intent=new Intent(OtpActivity.this,LoginActivity.class);
        startActivity(intent);
    }

    // Async Class for verifyOTP
    private class verifyOTP extends AsyncTask<String, String, String> {

        /**
         * Not cancelable. It is shown in onPreExecute and dismissed in onPostExecute, which runs
         * after both success and failure.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(OtpActivity.this);
        StringBuffer response=new StringBuffer();
        int signupresponseCode;


        public verifyOTP(OtpActivity otpActivity) {

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                String otp_text=params[0];
                String oauth_userid_text=params[1];
                String oauth_verify_OTP_url="https://" + oauth_ip + "/v1/account/otp/verify";
                URL url = new URL(oauth_verify_OTP_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Form body, for example user_id=42&code=123456.
                String parameters="user_id="+oauth_userid_text+"&code="+otp_text;
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(
                        conn.getOutputStream());
                wr.writeBytes(parameters);
                wr.flush();
                wr.close();
                // Blocks until the server replies; only the status code is used, and the response
                // buffer is never filled.
                signupresponseCode = conn.getResponseCode();



                OtpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status codes other than 200 and 403 change nothing on screen apart from
                        // the dialog closing.
                        if (signupresponseCode ==200){
                          infoText.setVisibility(View.VISIBLE);
                          infoText.setText("OTP Verified" +
                                  " \n Please Wait..." +
                                  " \n It will take to you change password page");
                          infoText.setTextColor(Color.parseColor("#3EC66B"));
                          otpText.setVisibility(View.GONE);
                          otp_submit.setVisibility(View.GONE);
                          otp_label.setVisibility(View.GONE);
                            // Created inside runOnUiThread, so the delayed start of
                            // ChangePasswordActivity runs on the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent=new Intent(OtpActivity.this,ChangePasswordActivity.class);
                                    startActivity(intent);
                                }
                            }, 5000);

                        }
                        if(signupresponseCode==403){
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("Invalid OTP");
                            infoText.setTextColor(Color.parseColor("#F15A24"));
                        }
                    }
                });


            } catch (Exception e) {
                // Any failure, such as a bad URL, a connection problem or an I/O error, shows the
                // same message.
                OtpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("Server Connection Error");
                        infoText.setTextColor(Color.parseColor("#F15A24"));
                    }
                });
            }

            // The result is ignored; onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
