/*
 * Shows the home screen. It sets a full-screen background and two full-width banner images loaded
 * from assets, then builds a list of menu buttons from a static list that setHomeButtons must fill
 * before the activity is created. A SimpleAdapter maps each entry to a row, and its getView also
 * applies the entry's font, an icon tint and a computed row height. The row height is worked out
 * once the list has been laid out, and the adapter is then refreshed so the rows are rebound with
 * it. Tapping a row opens either a tab of BottomNavigation or the entry's own activity.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.HomeButtonData;
import com.selsavia.ftuappcore.data.SharedData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays home page of application
 */
public class Home extends BaseActivity {
    /**
     * Intent extra key under which the tapped button's title is passed to the screen it opens.
     */
    public static final String TITLE = "title";

    /**
     * Shared by every Home instance and read by setupButtons, the row adapter, the click listener
     * and onResume. Because it is static, it lives only as long as the process.
     */
    private static ArrayList<HomeButtonData> msButtonsData = null;

    /**
     * Sets the buttons data to be shown on this page
     * @param buttons list of buttons
     */
    public static void setHomeButtons(ArrayList<HomeButtonData> buttons) {
        // Stores the reference as given, so no copy of the list is kept here.
        msButtonsData = buttons;
    }

    /**
     * @see BaseActivity#getLayoutXML()
     */
    @Override
    public int getLayoutXML() {
        return R.layout.home;
    }

    // Used to set the height of buttons based on list view height
    int buttonRowHeight = -1;

    /**
     * @see BaseActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A temp directory that cannot be created is only logged, and the screen still loads.
        try {
            Utils.createDirectory(SharedData.DIR_TEMP);
        } catch (Exception e) {
            Log.e("APP", "Could not create temp directory", e);
        }

        // If the background asset cannot be loaded or applied, the stack trace is printed and the
        // layout keeps its own background.
        try {
            Bitmap  bMap = Utils.getImageFromAsset(this, SharedData.ASSET_MAIN_BG);
            LinearLayout llRoot = (LinearLayout) findViewById(R.id.llRoot);
            BitmapDrawable bitMapDrawable = new BitmapDrawable(getResources(), bMap);
            llRoot.setBackground(bitMapDrawable);
        }catch(Exception e){
            e.printStackTrace();}

        ImageView ivMainTop = (ImageView) findViewById(R.id.ivMainTop);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Width in physical pixels. Both banners below are scaled to this width so they span the
        // screen.
        int screenWidth= displaymetrics.widthPixels;

        ivMainTop.setImageBitmap(Utils.getImageFromAssetAutoResizeFullWidth(this, SharedData.ASSET_MAIN_TOP, screenWidth));

        ImageView ivPoweredBy = (ImageView) findViewById(R.id.ivPoweredBy);
        ivPoweredBy.setImageBitmap(Utils.getImageFromAssetAutoResizeFullWidth(this, SharedData.ASSET_POWERED_BY, screenWidth));

        // With no button data the list stays empty here, and onResume then restarts the app from
        // its launch activity.
        if (msButtonsData != null)
            setupButtons();
    }

    public void setupButtons() {
        // from and to pair by index, so the icon goes to R.id.menuItemIcon and the title to
        // R.id.menuItemLabel.
        String[] from = {"menuItemIcon", "menuItemLabel", "menuItemFont"};
        int[] to = {R.id.menuItemIcon, R.id.menuItemLabel};

        // prepare the list of all records
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        // One map per button, in list order, so a row position matches the same index in
        // msButtonsData.
        for(HomeButtonData item: msButtonsData){
            HashMap<String, Object> itemvalues = new HashMap<>();
            itemvalues.put("menuItemIcon", item.mIcon);
            itemvalues.put("menuItemLabel", item.mButtonTitle);
            data.add(itemvalues);
        }

        final ListView listView = (ListView) findViewById(R.id.buttons_list);
        ViewTreeObserver vto = listView.getViewTreeObserver();
        // Row height depends on the list's measured height, which is known only after layout, so
        // it is computed in a one-shot layout listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Integer division binds before the subtraction. A 600 px list with 5 buttons
                // gives 600 / 5 - 1 = 119, while a 300 px list gives 59, which is raised to the 96
                // px floor.
                buttonRowHeight = Math.max(listView.getHeight() / msButtonsData.size() - 1, 96);
                Log.i("APP", "listView.height=" + listView.getHeight() + "Button height=" + buttonRowHeight);
                BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
               // Rebinds the visible rows so that getView applies the new height.
               adapter.notifyDataSetChanged();
                ViewTreeObserver obs = listView.getViewTreeObserver();
                // Removing the listener stops the height from being recomputed on every later
                // layout, including the one the refresh above causes.
                obs.removeOnGlobalLayoutListener(this);
            }
        });

        SimpleAdapter adapter = new SimpleAdapter(this, data,
                R.layout.button_view, from,
                to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Rows whose button has no font keep the label's default typeface.
                if (msButtonsData.get(position).mFont != null) {
                    TextView label = view.findViewById(R.id.menuItemLabel);
                    label.setTypeface(msButtonsData.get(position).mFont);
                }

                ImageView image = view.findViewById(R.id.menuItemIcon);
                // Every icon gets the same tint colour, whatever the button.
                image.setColorFilter(ContextCompat.getColor(context, R.color.home_buttons_icon_tint));

                // Until the first layout has set buttonRowHeight, a row keeps the height from its
                // XML layout. After that, the row's existing layout params are changed in place.
                if (buttonRowHeight != -1) {
                    LinearLayout linearLayout = view.findViewById(R.id.button_view_row);
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height = buttonRowHeight;
                }

                return view;
            }
        };

        // Set the adapter
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes msButtonsData directly, which works because the rows were built
                // from it in the same order.
                HomeButtonData item = msButtonsData.get(position);
                Intent intent;
                // About, ContactUs, RequestConsultation and PatientLogin all open inside
                // BottomNavigation, at tab index 0 to 3 in that order. A caller-supplied intent is
                // reused, with SELECTED_TAB set to that tab.
                if(About.class.equals(item.mClassActivity)){
                    if(item.mIntent == null) {
                        intent = BottomNavigation.createIntent(context, BottomNavigation.ABOUT);
                    }else{
                        intent = item.mIntent;
                        intent.putExtra(BottomNavigation.SELECTED_TAB, BottomNavigation.ABOUT);
                    }
                }
                else {
                    if (ContactUs.class.equals(item.mClassActivity)) {
                        if(item.mIntent == null){
                            intent = BottomNavigation.createIntent(context, BottomNavigation.CONTACT_US);
                        }else{
                            intent = item.mIntent;
                            intent.putExtra(BottomNavigation.SELECTED_TAB, BottomNavigation.CONTACT_US);
                        }
                    } else {
                        if (RequestConsultation.class.equals(item.mClassActivity)) {
                            if(item.mIntent == null) {
                                intent = BottomNavigation.createIntent(context, BottomNavigation.REQUEST_CONSULTATION);
                            }else{
                                intent = item.mIntent;
                                intent.putExtra(BottomNavigation.SELECTED_TAB, BottomNavigation.REQUEST_CONSULTATION);
                            }
                        } else {
                            if(PatientLogin.class.equals(item.mClassActivity)){
                                if(item.mIntent == null) {
                                    intent = BottomNavigation.createIntent(context, BottomNavigation.LOGIN);
                                }else{
                                    intent = item.mIntent;
                                    intent.putExtra(BottomNavigation.SELECTED_TAB, BottomNavigation.LOGIN);
                                }
                            }
                            else {
                                // Any other activity class is started directly, or the caller's
                                // intent is used as it is.
                                if (item.mIntent == null) {
                                    intent = new Intent(context, item.mClassActivity);
                                } else {
                                    intent = item.mIntent;
                                }
                            }
                        }
                    }
                }
                // setFlags replaces any flags already on a caller-supplied intent. CLEAR_TOP
                // brings back an existing instance of the target by finishing the activities above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Caller-supplied intents are the same objects on every tap, so the extras put on
                // them here stay on them for later taps.
                intent.putExtra(TITLE, item.mButtonTitle);
                startActivity(intent);
            }
        });
    }

    /**
     * @see BaseActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without button data the page cannot show its menu, so the app's launch activity is
        // started again, clearing the activities above it if it is already in the task.
        if( msButtonsData == null ){
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * @see BaseActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
