/*
 * Lists the videos of one folder, or all videos when the fragment has no arguments, and handles
 * taps, long-press multi-select and a contextual action bar for play, details and delete. Touches
 * reach a gesture detector through the RecyclerView's item-touch hook. A single tap plays the row,
 * or toggles its selection while an action mode is open; a long press opens the action mode.
 * Selections live in the adapter and are cleared whenever the action mode ends, including on
 * pause. Deletion removes rows from the list at once and deletes the files in a background task
 * that then asks the main activity to reload.
 */
package com.brirozo.hdvideoplayer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HDvp_VideosListFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener  {

    private Context context;

    /**
     * Replaced in onCreateView; with no folder arguments it becomes the main activity's static
     * list itself, so removals here change that shared list.
     */
    private List<HDvp_Video> HDvpVideos = new ArrayList<>();
    private HDvp_VideosAdapter HDvpVideosAdapter;
    private HDvp_MyRecyclerView rvVideos;
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;
    private View view;
    /**
     * Fragment arguments; non-null means folder mode, with the folder_path, folder_name and
     * folder_position keys read below.
     */
    private Bundle folderPath;
    HDvp_GoogleAds ads;

    /**
     * Upper-cases only the first character: "movies" gives "Movies", and an empty string is
     * returned as is. Any exception, such as from a null text, returns the input unchanged.
     */
    private String capitalFirstLatter(String text) {
        try {
            if (text.length() <= 0) {
                return text;
            }
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Turns raw touch events into tap and long-press actions on the row under the finger.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null over empty space; onClick ignores a null view.
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press while the action mode is open is ignored, and further selection goes
            // through taps.
            if (actionMode != null) {
                return;
            }

            if (view != null) {
                // The action mode must exist before myToggleSelection runs, because that method
                // writes the count into its title.
                actionMode = getActivity().startActionMode(HDvp_VideosListFragment.this);
                int idx = rvVideos.getChildAdapterPosition(view);
                myToggleSelection(idx);
                super.onLongPress(e);
            }

        }
    }


    public static HDvp_VideosListFragment newInstance() {
        return new HDvp_VideosListFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        folderPath = getArguments();
        // Folder mode queries videos for the given path; otherwise the list held by
        // HDvp_MainActivity is used directly.
        HDvpVideos = (folderPath != null)
                ? new HDvp_VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(folderPath.getString("folder_path"))
                : HDvp_MainActivity.HDvpVideos;

        HDvpVideosAdapter = new HDvp_VideosAdapter(context, HDvpVideos);
        rvVideos = (HDvp_MyRecyclerView) view.findViewById(R.id.rv_videos);
        ads = new HDvp_GoogleAds(getActivity());
        rvVideos.setAdapter(HDvpVideosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        rvVideos.addOnItemTouchListener(this);
        // The detector receives every touch from onInterceptTouchEvent and calls back into the
        // listener above.
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        ((HDvp_MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow on the shared static toolbar returns to the folders screen; this replaces
        // any navigation listener set on it earlier.
        HDvp_MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToFolders();
            }
        });

        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the RecyclerView keep handling scrolling, while the detector only
        // observes.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Toggles the row, then shows the new count in the action bar title; actionMode must be
     * non-null here.
     */
    private void myToggleSelection(int idx) {
        HDvpVideosAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, HDvpVideosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    /**
     * Menu item 0 is shown for exactly one selection and hidden for more; with zero selected its
     * visibility is left as it was.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (HDvpVideosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);

        } else if(HDvpVideosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);

        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Positions come back in ascending order from the adapter, and the loops below walk them
        // from last to first.
        final List<Integer> selectedItemIndices = HDvpVideosAdapter.getSelectedItems();

        switch (item.getItemId()) {
            case R.id.menu_play:
               ads.caclulateIntersialAds();
                // Plays the lowest selected position.
                playVideo(selectedItemIndices.get(0));
                return true;
            case R.id.menu_details:
                ads.caclulateIntersialAds();
                View convertView;
                Button btnOk;
                // With one selection every detail field is filled from that video; the loop runs
                // once because only one index exists.
                if (HDvpVideosAdapter.getSelectedItemCount() == 1) {

                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.video_title);
                    TextView tvName = (TextView) convertView.findViewById(R.id.video_name);
                    TextView tvPath = (TextView) convertView.findViewById(R.id.video_path);
                    TextView tvDate = (TextView) convertView.findViewById(R.id.video_date_added);
                    TextView tvMimeType = (TextView) convertView.findViewById(R.id.video_mime);
                    TextView tvResolution = (TextView) convertView.findViewById(R.id.video_resolution);
                    TextView tvDuration = (TextView) convertView.findViewById(R.id.video_duration);
                    TextView tvSize = (TextView) convertView.findViewById(R.id.video_size);
                    btnOk = (Button) convertView.findViewById(R.id.btn_ok);
                    for (int i = selectedItemIndices.size() - 1; i >= 0; i--) {
                        int position = selectedItemIndices.get(i);
                        tvTitle.setText(HDvpVideos.get(position).getTitle());
                        tvName.setText(HDvpVideos.get(position).getName());
                        tvPath.setText(HDvpVideos.get(position).getData());
                        tvDate.setText(HDvpVideos.get(position).getDateAdded());
                        tvMimeType.setText(HDvpVideos.get(position).getMime());
                        tvResolution.setText(HDvpVideos.get(position).getResolution());
                        tvDuration.setText(HDvpVideos.get(position).getDuration());
                        tvSize.setText(HDvpVideos.get(position).getSizeReadable());
                    }
                }else {
                    // Sums the raw byte sizes of all selected videos before formatting; two videos
                    // of 1,000 and 2,000 bytes pass 3,000 to humanReadableByteCount.
                    long size = 0;

                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView tvSize = (TextView) convertView.findViewById(R.id.video_size);
                    btnOk = (Button) convertView.findViewById(R.id.btn_ok);
                    TextView tvSelected = (TextView) convertView.findViewById(R.id.total_selected);
                    tvSelected.setText(HDvpVideosAdapter.getSelectedItemCount() + "");

                    for (int i = selectedItemIndices.size() - 1; i >= 0; i--) {
                        int position = selectedItemIndices.get(i);
                        size = size + HDvpVideos.get(position).getSize();
                    }
                    tvSize.setText(HDvp_TheUtility.humanReadableByteCount(size, false));
                }

                // One dialog serves either layout, because btnOk was looked up in whichever view
                // was inflated. The break leads to return false, and the action mode stays open
                // behind the dialog.
                final Dialog updateDialog = new Dialog(getActivity());
                updateDialog.setContentView(convertView);

                updateDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                    }
                });

                break;
            case R.id.menu_delete:
                ads.caclulateIntersialAds();
                String title_text = getResources().getString(R.string.delete_video);
                String mess_text = getResources().getString(R.string.this_will_delete_video);

                View deleteView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView title =    (TextView) deleteView.findViewById(R.id.title_text);
                TextView message = (TextView)   deleteView.findViewById(R.id.message);
                title.setText(title_text);
                message.setText(mess_text);
                btnOk = (Button) deleteView.findViewById(R.id.btn_ok);
                Button btnCan = (Button) deleteView.findViewById(R.id.btn_cancel);


                // Deletion happens only when OK is pressed; Cancel just closes the dialog and
                // keeps the selection.
                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(deleteView);

                deleteDialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<Long> videosId = new ArrayList<>();
                        // Removing from the highest position down keeps lower positions valid.
                        // With selection [1, 3], row 3 goes first and row 1 is still row 1; in
                        // ascending order 3 would shift to 2 and the wrong video would go. Each id
                        // is read before its row is removed.
                        for (int i = selectedItemIndices.size() - 1; i >= 0; i--) {
                            int idx = selectedItemIndices.get(i);
                            videosId.add(HDvpVideos.get(idx).get_ID());
                            HDvpVideosAdapter.removeItem(idx);
                        }
                        // The id list is wrapped in a one-element array for the raw task's
                        // varargs; file deletion runs in the background after the rows have
                        // already left the screen.
                        new AsyncDeleteVideos().execute(new List[]{videosId});
                        deleteDialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which clears the selection,
                        // whose positions are stale after the removals.
                        mode.finish();
                    }
                });

                btnCan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        deleteDialog.dismiss();

                    }
                });

                return true;
        }
        return false;
    }

    /**
     * Nulling actionMode lets the next long press start a new one.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        HDvpVideosAdapter.clearSelections();
    }

    /**
     * Returns early when the fragment is detached or the position is negative, such as the -1 that
     * getChildAdapterPosition gives for a view without an adapter position.
     */
    private void playVideo(int position) {


        if (!isAdded() || position < 0)
            return;

        // Below Android 6.0 playback starts directly; from 6.0 on it requires that the app may
        // modify system settings.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {

            Intent intent = new Intent(getActivity(), HDvp_VideoPlayerActivity.class);
            if (HDvpVideos.get(position).getData() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                // The player receives the whole list, cast to Serializable, together with the
                // starting index.
                bundle.putSerializable("video_list", (Serializable) HDvpVideos);
                intent.putExtra("video_info", bundle);
                startActivity(intent);
                // Marks the video as played under its id string, which hides its new marker on the
                // next bind.
                HDvp_Preferance.setIsPlayVideo(getActivity(),true,HDvpVideos.get(position).get_ID()+"");
            }
        }else {
            boolean canWrite = Settings.System.canWrite(getActivity());
            if (canWrite) {
                if (view != null) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                }
                Intent intent = new Intent(getActivity(), HDvp_VideoPlayerActivity.class);
                if (HDvpVideos.get(position).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", position);
                    bundle.putSerializable("video_list", (Serializable) HDvpVideos);
                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                    HDvp_Preferance.setIsPlayVideo(getActivity(),true,HDvpVideos.get(position).get_ID()+"");
                }

            }else {

                    // Without the permission, this opens the system screen where it can be granted
                    // for this package and shows a short hint; the video is not played.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:com.brirozo.hdvideoplayer"));
                    startActivity(intent);
                Toast.makeText(context,"Please allow this permission after access video player",Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onPause() {
        // Ending an open action mode here also clears the selection.
        if(actionMode != null)
            actionMode.finish();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The ad call runs on every tap, including taps on empty space, before the view is
        // checked.
        ads.caclulateIntersialAds();
        if(v != null) {
            // Only taps on a row root with id video_item are handled.
            if (v.getId() == R.id.video_item) {
                int idx = rvVideos.getChildAdapterPosition(v);
                if (actionMode != null) {
                    myToggleSelection(idx);
                    // invalidate reruns onPrepareActionMode so the menu matches the new count;
                    // when the last row is deselected, the mode is finished.
                    actionMode.invalidate();
                    if (HDvpVideosAdapter.getSelectedItemCount() == 0)
                        actionMode.finish();
                } else {
                    playVideo(idx);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the capitalized folder name in folder mode, otherwise the all-videos
        // string.
        if (folderPath != null)
            ((HDvp_MainActivity) getActivity()).setActionBarTitle(
                    capitalFirstLatter(folderPath.get("folder_name").toString()));
        else
            ((HDvp_MainActivity) getActivity()).setActionBarTitle(
                    getResources().getString(R.string.all_videos));
        // The root view needs focus to receive key events for the back-key listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {


                // Reacts on key release only, so one back press returns once; returning true
                // consumes it so the default back handling does not run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    returnToFolders();
                    return true;
                }
                return false;
            }
        } );
        // Rebinds the rows on return, so played flags set while the player was open update the new
        // markers.
        if(HDvpVideosAdapter != null)
            HDvpVideosAdapter.notifyDataSetChanged();
    }
    /**
     * Clears the folder's new flag when every video in it has been played, then shows the folders
     * screen.
     */
    void returnToFolders() {

        // Starts true and drops to false at the first unplayed video; an empty list leaves it
        // true.
        boolean flagNew = true;
        for (int j = 0; j < HDvpVideos.size(); j++) {
            if (!HDvp_Preferance.getIsPalayVideo(getActivity(), HDvpVideos.get(j).get_ID() + "")) {
                flagNew = false;
                break;
            }

        }
        if(flagNew && getArguments() != null){
            int index = getArguments().getInt("folder_position");
            // folder_position is bounds-checked against the shared folder list before the folder
            // is updated.
            if (index >= 0 && index < HDvp_MainActivity.HDvpFolders.size()) {

                HDvp_Folder folder = HDvp_MainActivity.HDvpFolders.get(index);
                folder.setNewFolder(false);
                HDvp_MainActivity.HDvpFolders.set(index, folder);
            }

        }
        Random rn = new Random();
        // nextInt(5) yields 0 to 4, so ads.intersial() is called on about one return in five.
        int randomNo = rn.nextInt(5);
        if(randomNo ==2)
            ads.intersial();
        HDvp_GoogleIntAds.getInstance(getActivity());

        // Replaces this fragment in the container with the folders fragment under the tag "home".
        getActivity().getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, HDvp_FoldersFragment.newInstance(), "home").commit();

    }

    /**
     * Raw AsyncTask whose first parameter is a list of video ids; it deletes them in the
     * background, then asks the main activity to reload.
     */
    public class AsyncDeleteVideos extends AsyncTask {
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            return deleteVideosInBackground((List[]) params);
        }

        @SafeVarargs
        protected final Void deleteVideosInBackground(List<Long>... params) {
            new HDvp_VideosAndFoldersUtility(context).deleteVideos(params[0]);
            return null;
        }

        /**
         * The background result is always null; it is cast to Void only to match onVideosDeleted.
         */
        protected void onPostExecute(Object obj) {
            onVideosDeleted((Void) obj);
        }

        /**
         * context is the activity taken in onCreateView and is cast to HDvp_MainActivity to call
         * loadVideosAndFoldersList(true).
         */
        protected void onVideosDeleted(Void voidObj) {
            ((HDvp_MainActivity) context).loadVideosAndFoldersList(true);
        }
    }

}
