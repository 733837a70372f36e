/*
 * Serves as the app's launch screen. On the first launch it creates the tables of the private
 * SQLite database "SyroVia", seeds an app id and the device-type catalogue, and then clears the
 * first-launch flag kept by PrefManager. On later launches it reads the first User row and goes on
 * to HomeActivity when that row holds an access token. Either way it wires the sign-in and join
 * buttons and starts an image slider, which a Timer advances through a main-thread Handler until
 * onDestroy cancels it. The open database handle is kept in a public static field.
 */
package in.syrovia.android.plai.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.SupportClasses.PrefManager;
import in.syrovia.android.plai.design.MyAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends AppCompatActivity {

    /**
     * Opened in onCreate on every launch. It is public and static so other code can reach this
     * handle without holding this activity instance.
     */
    public static SQLiteDatabase mydatabase;
    public static String usermail;
    public static String floginFlow;
    Button loginBtn;
    Button joinBtn;

    /**
     * The three drawables the slider cycles through. The array length is also the point where the
     * auto-advance task wraps back to page 0.
     */
    private static final Integer[] slider_gif = {R.drawable.urban_farm, R.drawable.grow_img, R.drawable.alert_img};
    private ArrayList<Integer> slider_array=new ArrayList<Integer>();

    private static ViewPager mPager;
    /**
     * Index that the next timer tick will show. Because it is static, it keeps its value across
     * new instances of this activity in the same process, so a recreated screen carries on the
     * cycle instead of starting again at 0.
     */
    private static int currentPage = 0;
    private Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PrefManager prf = new PrefManager(this);
        // Opens the existing database file or creates an empty one. It runs before the branch
        // because both branches use the handle.
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
        System.out.println("1st Launch=>"+prf.isFirstTimeLaunch());
        // The schema and seed rows are written only in this branch, and later launches assume the
        // tables already exist.
        if (prf.isFirstTimeLaunch()) {
            // IF NOT EXISTS lets these statements run again without error if an earlier first
            // launch stopped before the flag was cleared. The 'NIL' defaults mark columns that
            // have not been filled yet.
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Appinfo(appid VARCHAR PRIMARY KEY,version VARCHAR,appname VARCHAR,accesstoken VARCHAR DEFAULT 'NIL',appuuid DEFAULT 'NIL');");
            // Column order matters here: the Select * in the later-launch branch reads by
            // position, so customerid is index 1 and accesstoken is index 6. Adding or moving a
            // column before accesstoken changes what those indexes read.
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS User(loginid VARCHAR PRIMARY KEY,customerid VARCHAR DEFAULT 'NIL',flogin VARCHAR DEFAULT 'true',firstname VARCHAR,lastname VARCHAR,password VARCHAR,accesstoken VARCHAR DEFAULT 'NIL',refreshtoken VARCHAR DEFAULT 'NIL',facebooktoken VARCHAR DEFAULT 'NIL',tenantId VARCHAR DEFAULT 'NIL',user_role VARCHAR DEFAULT 'NIL');");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Device(deviceid VARCHAR PRIMARY KEY,userid VARCHAR,customerid VARCHAR,tenantid VARCHAR,token VARCHAR,devicename VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS DeviceList(deviceid VARCHAR PRIMARY KEY,type VARCHAR,plant VARCHAR,displayname VARCHAR,userid VARCHAR,sync VARCHAR,customerid VARCHAR DEFAULT 'NIL',token VARCHAR,deviceuuid VARCHAR DEFAULT 'NIL',recordid VARCHAR DEFAULT 'NIL',layerCount VARCHAR DEFAULT 'NIL',farmSize VARCHAR DEFAULT 'NIL',lat VARCHAR DEFAULT 'NIL',lon VARCHAR DEFAULT 'NIL');");
            //PlantID to Plant Family mapping table
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS DeviceType(plantid VARCHAR PRIMARY KEY,planttype VARCHAR,lightTime VARCHAR,irrigationTime VARCHAR,plantfamily VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS DeviceStream(deviceid VARCHAR PRIMARY KEY,temperature VARCHAR DEFAULT 0,wtemperature VARCHAR DEFAULT 0,lastupdate VARCHAR,humidity VARCHAR DEFAULT 0,wlevel VARCHAR DEFAULT 0,irrigation VARCHAR,light VARCHAR,lindensity VARCHAR,wflow VARCHAR,wflowrate VARCHAR,lightstatus VARCHAR DEFAULT 0,fanstatus VARCHAR DEFAULT 0,l1lightstatus VARCHAR DEFAULT 0,l1fanstatus DEFAULT 0,l2lightstatus VARCHAR DEFAULT 0,l2fanstatus DEFAULT 0,l3lightstatus VARCHAR DEFAULT 0,l3fanstatus DEFAULT 0,l4lightstatus VARCHAR DEFAULT 0,l4fanstatus DEFAULT 0,l5lightstatus VARCHAR DEFAULT 0,l5fanstatus DEFAULT 0,l6lightstatus VARCHAR DEFAULT 0,l6fanstatus DEFAULT 0,l7lightstatus VARCHAR DEFAULT 0,l7fanstatus DEFAULT 0,l8lightstatus VARCHAR DEFAULT 0,l8fanstatus DEFAULT 0,l9lightstatus VARCHAR DEFAULT 0,l9fanstatus DEFAULT 0,l10lightstatus VARCHAR DEFAULT 0,l10fanstatus VARCHAR DEFAULT 0,l1lightstate VARCHAR DEFAULT 0,l2lightstate VARCHAR DEFAULT 0,l3lightstate VARCHAR DEFAULT 0,l4lightstate VARCHAR DEFAULT 0,l5lightstate VARCHAR DEFAULT 0,l6lightstate VARCHAR DEFAULT 0,l7lightstate VARCHAR DEFAULT 0,l8lightstate VARCH1AR DEFAULT 0,l9lightstate VARCHAR DEFAULT 0,l10lightstate VARCHAR DEFAULT 0,uvstatus VARCHAR DEFAULT 0,chillerstauts VARCHAR DEFAULT 0,ec VARCHAR DEFAULT 0,ph VARCHAR DEFAULT 0,co2level VARCHAR DEFAULT 0,airquality VARCHAR DEFAULT 0,humidifier VARCHAR DEFAULT 0,dehumdifier VARCHAR DEFAULT 0,shadescreen VARCHAR DEFAULT 0,ventilation VARCHAR DEFAULT 0,coolpad VARCHAR DEFAULT 0,mode VARCHAR DEFAULT 'auto');");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Deviceconfig(deviceid VARCHAR PRIMARY KEY,irrigationTime VARCHAR DEFAULT 0,lightTime VARCHAR DEFAULT 0,light VARCHAR DEFAULT 'off',fan VARCHAR DEFAULT 'off',sync VARCHAR DEFAULT 'false',recordid VARCHAR DEFAULT 'NIL');");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Triggerconfig(deviceid VARCHAR PRIMARY KEY,temperatureH VARCHAR DEFAULT 0,temperatureL VARCHAR DEFAULT 0,humidityH VARCHAR DEFAULT 0,humidityL VARCHAR DEFAULT 0,luminosityH VARCHAR DEFAULT 0,luminosityL VARCHAR DEFAULT 0,wtemperatureH VARCHAR DEFAULT 0,wtemperatureL VARCHAR DEFAULT 0,sync VARCHAR DEFAULT 'false',recordid VARCHAR DEFAULT 'NIL',wlevelH VARCHAR DEFAULT 'NIL',wlevelL VARCHAR DEFAULT 'NIL',ecH VARCHAR DEFAULT 'NIL',ecL VARCHAR DEFAULT 'NIL',phH VARCHAR DEFAULT 'NIL',phL VARCHAR DEFAULT 'NIL');");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Notification(notifyid VARCHAR PRIMARY KEY,notifytype VARCHAR,notification VARCHAR,suggestion VARCHAR,datetime VARCHAR,date VARCHAR,deviceid VARCHAR);");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS DeviceSettings(deviceid VARCHAR PRIMARY KEY,notification VARCHAR Default 'disable',IrrigationStartTime VARCHAR DEFAULT 'NIL'," +
                    "IrrigationRunningHour VARCHAR DEFAULT 'NIL',LightStartTime VARCHAR DEFAULT 'NIL',LightRunningHour VARCHAR DEFAULT 'NIL',LightSchedule VARCHAR DEFAULT 'disable'," +
                    "IrrigationSchedule VARCHAR DEFAULT 'disable',recordid VARCHAR DEFAULT 'NIL',sync VARCHAR DEFAULT 'false',fan_control VARCHAR DEFAULT 'NIL',coolpad_control VARCHAR DEFAULT 'NIL'," +
                    "light_control VARCHAR DEFAULT 'NIL',farm_control VARCHAR DEFAULT 'disable',FanStartTime VARCHAR DEFAULT 'NIL',FanRunningHour VARCHAR DEFAULT 'NIL',FanSchedule VARCHAR DEFAULT 'disable'," +
                    "FoggerSchedule VARCHAR DEFAULT 'disable',FoggerStartTime VARCHAR DEFAULT 'NIL',FoggerStopTime VARCHAR DEFAULT 'NIL',FoggerRunTime VARCHAR DEFAULT 'NIL',FoggerOffTime VARCHAR DEFAULT 'NIL'" +
                    ",HafSchedule VARCHAR DEFAULT 'disable',HafStartTime VARCHAR DEFAULT 'NIL',HafStopTime VARCHAR DEFAULT 'NIL',HafRunTime VARCHAR DEFAULT 'NIL',HafOffTime VARCHAR DEFAULT 'NIL');");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS PlantsInfo(deviceid VARCHAR PRIMARY KEY,plants VARCHAR Default 'NIL',recordid VARCHAR DEFAULT 'NIL',sync VARCHAR DEFAULT 'false',userid VARCHAR DEFAULT 'NIL');");

            // networkId is AUTOINCREMENT, so SQLite assigns ids for this table. The other tables
            // are keyed by deviceid or appid strings supplied by the caller.
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS SavedNetworks(networkId INTEGER PRIMARY KEY AUTOINCREMENT,networkName VARCHAR Default 'NIL',password VARCHAR DEFAULT 'NIL',sync VARCHAR DEFAULT 'false',userid VARCHAR DEFAULT 'NIL');");
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS BluelabSettings(deviceid VARCHAR PRIMARY KEY,ecRequired VARCHAR Default 'NIL',phRequired VARCHAR DEFAULT 'NIL',wtRequired VARCHAR DEFAULT 'NIL',sync VARCHAR DEFAULT 'false',userid VARCHAR DEFAULT 'NIL',recordid VARCHAR DEFAULT 'NIL');");

            //Create App ID
            // The seed rows go in as one transaction, so a launch stopped half way leaves none of
            // them and the next launch writes them all again.
            mydatabase.beginTransaction();
            // Math.random() gives a value in [0,1), so the cast yields 0 to 89999 and adding 10000
            // gives a five-digit number from 10000 to 99999. For example, 0.5 gives 45000 + 10000
            // = 55000, which becomes "FF55000".
            int randomInt = (int) (Math.random() * 90000) + 10000;
            String appId = "FF" + String.valueOf(randomInt);
            System.out.println("App ID=>"+appId);
            // Only appid, version and appname are given, so accesstoken and appuuid take their
            // 'NIL' defaults.
            mydatabase.execSQL("INSERT INTO Appinfo (appid,version,appname) VALUES('" + appId + "','1.0 beta','FFConnect');");

            //Leaf Pyramid Mappings
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('LPO','Leaf Pyramid One','12','0','Pyramid');");
            // Each row maps a plant id code to a display name and family, all with lightTime 12
            // and irrigationTime 0. plantid is the primary key, so every code must stay distinct.
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('LPP','Leaf Pyramid Pro','12','0','Pyramid');");
            //Leaf Station Mappings
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('LSN','Leaf Station Neo','12','0','Station');");
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('LSP','Leaf Station Prime','12','0','Station');");
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('LSO','Leaf Station One','12','0','Station');");
            //Darwin
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('DP','Darwin Penta','12','0','Darwin');");
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('DJ','Darwin Junior','12','0','Darwin');");
            //Air Bucket
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('ABH','Air Bucket Hexa','12','0','Air Bucket');");
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('ABD','Air Bucket Duo','12','0','Air Bucket');");

            //Plant Factory
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('PFO','Plant Factory One','12','0','Plant Factory');");
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('PFT','Plant Factory Two','12','0','Plant Factory');");
            //Green House
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('GHB','Green House Basic','12','0','Green House');");
            //Ebb and Flow
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('EB','Ebb and Flow','12','0','Ebb and Flow');");
            //Green House
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('GH','Green House','12','0','Green House');");
            //Vertical Wall
            mydatabase.execSQL("INSERT INTO DeviceType (plantid,planttype,lightTime,irrigationTime,plantfamily) VALUES('VWB','Vertical Wall','12','0','Vertical Wall Basic');");

            // Marks the transaction as successful so that endTransaction commits it. Without this
            // call, endTransaction would roll back the app id and every DeviceType row.
            mydatabase.setTransactionSuccessful();
            mydatabase.endTransaction();
            // The first-launch flag is cleared only after every table and seed row is written. If
            // the app stops before this point, the next launch runs the block again.
            prf.setFirstTimeLaunch(false);
        }
        else {
            System.out.println("Sets false");
            //Check if user already logged in
            Cursor resultSet = mydatabase.rawQuery("Select * from User", null);
            System.out.println("User Exsist"+resultSet.getCount());
            // With no User row the welcome screen stays, and the user picks sign-in or join.
            if (resultSet.getCount() > 0) {
                // A new cursor sits before the first row, so this move is needed before reading.
                // Only the first row is checked, even if the table holds more.
                resultSet.moveToFirst();
                String customerId = resultSet.getString(1);
                String accessToken = resultSet.getString(6);
                // Both tests must pass to skip the welcome screen. A row with customerid 'NIL' and
                // accesstoken 'abc' goes to HomeActivity, while a row whose accesstoken is still
                // the 'NIL' default stays here.
                if (!customerId.equals("true") && !accessToken.equals("NIL")) {
                    System.out.println("Token=>"+accessToken);
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // finish() removes this screen so that Back from HomeActivity does not return
                    // to it. onCreate still runs to the end, so the buttons and slider below are
                    // set up anyway, and onDestroy later cancels the timer.
                    finish();
                }
            }
            // Closed on every path through the else branch, including after finish().
            resultSet.close();
        }
        loginBtn = (Button) findViewById(R.id.signinBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so Back from LoginActivity returns here.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        joinBtn = (Button) findViewById(R.id.joinBtn);
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like sign-in, this leaves the welcome screen on the back stack.
                Intent intent = new Intent(MainActivity.this, SignupActivity.class);
                startActivity(intent);
            }
        });

        init();

    }

    private void init() {

        // init runs once per onCreate, so the instance list holds exactly the three drawables
        // before it is handed to the adapter.
        for(int i=0;i<slider_gif.length;i++)
            slider_array.add(slider_gif[i]);

        mPager=(ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(MainActivity.this,slider_array));
        CircleIndicator indicator= (CircleIndicator)findViewById(R.id.indicator);
        // Bound after the adapter is set, so the indicator can take its page count from the pager.
        indicator.setViewPager(mPager);

        // A Handler built with no arguments uses the looper of the thread that creates it, which
        // here is the main thread. Update therefore runs on the UI thread even though the Timer
        // thread posts it, and the ViewPager must only be changed from the UI thread.
        final Handler handler=new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps after the last page. With three pages, ticks show 0, 1, 2; then
                // currentPage is 3, so it resets to 0 and shows page 0 again.
                if (currentPage== slider_gif.length) {
                    currentPage=0;
                }
                // Post-increment shows the current index and then moves on. The first tick shows
                // page 0, which is already on screen, so the first visible move happens on the
                // second tick.
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Auto-advance the slider every 5 seconds
        swipeTimer=new Timer();
        // The TimerTask runs on the Timer's own background thread, which is why it only posts
        // Update and never touches the pager itself.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        },5000,5000);
    }

    @Override
    protected void onDestroy() {
        // the slider's timer thread ends with this screen
        swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the launcher instead of closing this screen. The activity stays alive
        // in its task, so the slider timer keeps running and coming back resumes the same screen.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is set because the launcher runs in its own task, separate from this app's
        // task.
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }
}
