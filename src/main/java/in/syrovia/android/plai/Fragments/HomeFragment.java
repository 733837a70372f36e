/*
 * Shows the locally stored devices as a two-column grid of buttons, and deletes a device from the
 * server and from the local SQLite tables through a chain of background requests. onCreateView
 * reads the server base address from resources and the logged-in user's row from the User table
 * (matched on the "mail" preference) into static fields, then init builds one cell per DeviceList
 * row. Tapping a cell opens DashboardActivity, and a cell's delete button asks for confirmation
 * and, when a network is up, starts deleteDevice. Each task sends one DELETE with the stored
 * token, then looks up the next record id locally and starts the next step: device, details,
 * config, triggers, settings. The chain usually ends by finishing the host activity and starting
 * it again with its own intent, which rebuilds the grid; in the first four steps a response code
 * other than 200, 400 or 404 stops it with no restart.
 */
package in.syrovia.android.plai.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.R;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Most state lives in static fields, so it outlives any one instance: each onCreateView overwrites
 * the view fields with the views it just inflated, and the user fields keep their old values when
 * no User row matches.
 */
public class HomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onCreateView to the button that calls HomeActivity.disableDeleteBtn.
     */
    @SuppressLint("StaticFieldLeak")
    public static Button cancelDeleteBtn;
    /**
     * Made visible by init only when the DeviceList table has no rows.
     */
    TextView noDevicetext;
    /**
     * Rows are added to this table by init and found again through the ids it gives them, starting
     * at 1.
     */
    public static TableLayout deviceTableLayout;
    /**
     * Base address that all five DELETE requests put in front of their path.
     */
    public static String thingsboard_ip;
    /**
     * Column 6 of the matching User row, sent as the Bearer value of the X-Authorization header in
     * every delete step.
     */
    public static String accessToken;
    /**
     * Column 0 of the matching User row.
     */
    public static String userid;
    /**
     * Column 1 of the matching User row.
     */
    public static String customerid;
    /**
     * Set by a delete button's click from column 8 of that device's DeviceList row, and read when
     * the dialog's yes button starts deleteDevice.
     */
    public static String deviceUUID;
    public static SQLiteDatabase mydatabase;
    @SuppressLint("StaticFieldLeak")
    public static ImageButton delete_btn;
    /**
     * Loaded again from R.anim.shake_animation each time the view is created.
     */
    public static Animation mShakeAnimation;

    /**
     * Stays null when the fragment has no arguments, which is the case for instances made by
     * newInstance.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeFragment.
     */

    public static HomeFragment newInstance() {
        // The Bundle is built but never set as the fragment's arguments, so onCreate finds none.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the two parameters only when arguments exist.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Inflates the layout, wires the cancel button, loads the user's row into the static fields
     * and only then calls init, which fills the device grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        noDevicetext = (TextView) v.findViewById(R.id.nodevicetext);


        deviceTableLayout = (TableLayout) v.findViewById(R.id.deviceTable);
        cancelDeleteBtn = (Button) v.findViewById(R.id.cancel_delete_btn);

        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        mShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation);

        // Each onCreateView gives the new cancel button its listener, which hands the delete mode
        // back to HomeActivity.
        cancelDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.disableDeleteBtn(getContext());
            }
        });

        // String.format with no arguments returns the resource text, which then prefixes every
        // request URL.
        thingsboard_ip = String.format(getResources().getString(R.string.thingsboard_ip));

        // The "mail" entry of the private MyPrefs preferences holds the login id, and an empty
        // string is used when it is missing.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        String loginid = pref.getString("mail", "");

        // The login id is bound as a parameter, so its characters are not read as SQL.
        Cursor cursor4 = HomeActivity.mydatabase.rawQuery("Select * from User where loginid=?", new String[]{loginid});

        // Only the first matching row is used, and with no match the three static fields keep
        // their previous values.
        if (cursor4.getCount() > 0) {
            cursor4.moveToNext();


            userid = cursor4.getString(0);
            customerid = cursor4.getString(1);
            accessToken = cursor4.getString(6);
        }

        // init reads the table through the static deviceTableLayout set above, so it has to run
        // after these assignments.
        init(v);
        return v;

    }

    /**
     * Forwards the URI to the host activity only while one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * A host that does not implement OnFragmentInteractionListener fails here with a
     * RuntimeException, before any view is made.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so a detached fragment does not call into it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI it was given.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Toggles the view between VISIBLE and INVISIBLE about once a second: a new thread sleeps 1000
     * ms, posts the toggle to the Handler, and the posted code calls blink again, which starts the
     * next thread. This code has no stop condition.
     */
    private void blink(final TextView txt) {


        // The Handler is tied to the looper of the thread that calls blink, so the toggle runs
        // there and not on the sleeping thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int timeToBlink = 1000;    //in milliseconds
                try {
                    Thread.sleep(timeToBlink);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txt.getVisibility() == View.VISIBLE) {
                            txt.setVisibility(View.INVISIBLE);
                        } else {
                            txt.setVisibility(View.VISIBLE);
                        }
                        // The next call happens on the Handler's thread, so it creates a Handler
                        // on that same looper again.
                        blink(txt);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds one cell per DeviceList row. Each cell is a vertical LinearLayout holding an
     * invisible delete button above a device button, and cells are placed two to a TableRow. The
     * parameter v is the fragment root, used later to find the internet error text.
     */
    public void init(final View v) {

        // Each DeviceList row becomes one button in the grid, and an empty table shows the "no device" text.
        Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceList", null);

        // With an empty table the grid stays empty and only the "no device" text is shown.
        if (cursor3.getCount() > 0) {
            // A 1-based counter of the devices placed so far, used to work out each device's row.
            int incr = 1;
            while (cursor3.moveToNext()) {

                // two devices per table row
                int rowId = incr / 2 + incr % 2;


                // incr / 2 + incr % 2 rounds incr / 2 up: devices 1 and 2 give row 1, 3 and 4 give
                // row 2, and 5 gives row 3, so each id is looked up before a row is created.
                TableRow row = deviceTableLayout.findViewById(rowId);

                // The first device of each pair finds no row and creates it, and the second finds
                // that row and joins it.
                if (row == null) {
                    // Creating a new row to add the device to the table
                    row = new TableRow(getActivity());
                    // The id must be set before the next device's findViewById so that device
                    // lands in the same row.
                    row.setId(rowId);

                    // Adding the row
                    deviceTableLayout.addView(row);
                }


                TableRow.LayoutParams parms;

                // Cells in the first row are set to half the screen width, for example 540 px on a
                // 1080 px wide display, and those widths then fix the table's two columns.
                if (rowId == 1) {

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height1 = displayMetrics.heightPixels;
                    int width1 = displayMetrics.widthPixels;

                    parms = new TableRow.LayoutParams((width1 / 2), TableRow.LayoutParams.MATCH_PARENT);
                } else {
                    // Later rows use weight 1 and wrap their content, so they share the row width
                    // laid out by the first row.
                    parms = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1);
                }


                // The vertical layout stacks the delete button above the device button, in the
                // order they are added below.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setLayoutParams(parms);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                Button arr = new Button(getActivity());
                // The device button gets the same LayoutParams object as its cell, so in the first
                // row it is also half the screen wide.
                arr.setLayoutParams(parms);
                // The vertical padding of 50 px leaves room around the top icon and label.
                arr.setPadding(0, 50, 0, 50);
                // Column 0 is the device id, and it is kept final because the click and delete
                // listeners below capture it.
                final String id = cursor3.getString(0);
                // The text before the first "FF" selects the device type, for example "LSNFF12"
                // gives "LSN"; an id with no "FF" is compared whole.
                String[] deviceId = id.split("FF");
                String device = deviceId[0];

                Drawable image = null;

                // Each comparison is separate, so any prefix not listed leaves image null.
                if (device.equals("LSN")) {
                    image = getResources().getDrawable(R.drawable.lsn);
                }
                if (device.equals("LSP")) {
                    image = getResources().getDrawable(R.drawable.lsp);
                }
                if (device.equals("LSO")) {
                    image = getResources().getDrawable(R.drawable.lso);
                }
                if (device.equals("DJ")) {
                    image = getResources().getDrawable(R.drawable.dj);
                }
                if (device.equals("DP")) {
                    image = getResources().getDrawable(R.drawable.dp);
                }
                if (device.equals("ABD")) {
                    image = getResources().getDrawable(R.drawable.abd);
                }
                if (device.equals("ABH")) {
                    image = getResources().getDrawable(R.drawable.abh_1);
                }
                if (device.equals("LPP")) {
                    image = getResources().getDrawable(R.drawable.lpp);
                }
                if (device.equals("LPO")) {
                    image = getResources().getDrawable(R.drawable.lpo);
                }
                if (device.equals("PFO")) {
                    image = getResources().getDrawable(R.drawable.pfo);
                }
                // PFT shares the pfo picture with PFO.
                if (device.equals("PFT")) {
                    image = getResources().getDrawable(R.drawable.pfo);
                }

                // GHB and GH both use the gh picture.
                if (device.equals("GHB")) {
                    image = getResources().getDrawable(R.drawable.gh);
                }

                if (device.equals("GH")) {
                    image = getResources().getDrawable(R.drawable.gh);
                }

                if (device.equals("EB")) {
                    image = getResources().getDrawable(R.drawable.ebb);
                }

                if (device.equals("VWB")) {
                    image = getResources().getDrawable(R.drawable.vertical_wall);
                }


                // A transparent background shows only the icon and label until the button is
                // tapped.
                arr.setBackgroundColor(Color.TRANSPARENT);

                // A tap tints the button, stores the device in static fields and opens
                // DashboardActivity.
                arr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arr.setBackgroundColor(Color.parseColor("#6EE5BA"));

                        HomeActivity.deviceID = arr.getText().toString();
                        DashboardActivity.deviceID = HomeActivity.deviceID;

                        // The fragment's selectedDeviceID and deviceDisplayName are set on a new
                        // instance, and the activity is started by its class alone.
                        DashboardFragment df = new DashboardFragment();
                        df.selectedDeviceID = id;
                        System.out.println(id);
                        df.deviceDisplayName = arr.getText().toString();
                        DashboardActivity.deviceID = id;
                        Intent i = new Intent(getActivity(), DashboardActivity.class);
                        startActivity(i);
                    }
                });


                // The text is given its visibility below but is never added to a layout in this
                // method.
                TextView syncText = new TextView(getActivity());
                syncText.setText("Sync inprogress");


                // Column 5 holds the sync state as text, and only the exact string "true" counts
                // as synced.
                if (cursor3.getString(5).equals("true")) {
                    syncText.setVisibility(View.GONE);
                    // Column 3 is the name shown on the button, in upper case.
                    arr.setText(cursor3.getString(3).toUpperCase());
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height2 = displayMetrics.heightPixels;
                    int width2 = displayMetrics.widthPixels;

                    // setCompoundDrawables draws with the drawable's own bounds, which start
                    // empty, so the icon is sized here. It takes 30% of the screen width and 13%
                    // of the height: on a 1080 by 1920 display that is 324 by 249 px, since 1920 ×
                    // 0.13 = 249.6 is truncated.
                    // a type with no picture of its own shows its name alone
                    if (image != null) image.setBounds(0, 0, (int) (width2 * 0.3), (int) (height2 * 0.13));
                    // The icon goes in the top position, above the label.
                    arr.setCompoundDrawables(null, image, null, null);

                } else {
                    // A device still syncing keeps its label but is disabled, so it cannot open
                    // the dashboard until a later rebuild finds it synced.
                    syncText.setVisibility(View.VISIBLE);
                    arr.setText(cursor3.getString(3).toUpperCase());
                    arr.setEnabled(false);

                    // The animated pictures are chosen by the same prefix and replace the still
                    // image chosen above; GHB, GH and EB use lsn_anim here, and PFT and VWB use
                    // pfo_anim.
                    if (device.equals("LSN")) {
                        image = getResources().getDrawable(R.drawable.lsn_anim);
                    }
                    if (device.equals("LSP")) {
                        image = getResources().getDrawable(R.drawable.lsp_anim);
                    }
                    if (device.equals("LSO")) {
                        image = getResources().getDrawable(R.drawable.lso_anim);
                    }

                    if (device.equals("DJ")) {
                        image = getResources().getDrawable(R.drawable.dj_anim);
                    }
                    if (device.equals("DP")) {
                        image = getResources().getDrawable(R.drawable.dp_anim);
                    }
                    if (device.equals("ABD")) {
                        image = getResources().getDrawable(R.drawable.abd_anim);
                    }
                    if (device.equals("ABH")) {
                        image = getResources().getDrawable(R.drawable.abh_anim);
                    }
                    if (device.equals("LPP")) {
                        image = getResources().getDrawable(R.drawable.lpp_anim);
                    }
                    if (device.equals("LPO")) {
                        image = getResources().getDrawable(R.drawable.lpo_anim);
                    }
                    if (device.equals("PFO")) {
                        image = getResources().getDrawable(R.drawable.pfo_anim);
                    }
                    if (device.equals("PFT")) {
                        image = getResources().getDrawable(R.drawable.pfo_anim);
                    }

                    if (device.equals("GHB")) {
                        image = getResources().getDrawable(R.drawable.lsn_anim);
                    }

                    if (device.equals("GH")) {
                        image = getResources().getDrawable(R.drawable.lsn_anim);
                    }

                    if (device.equals("EB")) {
                        image = getResources().getDrawable(R.drawable.lsn_anim);
                    }

                    if (device.equals("VWB")) {
                        image = getResources().getDrawable(R.drawable.pfo_anim);
                    }

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height2 = displayMetrics.heightPixels;
                    int width2 = displayMetrics.widthPixels;

                    // a type with no picture of its own shows its name alone
                    if (image != null) image.setBounds(0, 0, (int) (width2 * 0.3), (int) (height2 * 0.13));

                    // The cast assumes the chosen drawable is an AnimationDrawable and starts its
                    // frames.
                    arr.setCompoundDrawables(null, image, null, null);

                    ((AnimationDrawable) image).start();
                }


                // These WRAP_CONTENT params center the small delete icon in its cell.
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                // A new ImageButton is made for each device, and the static field is overwritten
                // each time.
                delete_btn = new ImageButton(getActivity());
                delete_btn.setImageResource(R.drawable.minus_icon);
                delete_btn.setBackground(null);
                delete_btn.setLayoutParams(params);
                // It starts invisible, so it takes up its space in the cell without being shown.
                delete_btn.setVisibility(View.INVISIBLE);
                // Looks up the device's server UUID, asks for confirmation, and starts the delete
                // chain only when a network is connected.
                delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String feedurl = id;
                        // Column 8 is the server UUID used in the first DELETE URL; with no
                        // matching row deviceUUID keeps its earlier value.
                        Cursor cursor1 = HomeActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{feedurl});
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToNext();
                            deviceUUID = cursor1.getString(8);
                        }


                        AlertDialog.Builder builder;
                        // From Lollipop on, the dialog uses the Material alert theme; earlier
                        // versions use the default builder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getActivity());
                        }
                        // The message names the device by its button label.
                        builder.setTitle("Delete")
                                .setMessage("Are you sure you want to delete this " + arr.getText().toString() + " System?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // getActiveNetworkInfo returns null when no network is
                                        // active, and that counts as offline here.
                                        ConnectivityManager connMgr = (ConnectivityManager)
                                                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                        if (networkInfo != null && networkInfo.isConnected()) {

                                            // The arguments are the server UUID, the token and the
                                            // local device id, in the order deleteDevice reads
                                            // them.
                                            new deleteDevice().execute(deviceUUID, accessToken, id);
                                        } else {
                                            // The error text is found in the fragment root v, so
                                            // it must be part of fragment_home.
                                            TextView ui = v.findViewById(R.id.internetErrorInfo);

                                            ui.setText("Internet is not Available");

                                            ui.setBackgroundColor(Color.parseColor("#ff0000"));

                                            // make TextView visible
                                            ui.setVisibility(TextView.VISIBLE);

                                            // hide the TextView after 3 seconds
                                            ui.postDelayed(new Runnable() {
                                                // Runs on the UI thread about 3000 ms later and
                                                // hides the message again.
                                                public void run() {
                                                    ui.setVisibility(TextView.GONE);
                                                }
                                            }, 3000);

                                        }

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    // Choosing no only closes the dialog.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                });


                // The delete button is added first so it sits above the device button.
                linearLayout.addView(delete_btn);
                linearLayout.addView(arr);
                row.addView(linearLayout);

                // Advancing the counter is what sends the next device to the right row.
                incr++;
            }
        } else {
            // Only shown when DeviceList is empty; rows already in the table are left in place.
            noDevicetext.setVisibility(View.VISIBLE);
        }


    }

    /**
     * First step of the chain: deletes the device on the server by UUID, then picks the local
     * record id for the details step from column 9 of its DeviceList row.
     */
    private class deleteDevice extends AsyncTask<String, String, String> {
        /**
         * Stays 0 when the request throws, and then none of the branches in onPostExecute match,
         * so the chain stops with no restart.
         */
        int addresponseCode;
        String deviceUuid;
        /**
         * Shadows the fragment's static accessToken, so the steps pass along the token they were
         * given.
         */
        String accessToken;
        String deviceId;

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                deviceUuid = params[0];
                accessToken = params[1];
                deviceId = params[2];

                // The UUID is put into the path as it is, without URL encoding.
                String DELETE_DEVICE = thingsboard_ip + "/api/ff/device/" + deviceUuid;
                URL ADDRequestUrl = new URL(DELETE_DEVICE);


                HttpURLConnection AddirectConnection = (HttpURLConnection)
                        ADDRequestUrl.openConnection();

                AddirectConnection.setRequestMethod("DELETE");
                // Every step sends the token in the X-Authorization header with the "Bearer "
                // prefix.
                AddirectConnection.setRequestProperty("X-Authorization",
                        "Bearer " + accessToken);
                AddirectConnection.setRequestProperty("Content-Type", "application/json");

                // getResponseCode sends the request and waits for the status, and it runs on the
                // task's background thread.
                addresponseCode = AddirectConnection.getResponseCode();
                System.out.println("\nSending 'DELETE' request to Server : " + DELETE_DEVICE);
                System.out.println("Response Code : " + addresponseCode);
                if (addresponseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("Device Deleted Successfully");

                }


            } catch (Exception e) {
                // Failures are only logged, and addresponseCode keeps its last value.
                Log.i("DELETE", e.getMessage());
            }

            return null;

        }

        /**
         * Runs on the UI thread, where the local tables can be read and the next task started.
         */
        protected void onPostExecute(String result) {
            // the screen was left while the request ran; the next step needs it, so the chain stops
            if (getActivity() == null) return;
            // On 200 the DeviceList row stays for now, since the details step removes it after its
            // own request.
            if (addresponseCode == 200) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceId});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(9);

                    new deleteDeviceDetails().execute(settingsDeviceId, accessToken, deviceId);
                } else {
                    // With no DeviceList row there is no id for the next step, so the host
                    // activity is restarted to rebuild the grid.
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
            if (addresponseCode == 400) {
                // On 400 or 404 the local DeviceList row is removed even though the server did not
                // confirm the deletion, once its record id has been read for the next step.
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceId});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(9);
                    HomeActivity.mydatabase.execSQL("DELETE FROM DeviceList WHERE deviceid=?", new Object[]{deviceId});

                    new deleteDeviceDetails().execute(settingsDeviceId, accessToken, deviceId);

                } else {
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
            // 404 is handled the same way as 400.
            if (addresponseCode == 404) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceId});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(9);
                    HomeActivity.mydatabase.execSQL("DELETE FROM DeviceList WHERE deviceid=?", new Object[]{deviceId});

                    new deleteDeviceDetails().execute(settingsDeviceId, accessToken, deviceId);

                } else {
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
        }
    }

    /**
     * This is the second step. On 200, 400 or 404 it also removes the local DeviceList row in the background,
     * and onPostExecute then continues with column 6 of the Deviceconfig row. On 400 or 404 with
     * no Deviceconfig row, the DeviceList row is removed locally before the restart.
     */
    private class deleteDeviceDetails extends AsyncTask<String, String, String> {
        /**
         * Set from the response, and read by onPostExecute to choose the next step.
         */
        int addresponseCode;
        String recordId;
        String accessToken;
        String deviceid;

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                recordId = params[0];
                accessToken = params[1];
                deviceid = params[2];

                // Column 9 of the DeviceList row is the record id placed in this path.
                String DELETE_DEVICEDETAILS = thingsboard_ip + "/api/form/device/" + recordId;
                URL ADDRequestUrl = new URL(DELETE_DEVICEDETAILS);


                HttpURLConnection AddirectConnection = (HttpURLConnection)
                        ADDRequestUrl.openConnection();

                AddirectConnection.setRequestMethod("DELETE");
                AddirectConnection.setRequestProperty("X-Authorization",
                        "Bearer " + accessToken);
                AddirectConnection.setRequestProperty("Content-Type", "application/json");

                addresponseCode = AddirectConnection.getResponseCode();
                System.out.println("\nSending 'DELETE' request to Server : " + DELETE_DEVICEDETAILS);
                System.out.println("Response Code : " + addresponseCode);
                // Besides 200, 400 and 404 also count as done, so the DeviceList row is deleted on
                // any of the three.
                if (addresponseCode == HttpURLConnection.HTTP_OK || addresponseCode == 400 || addresponseCode == 404) {
                    System.out.println("Device  Deleted Successfully");

                    HomeActivity.mydatabase.execSQL("DELETE FROM DeviceList WHERE deviceid=?", new Object[]{deviceid});


                }


            } catch (Exception e) {

            }

            return null;

        }

        protected void onPostExecute(String result) {
            // the screen was left while the request ran; the next step needs it, so the chain stops
            if (getActivity() == null) return;
            // Column 6 of the Deviceconfig row is the record id for the config step.
            if (addresponseCode == 200) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(6);

                    new deleteDeviceConfig().execute(settingsDeviceId, accessToken, deviceid);
                } else {

                    getActivity().finish();
                    startActivity(getActivity().getIntent());

                }
            }
            if (addresponseCode == 400) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(6);

                    new deleteDeviceConfig().execute(settingsDeviceId, accessToken, deviceid);

                } else {

                    HomeActivity.mydatabase.execSQL("DELETE FROM DeviceList WHERE deviceid=?", new Object[]{deviceid});

                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
            if (addresponseCode == 404) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(6);

                    new deleteDeviceConfig().execute(settingsDeviceId, accessToken, deviceid);

                } else {

                    HomeActivity.mydatabase.execSQL("DELETE FROM DeviceList WHERE deviceid=?", new Object[]{deviceid});

                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
        }
    }

    /**
     * Third step: deletes the device's config record on the server, removes the local Deviceconfig
     * rows only on 200, then moves on to the triggers.
     */
    private class deleteDeviceConfig extends AsyncTask<String, String, String> {
        /**
         * The 0 left by an exception matches no branch, so the chain stops with no restart.
         */
        int addresponseCode;
        String recordId;
        String accessToken;
        String deviceid;

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                recordId = params[0];
                accessToken = params[1];
                deviceid = params[2];

                // The id comes from column 6 of the Deviceconfig row.
                String DELETE_DEVICECONFIG = thingsboard_ip + "/api/form/deviceconf/" + recordId;
                URL ADDRequestUrl = new URL(DELETE_DEVICECONFIG);


                HttpURLConnection AddirectConnection = (HttpURLConnection)
                        ADDRequestUrl.openConnection();

                AddirectConnection.setRequestMethod("DELETE");
                AddirectConnection.setRequestProperty("X-Authorization",
                        "Bearer " + accessToken);
                AddirectConnection.setRequestProperty("Content-Type", "application/json");

                addresponseCode = AddirectConnection.getResponseCode();
                System.out.println("\nSending 'DELETE' request to Server : " + DELETE_DEVICECONFIG);
                System.out.println("Response Code : " + addresponseCode);
                // On 400 or 404 the local Deviceconfig rows are kept.
                if (addresponseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("Device Config Deleted Successfully");

                    HomeActivity.mydatabase.execSQL("DELETE FROM Deviceconfig WHERE deviceid=?", new Object[]{deviceid});


                }


            } catch (Exception e) {

            }

            return null;

        }

        protected void onPostExecute(String result) {
            // the screen was left while the request ran; the next step needs it, so the chain stops
            if (getActivity() == null) return;
            // Column 10 of the Triggerconfig row is the record id for the triggers step.
            if (addresponseCode == 200) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from Triggerconfig where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(10);

                    new deleteTriggers().execute(settingsDeviceId, accessToken, deviceid);
                } else {

                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
            // A 404 restarts at once, so the trigger and settings steps are skipped and their
            // local rows kept.
            if (addresponseCode == 404) {
                getActivity().finish();
                startActivity(getActivity().getIntent());
            }
            // A 400 continues like 200, though here the Deviceconfig rows were not removed.
            if (addresponseCode == 400) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from Triggerconfig where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(10);

                    new deleteTriggers().execute(settingsDeviceId, accessToken, deviceid);

                } else {
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
        }
    }

    /**
     * Fourth step: deletes the device's trigger record on the server, removes the local
     * Triggerconfig rows only on 200, then moves on to the settings.
     */
    private class deleteTriggers extends AsyncTask<String, String, String> {
        /**
         * Defaults to 0, and an exception during the request leaves it there.
         */
        int addresponseCode;
        String recordId;
        String accessToken;
        String deviceid;

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                recordId = params[0];
                accessToken = params[1];
                deviceid = params[2];

                // The id comes from column 10 of the Triggerconfig row.
                String DELETE_TRIGGERS = thingsboard_ip + "/api/form/triggerconf/" + recordId;
                URL ADDRequestUrl = new URL(DELETE_TRIGGERS);


                HttpURLConnection AddirectConnection = (HttpURLConnection)
                        ADDRequestUrl.openConnection();

                AddirectConnection.setRequestMethod("DELETE");
                AddirectConnection.setRequestProperty("X-Authorization",
                        "Bearer " + accessToken);
                AddirectConnection.setRequestProperty("Content-Type", "application/json");

                addresponseCode = AddirectConnection.getResponseCode();
                System.out.println("\nSending 'DELETE' request to Server : " + DELETE_TRIGGERS);
                System.out.println("Response Code : " + addresponseCode);
                // On any other code the Triggerconfig rows stay.
                if (addresponseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("Trigger Deleted Successfully");

                    HomeActivity.mydatabase.execSQL("DELETE FROM Triggerconfig WHERE deviceid=?", new Object[]{deviceid});


                }


            } catch (Exception e) {

            }

            return null;

        }

        protected void onPostExecute(String result) {
            // the screen was left while the request ran; the next step needs it, so the chain stops
            if (getActivity() == null) return;
            // Column 8 of the DeviceSettings row is the record id for the settings step.
            if (addresponseCode == 200) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(8);

                    new deleteDeviceSettings().execute(settingsDeviceId, accessToken, deviceid);
                } else {
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
            // 404 and 400 continue to the settings step just as 200 does.
            if (addresponseCode == 404) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(8);

                    new deleteDeviceSettings().execute(settingsDeviceId, accessToken, deviceid);

                } else {

                    getActivity().finish();
                    startActivity(getActivity().getIntent());

                }

            }
            if (addresponseCode == 400) {
                Cursor cursor3 = HomeActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?", new String[]{deviceid});
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    String settingsDeviceId = cursor3.getString(8);

                    new deleteDeviceSettings().execute(settingsDeviceId, accessToken,deviceid);

                } else {

                    getActivity().finish();
                    startActivity(getActivity().getIntent());

                }

            }
        }
    }

    /**
     * This is the last step of the chain. On 200 it removes the local DeviceSettings rows, and the
     * host activity restarts so the list is rebuilt.
     */
    private class deleteDeviceSettings extends AsyncTask<String, String, String> {
        /**
         * Not checked in onPostExecute, which restarts whatever the code is, even 0 after an
         * exception.
         */
        int addresponseCode;
        String recordId;
        String accessToken;
        String deviceid;

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                recordId = params[0];
                accessToken = params[1];
                deviceid = params[2];

                // The id comes from column 8 of the DeviceSettings row.
                String DELETE_SETTINGS = thingsboard_ip + "/api/form/devicesetting/" + recordId;
                URL ADDRequestUrl = new URL(DELETE_SETTINGS);


                HttpURLConnection AddirectConnection = (HttpURLConnection)
                        ADDRequestUrl.openConnection();

                AddirectConnection.setRequestMethod("DELETE");
                AddirectConnection.setRequestProperty("X-Authorization",
                        "Bearer " + accessToken);
                AddirectConnection.setRequestProperty("Content-Type", "application/json");

                addresponseCode = AddirectConnection.getResponseCode();
                System.out.println("\nSending 'DELETE' request to Server : " + DELETE_SETTINGS);
                System.out.println("Response Code : " + addresponseCode);
                // Only 200 removes local rows here; on any other code the DeviceSettings rows
                // stay.
                if (addresponseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("Device settings Deleted Successfully");

                    // Removes every DeviceSettings row for the device, not only the one whose id
                    // was sent.
                    HomeActivity.mydatabase.execSQL("DELETE FROM DeviceSettings WHERE deviceid=?", new Object[]{deviceid});


                }


            } catch (Exception e) {

            }

            return null;

        }

        protected void onPostExecute(String result) {
            // the screen was left while the request ran: there is no list to rebuild
            if (getActivity() == null) return;

            // the chain ends: the list is rebuilt without the system
            getActivity().finish();
            // getIntent() is read after finish(), which is possible because the activity object
            // still exists until it is destroyed.
            startActivity(getActivity().getIntent());
        }
    }
}
