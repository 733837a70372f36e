/*
 * Shows the terms and conditions as five fixed paragraphs and offers a floating action button that
 * goes back to sign-up. Each paragraph's text is set in code after the layout is inflated, so any
 * text those views carry in the layout is replaced.
 */
package in.syrovia.android.plai.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.syrovia.android.plai.R;

public class TermsActivity extends AppCompatActivity {
    TextView paragraph1, paragraph2, paragraph3, paragraph4, paragraph5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        // All five views must exist in activity_terms. findViewById returns null for a missing id,
        // and the setText calls below would then fail.
        paragraph1 = (TextView)findViewById(R.id.paragraph1);
        paragraph2 = (TextView)findViewById(R.id.paragraph2);
        paragraph3 = (TextView)findViewById(R.id.paragraph3);
        paragraph4 = (TextView)findViewById(R.id.paragraph4);
        paragraph5 = (TextView)findViewById(R.id.paragraph5);

        // The embedded newlines fix where each line breaks, instead of leaving wrapping entirely
        // to the view width.
        paragraph1.setText("Please read these Terms and Conditions\n" +
                "(\"Terms\" , \"Terms and Conditions\") carefully\n" +
                "before using PLAI mobile application (the\n" +
                "\"Service\") operated by Examplecorp (\"us\",\n" +
                "\"we\", or \" our\").");

        paragraph2.setText("Your access to and use of the Service is\n" +
                "conditioned on your acceptance of and\n" +
                "compliance with these Terms . These Terms\n" +
                "apply to all visitors, users and others who\n" +
                "access or use the Service");

        paragraph3.setText("By accessing or using the Service you agree\n" +
                "to be bound by these Terms. If you disagree\n" +
                "with any part of the terms then you may not\n" +
                "access the Service");

        paragraph4.setText("Examplecorp shall not be responsible or\n" +
                "liable, directly or indirectly, for any\n" +
                "damage or loss caused or alleged to be\n" +
                "caused by or in connection w ith use of or\n" +
                "reliance on any goods or services available.");

        paragraph5.setText("We reserve the right, at our sole discretion,\n" +
                "to modify or replace these Terms at any\n" +
                "time. If am revision is material we will try to\n" +
                "provide at least 30 (change this) days' notice prior to any new terms\n" +
                "taking effect. What constitutes a material\n" +
                "change will be determined at our sole discretion.");

        FloatingActionButton fab = findViewById(R.id.fab);
        // Starts a new SignupActivity instead of finishing this one, so a fresh sign-up screen
        // with empty fields is pushed on top of the back stack.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signup = new Intent(TermsActivity.this, SignupActivity.class);
                startActivity(signup);
            }
        });
    }
}
