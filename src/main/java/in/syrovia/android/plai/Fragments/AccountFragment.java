/*
 * Inflates the account page and fills its three text views from the User row whose loginid equals
 * the mail saved in MyPrefs. When no row matches, the views keep the text the layout gives them.
 */
package in.syrovia.android.plai.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.syrovia.android.plai.R;

/**
 * The signed-in user's account: name, e-mail and role, from the User table.
 */
public class AccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account, container, false);
        String mail = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("mail", "");
        // Uses the same database name and mode as the activities, so it reads the same tables.
        SQLiteDatabase mydatabase = getActivity().openOrCreateDatabase("SyroVia", Context.MODE_PRIVATE, null);
        // Columns are read by position: 3 and 4 joined with a space for the name, 0 for the e-mail
        // and 10 for the role. A change in the User table's column order changes what is shown.
        try (Cursor user = mydatabase.rawQuery("Select * from User where loginid=?", new String[]{mail})) {
            if (user.moveToFirst()) {
                ((TextView) v.findViewById(R.id.account_name)).setText(user.getString(3) + " " + user.getString(4));
                ((TextView) v.findViewById(R.id.account_email)).setText(user.getString(0));
                ((TextView) v.findViewById(R.id.account_role)).setText(user.getString(10));
            }
        }
        return v;
    }

    /**
     * Declared for host activities to implement; nothing in this fragment calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
