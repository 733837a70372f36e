/*
 * Signs a user in by email and password or by Facebook login, then copies that account's user,
 * device and settings records from remote HTTP servers into local SQLite before HomeActivity
 * opens; it also requests a password-reset OTP. The work runs as a chain of AsyncTasks, each
 * starting the next from onPostExecute and passing token, customer id and email as execute
 * arguments. Both login paths reach readUserDetails, which queues the user, farm-management and
 * device reads; readDeviceDetails leads to getAppToken and the five settings reads. Static fields
 * (mydatabase, server hosts, usermail, syncFlag) carry shared state, so onCreate must run before
 * any task.
 */
package in.syrovia.android.plai.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.Services.FcmTokenRegistrationService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login form, the forgot-password box and the Facebook loading box are panels of one layout;
 * the listeners below switch between them by setting visibility, and navigationFlag records
 * whether the forgot-password panel has been opened.
 */
public class LoginActivity extends AppCompatActivity {


    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    EditText passwordTextview,emailTextview,forgotemail;
    private View mProgressView;
    private View mLoginFormView;
    Button signinBtn,submitBtn;
    CheckBox showpasswordcheck;
    /**
     * Opened in onCreate and shared as a static, so every task below writes the User, device and
     * settings tables through this one handle; a task started before onCreate would find it null.
     */
    public static SQLiteDatabase mydatabase;
    /**
     * The three host fields are read from string resources in onCreate and concatenated into each
     * request URL; usermail is set by readUserDetails and later passed by getAppToken to the five
     * settings reads, and oauth_userid is set by resetPassword.
     */
    public static String username, usermail,password,oauth_ip, oauth_userid,thingsboard_ip,farm_management_ip;
    /**
     * Set to "false" by the sign-in button and to "true" by setProfileToView, in both cases before
     * the task chain that reaches readUserDetails, which compares it with equals.
     */
    public String facebookLogin;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file; both login paths store the signed-in email in it under the key
     * "mail".
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    LoginButton loginButton;
    TextView infoText,cancel_btn,signup_link,forgotpwdLink,welcome_textview,internetInfoText;
    /**
     * Written by signinThread, which declares no accessToken of its own, and then handed to
     * readUserDetails as its first execute argument.
     */
    private String accessToken;
    /**
     * Filled in onCreate; onActivityResult hands every activity result to it so the Facebook
     * callback registered on loginButton fires.
     */
    CallbackManager callbackManager;
    private static final String EMAIL = "email";
    LinearLayout forgotBox,loginBox,facebookLoadingBox;
    /**
     * Set by readUserDetails: true when the stored login flag was "true". getAppToken reads it and
     * starts the five settings reads only when it is false.
     */
    public static boolean syncFlag;
    /**
     * Kept as the strings "true" or "false" and compared with equals; onBackPressed uses it to
     * choose between restarting this activity and going to MainActivity.
     */
    public String  navigationFlag;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_login);

        signinBtn = (Button)findViewById(R.id.loginBtn);
        emailTextview=(EditText)findViewById(R.id.email);
        passwordTextview=(EditText)findViewById(R.id.password);

        // MODE_PRIVATE keeps the database file to this app. This call only opens or creates the
        // file; the tables the tasks query are not created here.
        mydatabase = openOrCreateDatabase("SyroVia", Context.MODE_PRIVATE,null);
        internetInfoText = (TextView)findViewById(R.id.internetErrorInfo);
        showpasswordcheck=(CheckBox)findViewById(R.id.showpassword);
        forgotpwdLink = (TextView)findViewById(R.id.forgotpwd);
        forgotBox=(LinearLayout)findViewById(R.id.forgotpwdBox);
        loginBox = (LinearLayout)findViewById(R.id.loginBox);
        facebookLoadingBox = (LinearLayout)findViewById(R.id.facebookLoadingBox);
        submitBtn = (Button)findViewById(R.id.submitBtn);
        forgotemail = (EditText)findViewById(R.id.useremail);
        infoText = (TextView)findViewById(R.id.infoText);
        cancel_btn = (TextView)findViewById(R.id.cancel_button);
        signup_link = (TextView)findViewById(R.id.signup_link);
        welcome_textview=(TextView)findViewById(R.id.welcome_text);
        // Each new instance starts with Back leading to MainActivity, including the instance that
        // onBackPressed starts from the forgot-password panel.
        navigationFlag="false";


        //read all Ip Address Info From String resources
        oauth_ip = String.format(getResources().getString(R.string.oauth_ip));
        // String.format with no arguments still runs the text through the formatter, so a literal
        // percent sign in one of these host resources would have to be written as %%.
        thingsboard_ip=String.format(getResources().getString(R.string.thingsboard_ip));
        farm_management_ip=String.format(getResources().getString(R.string.farm_management_ip));

        signup_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SignupActivity opens on top; this activity stays in the back stack beneath it.
                Intent signupIntent=new Intent(LoginActivity.this,SignupActivity.class);
                startActivity(signupIntent);
            }
        });

        // Opened before any listener can fire, since both signinThread and setProfileToView write
        // the "mail" entry through this field.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        FacebookSdk.sdkInitialize(getApplicationContext());

        forgotpwdLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From here on Back restarts LoginActivity instead of going to MainActivity.
                navigationFlag="true";
                welcome_textview.setVisibility(View.GONE);
                loginBox.setVisibility(View.GONE);
                forgotBox.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panels are swapped back, but navigationFlag stays "true", so Back still
                // restarts this activity rather than going to MainActivity.
                infoText.setVisibility(View.GONE);
                loginBox.setVisibility(View.VISIBLE);
                welcome_textview.setVisibility(View.VISIBLE);
                forgotBox.setVisibility(View.GONE);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String forgot_email=forgotemail.getText().toString();
                // The raw text is passed with no emptiness check; resetPassword URL-encodes it, so
                // an empty field sends the lookup with an empty email value.
                new resetPassword().execute(forgot_email);


            }
        });


        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks the password path for readUserDetails, which reads this flag after a
                // first-time login.
                facebookLogin="false";
                username=emailTextview.getText().toString();
                password=passwordTextview.getText().toString();

                //check for internet connection
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, so both that case
                // and a network that is not connected fall through to the banner below.
                if (networkInfo != null && networkInfo.isConnected()) {

                    if(!username.trim().equals("") && !password.trim().equals("")) {

                        new signinThread().execute(username,password);
                    }else{

                          infoText.setVisibility(View.VISIBLE);
                          infoText.setText("All Fields are Required");
                          infoText.setTextColor(Color.parseColor("#F15A24"));
                  }

                }else{

                    internetInfoText.setText("Internet is not connected");
                    internetInfoText.setBackgroundColor(Color.parseColor("#F15A24"));
                    internetInfoText.setVisibility(View.VISIBLE);
                    // The banner removes itself 3000 ms later; postDelayed on the view runs the
                    // hide on the UI thread.
                    internetInfoText.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            internetInfoText.setVisibility(View.GONE);
                        }
                    }, 3000);
                }

            }
        });

        showpasswordcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(((CheckBox)view).isChecked()){
                    // A null transformation shows the characters as typed; the else branch puts a
                    // fresh PasswordTransformationMethod back to mask them again.
                    passwordTextview.setTransformationMethod(null);
                }
                else{
                    passwordTextview.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        loginButton = (LoginButton)findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
        loginButton.setReadPermissions(Arrays.asList("public_profile, email, user_birthday"));
        // The manager must exist before registerCallback below, and onActivityResult forwards to
        // this same instance.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // The loading box replaces the login form while the Graph request runs.
                loginBox.setVisibility(View.GONE);
                facebookLoadingBox.setVisibility(View.VISIBLE);

                // Captured here because the Graph callback below still needs the login token after
                // onSuccess has returned.
                final String token = loginResult.getAccessToken().getToken();
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("Main", response.toString());
                                // The profile JSON and the login token go to setProfileToView,
                                // which stores the user and starts the server-side Facebook
                                // sign-up.
                                setProfileToView(object,token);
                            }
                        });
                Bundle parameters = new Bundle();
                // setProfileToView reads only name and email out of these requested fields.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                // Returns at once; onCompleted runs when the Graph answer arrives.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors only raise a toast and onCancel does nothing, so in both cases the login
                // form stays as it was.
                Toast.makeText(LoginActivity.this, "error to Login Facebook", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Hands the account JSON and the bearer token to FcmTokenRegistrationService as the extras
     * "payload" and "token"; readUserInfo calls this once its shortInfo request has produced a
     * parsed answer.
     */
    private void sendFcmRegistrationToken(String payload, String accessToken) {

        Intent fcmTokenRegistrationServiceIntent = new Intent(this,FcmTokenRegistrationService.class);
        fcmTokenRegistrationServiceIntent.putExtra("payload",payload);
        fcmTokenRegistrationServiceIntent.putExtra("token",accessToken);
        startService(fcmTokenRegistrationServiceIntent);
    }

    //code to get profile response
    private void setProfileToView(JSONObject jsonObject,String token)  {
        // Stores the Facebook profile locally and then starts the server sign-up with the Facebook
        // token. getString throws JSONException when "name" or "email" is absent; the catch below
        // only prints it, so such a profile leaves preferences, database and server untouched.
        try {
            System.out.println("User Info=>"+jsonObject.toString());

            System.out.println("User Name=>"+jsonObject.getString("name"));
            String name=jsonObject.getString("name");
            String email=jsonObject.getString("email");
            System.out.println("User Mail=>"+jsonObject.getString("email"));

            //save email in sharedpreferences
            SharedPreferences.Editor editor=sharedpreferences.edit();

            editor.putString("mail", jsonObject.getString("email"));


            // commit writes the preferences file before returning, so the email is stored before
            // the database step runs.
            editor.commit();

            // Looks for an existing User row by email to choose between UPDATE and INSERT, so
            // repeated Facebook logins keep one row per email.
            Cursor flogin_check=mydatabase.rawQuery("Select * from User where loginid=?",new String[]{email});
            if(flogin_check.getCount()>0){

                String user_update="UPDATE User SET firstname=?,lastname=? where loginid=?";
                // The single profile name fills both firstname and lastname; the row's login flag
                // and tokens are left as they were.
                mydatabase.execSQL(user_update,new Object[]{name,name,email});

            }else{
                // A new row starts with flogin 'true' and 'NIL' placeholders. That 'true' later
                // makes facebookAuthwithThingsboard save the returned token and customer id, and
                // makes readUserDetails treat the login as first-time.
                String user="INSERT INTO User (loginid,customerid,flogin,firstname,lastname,password,accesstoken,refreshtoken) VALUES(?,'NIL','true',?,?,'NIL','NIL','NIL');";
                mydatabase.execSQL(user,new Object[]{email,name,name});

            }


            // Set before the task chain starts, since readUserDetails compares this value with
            // "true".
            facebookLogin="true";

            //call asyn task and pass facebook access token
            new facebookAuthwithThingsboard().execute(token,email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back never finishes this activity; both branches
        // start another activity on top of it.
        if(navigationFlag.equals("true")){
            Intent signupIntent=new Intent(LoginActivity.this,LoginActivity.class);
            startActivity(signupIntent);
        }else{
            Intent signupIntent=new Intent(LoginActivity.this,MainActivity.class);
            startActivity(signupIntent);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass the activity result to the login button.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exchanges the Facebook token for the app server's token by POSTing it to the external
     * sign-up endpoint on oauth_ip, stores what comes back on the user's row and, on HTTP 200,
     * hands over to readUserDetails. Execute arguments are the Facebook token and the email.
     */
    private class facebookAuthwithThingsboard extends AsyncTask<String,String,String> {

        /**
         * Built with this activity as context when the task is created; onPreExecute makes it
         * non-cancelable so the user waits for the request.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        /**
         * name holds the email passed as the second execute argument and is the loginid in every
         * query here.
         */
        String accessToken,name,customerID,pass="NIL";
        int responseCode;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {



            try{

                String fb_accessToken=strings[0];
                name=strings[1];

                URL url=new URL(" https://"+oauth_ip+"/v1/signup/ext/facebook");

                HttpURLConnection con=(HttpURLConnection)url.openConnection();

                // The form body carries the Facebook token and the client id; the token is written
                // into it as it is, without URL encoding.
                String auth = "access_token="+fb_accessToken+"&client_id=YOUR_CLIENT_ID";

                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                con.setRequestMethod("POST");
                System.out.println("Comes Here: ");
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());

                wr.writeBytes(auth);
                wr.flush();
                wr.close();

                // HttpURLConnection reads the response once, so both getResponseCode calls give
                // the same code; the local copy drives the branches here and the field is what
                // onPostExecute reads.
                int signupResponsecode=con.getResponseCode();

                responseCode=con.getResponseCode();


                System.out.println("Oauth Sign Up Response Code : " + signupResponsecode);
                System.out.println("Oauth Sign Up Response Messsage : "+con.getResponseMessage());


                if(signupResponsecode ==200){
                    try{

                        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();

                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();

                        //fetch the flag value from sqllite database
                        Cursor flogin_check=mydatabase.rawQuery("Select * from User Where loginid=?",new String[]{String.valueOf(name)});
                        System.out.println("User Exsist"+flogin_check.getCount());
                        String  oauth_login;
                        if(flogin_check.getCount()>0){

                            flogin_check.moveToFirst();
                            // Column index 2 of the User row is taken as the flogin flag, so this
                            // read depends on the table's column order.
                            oauth_login=flogin_check.getString(2);

                        }else{

                            oauth_login=null;
                        }

                        System.out.println("Flogin=>"+oauth_login);

                        if(oauth_login!=null){
                            // A row whose flag is "true" was inserted by setProfileToView; the
                            // server's access_token is stored both as accesstoken and as
                            // refreshtoken, and customerid replaces the 'NIL' placeholder.
                            if(oauth_login.equals("true")){

                                //read the tokens and save it in SQLLiteDatabase || For a first time user flag is "true"
                                JSONObject jsonObject=new JSONObject(response.toString());

                                accessToken=jsonObject.getString("access_token");
                                customerID=jsonObject.getString("customerid");
                                System.out.println("Customer Id=>"+customerID);

                                //update the access token and customer id
                                String user_update="UPDATE User SET accesstoken=?,refreshtoken=?,customerid=? where loginid=?";
                                mydatabase.execSQL(user_update,new Object[]{accessToken,accessToken,customerID,String.valueOf(name)});
                            }else{

                                // Any other flag opens HomeActivity straight from this background
                                // thread; onPostExecute still starts readUserDetails when the code
                                // was 200.
                                Intent homeIntent=new Intent(LoginActivity.this,HomeActivity.class);
                                startActivity(homeIntent);
                            }

                        }else{
                            //read the tokens and save it in SQLLiteDatabase for a second time user
                            JSONObject jsonObject=new JSONObject(response.toString());

                            // With no row for this email the token is parsed and written, but the
                            // UPDATE matches nothing and the DELETE below empties the User table;
                            // readUserDetails then inserts a fresh row with flogin 'false'.
                            accessToken=jsonObject.getString("access_token");
                            System.out.println("Customer Id=>"+customerID);
                            //update the access token and customer id
                            String user_update="UPDATE User SET accesstoken=?,refreshtoken=?,customerid=? where loginid=?";
                            mydatabase.execSQL(user_update,new Object[]{accessToken,accessToken,String.valueOf(customerID),String.valueOf(name)});

                            //clear the User table
                            String qry = "DELETE FROM User";
                            mydatabase.execSQL(qry);

                            System.out.println("Already a app User");
                        }




                    }catch(IOException e){
                        e.printStackTrace();
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }catch (Exception ex) {

            }

            // Any exception, including a failed connection, is dropped silently; if it came before
            // getResponseCode, responseCode is still 0 and onPostExecute starts nothing.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {

            //after a successful response, call the function to get the response
            if(responseCode==200){

                // The server token and the email go on to readUserDetails, which matches the email
                // against the customer's user list.
                new readUserDetails().execute(accessToken,name);
            }

            // The dialog closes after the next task is queued; readUserDetails shows no dialog of
            // its own.
            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }

        }
    }



    /**
     * Last of the five settings reads that getAppToken queues: it copies the customer's bluelab
     * form records into BluelabSettings and then opens HomeActivity. AsyncTask.execute runs tasks
     * one at a time on the default serial executor, so this background work starts only after the
     * four reads queued before it have finished.
     */
    private class readBluelabSettings extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        String userEmail,customerID,accessToken,userflag="false",AppID;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{

                userEmail=strings[0];
                accessToken=strings[1];
                customerID=strings[2];

                // limit=1000 asks for up to 1000 records in one response; no further pages are
                // requested.
                URL url = new URL(thingsboard_ip+"/api/form/customer/"+customerID+"/bluelab"+"?limit=1000");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                System.out.println("read bluelab settings URL=>"+ thingsboard_ip+"/api/form/customer/"+customerID+"/bluelab"+"?limit=1000");

                // The same bearer token from sign-in authorises each form read.
                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");


                int responseCode = conn.getResponseCode();


                System.out.println("Response Code : " + responseCode);
                // For any other status nothing is stored and this task does not open HomeActivity.
                if(responseCode==HttpURLConnection.HTTP_OK) {


                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());
                    // getString yields the "data" value as JSON text, which is then parsed into an
                    // array; the same two-step parse appears in each form read below.
                    String data=jsonObject.getString("data");
                    System.out.println("Devices=>"+data);
                    //for each classify the data
                    JSONArray json_array=new JSONArray(data);
                    System.out.println("device count=>"+json_array.length());

                    for(int i=0;i<json_array.length();i++){

                        // "id" and "customerId" are nested objects, parsed the same way: an entry
                        // with "id":{"id":"r1"} gives recordid "r1".
                        JSONObject id=new JSONObject(json_array.getJSONObject(i).getString("id"));
                        JSONObject customerid=new JSONObject(json_array.getJSONObject(i).getString("customerId"));
                        String recordid=id.getString("id");
                        System.out.println("Blue lab Settings Record ID=>"+recordid);
                        String customer_id=customerid.getString("id");
                        // getString throws JSONException for a missing key; the outer catch then
                        // ends the loop, keeps the rows already inserted and skips opening
                        // HomeActivity.
                        String DeviceId=new String(json_array.getJSONObject(i).getString("deviceid"));
                        System.out.println("Device ID=>"+DeviceId);
                        String UserId=new String(json_array.getJSONObject(i).getString("userid"));
                        String ecrequired=new String(json_array.getJSONObject(i).getString("ecrequired"));
                        String wtrequired=new String(json_array.getJSONObject(i).getString("wtrequired"));
                        String phrequired=new String(json_array.getJSONObject(i).getString("phrequired"));

                        // One row per deviceid: a device already in the table keeps its stored
                        // values, so later server-side changes to it are not copied.
                        Cursor Cu= LoginActivity.mydatabase.rawQuery("Select * from BluelabSettings where deviceid=?",new String[]{DeviceId});

                        if(Cu.getCount()>0){
                            System.out.println("Exsist");
                        }
                        else{
                            // New rows are marked sync 'true'.
                            String createUser="INSERT INTO BluelabSettings (deviceid,ecRequired,phRequired,wtRequired,sync,recordid,userid) VALUES(?,?,?,?,'true',?,?);";
                            LoginActivity.mydatabase.execSQL(createUser,new Object[]{DeviceId,ecrequired,phrequired,wtrequired,recordid,UserId});

                        }
                    }

                    // Started from the background thread once every record has been processed.
                    Intent homeIntent=new Intent(LoginActivity.this,HomeActivity.class);
                    startActivity(homeIntent);

                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String s) {

        }
    }



    /**
     * Copies the customer's device-setting form records into DeviceSettings, one row per deviceid,
     * leaving existing rows unchanged. Queued fourth by getAppToken, just before
     * readBluelabSettings.
     */
    private class readDeviceSettings extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        String userEmail,customerID,accessToken,userflag="false",AppID;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{

                userEmail=strings[0];
                accessToken=strings[1];
                customerID=strings[2];

                // Same request shape as the other form reads, with the form name devicesetting.
                URL url = new URL(thingsboard_ip+"/api/form/customer/"+customerID+"/devicesetting"+"?limit=1000");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                System.out.println("read device settings URL=>"+ thingsboard_ip+"/api/form/customer/"+customerID+"/devicesetting"+"?limit=1000");

                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");



                int responseCode = conn.getResponseCode();


                System.out.println("Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK) {


                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());
                    String data=jsonObject.getString("data");
                    System.out.println("Devices settings data=>"+data);
                    //for each classify the data
                    JSONArray json_array=new JSONArray(data);
                    System.out.println("device count=>"+json_array.length());

                    for(int i=0;i<json_array.length();i++){

                        // recordid comes from the nested "id" object, parsed as in
                        // readBluelabSettings.
                        JSONObject id=new JSONObject(json_array.getJSONObject(i).getString("id"));
                        JSONObject customerid=new JSONObject(json_array.getJSONObject(i).getString("customerId"));
                        String recordid=id.getString("id");
                        System.out.println("Settings Record ID=>"+recordid);
                        String customer_id=customerid.getString("id");
                        // Every key read in this block must be present, including ones that are
                        // not stored, since a missing key throws and ends the loop through the
                        // outer catch.
                        String DeviceId=new String(json_array.getJSONObject(i).getString("deviceid"));
                        System.out.println("Device ID=>"+DeviceId);
                        String DeviceUuid=new String(json_array.getJSONObject(i).getString("deviceuuid"));
                        String UserId=new String(json_array.getJSONObject(i).getString("userid"));
                        String Notification=new String(json_array.getJSONObject(i).getString("notification"));
                        String IrrigationStartTime=new String(json_array.getJSONObject(i).getString("irrigationStartTime"));
                        String IrrigationRunningHour=new String(json_array.getJSONObject(i).getString("irrigationRunningHour"));
                        String LightStartTime=new String(json_array.getJSONObject(i).getString("lightStartTime"));
                        String LightRunningHour=new String(json_array.getJSONObject(i).getString("lightRunningHour"));
                        String LightSchedule=new String(json_array.getJSONObject(i).getString("lightSchedule"));


                        String FanStartTime=new String(json_array.getJSONObject(i).getString("fanStartTime"));
                        String FanRunningHour=new String(json_array.getJSONObject(i).getString("fanRunningHour"));
                        String FanSchedule=new String(json_array.getJSONObject(i).getString("fanSchedule"));

                        String IrrigationSchedule=new String(json_array.getJSONObject(i).getString("irrigationSchedule"));

                        String FarmControl=new String(json_array.getJSONObject(i).getString("farmControl"));
                        String FanControl=new String(json_array.getJSONObject(i).getString("fanControl"));
                        String CoolPadControl=new String(json_array.getJSONObject(i).getString("coolpadControl"));

                        String FoggerSchedule=new String(json_array.getJSONObject(i).getString("foggerSchedule"));
                        String FoggerStartTime=new String(json_array.getJSONObject(i).getString("foggerStartTime"));
                        String FoggerStopTime=new String(json_array.getJSONObject(i).getString("foggerStopTime"));
                        String FoggerRunTime=new String(json_array.getJSONObject(i).getString("foggerRunTime"));
                        String FoggerOffTime=new String(json_array.getJSONObject(i).getString("foggerOffTime"));

                        String HafSchedule=new String(json_array.getJSONObject(i).getString("hafSchedule"));
                        String HafStartTime=new String(json_array.getJSONObject(i).getString("hafStartTime"));
                        String HafStopTime=new String(json_array.getJSONObject(i).getString("hafStopTime"));
                        String HafRunTime=new String(json_array.getJSONObject(i).getString("hafRunTime"));
                        String HafOffTime=new String(json_array.getJSONObject(i).getString("hafOffTime"));


                        System.out.println("Farm Control Data=>"+FarmControl+","+FanControl+","+CoolPadControl);

                        // An existing row for the deviceid is left as it is.
                        Cursor Cu= LoginActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DeviceId});

                        if(Cu.getCount()>0){
                            System.out.println("Exsist");
                        }
                        else{
                            // Values bind by position: the 25 placeholders follow the column list,
                            // with sync fixed to 'true' between IrrigationSchedule and recordid,
                            // so a new column needs its value at the same position in the array
                            // below.
                            String createUser="INSERT INTO DeviceSettings (deviceid,notification,IrrigationStartTime,IrrigationRunningHour,LightStartTime,LightRunningHour,LightSchedule,IrrigationSchedule,sync,recordid,farm_control,fan_control,coolpad_control,FanStartTime,FanRunningHour,FanSchedule,FoggerSchedule,FoggerStartTime,FoggerStopTime,FoggerRunTime,FoggerOffTime,HafSchedule,HafStartTime,HafStopTime,HafRunTime,HafOffTime) VALUES(?,?,?,?,?,?,?,?,'true',?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                            LoginActivity.mydatabase.execSQL(createUser,new Object[]{DeviceId,Notification,IrrigationStartTime,IrrigationRunningHour,LightStartTime,LightRunningHour,LightSchedule,IrrigationSchedule,recordid,FarmControl,FanControl,CoolPadControl,FanStartTime,FanRunningHour,FanSchedule,FoggerSchedule,FoggerStartTime,FoggerStopTime,FoggerRunTime,FoggerOffTime,HafSchedule,HafStartTime,HafStopTime,HafRunTime,HafOffTime});

                        }
                    }

                    // HomeActivity opens once, after readBluelabSettings, the last read of the chain.

                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String s) {

        }
    }



    /**
     * Copies trigger thresholds from the customer's triggerconf form records into Triggerconfig,
     * one row per deviceId, leaving existing rows unchanged. Queued third by getAppToken.
     */
    private class readTriggers extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        String userEmail,customerID,accessToken,userflag="false",AppID;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{

                userEmail=strings[0];
                accessToken=strings[1];
                customerID=strings[2];

                // Same request shape as the other form reads, with the form name triggerconf.
                URL url = new URL(thingsboard_ip+"/api/form/customer/"+customerID+"/triggerconf"+"?limit=1000");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                System.out.println("read triggers URL=>"+ thingsboard_ip+"/api/form/customer/"+customerID+"/triggerconf"+"?limit=1000");

                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");



                int responseCode = conn.getResponseCode();


                System.out.println("Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK) {


                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());
                    String data=jsonObject.getString("data");
                    System.out.println("Devices=>"+data);
                    //for each classify the data
                    JSONArray json_array=new JSONArray(data);
                    System.out.println("device count=>"+json_array.length());

                    for(int i=0;i<json_array.length();i++){

                        JSONObject id=new JSONObject(json_array.getJSONObject(i).getString("id"));
                        JSONObject customerid=new JSONObject(json_array.getJSONObject(i).getString("customerId"));
                        String recordid=id.getString("id");
                        System.out.println("Triggers Record ID=>"+recordid);
                        String customer_id=customerid.getString("id");

                        String tDeviceId=new String(json_array.getJSONObject(i).getString("deviceid"));
                        System.out.println("Trigger details for=>"+tDeviceId);

                        // High and low limits are copied as text, exactly as the server sends
                        // them.
                        String tTemperatureH=new String(json_array.getJSONObject(i).getString("temperatureH"));
                        String tTemperatureL=new String(json_array.getJSONObject(i).getString("temperatureL"));
                        String tHumidityH=new String(json_array.getJSONObject(i).getString("humidityH"));
                        String tHumidityL=new String(json_array.getJSONObject(i).getString("humidityL"));
                        String tLuminosityL=new String(json_array.getJSONObject(i).getString("luminosityL"));
                        String tLuminosityH=new String(json_array.getJSONObject(i).getString("luminosityH"));

                        String tWtemperatureH=new String(json_array.getJSONObject(i).getString("wtemperatureH"));
                        String tWtemperatureL=new String(json_array.getJSONObject(i).getString("wtemperatureL"));

                        String tEch=new String(json_array.getJSONObject(i).getString("ecH"));
                        String tEcl=new String(json_array.getJSONObject(i).getString("ecL"));
                        String tphh=new String(json_array.getJSONObject(i).getString("phH"));
                        String tphl=new String(json_array.getJSONObject(i).getString("phL"));
                        String twh=new String(json_array.getJSONObject(i).getString("wlevelH"));
                        String twl=new String(json_array.getJSONObject(i).getString("wlevelL"));

                        System.out.println("new data=>"+ tEch+tEcl+tphh+tphl+twh+twl);

                        // Unlike DeviceSettings and BluelabSettings, the sync column here takes
                        // the record's "fsync" value.
                        String tSync=new String(json_array.getJSONObject(i).getString("fsync"));
                        if(tEch.equals(null) && tEcl.equals(null) && tphh.equals(null) && tphl.equals(null) && twh.equals(null) && twl.equals(null))
                        {
                            System.out.println("new data=>"+ tEch+tEcl+tphh+tphl+twh+twl);
                            tEcl="NIL";
                            tEch="NIL";
                            tphh="NIL";
                            twl="NIL";
                            twh="NIL";
                            tphl="NIL";
                        }

                        // An existing row for the deviceId is left as it is.
                        Cursor Cu= LoginActivity.mydatabase.rawQuery("Select * from Triggerconfig where deviceId=?",new String[]{tDeviceId});

                        if(Cu.getCount()>0){

                            System.out.println("Exsist");
                        }
                        else{

                            System.out.println("RECORD ID=>"+recordid);
                            // Seventeen placeholders bind by position in the order of the column
                            // list, with tSync in the sync slot and recordid after it.
                            String DeviceTrigger="INSERT INTO Triggerconfig (deviceId,temperatureH,temperatureL,humidityH,humidityL,luminosityL,luminosityH,wtemperatureH,wtemperatureL,sync,recordid,ecH,ecL,phH,phL,wlevelH,wlevelL) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            LoginActivity.mydatabase.execSQL(DeviceTrigger,new Object[]{tDeviceId,tTemperatureH,tTemperatureL,tHumidityH,tHumidityL,tLuminosityL,tLuminosityH,tWtemperatureH,tWtemperatureL,tSync,recordid,tEch,tEcl,tphh,tphl,twh,twl});

                        }


                    }



                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String s) {

        }
    }


    /**
     * Copies the customer's deviceconf form records into Deviceconfig (light and irrigation times,
     * light, fan, sync), one row per deviceId, leaving existing rows unchanged. Queued second by
     * getAppToken.
     */
    private class readDeviceConfig extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        String userEmail,customerID,accessToken,userflag="false",AppID;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{


                userEmail=strings[0];
                accessToken=strings[1];
                customerID=strings[2];

                // Same request shape as the other form reads, with the form name deviceconf.
                URL url = new URL(thingsboard_ip+"/api/form/customer/"+customerID+"/deviceconf"+"?limit=1000");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                System.out.println("read device config URL=>"+ thingsboard_ip+"/api/form/customer/"+customerID+"/deviceconf"+"?limit=1000");

                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");


                System.out.println("\nSending 'GET' request to URL : " + url);

                int responseCode = conn.getResponseCode();


                System.out.println("Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK) {


                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());
                    String data=jsonObject.getString("data");
                    System.out.println("Devices=>"+data);
                    //for each classify the data
                    JSONArray json_array=new JSONArray(data);
                    System.out.println("device count=>"+json_array.length());

                    for(int i=0;i<json_array.length();i++){

                        JSONObject id=new JSONObject(json_array.getJSONObject(i).getString("id"));
                        JSONObject customerid=new JSONObject(json_array.getJSONObject(i).getString("customerId"));
                        String recordid=id.getString("id");
                        System.out.println("Device Config Record ID=>"+recordid);

                        String dLighttime=new String(json_array.getJSONObject(i).getString("lightTime"));
                        String dDeviceId=new String(json_array.getJSONObject(i).getString("deviceid"));
                        String dIrrigationtime=new String(json_array.getJSONObject(i).getString("irrigationTime"));
                        String dLight=new String(json_array.getJSONObject(i).getString("light"));
                        // The sync column takes the record's "fsync" value, as in readTriggers.
                        String dSync=new String(json_array.getJSONObject(i).getString("fsync"));
                        String dFan=new String(json_array.getJSONObject(i).getString("fan"));


                        Cursor Cu= LoginActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceId=?",new String[]{dDeviceId});

                        if(Cu.getCount()>0){

                            System.out.println("Exsist");
                        }
                        else{

                            // Seven placeholders bind in column order; recordid comes last.
                            String DeviceConfig="INSERT INTO Deviceconfig (deviceId,lightTime,irrigationTime,light,fan,sync,recordid) VALUES(?,?,?,?,?,?,?);";

                            LoginActivity.mydatabase.execSQL(DeviceConfig,new Object[]{dDeviceId,dLighttime,dIrrigationtime,dLight,dFan,dSync,recordid});


                        }


                    }


                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String s) {

        }
    }


    /**
     * Copies the customer's devices form records into DeviceList, one row per deviceId, leaving
     * existing rows unchanged. Queued first by getAppToken.
     */
    private class readDevice extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        String userEmail,customerID,accessToken,userflag="false",AppID;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{


                userEmail=strings[0];
                accessToken=strings[1];
                customerID=strings[2];

                // Same request shape as the other form reads, with the form name devices;
                // readDeviceDetails uses a different path for its own device list.
                URL url = new URL(thingsboard_ip+"/api/form/customer/"+customerID+"/devices"+"?limit=1000");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                System.out.println("read devices URL=>"+ thingsboard_ip+"/api/form/customer/"+customerID+"/devices"+"?limit=1000");

                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");


                int responseCode = conn.getResponseCode();


                System.out.println("Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK) {


                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());
                    String data=jsonObject.getString("data");
                    System.out.println("Devices=>"+data);
                    //for each classify the data
                    JSONArray json_array=new JSONArray(data);
                    System.out.println("device count=>"+json_array.length());

                    for(int i=0;i<json_array.length();i++){

                        JSONObject id=new JSONObject(json_array.getJSONObject(i).getString("id"));
                        JSONObject customerid=new JSONObject(json_array.getJSONObject(i).getString("customerId"));
                        String recordid=id.getString("id");
                        System.out.println("Devices Record ID=>"+recordid);
                        // customer_id, taken from the nested customerId object, is stored in the
                        // row's customerid column.
                        String customer_id=customerid.getString("id");

                        String Plant=new String(json_array.getJSONObject(i).getString("plant"));
                        String DeviceId=new String(json_array.getJSONObject(i).getString("deviceid"));
                        String Displayname=new String(json_array.getJSONObject(i).getString("displayname"));
                        String UserId=new String(json_array.getJSONObject(i).getString("userid"));
                        String sync=new String(json_array.getJSONObject(i).getString("fsync"));
                        String deviceToken=new String(json_array.getJSONObject(i).getString("ftoken"));
                        String deviceType=new String(json_array.getJSONObject(i).getString("type"));
                        String deviceuuid=new String(json_array.getJSONObject(i).getString("deviceuuid"));



                        String layerCount=new String(json_array.getJSONObject(i).getString("layerCount"));
                        String farmSize=new String(json_array.getJSONObject(i).getString("farmSize"));
                        String lat=new String(json_array.getJSONObject(i).getString("latitude"));
                        String lon=new String(json_array.getJSONObject(i).getString("longitude"));



                        System.out.println("Plant factory layers=>"+layerCount);
                        System.out.println("Green House Size=>"+farmSize);

                        // These four fields may arrive as JSON null; isNull catches that and
                        // stores "NIL" in their place.
                        if(json_array.getJSONObject(i).isNull("layerCount")){
                            System.out.println("yet it is");
                            layerCount="NIL";
                        }

                        if(json_array.getJSONObject(i).isNull("farmSize")){
                            System.out.println("yet it is");
                            farmSize="NIL";
                        }

                        if(json_array.getJSONObject(i).isNull("latitude")){
                            System.out.println("yet it is");
                            lat="NIL";
                        }


                        if(json_array.getJSONObject(i).isNull("longitude")){
                            System.out.println("yet it is");
                            lon="NIL";
                        }



                        Cursor Cu= LoginActivity.mydatabase.rawQuery("Select * from DeviceList where deviceId=?",new String[]{DeviceId});

                        if(Cu.getCount()>0){

                            System.out.println("Exsist");
                        }
                        else{

                            // Fourteen placeholders bind in the order of the column list, so the
                            // array below must keep the same order.
                            String DeviceList="INSERT INTO DeviceList (deviceId,plant,displayname,userid,token,deviceuuid,sync,type,recordid,customerid,layerCount,farmSize,lat,lon) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                            LoginActivity.mydatabase.execSQL(DeviceList,new Object[]{DeviceId,Plant,Displayname,UserId,deviceToken,deviceuuid,sync,deviceType,recordid,customer_id,layerCount,farmSize,lat,lon});


                        }

                    }






                }


            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String s) {

        }
    }



    //get otp from auth service
    private class getOtp extends AsyncTask<String,String,String>{

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        int signupresponseCode;
        StringBuffer response=new StringBuffer();

        public getOtp() {

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Asks the auth server on oauth_ip to send an OTP for the account id found by
         * resetPassword. On HTTP 200 the forgot-password inputs are hidden, a message is shown and
         * OtpActivity opens after 5000 ms.
         */
        @Override
        protected String doInBackground(String... strings) {

            try{

                //user id of the account
                String user_id=strings[0];

                URL obj=new URL(" https://"+oauth_ip+"/v1/account/otp/request");

                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");

                System.out.println("User id in otp=>"+user_id);

                // The id is written into the form body as it is, without URL encoding.
                String urlParameters = "user_id="+user_id;


                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                signupresponseCode=con.getResponseCode();

                System.out.println("\nSending 'POST' request to URL : " + " https://"+oauth_ip+"/v1/account/otp/request");
                System.out.println("OTP Response Code : " + signupresponseCode);





                // Views may be touched only on the main thread, so the result is shown through
                // runOnUiThread from this background method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only 200 changes the screen; any other status, or an exception, leaves
                        // the form as it is and only the progress dialog closes.
                        if(signupresponseCode == 200 ) {

                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("For the acknowledgement \n OTP is sent to Your Email \n Please Wait ...");
                            infoText.setTextColor(Color.parseColor("#3EC66B"));

                            forgotemail.setVisibility(View.GONE);
                            submitBtn.setVisibility(View.GONE);
                            cancel_btn.setVisibility(View.GONE);

                            // The Handler is created inside a runOnUiThread block, so it posts to
                            // the main thread; this activity stays open beneath OtpActivity.
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run(){


                                    Intent otpIntent=new Intent(LoginActivity.this,OtpActivity.class);
                                    startActivity(otpIntent);

                                }
                            },5000);


                        }


                    }
                });



            }catch (Exception ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
            int postResponse=signupresponseCode;

        }
    }


    /**
     * First forgot-password step: looks up the account id for the entered email on oauth_ip and,
     * on HTTP 200, passes it to getOtp. A 500 is shown as an unregistered email.
     */
    private class resetPassword extends AsyncTask<String,String,String>{

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        int signupresponseCode;
        String user_id;
        StringBuffer response=new StringBuffer();

        public resetPassword() {

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try{

                //get email address
                String forgot_email=strings[0];

                String url = "https://"+oauth_ip+"/v1/account/identify?email="+URLEncoder.encode(forgot_email,"UTF-8");
                URL obj = new URL(url);

                System.out.println("\nSending 'POST' request to URL : " + url);

                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                // Sent as a GET with the email in the query string; no body is written.
                con.setRequestMethod("GET");

                signupresponseCode=con.getResponseCode();

                System.out.println("reset Response Code : " + signupresponseCode);

                // The body is read here, off the main thread, and only on a 200. For an error
                // status getInputStream throws IOException instead of returning the text.
                if(signupresponseCode == 200 ) {

                    try{

                        String inputLine;
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(con.getInputStream()));


                        while ((inputLine = in.readLine()) != null) {

                            response.append(inputLine);

                        }



                        in.close();
                        String Response=response.toString();
                        System.out.println("Reset password response=>"+Response);
                        JSONObject job=new JSONObject(Response);

                        user_id=job.getString("user_id");
                        // Also kept in the static oauth_userid, readable after this task ends.
                        oauth_userid=user_id;
                        System.out.println("User ID=>"+user_id);

                    }catch(IOException e){

                        e.printStackTrace();
                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }


                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only 500 gets a message; other failure codes leave the panel silent.
                        if(signupresponseCode==500){

                            System.out.println("UN REGISTERED");
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("Unregistered Email-Id");
                            infoText.setTextColor(Color.parseColor("#F15A24"));
                        }

                    }
                });




            }catch (Exception ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
            // The chain to getOtp is decided by the status code alone.
            if(signupresponseCode==200){

                // user_id was set by doInBackground before it returned.
                new getOtp().execute(user_id);

            }

        }
    }

    /**
     * Reads the role record for a role id from the farm-management server and writes its role_name
     * into the User row of the given email. Started by read_farm_management_user_info with the
     * token, role id and email.
     */
    private class read_farm_management_user_role extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        int responseCode;
        String accessToken,user_role_id,user_name;
        JSONArray users_info;
        String role_name;

        public read_farm_management_user_role() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{



                    accessToken=strings[0];
                    user_role_id=strings[1];
                    user_name=strings[2];

                    // user_role_id comes from the previous task and is appended to the path as it
                    // is; if that task found no role it is null and appears as the text null.
                    URL url = new URL(farm_management_ip+"/api/role/read/"+user_role_id);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                System.out.println("Read FMR User URL=>"+farm_management_ip+"/api/role/read/"+user_role_id);
                //add request header.
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                conn.setRequestMethod("GET");
                System.out.println(conn.getRequestMethod());
                System.out.println("Comes Here: ");
                System.out.println("Read User Info: ");


                responseCode=conn.getResponseCode();


                System.out.println("get farm user rold info Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK) {


                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    System.out.println("read farm user role info=>"+response.toString());
                    // The response body is a top-level JSON array, not an object with a "data"
                    // field as on the form reads.
                    users_info=new JSONArray(response.toString());

                    // Each entry rewrites the same row, so the last one wins: roles "a" then "b"
                    // leave user_role "b".
                    for(int i=0;i<users_info.length();i++){


                        role_name=new String(users_info.getJSONObject(i).getString("role_name"));

                        //update the local db
                        String updatefarm_user_role="UPDATE User SET user_role=? where loginid=?";
                        mydatabase.execSQL(updatefarm_user_role,new Object[]{role_name,String.valueOf(user_name)});

                    }





                }



            }catch(Exception e){

            }

            // Exceptions are swallowed, so a failed read leaves user_role as it was.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Fetches the signed-in user's record from farm_management_ip by email, keeps its role_id and
     * then starts read_farm_management_user_role. Started by readUserDetails with the token and
     * the login email.
     */
    private class read_farm_management_user_info extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        int responseCode;
        String accessToken,user_role_id;
        JSONArray users_info;

        String logged_name;

        public read_farm_management_user_info() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{


                accessToken=strings[0];
                logged_name=strings[1];
               // The email goes into the path without encoding.
               URL url = new URL(farm_management_ip+"/api/users/info/"+logged_name);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                System.out.println("Read FM User URL=>"+farm_management_ip+"/api/users/info/"+logged_name);
                //add request header.
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                conn.setRequestMethod("GET");
                System.out.println(conn.getRequestMethod());
                System.out.println("Comes Here: ");
                System.out.println("Read User Info: ");


                responseCode=conn.getResponseCode();


                System.out.println("get farm user info Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK){

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    System.out.println("read farm user info=>"+response.toString());
                    users_info=new JSONArray(response.toString());

                    // Only the last entry's role_id is kept when several come back.
                    for(int i=0;i<users_info.length();i++){

                        user_role_id=new String(users_info.getJSONObject(i).getString("role_id"));
                    }


                }



            }catch(Exception e){


            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Started whatever responseCode was; user_role_id stays null when no entry was read.
            new read_farm_management_user_role().execute(accessToken,user_role_id,logged_name);

        }
    }


    /**
     * Fetches the customer's short info from thingsboard_ip with the bearer token and hands the
     * JSON on through sendFcmRegistrationToken. Queued first by readUserDetails.
     */
    private class readUserInfo extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        int responseCode;
        String accessToken;
        JSONObject users_info;

        String name,password,customerID;

        public readUserInfo() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{


                accessToken=strings[0];

                // Unlike the other reads, this request sets no Content-Type header.
                URL url = new URL(thingsboard_ip+"/api/customer/shortInfo");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                System.out.println("Read User URL=>"+thingsboard_ip+"/api/customer/shortInfo");
                //add request header.
                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                conn.setRequestMethod("GET");
                System.out.println(conn.getRequestMethod());
                System.out.println("Comes Here: ");
                System.out.println("Read User Info: ");


                responseCode=conn.getResponseCode();


                System.out.println("get user info Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK){

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    System.out.println("User Info=>"+response.toString());
                    // users_info stays null unless the status was 200 and the body parsed.
                    users_info=new JSONObject(response.toString());



                }



            }catch(Exception e){


            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

           // The whole shortInfo JSON text goes to the service as "payload", and the bearer token
           // goes as "token". Without a shortInfo answer there is nothing to hand on.
           if(users_info!=null) sendFcmRegistrationToken(users_info.toString(),accessToken);

        }
    }


    /**
     * Matches the login email against the customer's user list on thingsboard_ip, makes sure a
     * User row exists for it, decides first-time versus returning from the row's flag, and on HTTP
     * 200 queues readUserInfo, read_farm_management_user_info and readDeviceDetails. Execute
     * arguments are the token and the login email.
     */
    private class readUserDetails extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        int responseCode;
        String accessToken;

        String name,password,customerID,login_name;

        public readUserDetails() {


        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try{


                accessToken=strings[0];
                login_name=strings[1];

                // limit=10 asks for at most ten users; the loop only sees what comes back, so an
                // email outside that page finds no match.
                URL url = new URL(thingsboard_ip+"/api/ff/customer/users?limit=10");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                System.out.println("Read User URL=>"+ thingsboard_ip+"/api/ff/customer/users?limit=10");
                //add request header.
                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                conn.setRequestMethod("GET");
                System.out.println(conn.getRequestMethod());
                System.out.println("Comes Here: ");
                System.out.println("Data Read from Server: ");


                responseCode=conn.getResponseCode();


                System.out.println("get user details Response Code : " + responseCode);
                if(responseCode==HttpURLConnection.HTTP_OK){

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    System.out.println("User Details=>"+response.toString());
                    JSONObject jsonObject=new JSONObject(response.toString());
                    String data=jsonObject.getString("data");
                    System.out.println("users=>"+data);
                    //for each classify the data
                    JSONArray users=new JSONArray(data);
                    System.out.println("usercount=>"+users.length());

                    for(int i=0;i<users.length();i++){



                        // name is overwritten on each pass; after a loop with no match it holds
                        // the last email seen, and customerID stays null.
                        name=users.getJSONObject(i).getString("email");
                        System.out.println("User Email=>"+login_name);

                        if(name.equals(login_name)){

                            // A row is inserted only when none exists for this email, and it
                            // starts with flogin 'false'. The entry's own "id" is stored as
                            // customerid, and the nested customerId is read separately into
                            // customerID, whether or not the row existed.
                            JSONObject customer_id=new JSONObject(users.getJSONObject(i).getString("customerId"));
                            customerID=customer_id.getString("id");
                            Cursor flogin_check = LoginActivity.mydatabase.rawQuery("Select * from User where loginid=?",new String[]{name});

                            if( flogin_check.getCount()<=0 ) {

                                System.out.println("User Email=>"+users.getJSONObject(i).getString("email"));
                                System.out.println("Profile User Exsist"+users.getJSONObject(i).getString("email"));
                                System.out.println("Customer ID=>"+users.getJSONObject(i).getString("id"));
                                JSONObject tenant_id=new JSONObject(users.getJSONObject(i).getString("tenantId"));
                                String tenantId=tenant_id.getString("id");
                                Log.i("tenantId",tenantId);
                                String q ="INSERT INTO User (loginid,flogin,firstname,lastname,accesstoken,customerid,tenantId) VALUES(?,'false',?,?,?,?,?);";
                                mydatabase.execSQL(q,new Object[]{users.getJSONObject(i).getString("email"),users.getJSONObject(i).getString("firstName"),users.getJSONObject(i).getString("lastName"),String.valueOf(accessToken),users.getJSONObject(i).getString("id"),tenantId});

                            }




                            // This lookup goes through MainActivity.mydatabase rather than this
                            // class's mydatabase, and reads column index 2 as the flag, as
                            // signinThread does.
                            Cursor flogincheck=MainActivity.mydatabase.rawQuery("Select * from User where loginid=?",new String[]{name});
                            System.out.println("Profile User Exsist"+flogincheck.getCount());
                            if(flogincheck.getCount()>0){

                                flogincheck.moveToFirst();
                                System.out.println("User Flag=>"+flogincheck.getString(2));

                                // A flag of "true" marks a first-time login, as a Facebook row
                                // inserted by setProfileToView starts. syncFlag becomes true, the
                                // flag is set to 'false' so the next login takes the other branch,
                                // and HomeActivity opens.
                                if(flogincheck.getString(2).equals("true")){

                                    LoginActivity.syncFlag=true;
                                    LoginActivity.usermail=name;
                                    System.out.println("First time login true");
                                    System.out.println("First time User Data=>"+syncFlag);
                                    MainActivity.usermail=LoginActivity.usermail;
                                    String loginBtnQry="UPDATE User SET flogin='false' WHERE loginid=?";
                                    mydatabase.execSQL(loginBtnQry,new Object[]{name});

                                    HomeActivity.addNewflag="true";
                                    // Both branches open HomeActivity and finish this activity, so
                                    // facebookLogin does not change the outcome here.
                                    if(facebookLogin.equals("true")) {
                                        Intent homeIntent=new Intent(LoginActivity.this,HomeActivity.class);
                                        startActivity(homeIntent);
                                        LoginActivity.this.finish();}
                                    else{
                                        Intent homeIntent=new Intent(LoginActivity.this,HomeActivity.class);
                                        startActivity(homeIntent);
                                        LoginActivity.this.finish();
                                    }
                                }
                                else{
                                    // A returning user gets syncFlag false and no screen opens
                                    // here; HomeActivity comes later from readBluelabSettings if
                                    // the device reads get that far, or from the login task's own
                                    // check of the stored flag.
                                    LoginActivity.syncFlag=false;
                                    System.out.println("Not a first time user");
                                    LoginActivity.usermail=name;
                                    System.out.println("profile user id=>"+LoginActivity.usermail);

                                    MainActivity.usermail=LoginActivity.usermail;
                                }
                            }
                            // name now holds the signed-in user's email, which readDeviceDetails gets
                            break;

                        }
                        else{

                            System.out.println("Not Equal=>"+name);
                        }


                    }

                }

            }catch(Exception ex) {

                // Parse or network errors end up here; the tasks in onPostExecute still start when
                // the status was 200.
                Log.e("Login", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The three tasks run one after another on the default serial executor in this order;
            // readDeviceDetails gets the token, the matched customerID and the email in the order
            // it reads them.
            if(responseCode==200){

                new readUserInfo().execute(accessToken);
                new read_farm_management_user_info().execute(accessToken,login_name);
                new readDeviceDetails().execute(accessToken,customerID,name);


            }

        }
    }


    /**
     * Password sign-in: posts the trimmed email and password to the OAuth token endpoint on
     * oauth_ip, saves the email and access token locally and, on HTTP 200, starts readUserDetails.
     * 401 and 403 show an invalid-credentials message; a refused connection shows a server error.
     */
    private class signinThread extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        int responseCode;
        String customerID, name,pass;

        public signinThread() {

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {



            try{


                // Trimming here matches the trimmed emptiness check in the click listener.
                name=strings[0].trim();
                pass=strings[1].trim();
                System.out.println("USER AND PASS HTTPCLASS :" + strings[0]);

                URL url=new URL(" https://"+oauth_ip+"/v1/oauth/token");
                HttpURLConnection con2 = (HttpURLConnection) url.openConnection();

                System.out.println("URL=>"+" https://"+oauth_ip+"/v1/oauth/token");
                con2.setRequestProperty("Content-Type", "application/json");

                con2.setRequestMethod("POST");

                // JSONObject.quote escapes each value and adds the quotes: a password of a"b is
                // written as "a\"b", so the body stays valid JSON.
                String data="{"+"\"grant_type\":\"password\",\"client_id\":\"YOUR_CLIENT_ID\",\"username\":" +JSONObject.quote(name)+","+"\"password\":"+JSONObject.quote(pass)+"}";

                // The body is sent as UTF-8 bytes with write, which keeps non-ASCII characters
                // intact.
                byte[] outputBytes = data.getBytes("UTF-8");
                con2.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(con2.getOutputStream());
                os.write(outputBytes);
                os.close();

                responseCode=con2.getResponseCode();


                System.out.println("\nSending 'POST' request to URL : " + " https://"+oauth_ip+"/v1/oauth/token");

                System.out.println("Response Code : " + responseCode);
                System.out.println("Response Message : "+con2.getResponseMessage());



                if (responseCode==200){

                    // The email is saved under "mail" on every 200, before the body is read.
                    SharedPreferences.Editor editor=sharedpreferences.edit();

                    editor.putString("mail", name);

                    editor.commit();


                    BufferedReader in = new BufferedReader(new InputStreamReader(con2.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    //fetch the flag value from sqllite database
                    Cursor flogin_check=mydatabase.rawQuery("Select * from User Where loginid=?",new String[]{name});
                    System.out.println("User Exsist"+flogin_check.getCount());
                    String  oauth_login;
                    if(flogin_check.getCount()>0){

                        flogin_check.moveToFirst();
                        // Column index 2 of the row is read as the flogin flag.
                        oauth_login=flogin_check.getString(2);

                    }else{

                        oauth_login=null;
                    }

                    System.out.println("Flogin=>"+oauth_login);

                    // A stored flag of "true" gets the new token saved to its row. Any other
                    // stored flag gets it saved too and opens HomeActivity straight from here.
                    if(oauth_login!=null){
                        if(oauth_login.equals("true")){

                            //read the tokens and save it in SQLLiteDatabase || For a first time user flag is "true"
                            JSONObject jsonObject=new JSONObject(response.toString());

                            accessToken=jsonObject.getString("access_token");

                            //update the access token
                            String user_update="UPDATE User SET accesstoken=? where loginid=?";
                            mydatabase.execSQL(user_update,new Object[]{accessToken,name});
                        }else{

                            // readUserDetails and the reads after it need this sign-in's token too
                            accessToken=new JSONObject(response.toString()).getString("access_token");
                            mydatabase.execSQL("UPDATE User SET accesstoken=? where loginid=?",new Object[]{accessToken,name});
                            Intent homeIntent=new Intent(LoginActivity.this,HomeActivity.class);
                            startActivity(homeIntent);
                        }

                    }else{
                        //read the tokens and save it in SQLLiteDatabase for a second time user
                        JSONObject jsonObject=new JSONObject(response.toString());

                        // A first sign-in on this device has no row: the token is written to
                        // nothing, the DELETE empties User, and readUserDetails then inserts a
                        // fresh row with flogin 'false', so the flow continues as a returning
                        // user.
                        accessToken=jsonObject.getString("access_token");

                        //update the access token
                        String user_update="UPDATE User SET accesstoken=? where loginid=?";
                        mydatabase.execSQL(user_update,new Object[]{accessToken,name});

                        //clear the User table
                        String qry = "DELETE FROM User";
                        mydatabase.execSQL(qry);

                        System.out.println("Already a app User");
                    }


                }

                // 401 and 403 get the same message, which hides itself after 5000 ms; other
                // failure codes show nothing.
                if (responseCode==403){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("Invalid User name Password");
                            infoText.setTextColor(Color.parseColor("#F15A24"));

                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run(){


                                    infoText.setVisibility(View.GONE);

                                }
                            },5000);

                        }
                    });
                }

                if (responseCode==401){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("Invalid User name Password");
                            infoText.setTextColor(Color.parseColor("#F15A24"));

                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run(){


                                    infoText.setVisibility(View.GONE);

                                }
                            },5000);

                        }
                    });
                }


            }catch(ConnectException e){

                // ConnectException is caught ahead of the general Exception clause; Java rejects a
                // subclass catch placed after its superclass.
                System.out.println("Http Connection Exception=>"+e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("Server Connection Error");
                        infoText.setTextColor(Color.parseColor("#F15A24"));

                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run(){


                                infoText.setVisibility(View.GONE);

                            }
                        },5000);

                    }
                });

            }catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Only a 200 goes on; accessToken here is the activity's field set in doInBackground.
            if(responseCode ==200 ) {
                System.out.println("Come inside of post execute=>2");
                getApplicationInfo().flags = 2;

                new readUserDetails().execute(accessToken,name);

            }


            // The dialog closes whatever the outcome.
            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }

        }
    }


    /**
     * Reads the credentials of the app's own device entry found by readDeviceDetails, stores its
     * credentialsId and id in the first Appinfo row and, for a returning user, queues the five
     * settings reads. Execute arguments are the device id, token and customer id.
     */
    private class getAppToken extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);


        String customer_id,accessToken;
        int responseCode;

        @Override
        protected String doInBackground(String... strings) {

            try {


                //get the device id
                String device_id=strings[0];
                accessToken=strings[1];
                customer_id=strings[2];

                // The device id goes into the path; that device's credentials come back as one
                // JSON object.
                URL url = new URL(thingsboard_ip+"/api/device/"+device_id+"/credentials");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();


                System.out.println(("get device URL=>"+thingsboard_ip+"/api/device/"+device_id+"/credentials"));

                //add request header

                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");

                responseCode = conn.getResponseCode();
                System.out.println("get app token Response Code : " + responseCode);


                if(responseCode ==200) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());

                    // credentialsId is stored as the app's accesstoken and the nested deviceId.id
                    // as appuuid.
                    String token=jsonObject.getString("credentialsId");
                    //get the id of the json object
                    JSONObject device_id_object=new JSONObject(jsonObject.getString("deviceId"));

                    String uuid=device_id_object.getString("id");


                    //update the database
                    Cursor Cu= LoginActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(Cu.getCount()>0){

                        // moveToNext from the starting position before the first row lands on the
                        // first row.
                        Cu.moveToNext();
                        String a_appId=Cu.getString(0);
                        String updateapptoken="UPDATE Appinfo SET accesstoken=?,appuuid=? WHERE appid=?";
                        mydatabase.execSQL(updateapptoken,new Object[]{token,uuid,String.valueOf(a_appId)});

                    }



                }

            }catch(Exception ex){

                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            //read devices if only user is fine

            if(responseCode==HttpURLConnection.HTTP_OK) {

                // syncFlag was set by readUserDetails earlier in this chain: a first-time login
                // already opened HomeActivity there and skips these reads.
                if(!syncFlag) {

                    // The five reads run one after another in this order; readBluelabSettings,
                    // queued last, opens HomeActivity after a successful read.
                    new readDevice().execute(usermail, accessToken, customer_id);

                    //DeviceConfig
                    new readDeviceConfig().execute(usermail, accessToken, customer_id);

                    //Triggers
                    new readTriggers().execute(usermail, accessToken, customer_id);

                    //device Settings
                    new readDeviceSettings().execute(usermail, accessToken, customer_id);

                    //bluelab settings
                    new readBluelabSettings().execute(usermail, accessToken, customer_id);

                }
            }
        }
    }

    /**
     * Lists the customer's devices on thingsboard_ip, adds a Device row for each farm device and
     * remembers the app's own device entry; when one was found it starts getAppToken. Started by
     * readUserDetails with token, customer id and email.
     */
    private class readDeviceDetails extends AsyncTask<String,String,String> {

        private final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);


        String accessToken,customerID,userflag="false",AppID;

        @Override
        protected String doInBackground(String... strings) {

          try{

              // Argument order is token, customer id, email, as readUserDetails passes them.
              customerID=strings[1];


                accessToken=strings[0];
                String userEmail=strings[2];

                // The customer's device list, up to 1000 entries in one response.
                URL url = new URL(thingsboard_ip+"/api/customer/"+customerID+"/devices"+"?limit=1000");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();


                System.out.println(("get device URL=>"+thingsboard_ip+"/api/customer/"+customerID+"/devices"+"?limit=1000"));

                //add request header

                conn.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                conn.setRequestProperty("Content-Type","application/json");

                conn.setRequestMethod("GET");


                System.out.println("\nSending 'GET' request to URL : " + thingsboard_ip+"/api/customer/"+customerID+"/devices"+"?limit=1000");

                int responseCode = conn.getResponseCode();
                System.out.println("Response Code : " + responseCode);


                if(responseCode  == 200) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String inputLine;

                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonObject=new JSONObject(response.toString());
                    String data=jsonObject.getString("data");
                    System.out.println("Devices=>"+data);
                    //for each classify the data
                    JSONArray json_array=new JSONArray(data);
                    System.out.println("device count=>"+json_array.length());

                    for(int i=0;i<json_array.length();i++){

                        System.out.println("The Customer ID is=>"+customerID);
                        //ota_ and app_ entries are not farm devices
                        String deviceName=json_array.getJSONObject(i).getString("name");

                        // Names beginning ota_ or app_ are not stored as farm devices: "app_x"
                        // sets AppID, "ota_y" is skipped and "farm1" gets a Device row.
                        if(deviceName.startsWith("ota_") || deviceName.startsWith("app_")){

                            System.out.println("Condition Failure");

                            if(deviceName.startsWith("app_")){

                                JSONObject app_deviceId_object=new JSONObject(json_array.getJSONObject(i).getString("id"));
                                String appUUID=app_deviceId_object.getString("id");
                                System.out.println("The App id is =>"+appUUID);
                                userflag="true";
                                // With several app_ entries the last one's id is kept.
                                AppID=appUUID;

                            }

                        }else{


                            JSONObject deviceId_object=new JSONObject(json_array.getJSONObject(i).getString("id"));
                            //from device id json object get the uuid of the respected device
                            String deviceuuid=deviceId_object.getString("id");

                            JSONObject customerID_object=new JSONObject(json_array.getJSONObject(i).getString("customerId"));
                            String customer_ID=customerID_object.getString("id");

                            JSONObject tenantID_object=new JSONObject(json_array.getJSONObject(i).getString("tenantId"));
                            String tenantId=tenantID_object.getString("id");

                                System.out.println("DeviceID=>"+deviceId_object.getString("id"));
                                System.out.println("TenantID=>"+tenantID_object.getString("id"));
                                System.out.println("CustomerID=>"+customerID_object.getString("id"));



                                // No lookup precedes this insert, so each run adds a Device row
                                // per farm device even if one is already stored.
                                String device_q = "INSERT INTO Device(deviceid,userid,customerid,tenantid) VALUES (?,?,?,?)";
                                mydatabase.execSQL(device_q,new Object[]{deviceuuid,String.valueOf(userEmail),customer_ID,tenantId});

                        }

                    }


                }

            }catch(Exception ex){

                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            //after fetch get the user id from the thingsboard and use it to read the device configuration from the form.


            System.out.println("User Flag set=>"+userflag);

            // Without an app_ entry, or after a failed read, the chain stops here and neither
            // getAppToken nor the settings reads run.
            if(userflag.equals("true")) {

                new getAppToken().execute(AppID,accessToken,customerID);
            }


        }
    }


}
