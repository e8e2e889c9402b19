/*
 * Shows a grid of gift items given to the constructor and passes each tapped item to the listener.
 * onCreateView inflates the layout and finds the grid. onActivityCreated, which runs afterwards,
 * builds the adapter and click handling, but only when an activity was supplied. With the
 * no-argument constructor, activity stays null and the grid gets no adapter.
 */
package com.jaltanex.angela.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.FragmentGiftGridAdapterTwo;
import com.jaltanex.angela.interfaces.OnGiftSelectedTwo;
import com.jaltanex.angela.models.GridItemsCopy;

@SuppressLint("ValidFragment")
public class FragmentGridGiftTwo extends Fragment {

    public GridView gridView;
    public FragmentGiftGridAdapterTwo adapter;
    /**
     * Starts empty, so the adapter never receives null when the no-argument constructor is used.
     */
    public GridItemsCopy[] items = new GridItemsCopy[0];
    public Activity activity;
    public OnGiftSelectedTwo listener;

    public FragmentGridGiftTwo() {
    }

    @SuppressLint("ValidFragment")
    public FragmentGridGiftTwo(GridItemsCopy[] items, Activity activity, OnGiftSelectedTwo listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null) {

            adapter = new FragmentGiftGridAdapterTwo(activity, items);
            if (gridView != null)
                gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Refreshes the grid after the listener runs, so the cells are redrawn.
                    listener.onGiftSelected(adapter.getItem(position));
                    adapter.notifyDataSetChanged();

                }
            });

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_gift, container, false);

        gridView = rootView.findViewById(R.id.gv_gift_grid);

        return rootView;
    }


}
