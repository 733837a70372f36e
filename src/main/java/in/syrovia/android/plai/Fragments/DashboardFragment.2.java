package in.syrovia.android.plai.Fragments;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.warkiz.tickseekbar.TickSeekBar;
import in.syrovia.android.plai.R;

// Static helpers that push luminous, device and vertical wall readings into the dashboard views,
// plus the fragment's argument setup.
public class DashboardFragment extends Fragment {

    private String mParam1;
    private String mParam2;
    /**
     * These static view references must be assigned before farm_data or vertical_wall_parser runs,
     * since both dereference them without checks.
     */
    public static Button tempText;

    public static Button humidityText;
    public static TextView manual_mode_info;
    public static TextView greenhouse_status_text;
    static RadioButton yellow_light,white_light;
    public static TableLayout coolpadTableLayout,deviceTableLayout;

    /**
     * Starts as "" rather than null so the equals call in vertical_wall_parser cannot throw before
     * it is first assigned.
     */
    public static String irrigationschedule_status = "";
    public static Button water_level_vw, water_level2_vw;
    public static ToggleButton vertial_wall_light_btn,vertial_wall_fan_btn,vertial_wall_motor_btn;
    public static LinearLayout verticall_wall_light_variation;

    /**
     * valPin selects which of gh1 to gh10 is read: 0 reads gh1, 9 reads gh10. Only the selected
     * string is dereferenced, so it alone must be non-null. Values "1", "2" and "3" map to
     * progress 10, 105 and 200 with the low, medium and high thumb.
     */
    public static void intensity_seek(int valPin,TickSeekBar intensity_Seek,String gh1, String gh2, String gh3,
                               String gh4, String gh5, String gh6, String gh7, String gh8, String gh9,String gh10,
                               LinearLayout devicesControllerIntensitySeek,TextView devicesControllerIntensityTextview,Context context)
    {
        // The row is made visible first, so every value except a hiding "0" ends with it shown; an
        // unknown value or a valPin outside 0 to 9 leaves it visible with the previous progress,
        // thumb and text.
        devicesControllerIntensitySeek.setVisibility(View.VISIBLE);

        switch (valPin){
            case 0:

                if (gh1.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh1.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh1.equals("3")){
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh1.equals("0")){
                    // Hiding the row leaves the seek bar's last progress, thumb and text in place
                    // for when it is shown again.
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 1:
                if (gh2.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh2.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh2.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh2.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 2:
                if (gh3.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh3.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh3.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh3.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 3:
                if (gh4.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh4.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh4.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh4.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 4:
                if (gh5.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh5.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh5.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }
                break;

            case 5:
                if (gh6.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh6.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh6.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                }
                break;

            case 6:
                if (gh7.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh7.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh7.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }
                break;

            case 7:
                if (gh8.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh8.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh8.equals("3"))
                {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }
                break;
            case 8:
                if (gh9.equals("1"))
                {
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh9.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh9.equals("3"))
                {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }
                break;

            case 9:
                if (gh10.equals("1"))
                {
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh10.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh10.equals("3"))
                {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }
                break;
        }
    }

    /**
     * Same valPin-to-gh mapping as intensity_seek, and only the selected string must be non-null.
     * Only "1" checks the button; any other string, including "true" or "", unchecks it. A valPin
     * outside 0 to 9 leaves the button as it was.
     */
    public static void togglefanBtnFunction(int valPin,ToggleButton onOffBtn,String gh1,String gh2,String gh3,
                                            String gh4,String gh5,String gh6,String gh7,String gh8,String gh9,String gh10)
    {
        switch (valPin)
        {
            case 0:
                if(gh1.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }
                break;

            case 1:
                if(gh2.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;
            case 2:
                if(gh3.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;
            case 3:

                if(gh4.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }
                break;
            case 4:
                if(gh5.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }
                break;

            case 5:

                if(gh6.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 6:
                if(gh7.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 7:
                if(gh8.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 8:
                if(gh9.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 9:
                if(gh10.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;
                
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    public static void farm_data(String gh1,String gh2,String gh3,String gh4,String gh5 )
    {


        // Both gh3 and gh5 lose their last character before parsing, so they must be non-empty; an
        // empty string makes substring(0, -1) throw. For example gh3 = "true,false," becomes
        // "true,false" and yields two entries.
        String gh_3_devices = gh3.substring(0, gh3.length() - 1);
        String cool_pad = gh5.substring(0, gh5.length() - 1);

        tempText.setText(gh1+"\u2103");
        humidityText.setText(gh2+"%");

        greenhouse_status_text.setText("Mode: "+gh4);
        // Only the exact lowercase "auto" shows the device table; any other mode, including
        // "Auto", hides it and shows the manual-mode notice. The mode text above is set in both
        // cases.
        if (gh4.equals("auto"))
        {

            deviceTableLayout.setVisibility(View.VISIBLE);
            manual_mode_info.setVisibility(View.GONE);
            int index = 0;
            // Without a comma the device toggles keep their previous state, even when the single
            // value is "true".
            if (gh_3_devices.contains(","))
            {
                String devices[] = gh_3_devices.split(",");

                // Buttons are matched to entries in reading order: rows top to bottom, then
                // columns left to right, one button per column. The list needs at least as many
                // entries as there are columns, or devices[index] throws
                // ArrayIndexOutOfBoundsException; extra entries are ignored.
                for (int i = 0; i < deviceTableLayout.getChildCount(); i++) {
                    TableRow row = (TableRow) deviceTableLayout.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        LinearLayout columnLayout = (LinearLayout) row.getChildAt(j);
                        for (int k = 0; k < columnLayout.getChildCount(); k++)
                        {
                            // Only the second child of each column is cast to ToggleButton, so
                            // every column layout must keep its toggle at position 1; other
                            // children are never touched.
                            if (k == 1) {
                                ToggleButton deviceBtn = (ToggleButton) columnLayout.getChildAt(k);
                                // Boolean.parseBoolean is true only for "true" in any letter case;
                                // "1", "on" or a padded " true" all leave the button unchecked.
                                deviceBtn.setChecked(Boolean.parseBoolean(devices[index]));
                                index++;
                            }
                        }
                    }
                }
            }


            // Same row-major pairing and length rule as the device table, with its own counter c
            // starting at 0.
            if(cool_pad.contains(","))
            {
                String coolPadDevices[] = cool_pad.split(",");

                int c = 0;
                for (int i = 0; i < coolpadTableLayout.getChildCount(); i++) {
                    TableRow row = (TableRow) coolpadTableLayout.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        LinearLayout columnLayout = (LinearLayout) row.getChildAt(j);
                        for (int k = 0; k < columnLayout.getChildCount(); k++) {
                            if (k == 1) {
                                ToggleButton deviceBtn = (ToggleButton) columnLayout.getChildAt(k);
                                deviceBtn.setChecked(Boolean.parseBoolean(coolPadDevices[c]));
                                c++;
                            }
                        }
                    }
                }

            }else
            {
                // A cool-pad value without a comma is applied to every cool-pad toggle alike, so
                // "true" checks them all.
                for (int i = 0; i < coolpadTableLayout.getChildCount(); i++)
                {
                    TableRow row = (TableRow) coolpadTableLayout.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        LinearLayout columnLayout = (LinearLayout) row.getChildAt(j);
                        for (int k = 0; k < columnLayout.getChildCount(); k++) {
                            if (k == 1) {
                                ToggleButton deviceBtn = (ToggleButton) columnLayout.getChildAt(k);
                                deviceBtn.setChecked(Boolean.parseBoolean(cool_pad));
                            }
                        }
                    }
                }
            }

        }else {
            deviceTableLayout.setVisibility(View.GONE);
            manual_mode_info.setText("Your controller is in the manual mode.");
            manual_mode_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every string argument used here is compared with equals, so each must be non-null;
     * device_name, kharif_status and pressure_status are not read. The static view fields must be
     * bound before this runs.
     */
    public static void vertical_wall_parser(String device_name, String temp, String humidity, String tank_level_1,
                                            String pump_status_1, String kharif_status, String light_status, String fan_status,
                                            String irrigation_status_1, String light_mode,String pressure_status, String tank_status)
    {
        System.out.println("function Called");

        tempText.setText(temp + "\u2103");
        humidityText.setText(humidity + "%");

        // Only "low" and "high" change the first tank label; any other value keeps the previous
        // text.
        if (tank_level_1.equals("low"))
        {
            water_level_vw.setText("Low");
        }
        if (tank_level_1.equals("high"))
        {
            water_level_vw.setText("high");
        }

        if (fan_status.equals("1"))
        {
            vertial_wall_fan_btn.setChecked(true);
        }else {
            vertial_wall_fan_btn.setChecked(false);
        }

        if (light_status.equals("1"))
        {
            vertial_wall_light_btn.setChecked(true);
            // The light variation options are shown only while the light is on and hidden
            // otherwise.
            verticall_wall_light_variation.setVisibility(View.VISIBLE);

            // Only "ye" selects the yellow option; any other mode, including an empty one, checks
            // the white option.
            if(light_mode.equals("ye"))
            {
                yellow_light.setChecked(true);
            }else {
                white_light.setChecked(true);
            }


        }else {
            vertial_wall_light_btn.setChecked(false);
            verticall_wall_light_variation.setVisibility(View.GONE);
        }

        //Assign VW tank value status
        if (tank_status.equals("high"))
        {
            // Only exactly "high" enables the motor button; every other tank_status shows "Low"
            // and leaves it disabled.
            water_level2_vw.setText("High");
            vertial_wall_motor_btn.setEnabled(true);

        }else {
            water_level2_vw.setText("Low");

            System.out.println("<=Enabled data=>");

            if (irrigationschedule_status.equals("enable"))
            {
                System.out.println("<=Enabled=>");
                vertial_wall_motor_btn.setEnabled(false);
            }else {
                System.out.println("<=Disabled=>");
                vertial_wall_motor_btn.setEnabled(false);

            }

        }



        // The checked state is applied after the enabled state, so the motor toggle still shows
        // the pump state from irrigation_status_1 while disabled; only "1" checks it.
        if (irrigation_status_1.equals("1"))
        {
            vertial_wall_motor_btn.setChecked(true);
        }else {
            vertial_wall_motor_btn.setChecked(false);
        }
    }


}
