/*
 * Shows an array of sticker items in a four-column grid and passes the tapped item to a listener.
 * The three-argument constructor stores the items, activity and listener. onCreateView inflates
 * the layout and finds the grid. onActivityCreated runs after it, builds the adapter from the
 * stored items and attaches the click handler, so the grid must already exist by then.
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
import com.jaltanex.angela.adapter.FragmentStickerAdapter;
import com.jaltanex.angela.interfaces.OnGiftSelectedTwo;
import com.jaltanex.angela.models.GridItemsCopy;

@SuppressLint("ValidFragment")
public class FragmentStickers extends Fragment
{
    public GridItemsCopy[] items = new GridItemsCopy[0];
    public FragmentStickerAdapter adapter;
    public GridView gridView;
    public Activity activity;
    public OnGiftSelectedTwo listener;

    public FragmentStickers() {
    }

    public FragmentStickers(GridItemsCopy[] items, Activity activity, OnGiftSelectedTwo listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The no-argument constructor leaves activity null; in that case no adapter or click
        // handler is set and the grid stays empty.
        if(activity!=null) {
            adapter = new FragmentStickerAdapter(activity, items);
            if(gridView!=null)
                gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position is used as an index into the adapter, and that item is
                    // passed to the listener as the selected gift.
                    listener.onGiftSelected(adapter.getItem(position));
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_gift, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_gift_grid);
        // The column count is fixed here in code and is set before any adapter is attached.
        gridView.setNumColumns(4);
        return view;
    }


}
