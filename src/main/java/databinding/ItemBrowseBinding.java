/*
 * Binds one home list row to a RecordDragStates item. setItemRecord and invalidateAll set the
 * single dirty bit and request a rebind. executeBindings later clears the bits under the lock,
 * reads the item and writes the title, date and duration. The other views are only exposed for
 * callers to drive.
 */
package databinding;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;

import app.tips.RecordDragStates;

/**
 * Binding of item_browse: one row of the home list. The bound itemRecord fills the title, the date
 * and the duration.
 */
public class ItemBrowseBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.checkbox, 1);
        sViewsWithIds.put(R.id.record_title, 2);
        sViewsWithIds.put(R.id.record_date_modified, 3);
        sViewsWithIds.put(R.id.record_duration, 4);
        sViewsWithIds.put(R.id.play_button, 5);
    }

    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final TextView recordTitle;
    @NonNull
    public final TextView recordDateModified;
    @NonNull
    public final TextView recordDuration;
    @NonNull
    public final ImageView playButton;

    @Nullable
    protected RecordDragStates mItemRecord;
    /**
     * Bit 0x1 marks the item record as changed, and any non-zero value means a bind is pending. It
     * is read and written only inside synchronized(this) blocks.
     */
    private long mDirtyFlags = 0;

    public ItemBrowseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemBrowseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        itemLayout = (LinearLayout) bindings[0];
        checkbox = (CheckBox) bindings[1];
        recordTitle = (TextView) bindings[2];
        recordDateModified = (TextView) bindings[3];
        recordDuration = (TextView) bindings[4];
        playButton = (ImageView) bindings[5];
        itemLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks everything dirty so the first bind pass picks up whatever item is set by then.
        invalidateAll();
    }

    @Nullable
    public RecordDragStates getItemRecord() {
        return mItemRecord;
    }

    public void setItemRecord(@Nullable RecordDragStates itemRecord) {
        mItemRecord = itemRecord;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is itemRecord; other ids return false.
        if (variableId == 1) {
            setItemRecord((RecordDragStates) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        RecordDragStates item;
        synchronized (this) {
            // The flags are cleared and the item captured in one locked step. A setter call after
            // this point sets the bit again and triggers another pass instead of being lost.
            mDirtyFlags = 0;
            item = mItemRecord;
        }
        // With no item, the views keep their previous text; nothing is cleared.
        if (item == null) {
            return;
        }
        recordTitle.setText(item.getTitleText());
        // The modified date is multiplied by 1000, so it is held in seconds and formatted in
        // milliseconds; 1700000000 becomes 1700000000000 before formatting in the device's time
        // zone.
        recordDateModified.setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getDateModified() * 1000L));
        // duration() is divided by 1000, so it is in milliseconds, and integer division drops the
        // remainder: 65999 ms gives 65 s, shown as 01:05.
        recordDuration.setText(DateUtils.formatElapsedTime(item.duration() / 1000L));
    }
}
