/*
 * Shows the pictures passed in the intent as a grid, lets the user pick some and returns the
 * picked ones as the selectedPhotos extra. onCreate fills the view model from the intent only
 * while it is still empty, so a recreated activity keeps its lists. It then hands the pictures and
 * a set of disabled indices to PictureAdapter. Each tap goes through itemClickListener, which
 * updates the adapter's states and toggles the picture in selectedLive, whose observers relabel
 * the menu item and the done button. The column count is recomputed from the screen width when the
 * root view's bounds change and on resume.
 */
package com.renlano.record.draviria.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.iterator
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.ViewUtils
import com.renlano.record.R
import com.renlano.record.draviria.PopPicture
import databinding.ActivityPictureSelectBinding
import draviria.PictureSelectViewModel
import recorder.bridge.RecorderViewModelBridge

class PictureSelectActivity : BaseActivity() {
    lateinit var binding: ActivityPictureSelectBinding

    /**
     * Obtained from ViewModelProvider, so its lists and selectedLive outlive a configuration
     * change, while adapter is rebuilt with each activity.
     */
    val viewModel: PictureSelectViewModel by lazy {
        ViewModelProvider(this).get(PictureSelectViewModel::class.java)
    }
    val adapter: PictureAdapter by lazy { PictureAdapter() }
    /**
     * Used both for real taps and for the select-all loop in onOptionsItemSelected, so each call
     * toggles one picture.
     */
    val itemClickListener = object : PictureAdapter.OnItemClickListener {
        override fun onClick(position: Int) {
            // The adapter gets the view model's answer too, so its states and the selected list
            // change together.
            val selected = viewModel.isSelected(position)
            adapter.updateSelection(position, selected)
            if (selected) {
                // Toggle the picture in the selected list
                val picture = viewModel.popPictures[position]
                // A missing list starts empty; writing it back, even the same instance, makes
                // LiveData notify its observers.
                val selectedList = viewModel.selectedLive.value ?: arrayListOf()
                if (selectedList.contains(picture)) {
                    selectedList.remove(picture)
                } else {
                    selectedList.add(viewModel.popPictures[position])
                }
                viewModel.selectedLive.value = selectedList
            }
        }
    }
    var selectAllItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_picture_select)
        setContentView(binding.root)
        binding.toolbar.apply {
            inflateMenu(com.renlano.base.R.menu.menu_picture_select)
            title = getString(com.renlano.common.R.string.choose_item)
            setIsTitleCenterStyle(true)
            selectAllItem = menu.findItem(R.id.item_select_all)
            // Each toolbar item forwards its click to onOptionsItemSelected so the toolbar menu
            // shares the activity's handling.
            for (item in menu) {
                item.setOnMenuItemClickListener {
                    onOptionsItemSelected(it)
                }
            }
        }
        binding.rvPopPictures.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).run {
                marginStart = sideMargin
                marginEnd = sideMargin
                layoutParams = this
            }
            layoutManager = GridLayoutManager(this@PictureSelectActivity, GridLayoutManager.DEFAULT_SPAN_COUNT)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = this@PictureSelectActivity.adapter
            updateSpanCount()
        }
        binding.button.run {
            COUIChangeTextUtil.adaptFontSize(this, this@PictureSelectActivity.resources.configuration?.fontScale?.toInt() ?: 1)
            setOnClickListener {
                val intent = Intent().apply {
                    // The selection is copied into a new ArrayList before it goes into the result
                    // intent.
                    putParcelableArrayListExtra("selectedPhotos", ArrayList(viewModel.selectedLive.value ?: arrayListOf()))
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        adapter.listener = itemClickListener
        // Recalculate the span count when the root view changes its bounds
        val rect = Rect()
        val oldRect = Rect()
        // rect and oldRect are reused across calls; the span count is recomputed only when the
        // bounds really changed.
        val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            rect.set(left, top, right, bottom)
            oldRect.set(oldLeft, oldTop, oldRight, oldBottom)
            if (rect != oldRect) {
                updateSpanCount()
            }
        }
        binding.rootView.run {
            addOnLayoutChangeListener(layoutChangeListener)
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = Unit

                // Both listeners remove themselves once the root view leaves the window.
                override fun onViewDetachedFromWindow(v: View) {
                    removeOnLayoutChangeListener(layoutChangeListener)
                    removeOnAttachStateChangeListener(this)
                }
            })
        }
        // Only the first creation reads marks from the intent; after recreation the view model
        // already holds them. maxCount is what remains of MAX_PICTURE_COUNT, e.g. 50 - 12 marks =
        // 38.
        if (viewModel.marks.isEmpty()) {
            viewModel.marks.clear()
            viewModel.marks.addAll(intent?.extras?.getParcelableArrayList<MarkDataBean>("marks") ?: arrayListOf())
            viewModel.maxCount = MAX_PICTURE_COUNT - viewModel.marks.size
        }
        if (viewModel.popPictures.isEmpty()) {
            viewModel.popPictures.clear()
            val pictures = intent?.extras?.getParcelableArrayList<PopPicture>("popPictures") ?: arrayListOf()
            // Pictures the view model reports as already inserted are dropped, and any such
            // picture sets hasOverLimit, which blocks select-all.
            pictures.removeAll {
                val inserted = viewModel.isInserted(it)
                if (inserted) {
                    viewModel.hasOverLimit = true
                }
                inserted
            }
            // At most MAX_PICTURE_COUNT pictures are kept; 60 incoming become the first 50, copied
            // into a new list.
            viewModel.popPictures =
                if (pictures.size >= MAX_PICTURE_COUNT) {
                    ArrayList(pictures.subList(0, MAX_PICTURE_COUNT))
                } else {
                    pictures
                }
            // More pictures than free slots also blocks select-all, e.g. 40 pictures with maxCount
            // 38.
            if (viewModel.popPictures.size > viewModel.maxCount) {
                viewModel.hasOverLimit = true
            }
        }
        // Pictures that can't be chosen any more are shown disabled
        val blackList = HashSet<Int>()
        // With any marks present, each index for which the view model's isSelected returns false
        // is passed to the adapter as disabled.
        if (!viewModel.marks.isNullOrEmpty()) {
            for (index in 0 until viewModel.popPictures.size) {
                if (!viewModel.isSelected(index)) {
                    blackList.add(index)
                }
            }
        }
        if (blackList.isNotEmpty()) {
            viewModel.hasOverLimit = true
        }
        adapter.submitList(viewModel.popPictures, blackList)
        viewModel.selectedLive.observe(this@PictureSelectActivity) {
            // The title offers select-all while fewer items than itemCount are chosen, and
            // unselect-all once the count reaches it.
            selectAllItem?.setTitle(if (it.size < adapter.itemCount) com.renlano.common.R.string.select_all else com.renlano.base.R.string.unselect_all)
            binding.button.isEnabled = it.isNotEmpty()
            // The count appears as (n) in the button text only when something is selected.
            binding.button.text = getString(com.renlano.base.R.string.complete_count_btn, if (it.isEmpty()) "" else "(${it.size})")
        }
        viewModel.allSelectedLive.observe(this) {
            selectAllItem?.title = getString(if (it) com.renlano.common.R.string.select_all else com.renlano.base.R.string.unselect_all)
        }
        // The adapter starts with fresh states after recreation, so each picture still in
        // selectedLive is replayed through updateSelection to restore chosen and blocked marks.
        viewModel.selectedLive.value?.let { selectedList ->
            if (selectedList.isNotEmpty()) {
                selectedList.forEach {
                    adapter.updateSelection(adapter.getPopPictures().indexOf(it), true)
                }
            }
        }
        // The window draws edge to edge, and the root view is padded by the system bar insets at
        // top and bottom.
        window?.let {
            it.apply {
                WindowCompat.setDecorFitsSystemWindows(this, false)
            }
            ViewCompat.setOnApplyWindowInsetsListener(it.decorView) { _, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                binding.rootView.setPadding(0, systemBars.top, 0, systemBars.bottom)
                insets
            }
        }
        // A restored page only stays while the recorder status is 1 or 2
        if (savedInstanceState != null && !arrayOf(1, 2).contains(RecorderViewModelBridge.getCurrentStatus())) {
            finish()
            // The page closes without a transition animation.
            overridePendingTransition(0, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Thumbnails cached for this page are released when the activity is destroyed.
        adapter.clearImageCache()
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_cancel -> finish()
            else -> {
                // While hasOverLimit is set, select-all only shows a toast and changes nothing.
                if (viewModel.hasOverLimit) {
                    ToastManager.showLongToast(com.renlano.common.R.string.photo_mark_recommend_unsupport_select_all)
                    return true
                }
                // true means select everything: the list is missing or its size differs from
                // itemCount. Example: 1 of 3 chosen gives 1 != 3, so the other two are clicked.
                viewModel.allSelected =
                    viewModel.selectedLive.value?.size != adapter.itemCount
                val allSelected = viewModel.allSelected
                val selectedList = viewModel.selectedLive.value ?: arrayListOf()
                val pictures = adapter.getPopPictures()
                for (index in 0 until pictures.size) {
                    // Selecting all clicks only pictures not yet in the list and not blocked by a
                    // chosen neighbour. Clearing clicks every picture, because each click toggles.
                    if (allSelected && !selectedList.contains(pictures[index]) && !adapter.isBlocked(index) || !allSelected) {
                        // Goes through the same listener as a tap, so a picture blocked by an
                        // earlier click in this loop is then skipped by isBlocked.
                        adapter.listener?.onClick(index)
                    }
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Posted so the span count is worked out after the current layout pass.
        binding.rvPopPictures.post {
            updateSpanCount()
        }
    }

    @SuppressLint("RestrictedApi")
    fun updateSpanCount() {
        // Columns are the usable width divided by one cell, thumbnail plus padding on both sides,
        // rounded down. If the sizes come to 1080 px width, 66 px margin, 300 px thumbnail and 6
        // px padding: (1080 - 132) / 312 = 3.
        val spanCount = (ScreenUtil.getRealScreenWidth() - sideMargin * 2) / (thumbnailSize + itemPadding * 2)
        (binding.rvPopPictures.layoutManager as? GridLayoutManager)?.spanCount = spanCount
        // All items are rebound so the grid takes up the new column count.
        adapter.notifyDataSetChanged()
        DebugUtil.d(TAG, "updateWidthAndSpanCount spanCount == $spanCount")
    }

    companion object {
        private const val TAG = "PictureSelectActivity"
        /**
         * Caps the pictures shown and is the base from which the marks already present are
         * subtracted to give maxCount.
         */
        private const val MAX_PICTURE_COUNT = 50

        /**
         * Shared with PictureAdapter, which loads thumbnails at this square size; updateSpanCount
         * uses it as the cell width.
         */
        @JvmField
        val thumbnailSize = ViewUtils.dp2px(100f, false).toInt()

        /**
         * Applied as start and end margin of the grid and subtracted twice from the screen width.
         */
        @JvmField
        val sideMargin = ViewUtils.dp2px(22f, false).toInt()

        /**
         * Padding on every side of each cell, so each cell is thumbnailSize plus twice this value
         * wide.
         */
        @JvmField
        val itemPadding = ViewUtils.dp2px(2f, false).toInt()
    }
}
