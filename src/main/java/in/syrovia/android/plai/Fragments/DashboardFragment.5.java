package in.syrovia.android.plai.Fragments;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.warkiz.tickseekbar.TickSeekBar;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.R;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public class DashboardFragment extends Fragment  {

    /**
     * These fields are static, so every instance of this fragment shares them. They must be set
     * before any data method runs.
     */
    public static String deviceUUID;
    public static String thingsboard_ip;
    public static TextView temperatureText , greenhouse_status_text , last_data_received_time , waterTempText;
    public static Button humidityText , tempText , wflowBtn , wflowrateBtn , wtemperatureBtn , energy_cons , weather_temperature , weather_humidity , weather_lux ;
    public static LinearLayout ebb_flow_container , energy_container , weather_station_data_container ;

    LinearLayout green_house_sensor_container , nutrient_zone_data ;
    Button nzEcSensor , nzPhSensor , nzWtSensor;


    /**
     * This method sets view text and visibility, so it has to run on the main thread. It also
     * needs the static views to be assigned first. Panels are only ever made visible here, never
     * hidden again.
     */
    public void ghb_data_receiver(String ph, String haf, String temp, String hum, String lux,
                                  String ec, String mode, String fogger,
                                  String w_temp, String w_hum , String w_lux ,
                                  String data_timestamp , String co,
                                  String root_temp , String energy , String nsensor1 , String nsensor2 , String nsensor3){

        SimpleDateFormat sdf =  new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // data_timestamp is epoch milliseconds, because it goes to Date(long). It is formatted in
        // the device's default time zone. A value that is not numeric throws
        // NumberFormatException.
        String dateData = sdf.format(new Date(Long.parseLong(data_timestamp)));
        last_data_received_time.setText("Last Update:"+dateData);

        // A missing value comes in as the text "null". All three weather fields must be present
        // before the weather panel is shown.
        if(!w_temp.equals("null") && !w_hum.equals("null") && !w_lux.equals("null")){
            weather_station_data_container.setVisibility(View.VISIBLE);

            weather_temperature.setText(w_temp+" ℃");
            weather_humidity.setText(w_hum+" %");
            weather_lux.setText(w_lux);

        }

        if(!energy.equals("") && !energy.equals("null") ){
            // This is for energy Consumption
            System.out.println("Yes It's energy=>"+energy);
            energy_container.setVisibility(View.VISIBLE);
            energy_cons.setText(energy+" kWh");

        }

        if(!nsensor1.equals("") && !nsensor2.equals("") && !nsensor3.equals("") && !nsensor1.equals("null") && !nsensor2.equals("null") && !nsensor3.equals("null")){
            System.out.println("Yes It's nutrient=>"+energy);
            nutrient_zone_data.setVisibility(View.VISIBLE);
            nzPhSensor.setText(nsensor2);
            nzEcSensor.setText(nsensor2);
            nzWtSensor.setText(nsensor3);
        }

        System.out.println("Data Received=>"+mode);
        greenhouse_status_text.setText("Mode: "+mode);

        System.out.println("Fan Status=>"+haf);

        // The sensor lists are comma separated, one entry per row. For example, "24.5,null,26"
        // gives three values, and the middle row shows N/A.
        String temp_array[] = temp.split(",");
        String hum_array[] = hum.split(",");
        String lux_array[] = lux.split(",");
        String root_temp_array[] = {};

        String co_temp_array[] = {};

        int root_count = 0 , co_count = 0;
        // "".split(",") returns one empty element, so an empty string is checked first and leaves
        // the count at 0. With a count of 0, no root temperature buttons are changed.
        if(!root_temp.equals("")){
            root_temp_array = root_temp.split(",");
            root_count = root_temp_array.length;
        }

        if(!co.equals("")){
            co_temp_array = co.split(",");
            co_count = co_temp_array.length;
        }



        int temp_count = temp_array.length;
        int hum_count = hum_array.length;
        int lux_count = lux_array.length;

        System.out.println("GH Child Count=>"+green_house_sensor_container.getChildCount());

        int j = 0 , k = 0 , l = 0;

        // getChildAt returns null for the index equal to the child count, and null fails the
        // instanceof check, so that last pass does nothing.
        for (int i = 0; i <= green_house_sensor_container.getChildCount(); i++) {
            View v = green_house_sensor_container.getChildAt(i);
            if(v instanceof LinearLayout){
                LinearLayout view = (LinearLayout) v;


                if(view.getTag()!=null){

                    if(view.getTag().toString().equals("sensor_data")){
                        System.out.println("sensor data");
                        for (int m = 0; m <= view.getChildCount(); m++) {
                            View v_child = view.getChildAt(m);
                            if(v_child instanceof LinearLayout){
                                LinearLayout child_view = (LinearLayout) v_child;
                                // The j-th row tagged "sensor_data" shows the j-th temperature and
                                // humidity value. Rows past both list lengths keep their old text.
                                if(j<temp_count || j<hum_count){
                                    if (child_view.getTag().equals("temp_data")) {
                                        Button temp_data_button = (Button) child_view.getChildAt(0);

                                        if(!temp_array[j].equals("null")){
                                            temp_data_button.setText(temp_array[j] + " ℃");
                                        }else{
                                            temp_data_button.setText("N/A");
                                        }

                                    }else if (child_view.getTag().equals("hum_data")) {
                                        Button hum_data_button = (Button) child_view.getChildAt(0);

                                        if(!hum_array[j].equals("null")){
                                            hum_data_button.setText(hum_array[j] + " %");
                                        }else{
                                            hum_data_button.setText("N/A");
                                        }
                                    }

                                }

                            }
                        }
                        // j counts only "sensor_data" rows, so other containers between them do
                        // not shift the index. k and l below work the same way for their tags.
                        j++;
                    }else if (view.getTag().toString().equals("sensor_container")){

                        for (int m = 0; m <= view.getChildCount(); m++) {
                            View v_child = view.getChildAt(m);
                            if(v_child instanceof LinearLayout){
                                LinearLayout child_view = (LinearLayout) v_child;
                                if(k<lux_count || k<co_count){
                                    if (child_view.getTag().equals("lux_data")) {
                                        Button lux_data_button = (Button) child_view.getChildAt(0);

                                        if(!lux_array[k].equals("null")){
                                            lux_data_button.setText(lux_array[k]);
                                        }else{
                                            lux_data_button.setText("N/A");
                                        }

                                    }else if (child_view.getTag().equals("co_data")) {
                                        Button co_data_button = (Button) child_view.getChildAt(0);

                                        // When the co string is empty, the CO buttons keep their
                                        // previous text.
                                        if(co_temp_array.length>0 && co_temp_array!=null){
                                            if(!co_temp_array[k].equals("null")){
                                                co_data_button.setText(co_temp_array[k]);
                                            }else{
                                                co_data_button.setText("N/A");
                                            }
                                        }

                                    }

                                }

                            }
                        }
                        k++;


                    }else if (view.getTag().toString().equals("sensor_container_3")){

                        for (int m = 0; m <= view.getChildCount(); m++) {
                            View v_child = view.getChildAt(m);
                            if(v_child instanceof LinearLayout){
                                LinearLayout child_view = (LinearLayout) v_child;
                                if(l<root_count){
                                    if (child_view.getTag().equals("root_temp_data")) {
                                        Button lux_data_button = (Button) child_view.getChildAt(0);

                                        if(root_temp_array.length>0 && root_temp_array!=null){
                                            if(!root_temp_array[l].equals("null")){
                                                lux_data_button.setText(root_temp_array[l]);
                                            }else{
                                                lux_data_button.setText("N/A");
                                            }
                                        }



                                    }

                                }

                            }
                        }
                        l++;


                    }

                }








                // TableLayout is a subclass of LinearLayout, so the haf and fogger tables reach
                // this branch through the outer LinearLayout check.
                if(v instanceof TableLayout){
                    System.out.println("table layout");
                    TableLayout table_layout = (TableLayout) v;
                    if(table_layout.getTag()!=null && table_layout.getTag().equals("haf_table")){

                        // Fan states are applied only when haf is a comma list. Values are used in
                        // row-major order over every cell, one per toggle.
                        if(haf.contains(",")){
                            System.out.println("contains=>"+table_layout.getTag().toString());
                            String haf_status_array[] = haf.split(",");
                            int counter = 0;

                            for(int row=0; row < table_layout.getChildCount(); row++){
                                TableRow ltr = (TableRow) table_layout.getChildAt(row);

                                for(int a=0; a < ltr.getChildCount(); a++){
                                    LinearLayout acv = (LinearLayout) ltr.getChildAt(a);

                                    for(int b=0; b < acv.getChildCount(); b++){
                                        // Each cell holds its ToggleButton at child index 1, and
                                        // only that child reads a value. "1" checks the toggle;
                                        // any other value unchecks it.
                                        if(b==1){
                                            ToggleButton tRow = (ToggleButton) acv.getChildAt(b);
                                            if(haf_status_array[counter].equals("1")){
                                                tRow.setChecked(true);
                                            }else{
                                                tRow.setChecked(false);
                                            }

                                            counter++;

                                        }
                                    }
                                }
                            }


                        }
                    }else if(table_layout.getTag()!=null && table_layout.getTag().equals("fogger_table")){

                        System.out.println("fogger_table=>"+table_layout.getTag().toString());

                        // A comma list gives one state per toggle, in the same order as the fan
                        // table. A single value sets every fogger toggle the same way.
                        if(fogger.contains(",")){
                            String haf_status_array[] = fogger.split(",");
                            int counter = 0;

                            for(int row=0; row < table_layout.getChildCount(); row++){
                                TableRow ltr = (TableRow) table_layout.getChildAt(row);

                                for(int a=0; a < ltr.getChildCount(); a++){
                                    LinearLayout acv = (LinearLayout) ltr.getChildAt(a);

                                    for(int b=0; b < acv.getChildCount(); b++){
                                        if(b==1){
                                            ToggleButton tRow = (ToggleButton) acv.getChildAt(b);
                                            if(haf_status_array[counter].equals("1")){
                                                tRow.setChecked(true);
                                            }else{
                                                tRow.setChecked(false);
                                            }

                                            counter++;

                                        }
                                    }
                                }
                            }

                        }else{
                            for(int row=0; row < table_layout.getChildCount(); row++){
                                TableRow ltr = (TableRow) table_layout.getChildAt(row);

                                for(int a=0; a < ltr.getChildCount(); a++){
                                    LinearLayout acv = (LinearLayout) ltr.getChildAt(a);

                                    for(int b=0; b < acv.getChildCount(); b++){
                                        if(b==1){
                                            ToggleButton tRow = (ToggleButton) acv.getChildAt(b);
                                            if(fogger.equals("1")){
                                                tRow.setChecked(true);
                                            }else{
                                                tRow.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }else{
                System.out.println("UI Parsing in else");
            }

        }
    }



    public void ebb_flow_data(String temp , String hum , String aph , String wtemp , String ec , String wflow_status,
                              String wflowrate , String wlevel , String aqsoil , String soil_temperature,
                              String valve_A , String valve_B , String valve_D , String valve_C  ){
        waterTempText.setText(wtemp + "℃");
        tempText.setText(temp + "℃");
        temperatureText.setText(temp + "℃");
        wtemperatureBtn.setText(wtemp + "℃");
        humidityText.setText(hum + "%");
        wflowBtn.setText(wflow_status);
        wflowrateBtn.setText(wflowrate+" lpm");


        // Each valve string ends with a comma, so the last character is removed before splitting.
        // For example, "1,0," becomes "1,0" and then ["1","0"]. The block runs only when all four
        // valve strings contain a comma.
        if(valve_A.contains(",") && valve_B.contains(",") && valve_C.contains(",") && valve_D.contains(",")){


            // drop the trailing comma before splitting
            valve_A = valve_A.substring(0, valve_A.length()-1);
            valve_B = valve_B.substring(0, valve_B.length()-1);
            valve_C = valve_C.substring(0, valve_C.length()-1);
            valve_D = valve_D.substring(0, valve_D.length()-1);

            String valve_A_array[] = valve_A.split(",");
            String valve_B_array[] = valve_B.split(",");
            String valve_C_array[] = valve_C.split(",");
            String valve_D_array[] = valve_D.split(",");

            int main_count = ebb_flow_container.getChildCount();

            for(int m = 0; m < main_count; m++){

                // Only the odd-indexed children of ebb_flow_container are zone rows. The even ones
                // are not read.
                if(m % 2 !=0){
                    LinearLayout linear_child = (LinearLayout)  ebb_flow_container.getChildAt(m);
                    for(int s = 0; s < linear_child.getChildCount(); s++){
                        // zone block
                        LinearLayout z_linear_child = (LinearLayout) linear_child.getChildAt(s);

                            // Within a zone row, even positions show valve A and odd positions
                            // show valve B. Both are indexed by the child position s. "0" shows
                            // Close, and any other value shows Open.
                            if(s % 2 == 0){
                                Button button_a = (Button) z_linear_child.getChildAt(0);
                                if(valve_A_array[s].equals("0")){
                                    button_a.setText("Close");
                                }else{
                                    button_a.setText("Open");
                                }

                            }else{
                                Button button_b = (Button) z_linear_child.getChildAt(0);
                                if(valve_B_array[s].equals("0")){
                                    button_b.setText("Close");
                                }else{
                                    button_b.setText("Open");
                                }
                            }


                    }
                }


            }
        }


    }

    private void toggle_farm_fan(ToggleButton toggleButton , String recevied_data){

        if(recevied_data.equals("true")){
            toggleButton.setChecked(true);
        }else{
            toggleButton.setChecked(false);
        }

    }

    /**
     * Any of "1", "2" or "3" counts as on. Every other value, including an empty string, turns the
     * toggle off.
     */
    public void toggle_function(ToggleButton toggleButton , String recevied_data){

        if(recevied_data.equals("1") || recevied_data.equals("2") || recevied_data.equals("3")){
            toggleButton.setChecked(true);
        }else {
            toggleButton.setChecked(false);
        }

    }


    /**
     * "1" to "3" map to the states 0 to 2. Any other value leaves the current state unchanged.
     */
    public void  intensity_toggle_function(MultiStateToggleButton toggleButton , String recevied_data){

        if(recevied_data.equals("1")){
            toggleButton.setValue(0);
        }else if(recevied_data.equals("2")){
            toggleButton.setValue(1);
        }else if(recevied_data.equals("3")){
            toggleButton.setValue(2);
        }

    }



    /**
     * Only "1", "2" and "3" change the seek bar, its thumb and the label. Any other value leaves
     * all three as they were.
     */
    public void intensity_seek_function(TickSeekBar seekBar , String recevied_data , TextView progressBar){

        if(recevied_data.equals("1")){
            seekBar.setProgress(10);
            seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity));
            progressBar.setText("Luminous: Low");

        }else if(recevied_data.equals("2")){
            seekBar.setProgress(105);
            seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity_medium));


            progressBar.setText("Luminous: Medium");
        }else if(recevied_data.equals("3")){
            seekBar.setProgress(200);
            seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity_high));

            progressBar.setText("Luminous: High");

        }

    }




    private class sendControl extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {



        }

        @Override
        protected String doInBackground(String... params) {

            try {


                String line = params[0];  // Control Payload


                // thingsboard_ip must include the scheme. Without it, new URL throws, and the
                // exception is only logged in the catch below.
                String send_control = thingsboard_ip+"/api/plugins/rpc/oneway/"+deviceUUID;

                URL url = new URL(send_control);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();


                System.out.println("send control token: [hidden]");

                System.out.println("control pay;pad: "+line);

                connection.setRequestMethod("POST");
                // The bearer token is read from DashboardActivity.accessToken when the request is
                // sent, not when the task is created.
                connection.setRequestProperty("X-Authorization", "Bearer "+DashboardActivity.accessToken);
                connection.setRequestProperty("Content-Type","application/json");
                System.out.println("Request Initiated for control payload");


                connection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // writeBytes writes only the low byte of each char, so the payload has to be plain
                // ASCII JSON.
                wr.writeBytes(line);
                wr.flush();
                wr.close();

                // getResponseCode sends the request and waits for the reply. A status other than
                // 200 is not treated as an error; it is only printed.
                int responseCode = connection.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + send_control);
                System.out.println("Response Code : " + responseCode);


                if (responseCode == 200){
                    System.out.println("Send Control Successfully");

                }



            } catch (Exception er) {
                Log.e("HTTP", er.getMessage());
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {


        }
    }

    private class readTelemetry extends AsyncTask<String, String, String> {
        /**
         * The dialog is built from getActivity() when the task object is created. The task must
         * therefore be constructed while the fragment is attached.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String userflag = "false";
        String customerID, accessToken ,AppID;

        public readTelemetry(boolean b) {
        }

    }

}
