/*
 * Fills the shared core Home screen with four labelled buttons, starts that screen and closes
 * itself.
 */
package com.selsavia.mercyhealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsavia.ftuappcore.About;
import com.selsavia.ftuappcore.PlasticSurgeryMain;
import com.selsavia.ftuappcore.ProceduresGallery;
import com.selsavia.ftuappcore.RequestConsultation;
import com.selsavia.ftuappcore.data.HomeButtonData;

import java.util.ArrayList;

public class Home extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<HomeButtonData> homeButtonDataArrayList = new ArrayList<>();
        homeButtonDataArrayList.add(new HomeButtonData("Ask a Question",
                R.drawable.question,
                RequestConsultation.class));
        homeButtonDataArrayList.add(new HomeButtonData("Virtual Bariatric Surgery",
                R.drawable.vbs,
                PlasticSurgeryMain.class));
        homeButtonDataArrayList.add(new HomeButtonData("Procedures & Gallery",
                R.drawable.videos,
                ProceduresGallery.class));
        homeButtonDataArrayList.add(new HomeButtonData("About Brightvale Clinic",
                R.drawable.about,
                About.class));
        // A static setter stores the list before the intent is sent.
        com.selsavia.ftuappcore.Home.setHomeButtons(homeButtonDataArrayList);

        Intent intent = new Intent(this, com.selsavia.ftuappcore.Home.class);
        // With CLEAR_TOP, if the core Home is already in the task, the activities above it are
        // removed and it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing Back on the core Home
        // does not return here.
        finish();
    }
}
