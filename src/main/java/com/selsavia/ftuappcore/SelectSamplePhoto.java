/*
 * Lists the doctor's sample photos and opens the chosen one in PlasticSurgery. The tapped position
 * indexes both the adapter's list from SharedData and DoctorInfoData.getSamplePhotoFilePath, so
 * the two must keep the same order. The file path travels as the intent's action, with isAssetFile
 * marking it as an asset, and CLEAR_TOP drops any activities above an existing PlasticSurgery in
 * the task.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsavia.ftuappcore.adapter.SelectSamplePhotoListAdapter;
import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

public class SelectSamplePhoto extends BaseActivity {

    @Override
    public int getLayoutXML() {
        return R.layout.select_sample_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lvListView = (ListView) findViewById(R.id.lvListView);

        lvListView.setAdapter(new SelectSamplePhotoListAdapter(
                        this,
                        SharedData.msDoctorInfoData.mSamplePhotos
        ));

        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id
            ) {

                Intent intent = new Intent(context, PlasticSurgery.class);
                intent.setAction(DoctorInfoData.getSamplePhotoFilePath(position));
                intent.putExtra("isAssetFile", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
