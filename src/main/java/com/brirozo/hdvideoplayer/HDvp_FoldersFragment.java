/*
 * Shows the device's video folders in a RecyclerView: a tap opens the folder's video list, and a
 * long press starts a contextual action mode for selecting, deleting or viewing details of
 * folders. Every touch goes through the item-touch listener to a GestureDetector, which sends
 * single taps to onClick and long presses to the action mode, while the adapter keeps the
 * selection. The folder list is the same object as HDvp_MainActivity's static list, and deletions
 * run in an AsyncTask that then asks the activity to reload. When a folder opens, the scroll
 * position is saved in a static field of the activity, and it is restored once the view state
 * comes back.
 */
package com.brirozo.hdvideoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HDvp_FoldersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener,
        ActionMode.Callback, View.OnClickListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    private HDvp_MyRecyclerView rvFolders;
    private Context context;

    /**
     * Starts as an empty list, but onCreateView swaps it for the activity's static list, so the
     * adapter and the activity share one object until onRefresh points the activity field at a new
     * list.
     */
    private List<HDvp_Folder> HDvpFolders = new ArrayList<>();
    /**
     * Non-null only while the selection action mode is active; onClick and the long-press handler
     * use it to choose between selecting and opening, and onDestroyActionMode clears it.
     */
    private ActionMode actionMode;
    private HDvp_FoldersAdapter HDvpFoldersAdapter;
    private GestureDetectorCompat gestureDetector;
    HDvp_GoogleAds ads;

    View view;

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // Only one action mode runs at a time, and a long press on empty space (no child under
            // the finger) is ignored.
            if (actionMode != null || view == null) {
                return;
            }
            // Start the CAB with this fragment as its ActionMode.Callback
            actionMode = getActivity().startActionMode(HDvp_FoldersFragment.this);
            int idx = rvFolders.getChildAdapterPosition(view);
            myToggleSelection(idx);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // findChildViewUnder returns null for a tap between or below the items, so onClick has
            // to handle a null view.
            HDvp_FoldersFragment.this.onClick(rvFolders.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Requires actionMode to be non-null; the title shows the new count after the toggle, for
     * example "2" after a second folder is picked.
     */
    private void myToggleSelection(int idx) {

        HDvpFoldersAdapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, HDvpFoldersAdapter.getSelectedItemCount()));
    }

    public static HDvp_FoldersFragment newInstance() {
        return new HDvp_FoldersFragment();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        // These positions are captured now and read later by the dialog's OK listener.
        final List<Integer> selectedItems = HDvpFoldersAdapter.getSelectedItems();

        switch (item.getItemId()) {
            case R.id.menu_delete:

                ads.caclulateIntersialAds();


                 final Dialog deleteDialog; View dialoglayout;
                dialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete,null);
                TextView deleteMessage = (TextView)dialoglayout.findViewById(R.id.message);
                TextView titletext = (TextView) dialoglayout.findViewById(R.id.title_text);
                titletext.setText(getResources().getString(R.string.delete_folder));
                deleteMessage.setText(getResources().getString(R.string.this_will_delete_folder));
                Button buttondialogdeleteok = (Button)dialoglayout.findViewById(R.id.btn_ok);
                Button buttondialogdeletecancel = (Button)dialoglayout.findViewById(R.id.btn_cancel);
                deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(dialoglayout);
                deleteDialog.show();
                buttondialogdeleteok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> foldersToDelete = new ArrayList<>();
                        // Goes from the last selected position to the first, reading each folder's
                        // path before its item is removed from the adapter.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {

                            int idx = selectedItems.get(i);
                            foldersToDelete.add(HDvpFolders.get(idx).getPath());
                            HDvpFoldersAdapter.removeItem(idx);
                        }
                        // The files are deleted off the UI thread; finishing the mode then calls
                        // onDestroyActionMode, which clears the selection.
                        new AsyncDeleteFolders().execute(foldersToDelete);
                        deleteDialog.dismiss();
                        mode.finish();
                    }
                });
                buttondialogdeletecancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });


                return true;
            case R.id.menu_details:

                ads.caclulateIntersialAds();

                View detaildialoglayout;
                final Dialog detailDialog;

                // A single selection shows that folder's name, path, video count and size; more
                // than one shows only the count and the total size.
                if (HDvpFoldersAdapter.getSelectedItemCount() == 1) {

                    detaildialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                    TextView foldername = (TextView) detaildialoglayout.findViewById(R.id.folder_name);
                    TextView folderpath = (TextView) detaildialoglayout.findViewById(R.id.folder_path);
                    TextView totalvideos = (TextView) detaildialoglayout.findViewById(R.id.total_videos);
                    TextView foldersize = (TextView) detaildialoglayout.findViewById(R.id.HDvpSize);
                    Button detailbuttonok = (Button) detaildialoglayout.findViewById(R.id.btn_ok);
                    // With exactly one selected item, this loop runs once.
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int idx = selectedItems.get(i);
                        foldername.setText(HDvpFolders.get(idx).getName());
                        folderpath.setText(HDvpFolders.get(idx).getPath());
                        totalvideos.setText(String.format(Locale.US, "%d", HDvpFolders.get(idx).getTotalVideos()));
                        foldersize.setText(HDvp_TheUtility.humanReadableByteCount(HDvpFolders.get(idx).getTotalSize(), false));

                    }
                    detailDialog = new Dialog(getActivity());
                    detailDialog.setContentView(detaildialoglayout);
                    detailDialog.show();
                    detailbuttonok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailDialog.dismiss();
                        }
                    });
                } else {


                    detaildialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    TextView totalSelectedVideoSize = (TextView) detaildialoglayout.findViewById(R.id.video_size);
                    Button detailbuttonok = (Button) detaildialoglayout.findViewById(R.id.btn_ok);
                    TextView totalSelectedFolders = (TextView) detaildialoglayout.findViewById(R.id.total_selected);
                    totalSelectedFolders.setText("" + HDvpFoldersAdapter.getSelectedItemCount());
                    long totalSelectedFoldersSize = 0;

                    // Adds up the sizes of the selected folders: 1000 and 2500 bytes give 3500,
                    // which humanReadableByteCount then formats with its flag set to false.
                    for (int i = selectedItems.size() - 1; i >= 0; i--)
                    totalSelectedFoldersSize = totalSelectedFoldersSize + HDvpFolders.get(selectedItems.get(i)).getTotalSize();
                    totalSelectedVideoSize.setText(HDvp_TheUtility.humanReadableByteCount(totalSelectedFoldersSize, false));

                    detailDialog = new Dialog(getActivity());
                    detailDialog.setContentView(detaildialoglayout);
                    detailDialog.show();
                    detailbuttonok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailDialog.dismiss();
                        }
                    });
                }


            default:
                break;
        }

        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.menu_cab_folders, menu);
        // Returning true lets the action mode start with the delete and details items.
        return true;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folders, container, false);
        // Keeps a reference to the activity's list rather than a copy, so changes made here show
        // in HDvp_MainActivity.HDvpFolders.
        HDvpFolders = HDvp_MainActivity.HDvpFolders;

        HDvp_MainActivity activity = (HDvp_MainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        HDvpFoldersAdapter = new HDvp_FoldersAdapter(context, HDvpFolders);
        rvFolders = (HDvp_MyRecyclerView) view.findViewById(R.id.rv_folders);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFolders.setLayoutManager(mLayoutManager);
        rvFolders.setHasFixedSize(true);
        rvFolders.setAdapter(HDvpFoldersAdapter);
        rvFolders.addOnItemTouchListener(this);
        ads = new HDvp_GoogleAds(getActivity());
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(HDvp_FoldersFragment.this);
        // Posted so it runs after the layout is attached, which makes sure no refresh spinner is
        // showing when the list first appears.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        HDvpFoldersAdapter.clearSelections();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every touch is fed to the detector, and returning false lets the RecyclerView go on
        // scrolling and handling the event as usual.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onPause() {
        // Ends the selection mode when the fragment pauses, so a selection does not last across
        // leaving the screen.
        if (actionMode != null){
            actionMode.finish();
        }
        super.onPause();

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False means the menu built in onCreateActionMode is left unchanged.
        return false;
    }

    @Override
    public void onRefresh() {
        // The fragment's list is still the object taken in onCreateView; it is emptied here and
        // refilled below from the newly fetched folders, which are also stored in the activity's
        // static fields.
        HDvpFolders.clear();
        HDvp_VideosAndFoldersUtility mVideosAndFoldersUtility = new HDvp_VideosAndFoldersUtility(getActivity());
        HDvp_MainActivity.HDvpVideos = mVideosAndFoldersUtility.fetchAllVideos();
        HDvp_MainActivity.HDvpFolders = mVideosAndFoldersUtility.fetchAllFolders();
        List<String> mEmptyFoldersList = new ArrayList<>();
        // An empty list deletes nothing, but the task's onPostExecute still makes the activity
        // reload its lists and hides the spinner.
        AsyncDeleteFolders deleteFoldersTask = new AsyncDeleteFolders();
        deleteFoldersTask.execute(mEmptyFoldersList);
        swipeRefreshLayout.setRefreshing(true);
        HDvpFolders.addAll(HDvp_MainActivity.HDvpFolders);
        HDvpFoldersAdapter.notifyDataSetChanged();
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters come before lowercase ones.
        Collections.sort(HDvpFolders, new FolderNameComparator());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onResume() {
        super.onResume();
        HDvp_MainActivity activity = (HDvp_MainActivity) getActivity();
        activity.setActionBarTitle(getResources().getString(R.string.app_name));
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the scroll position saved in onClick when a folder was opened, but only when
        // one was saved and the list view exists.
        if (HDvp_MainActivity.lastscrollingposition != null && rvFolders != null){
            rvFolders.getLayoutManager().onRestoreInstanceState(HDvp_MainActivity.lastscrollingposition);
        }
    }

    /**
     * Deletes the paths in the first list argument on a background thread, then on the UI thread
     * asks the activity to reload its videos and folders; the fragment's context has to be an
     * HDvp_MainActivity for the cast in onPostExecute.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void>{


        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {
            HDvp_VideosAndFoldersUtility HDvpFoldersUtility = new HDvp_VideosAndFoldersUtility(context);
            // Only the first list passed to execute is used.
            HDvpFoldersUtility.deleteFolders(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            HDvp_MainActivity activity = (HDvp_MainActivity) context;
            activity.loadVideosAndFoldersList(true);
            swipeRefreshLayout.setRefreshing(false);

        }

        @Override
        protected void onPreExecute() {

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class FolderNameComparator implements Comparator<HDvp_Folder> {
        public int compare(HDvp_Folder f1, HDvp_Folder f2) {
            return f1.getName().compareTo(f2.getName());
        }
    }

    @Override
    public void onClick(View v) {

        if (v != null){
            v.playSoundEffect(SoundEffectConstants.CLICK);
        }

        // Runs for every click, even when the tap landed on no item.
        ads.caclulateIntersialAds();

        // Only a folder row's view starts an action, and its adapter position picks the folder.
        if (v != null && v.getId() == R.id.folder_item){
            int idx = rvFolders.getChildAdapterPosition(v);
            if (actionMode != null){
                myToggleSelection(idx);
                // Removing the last selected folder ends the action mode.
                if (HDvpFoldersAdapter.getSelectedItemCount() == 0){
                    actionMode.finish();
                }
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putString("folder_path", HDvpFolders.get(idx).getPath());
                mBundle.putString("folder_name", HDvpFolders.get(idx).getName());
                mBundle.putInt("folder_position", idx);
                HDvp_VideosListFragment videosListFragment = new HDvp_VideosListFragment();
                videosListFragment.setArguments(mBundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, 0)
                        .replace(R.id.flyt_show_frag, videosListFragment, "open_folder");
                // A back stack entry is added only when the stack is empty, so opening folders
                // from here never leaves more than one entry.
                if (getFragmentManager().getBackStackEntryCount() <= 0){
                    transaction.addToBackStack(null);
                }
                transaction.commit();
                // Saves the list's scroll state so that onViewStateRestored can bring it back when
                // the user returns.
                HDvp_MainActivity.lastscrollingposition= rvFolders.getLayoutManager().onSaveInstanceState();
            }
        }

    }
}
