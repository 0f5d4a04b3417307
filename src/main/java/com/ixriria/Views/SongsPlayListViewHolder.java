/*
 * Binds a SongItem to one list row and turns taps into calls on the adapter's Callback: the row, a
 * long press, the download button, or a choice in the popup opened by the more button. setSongItem
 * must run before any tap, because every callback passes the item and position stored there. A
 * recycled holder reports its latest bind.
 */
package com.ixriria.Views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixriria.Adapters.SongsPlayListAdapter;
import com.ixriria.Data.SongItem;
import com.ixriria.R;

/**
 * One row of the song list. Its menu reports the action types that MainActivity.onItemClick
 * reads: 1 ringtone, 2 notification, 3 alarm, 4 share, 6 track info.
 */
public class SongsPlayListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {
    private final Context context;
    private final SongsPlayListAdapter.Callback callback;
    private final TextView title;
    private final View more;
    private SongItem songItem;
    private int position;

    public SongsPlayListViewHolder(View itemView, Context context, SongsPlayListAdapter.Callback callback) {
        super(itemView);
        this.context = context;
        this.callback = callback;
        title = itemView.findViewById(R.id.song_title);
        more = itemView.findViewById(R.id.more);
        // A tap on the row itself reaches the default branch of onClick.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // The download view is not kept in a field; its id alone is enough for onClick to tell it
        // apart.
        itemView.findViewById(R.id.download).setOnClickListener(this);
        more.setOnClickListener(this);
    }

    public void setSongItem(SongItem songItem, int position) {
        this.songItem = songItem;
        this.position = position;
        title.setText(songItem.getTitle());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download:
                callback.onDownloadButtonClick(position, songItem);
                break;
            case R.id.more:
                // A new popup is anchored to the more button on every tap.
                PopupMenu popupMenu = new PopupMenu(context, more);
                popupMenu.inflate(R.menu.audio_context_menu);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            default:
                callback.onItemClickListener(position, songItem);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        callback.onItemLongClickListener(position, songItem);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_ringtone:
                callback.onItemClick(1, songItem, position);
                return true;
            case R.id.set_notification:
                callback.onItemClick(2, songItem, position);
                return true;
            case R.id.set_alarm:
                callback.onItemClick(3, songItem, position);
                return true;
            case R.id.share_song:
                callback.onItemClick(4, songItem, position);
                return true;
            case R.id.track_info:
                callback.onItemClick(6, songItem, position);
                return true;
            default:
                // Returning false for any other item leaves it unconsumed.
                return false;
        }
    }
}
