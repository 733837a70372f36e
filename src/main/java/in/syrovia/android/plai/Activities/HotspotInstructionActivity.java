/*
 * Shows setup instructions under a titled action bar, with a Next button that opens
 * NetworkSharingActivity.
 */
package in.syrovia.android.plai.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;

public class HotspotInstructionActivity extends AppCompatActivity {
    Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_instruction);
        // The background is set only from API 21, where getDrawable(int) exists; the title below
        // is set on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if(getActionBar()!=null){
                getActionBar().setBackgroundDrawable(
                        getDrawable(R.drawable.nw_signin_bg));

            }
            if(getSupportActionBar()!=null){
                getSupportActionBar().setBackgroundDrawable(
                        getDrawable(R.drawable.nw_signin_bg));

            }

        }
        if(getActionBar()!=null){
            getActionBar().setTitle("Instruction");
        }
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("Instruction");
        }


        init();
    }

    private void init(){
        nextBtn=(Button) findViewById(R.id.nextBtn);
        // Starts NetworkSharingActivity without finishing this screen, so Back returns here.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HotspotInstructionActivity.this,NetworkSharingActivity.class);
                startActivity(i);
            }
        });
    }
}
