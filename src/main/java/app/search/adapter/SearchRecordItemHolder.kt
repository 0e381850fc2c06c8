/*
 * Shows one record in a search result list, with the parts of the title, summary and converted
 * text that matched the search drawn in the theme's primary color. bindData stores the
 * SearchResult and its id, and updateView reads it back through requireData to build every span
 * and set the visibility of each block. applyHighlightSpans reads a flat list of start and end
 * pairs; the multi-range title and buildHighlightedText both use it. Colors and text sizes are
 * resolved once, when the holder is built, and reused on every bind.
 */
package app.search.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import app.click.DispatchClickListener
import app.tips.BaseSearchViewHolder
import app.tips.SearchItemListener
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.ToastManager
import com.renlano.browsefile.R.color
import com.renlano.common.R
import com.renlano.common.utils.CoroutineUtils
import com.support.appcompat.R.attr
import databinding.ItemSearchBinding
import search.SearchResult
import model.SearchResultExistCheck

class SearchRecordItemHolder(
    binding: ItemSearchBinding,
    listener: SearchItemListener
) : BaseSearchViewHolder<ItemSearchBinding, SearchResult>(binding, listener) {

    companion object {
        private const val DEFAULT_VALUE = 0

        const val DEFAULT_STATE = 0
    }

    /**
     * Returned by getLogTag; it is a var, so callers can change it.
     */
    var tag = "ItemSearchView"

    /**
     * Used for every highlight span; titleColor only colors the "summary:" or "convert:" prefix.
     */
    private val primaryColor = COUIContextUtil.getAttrColor(context, attr.couiColorPrimary, DEFAULT_VALUE)
    private val titleColor = COUIContextUtil.getColor(context, color.item_record_title_color)
    private val titleTextSize = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp12)
    private val summaryTextSize = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp14)
    private val infoTextSize = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp14)
    /**
     * updateView passes this as the text size of the record title.
     */
    private val dividerMargin = BaseApplication.getAppContext().resources.getDimension(R.dimen.dp16)

    /**
     * The base-class view fields are assigned before super.initBasicView() runs, so they are
     * already set when it is called.
     */
    init {
        itemInfo = mBinding.itemInfo
        itemSummaryAndPlay = mBinding.itemSummaryAndPlay
        itemPlayArea = itemSummaryAndPlay.itemPlayArea
        itemPlayInfo = mBinding.itemPlayInfo
        cardView = mBinding.cardView
        super.initBasicView()
        // Each view the summary Group references gets the same DispatchClickListener; an id that
        // findViewById cannot resolve is skipped.
        for (id in mBinding.includeTextInfo.groupSummaryInfo.referencedIds) {
            val it = mBinding.includeTextInfo.summaryInfoRoot.findViewById<View>(id)
            it?.setOnClickListener(DispatchClickListener(this, 8))
        }
    }

    /**
     * Ranges are offsets into content, not into the joined text, so they are shifted by the prefix
     * length. For example, with a prefix of length 8, the range [0, 3] colors characters 8 to 11.
     * A null list gives a styled prefix with no highlights.
     */
    private fun buildHighlightedText(
        prefix: String,
        content: String,
        highlightRanges: ArrayList<Int>?
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(prefix + content)
        val prefixLength = prefix.length
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(titleColor),
            0,
            prefixLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            TypefaceSpan("sans-serif-condensed-medium"),
            0,
            prefixLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        applyHighlightSpans(
            spannableStringBuilder,
            prefix.length,
            spannableStringBuilder.length,
            highlightRanges ?: arrayListOf()
        )
        return spannableStringBuilder
    }

    /**
     * highlightRanges 中每两个值为一组高亮区间的起止位置
     */
    private fun applyHighlightSpans(
        spannableStringBuilder: SpannableStringBuilder,
        startOffset: Int,
        totalLength: Int,
        highlightRanges: ArrayList<Int>
    ) {
        // Values are read in pairs, and an odd last value is dropped. For example, [2, 5, 7] gives
        // one span from 2 to 5, then the loop stops at i = 2 because 4 > 3.
        for (i in highlightRanges.indices step 2) {
            if (i + 2 > highlightRanges.size) {
                break
            }
            var start = highlightRanges[i] + startOffset
            var end = highlightRanges[i + 1] + startOffset
            // Both ends are clamped to totalLength so setSpan gets an index inside the text; a
            // pair lying wholly past the end becomes an empty span at the end.
            if (start >= totalLength) {
                start = totalLength
            }
            if (end >= totalLength) {
                end = totalLength
            }
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(primaryColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun refreshView() {
        super.refreshView()
        // A refreshed item always leaves edit mode.
        setEditMode(false)
    }

    override fun <D> bindData(info: D) {
        // recordId always follows the id of the result just bound.
        data = info as SearchResult?
        recordId = requireData().id
    }

    override fun getLogTag(): String {
        return tag
    }

    override fun onItemLongClick(v: View): Boolean {
        // Long clicks are not consumed.
        return false
    }

    override fun checkFileNotExist(): Boolean {
        val result = requireData()
        // If the existence check does not confirm the file, a toast is shown and true tells the
        // caller the file is missing.
        if (!CoroutineUtils.safeCheck(SearchResultExistCheck(result), false)) {
            ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.record_file_not_exist)
            return true
        }
        return false
    }

    override fun onRecycled() {
        super.onRecycled()
        // Releases the card view when the holder is recycled.
        mBinding.cardView.onRelease()
    }

    override fun updateView() {
        mBinding.setSearchItem(requireData())
        val contentView = itemInfo.recordTitle
        val result = requireData()
        // The title comes from displayTitle, then the title() form of displayName, then an empty
        // string.
        val content = result.displayTitle ?: result.displayName.title() ?: ""
        val contentLength = content.length
        val builder = SpannableStringBuilder(content)
        val highlightedPositions = result.colorIndex
        // colorIndex is read in one of three ways. In a range match, index 0 is the start and
        // index 1 the end. The end is clamped to the title length and written back into the
        // result's own list. For example, on "abc", [1, 5] becomes [1, 3] and colors 1 to 3; no
        // span is set unless end > start.
        if (result.isRangeMatch) {
            val secondStart = highlightedPositions[1]
            if (secondStart >= contentLength) {
                highlightedPositions[1] = contentLength
            }
            if (highlightedPositions.size > 1 && highlightedPositions[1] > highlightedPositions[0]) {
                val colorSpan = ForegroundColorSpan(primaryColor)
                builder.setSpan(
                    colorSpan,
                    highlightedPositions[0],
                    highlightedPositions[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else if (result.isMultiRangeMatch) {
            // In a multi-range match, colorIndex holds start and end pairs, read the same way as
            // in the summary and converted text.
            applyHighlightSpans(builder, 0, contentLength, highlightedPositions)
        } else {
            // Otherwise each entry is one character index. For example, [0, 2] on "abc" colors 0
            // to 1 and 2 to 3, and an index of 3 or more becomes an empty span at the end.
            for (position in highlightedPositions) {
                var highlightStart = position
                var highlightEnd = position + 1
                if (highlightStart >= contentLength) {
                    highlightStart = contentLength
                }
                if (highlightEnd >= contentLength) {
                    highlightEnd = contentLength
                }
                builder.setSpan(
                    ForegroundColorSpan(primaryColor),
                    highlightStart,
                    highlightEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        contentView.text = builder
        val titleView = mBinding.itemInfo.recordTitle
        updateTextSize(titleView, dividerMargin)
        val modifiedTimeView = mBinding.itemInfo.recordDateModified
        updateTextSize(modifiedTimeView, infoTextSize)
        val leftBracketView = mBinding.itemInfo.tvDurationLine
        updateTextSize(leftBracketView, infoTextSize)
        val durationView = mBinding.itemInfo.recordDuration
        updateTextSize(durationView, infoTextSize)
        val rightBracketView = mBinding.includeTextInfo.summaryText
        updateTextSize(rightBracketView, summaryTextSize)
        val convertTextView = mBinding.includeTextInfo.convertText
        updateTextSize(convertTextView, summaryTextSize)
        val playCurrentTimeView = mBinding.itemPlayInfo.playProgress
        updateTextSize(playCurrentTimeView, titleTextSize)
        val playTotalTimeView = mBinding.itemPlayInfo.playTotalDuration
        updateTextSize(playTotalTimeView, titleTextSize)

        val convertText = requireData().convertText
        val summaryText = requireData().summaryText
        // With neither converted nor summary text, the whole text block is hidden and playSpace
        // takes its place.
        if (convertText.isNullOrEmpty() && summaryText.isNullOrEmpty()) {
            mBinding.includeTextInfo.summaryInfoRoot.visibility = View.GONE
            mBinding.playSpace.visibility = View.VISIBLE
        } else {
            mBinding.includeTextInfo.summaryInfoRoot.visibility = View.VISIBLE
            mBinding.playSpace.visibility = View.GONE
            // The divider shows only when both texts are present.
            val shouldHideDivider = convertText.isNullOrEmpty() || summaryText.isNullOrEmpty()
            mBinding.includeTextInfo.dividerLineConvertTop.visibility = if (shouldHideDivider) View.GONE else View.VISIBLE
            val orignal = requireData().originalText
            // The summary row also needs originalText to be non-empty; the summary text alone is
            // not enough.
            if (summaryText.isNullOrEmpty() || orignal.isNullOrEmpty()) {
                mBinding.includeTextInfo.groupSummaryInfo.visibility = View.GONE
            } else {
                mBinding.includeTextInfo.groupSummaryInfo.visibility = View.VISIBLE
                mBinding.includeTextInfo.summaryText.text = buildHighlightedText(
                    context.getString(R.string.summary_with_colon),
                    content = summaryText,
                    requireData().summaryColorIndex
                )
            }

            if (convertText.isNullOrEmpty()) {
                mBinding.includeTextInfo.convertText.visibility = View.GONE
                mBinding.includeTextInfo.ivConvertMore.visibility = View.GONE
            } else {
                // The !! holds because convertText was just checked non-empty on the same bound
                // data.
                mBinding.includeTextInfo.convertText.text = buildHighlightedText(
                    context.getString(R.string.convert_with_colon),
                    requireData().convertText!!,
                    requireData().convertColorIndex
                )
                mBinding.includeTextInfo.convertText.visibility = View.VISIBLE
                mBinding.includeTextInfo.ivConvertMore.visibility = View.VISIBLE
            }
        }
    }
}
