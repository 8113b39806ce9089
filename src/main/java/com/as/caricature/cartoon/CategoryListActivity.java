/*
 * Shows the categories from the categories string array as a list; CategoryListAdapter builds the
 * rows and opens the chosen category.
 */
package com.as.caricature.cartoon;

import android.os.Bundle;
import android.widget.ListView;

public class CategoryListActivity extends CategoryScreenWrapper {


	/**
	 * Intent extra key that carries the chosen category name to CaricatureActivity.
	 */
	public static final String SELECTED_CATEGORY = "selectedCategory";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list_activity);

		ListView listView = (ListView) findViewById(R.id.listView);

		CategoryListAdapter categoryListAdapter = new CategoryListAdapter(this,
				getResources().getStringArray(R.array.categories));
		
		listView.setAdapter(categoryListAdapter);
		
	}
	
}
