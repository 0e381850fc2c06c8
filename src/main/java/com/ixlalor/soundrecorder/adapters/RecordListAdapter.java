/*
 * Binds rows of a recordings cursor to list items and switches each row between an idle look, a
 * highlighted playing look with a progress bar and elapsed/total time, and an edit look with a
 * checkbox whose state lives in a map keyed by record id. Mode changes go through updateState,
 * which resets playback fields or arms a slide/fade animation and then calls notifyDataSetChanged
 * so bindView redraws the visible rows. A bind also starts a background task on the serial
 * executor that loads the row's mark points and shows or hides its flag icon, unless a task for
 * the same record is still running. The player drives the playing row through setCurrentHoldView,
 * updateItemView and setPasue, and while scanning bindView leaves rows untouched.
 */
package com.ixlalor.soundrecorder.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.lib.widget.button.OPCheckBox;
import com.ixlalor.soundrecorder.DateTime;
import com.ixlalor.soundrecorder.R;
import com.ixlalor.soundrecorder.Tools;
import com.ixlalor.soundrecorder.databases.MarkPoint;
import com.ixlalor.soundrecorder.databases.MarkPointDao;
import com.ixlalor.soundrecorder.widget.PlaySeekBar;
import com.ixlalor.soundrecorder.widget.RecordListView;
import com.ixlalor.soundrecorder.widget.SoundPlayIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecordListAdapter extends CursorAdapter {
    private static final String TAG = "RecordListAdapter";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_EDIT = 2;
    /**
     * While true, bindView returns without touching the recycled view.
     */
    private boolean isScanning = false;
    private int mState = STATE_IDLE;
    /**
     * Set when entering or leaving edit mode so the next binds animate the checkbox instead of
     * placing it; cleared when any of those animations ends.
     */
    private boolean mAnimRunn = false;
    /**
     * Id of the record being played; -1 means none. bindView compares each row's id with it.
     */
    private long recordId = -1;
    /**
     * Because views are recycled, bindView reassigns this whenever it binds a holder to the
     * playing record.
     */
    private HoldView mCurrentHoldView;
    /**
     * Horizontal positions of the checkbox layout outside and inside edit mode; showCheckbox
     * animates between them.
     */
    private int mAnimX = 0;
    private int mEditPadding = 0;
    /**
     * Elapsed playback time, shown on the playing row whenever it is rebound.
     */
    private long mCurrenTime = 0;
    private boolean isPlaying = false;
    /**
     * Every value stored is true and unchecking removes the key, so the map's size is the number
     * of checked rows.
     */
    private HashMap<Long, Boolean> mChecks = new HashMap<Long, Boolean>();
    /**
     * Snapshot taken by clearCheckId so updateCheckId can restore checks for records that still
     * exist.
     */
    private HashMap<Long, Boolean> mTmpChecks = new HashMap<Long, Boolean>();
    private MarkPointDao markPointDao; // mark point dao
    private RecordListView mRecordListView;

    /**
     * Reads both pixel offsets once from dimension resources.
     */
    public RecordListAdapter(Context context, Cursor c) {
        super(context, c);
        markPointDao = MarkPointDao.getInstance(context);
        mAnimX = context.getResources().getDimensionPixelOffset(R.dimen.name_layout_padding);
        mEditPadding = context.getResources().getDimensionPixelOffset(R.dimen.name_layout_padding_edit);
    }

    public void setRecordListView(RecordListView mRecordListView) {
        this.mRecordListView = mRecordListView;
    }

    /**
     * Caches the child views in a HoldView set as the view's tag, so bindView reaches them without
     * further lookups.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        HoldView holdView = new HoldView();
        View view = LayoutInflater.from(context).inflate(R.layout.op_record_list_item, null);
        holdView.filename = (TextView) view.findViewById(R.id.id_file_name);
        holdView.date = (TextView) view.findViewById(R.id.id_date);
        holdView.totaltime = (TextView) view.findViewById(R.id.id_total_time);
        holdView.flagView = (ImageView) view.findViewById(R.id.id_sigin_flag);
        holdView.checkBox = (OPCheckBox) view.findViewById(R.id.id_checkbox);
        holdView.checkLayout = view.findViewById(R.id.id_checkbox_layout);
        holdView.playView = (SoundPlayIconView) view.findViewById(R.id.id_playing_flag);
        holdView.progress = (PlaySeekBar) view.findViewById(R.id.id_progress);
        view.setTag(holdView);
        return view;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        if (!isScanning) {
            HoldView holdView = (HoldView) view.getTag();
            // Columns are read by position: 0 id, 1 date in seconds (60 becomes 60000 ms), 3 file
            // path, 4 duration.
            long date = cursor.getLong(1) * 1000;
            String filepath = cursor.getString(3);
            long duration = cursor.getLong(4);
            holdView.recordId = cursor.getLong(0);
            holdView.duration = duration;
            holdView.filename.setText(com.ixlalor.soundrecorder.Tools.getFileNameWithoutExtension(filepath));
            holdView.date.setText(DateTime.formatDate(date, "yyyy-MM-dd"));
            // Edit mode greys the row, hides playback widgets and shows the checkbox, sliding it
            // in while an animation is armed or placing it directly otherwise.
            if (mState == STATE_EDIT) {
                holdView.totaltime.setText(com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) duration));
                holdView.totaltime.setTextColor(context.getResources().getColor(R.color.op_record_file_name_date));
                holdView.filename.setTextColor(context.getResources().getColor(R.color.op_record_file_name_date));
                holdView.date.setTextColor(context.getResources().getColor(R.color.op_record_file_name_date));
                holdView.flagView.setBackgroundResource(R.drawable.op_sound_sigin_small_svg);
                holdView.playView.setVisibility(View.GONE);
                holdView.progress.setVisibility(View.GONE);
                if (mAnimRunn) {
                    showCheckbox(holdView.checkLayout, holdView.checkBox, true);
                } else {
                    holdView.checkLayout.setX(mEditPadding);
                    holdView.checkBox.setAlpha(1.0f);
                    holdView.checkBox.setVisibility(View.VISIBLE);
                }
                // Taken from mChecks because the recycled view may still show another record's
                // check.
                holdView.checkBox.setChecked(isChecked(holdView.recordId));
                view.setClickable(true);
                final HoldView mHolder = holdView;
                // A click flips the checkbox and the map together, then reports the new count to
                // the list view for its action title.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mHolder.checkBox.isChecked()) {
                            mHolder.checkBox.setChecked(false);
                            mChecks.remove(mHolder.recordId);
                        } else {
                            mHolder.checkBox.setChecked(true);
                            mChecks.put(mHolder.recordId, true);
                        }
                        if (mRecordListView != null) {
                            mRecordListView.updateActionTitle(getCheckedSize());
                        }
                    }
                });
            } else {
                // Outside edit mode the row is not clickable and the checkbox is hidden, animated
                // out if armed.
                view.setClickable(false);
                if (mAnimRunn) {
                    showCheckbox(holdView.checkLayout, holdView.checkBox, false);
                } else {
                    holdView.checkLayout.setX(mAnimX);
                    holdView.checkBox.setAlpha(0f);
                    holdView.checkBox.setVisibility(View.GONE);
                }
                // The row for the playing record gets elapsed time over total on two lines, a
                // progress bar and the playing colours.
                if (holdView.recordId == recordId) {
                    mCurrentHoldView = holdView;
                    holdView.totaltime
                            .setText(com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) mCurrenTime) + "\n"
                                    + com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) duration));
                    holdView.progress.setMax((int) duration);
                    holdView.progress.setProgress((int) mCurrenTime);
                    holdView.totaltime
                            .setTextColor(context.getResources().getColor(R.color.op_record_file_name_date_playing));
                    holdView.filename
                            .setTextColor(context.getResources().getColor(R.color.op_record_file_name_date_playing));
                    holdView.date.setTextColor(context.getResources().getColor(R.color.op_record_file_name_date_playing));
                    // Uses the mark points already in the holder; if the task has not finished,
                    // onPostExecute pushes them later.
                    mCurrentHoldView.progress.setMarkPoints(holdView.markPoints);
                    holdView.playView.setVisibility(View.VISIBLE);
                    holdView.playView.pauseOrstart(isPlaying);
                    holdView.flagView.setBackgroundResource(R.drawable.op_sound_sigin_small_playing_svg);
                    holdView.progress.setVisibility(View.VISIBLE);
                } else {

                    // Every other row is reset, which matters when the recycled view last showed
                    // the playing record.
                    holdView.progress.setMax((int) duration);
                    holdView.progress.setProgress(0.0f);
                    holdView.playView.setVisibility(View.GONE);
                    holdView.totaltime
                            .setTextColor(context.getResources().getColor(R.color.op_record_file_name_date));
                    holdView.filename
                            .setTextColor(context.getResources().getColor(R.color.op_record_file_name_date));
                    holdView.date.setTextColor(context.getResources().getColor(R.color.op_record_file_name_date));
                    holdView.flagView.setBackgroundResource(R.drawable.op_sound_sigin_small_svg);
                    holdView.progress.setVisibility(View.GONE);
                    holdView.totaltime.setText(com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) duration));

                }
            }
            // Uses whatever list the holder has at bind time; the task started below replaces it.
            if (holdView.markPoints.size() > 0) {
                holdView.flagView.setAlpha(1f);
            } else {
                holdView.flagView.setAlpha(0f);
            }
            // A rebind during a running task for the same record starts none; each task queries
            // the record id the holder had when the task was created. SERIAL_EXECUTOR
            // runs the tasks one at a time in submission order.
            if (holdView.mGetSignFlagTask == null || !holdView.mGetSignFlagTask.isRunning
                    || holdView.mGetSignFlagTask.mRecordId != holdView.recordId) {
                holdView.mGetSignFlagTask = new GetSignFlagTask(holdView);
                holdView.mGetSignFlagTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * An id absent from the map counts as unchecked.
     */
    private boolean isChecked(long id) {
        Boolean ischeck = mChecks.get(id);
        return ischeck != null ? ischeck : false;
    }

    /**
     * delete check item ,if record is delete then delete check item
     * 
     * @param recordid
     */
    public void deleteCheckById(long recordid) {
        Boolean checklist = mChecks.get(recordid);
        if (checklist != null && checklist) {
            mChecks.remove(recordid);
        }
    }

    /**
     * Meant to follow clearCheckId: the caller re-checks each id that still exists, so checks on
     * removed records drop out. Does nothing outside edit mode.
     */
    public void updateCheckId(long id) {
        if (this.mState == RecordListAdapter.STATE_EDIT) {
            if (mTmpChecks.containsKey(id)) {
                mChecks.put(id, true);
            }
        }
    }

    /**
     * Only in edit mode: moves the current checks into the snapshot and empties the live map.
     */
    public void clearCheckId() {
        if (this.mState == RecordListAdapter.STATE_EDIT) {
            mTmpChecks.clear();
            mTmpChecks.putAll(mChecks);
            mChecks.clear();
        }
    }

    /**
     * get checked list size
     */
    public int getCheckedSize() {
        return mChecks.size();
    }

    /**
     * get checked list
     */
    public Iterator<Long> getChecklist() {
        // The iterator is backed by the live key set, so mChecks must not change while it is in
        // use.
        return mChecks.keySet().iterator();
    }

    private void clearCheched() {
        mChecks.clear();
    }

    public void setScanState(boolean state) {
        isScanning = state;
    }

    /**
     * Nothing happens if the state is unchanged; mState is assigned only after the switch, so each
     * case can still test the previous state.
     */
    public void updateState(int state, boolean isAnim) {
        if (mState != state) {
            switch (state) {
                case STATE_IDLE:
                    // Switching to idle forgets the playing record and its elapsed time.
                    if (mCurrentHoldView != null || recordId != -1) {
                        mCurrenTime = 0;
                        isPlaying = false;
                        recordId = -1;
                        mCurrentHoldView = null;
                    }
                    // The slide-out is armed only when leaving edit mode with at least one row and
                    // isAnim false; setCurrentHoldView passes true, so stopping playback never
                    // arms it.
                    if (mState == STATE_EDIT && getCursor().getCount() > 0 && !isAnim) {
                        mAnimRunn = true;
                    }
                    // Checks are cleared on every switch to idle.
                    clearCheched();
                    notifyDataSetChanged();
                    break;
                case STATE_PLAYING:
                    // Resets the current row to zero progress, with the duration on both lines. No
                    // rebind happens here; setCurrentHoldView rebinds afterwards.
                    if (mCurrentHoldView != null) {
                        mCurrentHoldView.totaltime
                                .setText(com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) mCurrentHoldView.duration)
                                        + "\n"
                                        + com.ixlalor.soundrecorder.Tools
                                                .getCorrectDuration((int) mCurrentHoldView.duration));
                        mCurrentHoldView.progress.setMax((int) mCurrentHoldView.duration);
                        mCurrentHoldView.progress.setProgress(0.0f);
                        mCurrentHoldView.progress.setMarkPoints(mCurrentHoldView.markPoints);
                    }
                    break;
                case STATE_EDIT:
                    // Arms the checkbox slide-in and rebinds so every visible row runs it.
                    this.mAnimRunn = true;
                    notifyDataSetChanged();
                    break;
            }
            mState = state;
        }
    }

    public void addSelectItem(long id) {
        mChecks.put(id, true);
    }

    public boolean isEditMode() {
        return mState == STATE_EDIT;
    }

    /**
     * A null view stops playback. Otherwise its holder becomes the playing row; recordId is set
     * before updateState so the playing reset applies to it, and the rebind highlights this row
     * and resets the others.
     */
    public void setCurrentHoldView(View view) {
        if (view == null) {
            updateState(STATE_IDLE, true);
        } else {
            mCurrentHoldView = (HoldView) view.getTag();
            recordId = mCurrentHoldView.recordId;
            updateState(STATE_PLAYING, true);
            mCurrenTime = 0;
            isPlaying = true;
            notifyDataSetChanged();
        }
    }

    /**
     *
     * @return current play record mark points
     */
    public List<MarkPoint> getCurrentMarkPoints() {
        // Null when no row is playing.
        return mCurrentHoldView != null ? mCurrentHoldView.markPoints : null;
    }

    public long getCurrentRecordId() {
        return recordId;
    }

    /**
     * Sets the state directly, bypassing updateState, so neither the row reset nor the check
     * clearing runs.
     */
    public void setCurrentRecordId(long recordId) {
        this.recordId = recordId;
        this.mState = STATE_PLAYING;
        notifyDataSetChanged();
    }

    public void setCurrentTime(long currentTime) {
        // Only stored; it appears on the next bind or updateItemView.
        mCurrenTime = currentTime;
    }

    /**
     * update current playing item view
     * 
     * @param time
     * @param auditionTime
     */
    public void updateItemView(long time, long auditionTime) {
        // Updates the playing row's views in place without a rebind. The record id check guards
        // against a holder that recycling has moved to another record.
        mCurrenTime = time;
        if (mCurrentHoldView != null && mState == STATE_PLAYING && mCurrentHoldView.recordId == recordId) {
            mCurrentHoldView.totaltime
                    .setText(com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) time) + "\n"
                            + com.ixlalor.soundrecorder.Tools.getCorrectDuration((int) auditionTime));
            mCurrentHoldView.progress.setProgress(time);
        }
    }

    public void setPasue(boolean pause) {
        // The stored flag reaches the play icon through pauseOrstart when the rebind runs.
        this.isPlaying = pause;
        notifyDataSetChanged();
    }

    /**
     * Per-row cache of child views and bound data; recordId stays -1 and markPoints empty until
     * the first bind and query.
     */
    class HoldView {
        TextView filename;
        TextView date;
        TextView totaltime;
        ImageView flagView;
        OPCheckBox checkBox;
        View checkLayout;
        SoundPlayIconView playView;
        PlaySeekBar progress;
        GetSignFlagTask mGetSignFlagTask;
        List<MarkPoint> markPoints = new ArrayList<MarkPoint>();
        long duration = 0;
        long recordId = -1;
    }

    /**
     * Over 200 ms, isChecked true slides the layout from mAnimX to mEditPadding and fades the
     * checkbox in; false does the reverse. The checkbox is made visible at the start so the fade
     * can be seen and gone at the end when hiding. Each row runs its own animation, and the first
     * to end clears mAnimRunn, so rows bound later are placed without animating.
     */
    private void showCheckbox(final View v, final View removeView, final boolean isChecked) {

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator position = ObjectAnimator.ofFloat(v, "x", isChecked ? mAnimX : mEditPadding,
                isChecked ? mEditPadding : mAnimX);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(removeView, "alpha", isChecked ? 0f : 1f, isChecked ? 1f : 0f);
        mAnimatorSet.playTogether(position, alpha);
        mAnimatorSet.setDuration(200);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                removeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimRunn = false;
                removeView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

        });
        mAnimatorSet.start();
    }

    /**
     * asyncTask for set each mark point position
     */
    class GetSignFlagTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in onPreExecute and cleared in onPostExecute; bindView reads it to avoid starting a
         * duplicate task.
         */
        private boolean isRunning = false;
        private HoldView mHoldView;
        /**
         * Captured at construction so the task can tell when recycling has rebound its holder to
         * another record.
         */
        private final long mRecordId;

        public GetSignFlagTask(HoldView holdview) {
            this.mHoldView = holdview;
            this.mRecordId = holdview.recordId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The query runs off the main thread; the result is stored only if the holder
                // still shows that record, otherwise it is discarded.
                List<MarkPoint> markPoints = markPointDao.queMarkPointByRecordid(mRecordId);
                if (mHoldView != null && mHoldView.recordId == mRecordId) {
                    mHoldView.markPoints = markPoints;
                }
            } catch (Exception e) {
                // On failure the holder keeps its previous list.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. The progress bar gets the points only for the playing
            // record, while the flag shows for any record that has points.
            isRunning = false;
            if (mHoldView != null && mHoldView.recordId == mRecordId) {
                if (mHoldView.recordId == recordId) {
                    mHoldView.progress.setMarkPoints(mHoldView.markPoints);
                }
                if (mHoldView.markPoints.size() > 0) {
                    mHoldView.flagView.setAlpha(1f);
                } else {
                    mHoldView.flagView.setAlpha(0f);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            isRunning = true;
        }
    }

}
