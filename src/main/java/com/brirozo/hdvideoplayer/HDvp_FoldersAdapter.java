/*
 * Binds a list of HDvp_Folder objects to RecyclerView rows that show a folder name, a video count,
 * a new-folder marker and a selected background. Selection is kept in a SparseBooleanArray keyed
 * by adapter position. toggleSelection flips one position and refreshes that row, onBindViewHolder
 * reads the array to pick the background, and getSelectedItems and getSelectedItemCount report it.
 * The list is held by reference, so removeItem also changes the caller's list.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HDvp_FoldersAdapter extends RecyclerView.Adapter<HDvp_FoldersAdapter.FolderViewHolder> {

    private List<HDvp_Folder> HDvpFolders;
    private Context context;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public HDvp_FoldersAdapter(Context context, List<HDvp_Folder> HDvpFolders) {
        this.context = context;
        this.HDvpFolders = HDvpFolders;
    }

    /**
     * Upper-cases only the first character, e.g. "movies" becomes "Movies". An empty string is
     * returned unchanged, and a null name makes length() throw, which the catch turns into
     * returning null.
     */
    private String capitalFirstLatter(String string) {
        try {
            if (string.length() > 0) {
                return string.substring(0, 1).toUpperCase() + string.substring(1);
            }
        } catch (Exception e) {
            return string;
        }
        return string;
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return HDvpFolders.size();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // Positions come out in ascending order, since SparseBooleanArray keeps its keys sorted.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        HDvp_Folder folder = HDvpFolders.get(position);
        // A folder named "0" is labelled Internal Storage instead of its raw name.
        if(folder.getName().equals("0")) {
            holder.folderName.setText("Internal Storage");
        }
        else
            holder.folderName.setText(capitalFirstLatter(folder.getName()));
        // Counts of 0 or 1 take the singular, e.g. 1 gives "1 Video" and 3 gives "3 Videos".
        if (folder.getTotalVideos() <= 1) {
            holder.totalVideos.setText(folder.getTotalVideos() + " Video");
        } else {
            holder.totalVideos.setText(folder.getTotalVideos() + " Videos");
        }

        // Both branches set the background, so a recycled view never keeps the state of the row it
        // showed before.
        if (selectedItems.get(position, false)) {
            holder.setItemActivated();
        } else {
            holder.setItemDeactivated();
        }

        if (folder.getNewFolder()) {
            holder.newFolderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newFolderIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folder_item, viewGroup, false);

        return new FolderViewHolder(itemView);
    }

    /**
     * notifyItemRemoved animates just this row instead of rebinding the whole list.
     */
    public void removeItem(int position) {
        HDvpFolders.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            // Deleting rather than storing false keeps getSelectedItemCount equal to the number of
            // selected rows.
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }


    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView folderName;
        TextView totalVideos;
        ImageView newFolderIcon;

        FolderViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.folder_item_layout);
            folderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            totalVideos = (TextView) itemView.findViewById(R.id.tv_total_videos);
            newFolderIcon = (ImageView) itemView.findViewById(R.id.tv_folder_new);

        }

        public void setItemActivated() {
            itemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            itemLayout.setBackgroundResource(R.color.back);
        }


    }
}
