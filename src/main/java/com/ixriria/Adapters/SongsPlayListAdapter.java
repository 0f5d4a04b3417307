/*
 * Feeds a RecyclerView with SongItem rows. Each row is inflated from audio_list_row into a
 * SongsPlayListViewHolder, which also receives the context and the current callback. Binding a row
 * hands the holder its item and position, and row events go out through Callback.
 */
package com.ixriria.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixriria.Data.SongItem;
import com.ixriria.R;
import com.ixriria.Views.SongsPlayListViewHolder;

import java.util.ArrayList;

public class SongsPlayListAdapter extends RecyclerView.Adapter<SongsPlayListViewHolder> {
    /**
     * Starts empty so the list shows nothing before setDataList; that method keeps the caller's
     * list itself, not a copy.
     */
    private ArrayList<SongItem> songItemArrayList = new ArrayList<>();
    private Context context;
    private Callback callback;

    public SongsPlayListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(ArrayList<SongItem> songItemArrayList){
        this.songItemArrayList = songItemArrayList;
        notifyDataSetChanged();
    }

    /**
     * Holders get the callback only when they are created, so set it before rows appear; older
     * holders keep the previous one.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public SongsPlayListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new SongsPlayListViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_list_row,viewGroup,false)
        ,context,callback);
    }

    @Override
    public void onBindViewHolder(@NonNull SongsPlayListViewHolder songsPlayListViewHolder, int i) {
        SongItem songItem = songItemArrayList.get(i);
        songsPlayListViewHolder.setSongItem(songItem,i);
    }

    @Override
    public int getItemCount() {
        return songItemArrayList.size();
    }

    public interface Callback{
        void onDownloadButtonClick(int position,SongItem songItem);
        void onItemLongClickListener(int position,SongItem songItem);
        void onItemClickListener(int position,SongItem songItem);

        void onItemClick(int type, SongItem songItem, int position);
    }
}
