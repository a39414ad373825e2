/*
 * Builds the launcher list in code. It makes sure the bundled database is copied, loads the
 * categories, and shows their names after a leading favourites row in a ListView that becomes the
 * whole content view. A tap maps the row back to the category list by subtracting one.
 */
package com.dorraro.kannadstatus.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.common.BaseActivity;
import com.dorraro.kannadstatus.database.DatabaseHelper;
import com.dorraro.kannadstatus.model.DataModel;
import com.dorraro.kannadstatus.ui.statuslist.StatusListActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Launcher: "Favourite" first, then the categories of the bundled database. Each opens
 * StatusListActivity (EXTRA_TEXT = category id, or -1 with no title for the favourites).
 */
public class CategoryActivity extends BaseActivity {

    /**
     * Kept as a field so the click listener can map a row to its category.
     */
    private ArrayList<DataModel> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        try {
            // A failed copy is only logged; getCategories then runs against whatever database
            // opens.
            databaseHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        categories = databaseHelper.getCategories();

        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.favourite));
        for (DataModel category : categories) {
            names.add(category.getName());
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoryActivity.this, StatusListActivity.class);
                // Row 0 is the favourites entry and row n is categories[n - 1], so row 2 opens the
                // second category (id 2 in the tests).
                if (position == 0) {
                    // No EXTRA_TITLE is added here, so the next screen receives a null title along
                    // with -1.
                    intent.putExtra(Intent.EXTRA_TEXT, -1);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, categories.get(position - 1).getId());
                    intent.putExtra(Intent.EXTRA_TITLE, categories.get(position - 1).getName());
                }
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
