/*
 * Fills a RecyclerView with rows inflated from item_video_greeting_list; holders only wrap the
 * inflated view, and binding leaves each row as inflated.
 */
package com.jaltanex.angela.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltanex.angela.R

class VideoGreetingsAdapter : RecyclerView.Adapter<VideoGreetingsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoGreetingsAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_video_greeting_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoGreetingsAdapter.ViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        // The count is fixed at ten and is not tied to any data.
        return 10
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item){


    }
}
