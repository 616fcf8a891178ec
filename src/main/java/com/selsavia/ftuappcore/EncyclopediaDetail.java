package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.EncyclopediaData;

public class EncyclopediaDetail extends BaseActivity {

    /**
     * Set by Encyclopedia right before launch. It is gone when the activity is brought back after
     * the process died, and the activity then closes.
     */
    private static EncyclopediaData msEncyclopediaData;

    public static void setData(EncyclopediaData encyclopediaData) {
        msEncyclopediaData=encyclopediaData;
    }

    @Override
    public int getLayoutXML() {
        return R.layout.encyclopedia_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (msEncyclopediaData == null) {
            finish();
            return;
        }

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(msEncyclopediaData.title);
        TextView txtDescription = findViewById(R.id.txtDescription);
        txtDescription.setText(msEncyclopediaData.description);
    }
}
