/*
 * Shows one level of a pre/post-op category tree as a list and drills down by starting a new
 * instance of itself for each sub-category. The first launch has no "category" extra, so it loads
 * the whole tree from the bundled XML asset. Later launches receive the chosen sub-category
 * serialized in the intent. Tapping an instruction instead opens its asset file in MyWebView.
 */
package com.selsavia.ftuappcore.prepostop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavia.ftuappcore.BaseActivity;
import com.selsavia.ftuappcore.MyWebView;
import com.selsavia.ftuappcore.R;

public class PrePostOpActivity extends BaseActivity
{
	private PrePostOpCategory category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		category = (PrePostOpCategory) getIntent().getSerializableExtra("category");
		
		if (category == null)
        {
			PrePostOpData prePostOpData = PrePostOpData.fromXml(this, "pre-post-op/PrePostOp.xml");
			category = prePostOpData.getRootCategory();
		}
		
		setTitle();
		renderList();
	}

	private void setTitle()
	{
		TextView titleView = (TextView) findViewById(R.id.txtPrePostOpTitle);
		titleView.setText(category.getTitle());
	}
	
	private void renderList()
	{
		ListView listView = (ListView) findViewById(R.id.myListView);
		// Rows use the built-in one-line layout, whose text comes from each item's toString, which
		// returns its title.
		ArrayAdapter<PrePostOpCategory> adapter = new ArrayAdapter<PrePostOpCategory>(this, android.R.layout.simple_list_item_1, category.getItems())
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// The built-in row is a single TextView, so the cast holds; its text is forced to
				// black.
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setTextColor(Color.BLACK);
				return textView;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes the same list that was given to the adapter, so it maps
				// straight to the tapped item. Instructions are checked first because they are
				// also categories.
				PrePostOpCategory item = category.getItems().get(position);
				if (item instanceof PrePostOpInstruction)
                {
					PrePostOpInstruction instruction = (PrePostOpInstruction) item;
					Intent intent = new Intent(context, MyWebView.class);
					// The instruction's path, relative to pre-post-op/, is turned into an asset
					// file URL and passed as the intent's action.
					intent.setAction("file:///android_asset/pre-post-op/" + instruction.filePath);
					startActivity(intent);
				}
                else
                {
					Intent intent = new Intent(context, PrePostOpActivity.class);
					intent.putExtra("category", item);
					startActivity(intent);
				}
			}
		});
	}

    @Override
    public int getLayoutXML() {
        return R.layout.pre_post_op;
    }
}
