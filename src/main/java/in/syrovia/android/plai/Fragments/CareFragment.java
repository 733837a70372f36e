/*
 * Shows the fixed Care layout and keeps no state.
 */
package in.syrovia.android.plai.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.syrovia.android.plai.R;

/**
 * The Care page of the Home menu.
 */
public class CareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_care, container, false);
    }

    /**
     * Declared for host activities to implement; this fragment never calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
