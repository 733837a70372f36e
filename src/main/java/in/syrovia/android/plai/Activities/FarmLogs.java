/*
 * Shows the average of the comma-separated temperature readings passed to farm_data_receiver. The
 * EditTexts are static so that the static method can write to them. init fills them in onCreate,
 * so the method must not be called before this screen is created.
 */
package in.syrovia.android.plai.Activities;

import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;

public class FarmLogs extends AppCompatActivity {
    static EditText hum_text;
    static EditText lux_text;
    static EditText temp_text;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_logs);
        init();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (getActionBar() != null) {
                getActionBar().setBackgroundDrawable(
                        getDrawable(R.drawable.nw_signin_bg));
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(
                        getDrawable(R.drawable.nw_signin_bg));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void init(){
        temp_text=(EditText) findViewById(R.id.temperature);
        hum_text=(EditText) findViewById(R.id.humdity);
        lux_text=(EditText) findViewById(R.id.lux);
    }

    /**
     * Each argument is split on commas and counted, but only the temperature values are summed and
     * shown. For example, "21.5,22.5" gives 44.0 / 2 = 22.0. An empty string splits into one empty
     * element, which Double.parseDouble rejects with a NumberFormatException.
     */
    public static void farm_data_receiver(String temperature,String humidity,String luxValue){
        String temperatureArr[]=temperature.split(",");
        String humudityArr[]=humidity.split(",");
        String lux[]=luxValue.split(",");

        int tempCount=temperatureArr.length;
        int humCount=humudityArr.length;
        int luxCount=lux.length;


        Double temperaturetotal=0.0;
        for(int i=0;i<tempCount;i++){
            temperaturetotal=temperaturetotal+Double.parseDouble(temperatureArr[i]);
            System.out.println("Temperature Reading from Farm Logs=>"+temperatureArr[i]);
        }

       Double avgTemperature=temperaturetotal/tempCount;
        temp_text.setText(avgTemperature.toString());
        System.out.println("Averege Temperature=>"+avgTemperature);


    }
}
