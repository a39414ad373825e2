/*
 * Supplies one StatusFragment per list entry, each built fresh from the shared list and its own
 * index.
 */
package com.dorraro.kannadstatus.ui.status;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorraro.kannadstatus.model.DataModel;

import java.util.ArrayList;

class viewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DataModel> mList;

    viewPagerAdapter(FragmentManager fm, ArrayList<DataModel> list) {
        super(fm);
        mList = list;
    }


    @Override
    public Fragment getItem(int position) {
        return StatusFragment.newInstance(mList, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages,
        // which is how favorite and save changes reach the fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


}
