/*
 * Renders one status page: the name of the list entry at the page index, over a background color
 * picked at random from a color resource array, with a new color picked on each tap. newInstance
 * packs the whole list and the page index into the fragment arguments. onCreate reads the list
 * back and onCreateView reads the index, so the fragment must be built through newInstance.
 */
package com.dorraro.kannadstatus.ui.status;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.model.DataModel;

import java.util.ArrayList;
import java.util.Random;

public class StatusFragment extends Fragment {
    public static final String ARG_POS = "position";
    public static final String ARG_DATA = "data";
    private View view;
    Random randomGenerator;
    ArrayList<DataModel> mStatuses;
    private Context mContext;

    public static StatusFragment newInstance(ArrayList<DataModel> data, int page) {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        args.putInt(ARG_POS, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration changes, so onCreate, and with it
        // the list read, runs once per instance.
        setRetainInstance(true);
        mStatuses = (ArrayList<DataModel>) getArguments().getSerializable(ARG_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_status, container, false);
        bindView();
        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mContext is already set when bindView reads the
        // color array.
        mContext = context;
    }

    public void bindView() {
        randomGenerator = new Random();
        final View linearView = view.findViewById(R.id.linear_status2);
        final int[] rainbow = mContext.getResources().getIntArray(R.array.array_color);
        linearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextInt(9) yields an index from 0 to 8, so array_color must hold at least nine
                // colors.
                linearView.setBackgroundColor(rainbow[randomGenerator.nextInt(9)]);
            }
        });

        TextView textView = view.findViewById(R.id.textViewName_status);
        // The page index from the arguments selects the entry. Page 3 shows the name of mStatuses
        // element 3.
        textView.setText(mStatuses.get(getArguments().getInt(ARG_POS)).getName());
        linearView.setBackgroundColor(rainbow[randomGenerator.nextInt(9)]);
    }
}
