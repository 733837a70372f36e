/*
 * Adds this phone's Firebase Cloud Messaging token to a customer record on the ThingsBoard server.
 * onHandleIntent asks Firebase for the instance ID. When that completes, it reads the intent's
 * payload extra as customer JSON and its token extra as the server access token. The FCM token is
 * stored under mobile inside the firebaseId member, which holds a JSON object as a string.
 * SaveToken then PUTs the updated record to /api/customer. Nothing is sent if the Firebase call
 * fails, the payload extra is absent, or the payload cannot be parsed.
 */
package in.syrovia.android.plai.Services;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import in.syrovia.android.plai.R;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmTokenRegistrationService extends IntentService {
    /**
     * Assigned in SaveToken.onPreExecute and read in doInBackground, so it is set before the URL
     * is built.
     */
    String thingsboard_ip;
    public FcmTokenRegistrationService() {
        // The name passed to super is used for the IntentService worker thread.
        super("FcmTokenRegistrationService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        System.out.println("Service Call");
        // A Play services Task listener added without an executor runs on the main thread, and
        // that is where SaveToken, an AsyncTask, is started.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {

                        // Read from the captured final intent. The token extra is the server
                        // access token, not the FCM token.
                        String payload=intent.getStringExtra("payload");
                        String deviceToken=intent.getStringExtra("token");

                        System.out.println("Service Call 2");

                        // The result is valid only on success. On failure the exception is logged
                        // and no save happens.
                        if (!task.isSuccessful()) {
                            Logg.d("Firebase getInstanceId failed " + task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        if(payload!=null)
                        {
                            try {
                                JSONObject jobj=new JSONObject(payload);
                                // getString throws if firebaseId is absent, which ends in the
                                // catch with nothing saved. A JSON null comes back as the text
                                // "null".
                                String s=jobj.getString("firebaseId");
                                // With no stored value, a new object is started. Otherwise the
                                // stored object is parsed, so its other keys are kept and only
                                // mobile is set or replaced. For example, an object holding web
                                // becomes one holding web and mobile, written back as a string.
                                if(s.equals("null"))
                                {
                                    JSONObject firebase=new JSONObject();
                                    firebase.put("mobile",token);
                                    jobj.put("firebaseId",firebase.toString());
                                }
                                else
                                {
                                    JSONObject firebase=new JSONObject(s);
                                    firebase.put("mobile",token);
                                    jobj.put("firebaseId",firebase.toString());
                                }
                                System.out.println("Token=>"+token);
                                // The merged record becomes the request body, and deviceToken goes
                                // into the Bearer header.
                                new SaveToken(FcmTokenRegistrationService.this).execute(jobj.toString(),deviceToken);
                                Logg.d("Firebase registrationToken="+token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }
    private class SaveToken extends AsyncTask<String,String,String>{
        private final ProgressDialog progressDialog = new ProgressDialog(FcmTokenRegistrationService.this);
        int responseCode;

        public SaveToken(FcmTokenRegistrationService service) {
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs before doInBackground, so the base address is in place when the
            // URL is built.
            thingsboard_ip=String.format(getResources().getString(R.string.thingsboard_ip));
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                DataOutputStream wr = null;
                String url = thingsboard_ip +"/api/customer";
                URL myUrl = new URL(url);
                HttpURLConnection connection =(HttpURLConnection)myUrl.openConnection();
                String firebasepayload=strings[0];
                String accesstoken=strings[1];
                System.out.println("Firebase Token Payload: "+firebasepayload);
                // The whole customer record is sent as the JSON body of a PUT. setDoOutput must be
                // set before getOutputStream is called.
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("X-Authorization", "Bearer " + accesstoken);

                connection.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Triggers");
                connection.setDoOutput(true);
                wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(firebasepayload);
                wr.flush();
                wr.close();
                // Reading the code completes the exchange. Only 200 is logged as success; other
                // codes and any exception pass without a message.
                responseCode=connection.getResponseCode();
                System.out.println("Response Code : " + responseCode);
                if(responseCode==200)
                {
                    Log.i("Firebase","Token Saved Successfully");
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
