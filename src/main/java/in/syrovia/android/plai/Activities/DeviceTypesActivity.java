/*
 * Shows a fixed catalogue of system types and records which one the user picks. web holds the
 * display names and imageId the pictures at matching indexes, and both feed CustomList. A tap
 * turns the chosen name into a short code, keeps both in public static fields, and opens
 * NetworkSharingActivity or SignupActivity depending on HomeActivity.addNewflag. If the DeviceList
 * table already holds any rows, the shop link is hidden and the list takes the full screen.
 */
package in.syrovia.android.plai.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.design.CustomList;

public class DeviceTypesActivity extends AppCompatActivity {
    ListView list;
    public static String plantStationType;
    public static String plantStationCode;
    /**
     * Display names in list order. Each name must match a string tested in the click handler to
     * get a code, and its index must line up with imageId.
     */
    String[] web = {
            "Leaf Station Neo",
            "Leaf Station Pro",
            "Leaf Station One",
            "Darwin Penta",
            "Darwin Junior",
            "Air Bucket Duo",
            "Air Bucket Hexa",
            "Leaf Pyramid Pro",
            "Leaf Pyramid One",
            "Monolith",
            "Green House Beta",
            "Green House",
            "Ebb and Flow",
            "Vertical Wall"


    } ;
    /**
     * Parallel to web with 14 entries; Green House Beta and Green House both use R.drawable.gh.
     */
    Integer[] imageId = {
            R.drawable.lsn,
            R.drawable.lsp,
            R.drawable.lso,
            R.drawable.dp,
            R.drawable.dj,
            R.drawable.abd,
            R.drawable.abh_1,
            R.drawable.lpp,
            R.drawable.lpo,
            R.drawable.pfo,
            R.drawable.gh,
            R.drawable.gh,
            R.drawable.ebb,
            R.drawable.vertical_wall

    };
    LinearLayout shopLink;
    public static SQLiteDatabase mydatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_types);

        // getDrawable(int) needs API 21, so the bar is styled and titled only from Lollipop on.
        // Both bar kinds are null-checked because either may be absent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            if(getActionBar()!=null){
                getActionBar().setBackgroundDrawable(
                        getDrawable(R.drawable.nw_signin_bg));
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setTitle("Choose Your System");
            }
            if(getSupportActionBar()!=null){
                getSupportActionBar().setBackgroundDrawable(
                        getDrawable(R.drawable.nw_signin_bg));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Choose Your System");
            }

        }

        shopLink=(LinearLayout) findViewById(R.id.shopLink);
        final CustomList adapter = new CustomList(DeviceTypesActivity.this, web, imageId);
        list=(ListView)findViewById(R.id.list);
        //Creating a SQLite Database
        mydatabase = openOrCreateDatabase("SyroVia", Context.MODE_PRIVATE, null);

        // Only the row count is used: any saved device hides the shop link.
        Cursor resultset = mydatabase.rawQuery("Select * from DeviceList", null);
        if (resultset.getCount() > 0) {
            shopLink.setVisibility(View.GONE);
            // With the shop link gone, the list gets MATCH_PARENT in both directions to fill the
            // freed space.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            list.setLayoutParams(params);
        }
        resultset.close();


        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tests are separate ifs over unique names, so at most one matches; for
                // example, "Monolith" sets "PFO". A name with no matching test leaves
                // plantStationCode at its previous static value, or null on first use.
                plantStationType=web[position];
                if(plantStationType.equals("Leaf Station Neo")){
                    plantStationCode="LSN";
                }
                if(plantStationType.equals("Leaf Station Pro")){
                    plantStationCode="LSP";
                }
                if(plantStationType.equals("Leaf Station One")){
                    plantStationCode="LSO";
                }
                if(plantStationType.equals("Darwin Penta")){
                    plantStationCode="DP";
                }
                if(plantStationType.equals("Darwin Junior")){
                    plantStationCode="DJ";
                }
                if(plantStationType.equals("Air Bucket Duo")){
                    plantStationCode="ABD";
                }
                if(plantStationType.equals("Air Bucket Hexa")){
                    plantStationCode="ABH";
                }
                if(plantStationType.equals("Leaf Pyramid Pro")){
                    plantStationCode="LPP";
                }
                if(plantStationType.equals("Leaf Pyramid One")){
                    plantStationCode="LPO";
                }
                if(plantStationType.equals("Monolith")){
                    plantStationCode="PFO";
                }

                if(plantStationType.equals("Green House Beta")){
                    plantStationCode="GHB";
                }
                if(plantStationType.equals("Green House")){
                    plantStationCode="GH";
                }
                if(plantStationType.equals("Ebb and Flow")){
                    plantStationCode="EB";
                }
                if(plantStationType.equals("Vertical Wall")){
                    plantStationCode="VWB";
                }

               // == compares String references, so this branch is taken only when addNewflag is
               // the same String object as the literal "true"; otherwise the flow goes to
               // SignupActivity.
               if (HomeActivity.addNewflag=="true"){
                   Intent i=new Intent(DeviceTypesActivity.this, NetworkSharingActivity.class);
                   startActivity(i);
               }else {
                   Intent i=new Intent(DeviceTypesActivity.this, SignupActivity.class);
                   startActivity(i);
               }


            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow returns to MainActivity. CLEAR_TOP removes activities above an existing
            // MainActivity in the task, and finish closes this screen as well.
            case android.R.id.home:

                Intent i = new Intent(this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
