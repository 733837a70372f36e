/*
 * Collects a first name, last name, email and password, and checks them as the user types and
 * again when the sign-up button is released. If the checks pass, it posts the values as JSON to
 * the sign-up endpoint on a background AsyncTask. Every watcher, checkbox handler and the task
 * write to one shared infoTextview, so whichever handler ran last decides the message shown. On a
 * 201 reply a User row is inserted into the SQLite database opened in onCreate, and LoginActivity
 * opens five seconds later; a 409 reply shows a duplicate-user message. The database handle and
 * server host are static fields set in onCreate and read later by the task.
 */
package in.syrovia.android.plai.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class SignupActivity extends AppCompatActivity {
    EditText firstnameText, lasnameText, emailText, passwordText;
    CheckBox acceptTerms, showpasswordcheck;
    TextView infoTextview, login_link, terms_link;
    Button signupBtn;

    /**
     * Opened in onCreate; the sign-up task inserts into its User table only when the server
     * replies 201.
     */
    public static SQLiteDatabase mydatabase;
    /**
     * Host part of the sign-up URL, taken from the oauth_ip string resource in onCreate.
     */
    public static String oauth_ip;
    int userroleresponseCode;

    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

    /**
     * Filled from the inputs each time the sign-up button is released and then passed to the task;
     * the email and password watchers also overwrite email while the user types.
     */
    String firstname, lastname, email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Opened in private mode before any listener is attached, so the handle exists before a
        // sign-up can start.
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);

        // oauth_ip holds the resource value that doInBackground places after the scheme when it
        // builds the sign-up URL.
        oauth_ip = String.format(getResources().getString(R.string.oauth_ip));
        //init
        infoTextview = (TextView) findViewById(R.id.infoText);
        firstnameText = (EditText) findViewById(R.id.firstname);
        lasnameText = (EditText)findViewById(R.id.lastname);
        emailText = (EditText)findViewById(R.id.mail);
        acceptTerms = (CheckBox)findViewById(R.id.accept_terms);
        login_link = (TextView)findViewById(R.id.login_link);
        terms_link = (TextView)findViewById(R.id.terms_link);

        //Showing/Hiding Password
        passwordText = (EditText)findViewById(R.id.password);
        showpasswordcheck = (CheckBox)findViewById(R.id.showpassword);

        //onclick
        login_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity on top without finishing this activity, so Back can return
                // here.
                Intent loginpage = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(loginpage);
            }
        });

        terms_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tncpage = new Intent(SignupActivity.this, TermsActivity.class);
                startActivity(tncpage);
            }
        });

        //Btns
        signupBtn = (Button)findViewById(R.id.signupBtn);

        //text Changed Listener for - FirstName
        firstnameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String firstname = firstnameText.getText().toString();
                String lastname = lasnameText.getText().toString();

                // s is the first name's own new text, so the message is hidden whenever both names
                // are filled, whatever the email and password hold; a message set for another
                // field is cleared as well.
                if (s.length() != 0 && !firstname.equals("") && !lastname.equals("")) {
                    infoTextview.setVisibility(View.GONE);
                }else{
                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("All fields are required");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //text Changed Listener for - LasttName
        lasnameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String firstname = firstnameText.getText().toString();
                String lastname = lasnameText.getText().toString();

                // Same rule as the first-name watcher, except that s here is the last-name text.
                if (s.length() != 0 && !firstname.equals("") && !lastname.equals("")) {
                    infoTextview.setVisibility(View.GONE);
                }else{
                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("All fields are required");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //text Changed listener for - Email
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String firstname = firstnameText.getText().toString();
                String lastname = lasnameText.getText().toString();
                // Stores the untrimmed text; the button handler reads the field again and trims it
                // before validating or sending it.
                email = emailText.getText().toString();

                // The email format is judged only once both names are filled; until then the
                // required-fields message takes priority.
                if (s.length() != 0 && !firstname.equals("") && !lastname.equals("")) {
                    if(checkEmail(email)) {
                        infoTextview.setText("");
                        infoTextview.setVisibility(View.GONE);
                    } else {
                        infoTextview.setVisibility(View.VISIBLE);
                        infoTextview.setText("Invalid Mail");
                        infoTextview.setTextColor(Color.parseColor("#F15A24"));
                    }
                }else{
                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("All fields are required");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //text Changed listener for - Password
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String firstname = firstnameText.getText().toString();
                String lastname = lasnameText.getText().toString();
                email = emailText.getText().toString();
                String pass = passwordText.getText().toString();

                if (s.length() != 0 && !firstname.equals("") && !lastname.equals("")) {

                    // The length must exceed 8, so a 9-character password clears the message and
                    // an 8-character one shows it; the button handler applies the same > 8 rule.
                    if (pass.length() > 8) {
                        infoTextview.setText("");
                        infoTextview.setVisibility(View.GONE);
                    } else {
                        infoTextview.setVisibility(View.VISIBLE);
                        infoTextview.setText("Your password must be more than 8 characters");
                    }
                }else{
                    infoTextview.setText("All fields are required");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showpasswordcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked removes the transformation so the characters show as typed; unchecked
                // restores the masking.
                if(((CheckBox)view).isChecked()) {
                    passwordText.setTransformationMethod(null);
                } else {
                    passwordText.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        acceptTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only updates the message; the button handler checks isChecked again before it
                // starts the task.
                if(((CheckBox)v).isChecked()) {
                    infoTextview.setVisibility(View.GONE);
                } else {
                    infoTextview.setVisibility(View.VISIBLE);
                    infoTextview.setText("Accept terms and Condtions");
                    infoTextview.setTextColor(Color.parseColor("#F15A24"));
                }
            }
        });

        // Validation runs on ACTION_UP, and returning true consumes every touch event, so the
        // button's own click handling never runs.
        signupBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP){

                    firstname = firstnameText.getText().toString().trim();
                    lastname = lasnameText.getText().toString().trim();
                    email = emailText.getText().toString().trim();
                    // The password is not trimmed, so leading and trailing spaces count toward its
                    // length and are sent as typed.
                    password = passwordText.getText().toString();

                    // Checks run in this order: all fields present with a password over 8
                    // characters, then the email format, then the terms box. Only the first
                    // failure is shown.
                    if(!firstname.equals("") && !lastname.equals("") && !email.equals("") && !password.equals("") && (password.length() > 8)) {
                        if (checkEmail(email)) {
                            infoTextview.setVisibility(View.GONE);
                            if (acceptTerms.isChecked()) {
                                // doInBackground reads the arguments by position: first name, last
                                // name, email, password.
                                new signupProgressThread().execute(firstname, lastname, email, password);
                            } else {
                                infoTextview.setVisibility(View.VISIBLE);
                                infoTextview.setText("Accept terms and Condtions");
                                infoTextview.setTextColor(Color.parseColor("#F15A24"));
                            }

                        } else {
                            infoTextview.setVisibility(View.VISIBLE);
                            infoTextview.setText("Incorrect Email");
                            infoTextview.setTextColor(Color.parseColor("#F15A24"));
                        }
                    } else{
                        infoTextview.setVisibility(View.VISIBLE);
                        infoTextview.setText("All fields are required");
                        infoTextview.setTextColor(Color.parseColor("#F15A24"));
                    }
                }
                return true;
            }
        });

    }

    //back to the main screen
    @Override
    public void onBackPressed() {
        // Starts MainActivity instead of calling super, so this activity stays on the back stack
        // beneath it.
        Intent intent = new Intent(SignupActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button finishes this activity; any other item falls through to the
        // default handling.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    //Email validation method
    private boolean checkEmail(String address) {
        // matches() requires the whole address to fit, so an empty string fails because the part
        // before '@' needs at least one character.
        return EMAIL_ADDRESS_PATTERN.matcher(address).matches();
    }

    /**
     * Takes the four sign-up values as String parameters; its String result is always null and
     * only serves as the trigger for onPostExecute to close the dialog.
     */
    private class signupProgressThread extends AsyncTask<String, String, String> {

        /**
         * Built with the activity as its context when the task object is created on the UI thread.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(SignupActivity.this);
        // set once the server has answered; an error status's unreadable body is no connection error
        private boolean answered;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the dialog stays on screen until onPostExecute dismisses it and
            // blocks further input to the form meanwhile.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String firstname = strings[0];
                String lastname = strings[1];
                String mail = strings[2];
                String password = strings[3];
                URL signupendpoint = new URL(" https://"+oauth_ip+"/v1/signup");
                // openConnection does not contact the server; the request goes out when the output
                // stream is opened below.
                HttpURLConnection signuppost = (HttpURLConnection) signupendpoint.openConnection();
                // values are quoted and escaped so they cannot break the JSON body
                String signupparams = "{\"first_name\":"+JSONObject.quote(firstname)+",\"last_name\":"+JSONObject.quote(lastname)+",\"email\":"+JSONObject.quote(mail)+",\"password\":"+JSONObject.quote(password)+"}";
                signuppost.setRequestProperty("Content-Type", "application/json");
                signuppost.setRequestMethod("POST");

                // Must be set before getOutputStream so the connection accepts a request body.
                signuppost.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(signuppost.getOutputStream());
                // The body is sent as UTF-8 bytes to match the JSON content type, and the stream
                // is closed before the status is read.
                wr.write(signupparams.getBytes("UTF-8"));
                wr.flush();
                wr.close();

                // Blocks until the status line arrives; if this throws, answered stays false and
                // the catch shows the connection error.
                final int signupresponseCode = signuppost.getResponseCode();
                answered = true;
                System.out.println("Response Message=>" + signupresponseCode + "="+signuppost.getResponseMessage());

                // UI changes must run on the main thread; statuses other than 201 and 409 leave
                // the message unchanged.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (signupresponseCode == 201){
                            // The bound values fill the four ? marks in order: email as loginid,
                            // first name, last name, then NIL for the password column; customerid
                            // and both tokens are NIL literals and flogin is 'true'.
                            mydatabase.execSQL("INSERT INTO User (loginid,customerid,flogin,firstname,lastname,password,accesstoken,refreshtoken) VALUES(?,'NIL','true',?,?,?,'NIL','NIL');",
                                    new Object[]{mail, firstname, lastname, "NIL"}); // the password stays with the sign-in server only
                            infoTextview.setVisibility(View.VISIBLE);
                            infoTextview.setText("Successfully signed up.");
                            infoTextview.setTextColor(Color.parseColor("#3EC66B"));
                            // Handler() binds to the main thread's looper here. After 5000 ms
                            // LoginActivity opens, and the success message stays on screen until
                            // then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            },5000);
                        }
                        if(signupresponseCode == 409){
                            infoTextview.setVisibility(View.VISIBLE);
                            infoTextview.setText("User Already Exist");
                            infoTextview.setTextColor(Color.parseColor("#F15A24"));
                        }
                    }
                });

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(signuppost.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();


            } catch(Exception e){
                // Failures that happen before a status is received end here with answered false,
                // for example a URL that cannot be parsed or a connection that cannot be opened.
                if (!answered) runOnUiThread(new Runnable() {
                    public void run() {
                        infoTextview.setVisibility(View.VISIBLE);
                        infoTextview.setText("Server Connection Error");
                        infoTextview.setTextColor(Color.parseColor("#F15A24"));
                    }
                });
            }

            // Always null; onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground returns, including when the catch path
            // was taken, so the dialog closes after success and after failure.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }
}
