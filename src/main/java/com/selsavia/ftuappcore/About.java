/*
 * Builds the About tab's view from the doctor data held in SharedData, which must be loaded before
 * the fragment inflates. The photo comes from an asset. The heading is the practice name when
 * there is one, or else the doctor's full name with the title. The bio fills the description.
 */
package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

/**
 * About tab of BottomNavigation: the practice or doctor, as ContactUs names them, and the bio.
 */
public class About extends Fragment {

    public static Fragment newInstance() {
        return new About();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);
        // Read from SharedData each time the view is created, so a tab rebuilt after the data
        // changes shows the new values.
        DoctorInfoData doctor = SharedData.msDoctorInfoData;

        ImageView iv = rootView.findViewById(R.id.ivDrPhoto);
        iv.setImageBitmap(Utils.getImageFromAsset(getActivity(), SharedData.ASSET_DR_PHOTO));

        TextView txtName = rootView.findViewById(R.id.txtName);
        TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        // With a practice name the title row is hidden, so a doctor's title never sits under a
        // practice name; without one the name is first name, a space, then last name.
        if (doctor.hasPracticeName()) {
            txtName.setText(doctor.practice_name);
            txtTitle.setVisibility(View.GONE);
        } else {
            txtName.setText(doctor.firstname + " " + doctor.lastname);
            txtTitle.setText(doctor.title);
        }

        TextView txtBio = rootView.findViewById(R.id.txtDescription);
        txtBio.setText(doctor.bio);
        return rootView;
    }
}
