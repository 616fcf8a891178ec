/*
 * Loads glossary terms from a YAML-like asset into a list sorted by title, shows them with fast
 * scrolling, and filters them as the user types in the search box. mKeys keeps every parsed term.
 * mFiltered is the list object the adapter displays, and each search refills it in place. A tap
 * stores the chosen term in EncyclopediaDetail through its static setter and then starts that
 * screen.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavia.ftuappcore.adapter.EncyclopediaIndexerAdapter;
import com.selsavia.ftuappcore.data.EncyclopediaData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Encyclopedia extends BaseActivity {

    private final String TAG = "Encyclopedia";
    ArrayList<EncyclopediaData> mKeys = new ArrayList<>();
    ArrayList<EncyclopediaData> mFiltered = new ArrayList<>();
    EncyclopediaIndexerAdapter<EncyclopediaData> adapter;

    @Override
    public int getLayoutXML() {
        return R.layout.encyclopedia;
    }

    /**
     * Returns 0 for equal titles, which stay next to each other in their file order.
     */
    class EncyclopediaDataComparator implements Comparator {
        public int compare(Object e1, Object e2) {
            EncyclopediaData le1 = (EncyclopediaData) e1;
            EncyclopediaData le2 = (EncyclopediaData) e2;
            int x = le1.title.compareTo(le2.title);
            if (x < 0)
                return -1;
            else return x > 0 ? 1 : 0;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An optional title extra replaces the default heading.
        if(getIntent().getStringExtra("title")!=null){
            TextView titleTextView = findViewById(R.id.txtEncyclopediaTitle);
            titleTextView.setText(getIntent().getStringExtra("title"));
        }
        try {
            InputStream inputStream = getAssets().open("encyclopedia/terms.yaml");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String strLine;

            //Read File Line By Line
            while ((strLine = br.readLine()) != null) {
                // Lines are split at the first colon only, so colons later in the value are kept;
                // lines with no colon, or starting with one, are skipped.
                int firstColon = strLine.indexOf(':');
                if (firstColon > 0) {

                    String index = strLine.substring(0, firstColon);
                    // Escaped quotes are unescaped before the outer pair is stripped; for the line
                    // - "Botox": "A \"toxin\"" the value ends as A "toxin" and the key, below, as
                    // Botox.
                    String value = strLine.substring(firstColon + 1).trim().replace("\\\"", "\"");
                    if (value.length() >= 2 && value.charAt(0) == '\"' && value.charAt(value.length() - 1) == '\"') {
                        value = value.substring(1, value.length() - 1).trim();
                    }
                    // Only keys containing a dash are cleaned: the text after the first dash is
                    // trimmed, the literal \xA9 escape becomes ©, and all double quotes are
                    // dropped; a key without a dash is used as read.
                    int firstStrip = index.indexOf('-');
                    if (firstStrip >= 0) {
                        index = index.substring(firstStrip + 1)
                                .trim().replace("\\xA9", "\u00A9").replace("\"", "");
                    }
                    mKeys.add(new EncyclopediaData(index, value));
                }

            }
            //Close the input stream
            inputStream.close();
        } catch (IOException e) {
            // On a read error, the terms parsed so far are still sorted and shown.
            e.printStackTrace();
        }

        // compareTo is case-sensitive, so titles starting with capitals sort before lowercase
        // ones; for example, Zygoma comes before abdomen.
        Collections.sort(mKeys, new EncyclopediaDataComparator());
        // mFiltered starts as a full copy so every term is listed before any search.
        mFiltered.addAll(mKeys);

        ListView listView = findViewById(R.id.myListView);
        listView.setFastScrollEnabled(true);
        // The adapter keeps this mFiltered reference, so the search code clears and refills it
        // instead of assigning a new list.
        adapter = new EncyclopediaIndexerAdapter<>(getApplicationContext(),
                android.R.layout.simple_list_item_1, mFiltered);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                        {
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                            {
                                                // The position indexes mFiltered, which matches the
                                                // rows on screen after filtering.
                                                EncyclopediaDetail.setData(mFiltered.get(position));
                                                Intent intent = new Intent(context, EncyclopediaDetail.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);

                                            }
                                        }
        );
        final EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test over mKeys in sorted order, so
                // results keep that order; an empty box restores all terms.
                String key = s.toString().toLowerCase();
                mFiltered.clear();
                if (key.length() > 0) {
                    for (int i = 0; i < mKeys.size(); i++) {
                        if (mKeys.get(i).title.toLowerCase().contains(key)) {
                            mFiltered.add(mKeys.get(i));
                        }
                    }
                } else {
                    mFiltered.addAll(mKeys);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

}
