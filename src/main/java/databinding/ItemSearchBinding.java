/*
 * Binds one search result row to a SearchResult. The public constructor maps the card root, three
 * included layouts and two id views into six slots. The private constructor casts them, registers
 * the three nested bindings as children and marks everything dirty. setSearchItem sets the dirty
 * bit and requests a rebind. executeBindings writes the date and duration into the included info
 * block and passes the raw duration to the play bar, leaving the title and other text to callers.
 */
package databinding;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.R;
import com.renlano.browsefile.home.view.CheckboxLayout;
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout;

import search.SearchResult;

/**
 * Binding of item_search: one search result row (title, date and duration, summary/play area,
 * the summary and transcription lines and the inline play bar). The bound searchItem fills the
 * date and the duration.
 */
public class ItemSearchBinding extends ViewDataBinding {
    /**
     * The three layouts included on the root fill slots 1 to 3 and each maps to its own binding
     * class; play_space and item_play_info take slots 4 and 5.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0,
                new String[]{"item_record_info", "item_summary_and_play", "include_search_result_text_info"},
                new int[]{1, 2, 3},
                new int[]{R.layout.item_record_info, R.layout.item_summary_and_play,
                        R.layout.include_search_result_text_info});
        sViewsWithIds.put(R.id.play_space, 4);
        sViewsWithIds.put(R.id.item_play_info, 5);
    }

    @NonNull
    public final CheckboxLayout cardView;
    @NonNull
    public final ItemRecordInfoBinding itemInfo;
    @NonNull
    public final ItemSummaryAndPlayBinding itemSummaryAndPlay;
    @NonNull
    public final IncludeSearchResultTextInfoBinding includeTextInfo;
    @NonNull
    public final View playSpace;
    @NonNull
    public final ItemBrowsePlayInfoLayout itemPlayInfo;

    @Nullable
    protected SearchResult mSearchItem;
    /**
     * Bit 0x1 marks searchItem as changed and is touched only inside synchronized(this).
     */
    private long mDirtyFlags = 0;

    public ItemSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        cardView = (CheckboxLayout) bindings[0];
        itemInfo = (ItemRecordInfoBinding) bindings[1];
        itemSummaryAndPlay = (ItemSummaryAndPlayBinding) bindings[2];
        includeTextInfo = (IncludeSearchResultTextInfoBinding) bindings[3];
        playSpace = (View) bindings[4];
        itemPlayInfo = (ItemBrowsePlayInfoLayout) bindings[5];
        // Registers the nested bindings as children, so their rebind requests are routed through
        // this one.
        setContainedBinding(itemInfo);
        setContainedBinding(itemSummaryAndPlay);
        setContainedBinding(includeTextInfo);
        cardView.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_search, root, attachToRoot);
    }

    @Nullable
    public SearchResult getSearchItem() {
        return mSearchItem;
    }

    public void setSearchItem(@Nullable SearchResult searchItem) {
        mSearchItem = searchItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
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
        SearchResult item;
        synchronized (this) {
            // Clearing the flags and capturing the item in one locked step means a later
            // setSearchItem sets the bit again rather than being lost.
            mDirtyFlags = 0;
            item = mSearchItem;
        }
        if (item == null) {
            return;
        }
        // Uses the same conversions as the home row: the date is in seconds and multiplied by
        // 1000, and the duration is in ms and divided by 1000, so 3600000 ms shows as 1:00:00.
        itemInfo.recordDateModified.setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getDateModified() * 1000L));
        itemInfo.recordDuration.setText(DateUtils.formatElapsedTime(item.duration() / 1000L));
        // The play bar receives the duration in milliseconds, undivided.
        itemPlayInfo.setDuration(item.duration());
    }
}
