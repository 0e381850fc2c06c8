/*
 * Builds the drag shadow for a dragged item. The constructor snapshots the source view at a scale
 * chosen from its area, and crops it and rounds its corners itself when the view is taller than
 * the screen. It then inflates a separate shadow layout and fills its ShadowWrapperView with the
 * snapshot, item count and sizes. shadowWidth and shadowHeight go out through
 * onProvideShadowMetrics, and onDrawShadow later measures, lays out and draws the inflated layout
 * into the canvas bounds it receives. All sizing happens once in init, and the two overrides only
 * read that state.
 */
package com.renlano.browsefile.drag.view

import app.drag2.DragSnapshot
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.browsefile.R
import java.lang.ref.WeakReference
import kotlin.math.pow

/**
 * count is the number of dragged items; it is passed to DragSnapshot and drives the red-dot badge.
 */
class NoteDragShadowBuilder(view: View, count: Int) : View.DragShadowBuilder(view) {
    val dragView: WeakReference<View>
    private var shadowViewHolder: View? = null
    /**
     * Starts as the drag_shadow_item_layout_padding dimension and is multiplied by the scale only
     * when the snapshot is enlarged; it is counted twice in both shadowWidth and shadowHeight.
     */
    var padding = 0f
    val shadowWidth: Int
    val shadowHeight: Int

    init {
        val context = view.context
        var vw = (view.width * 1.0f).toInt()
        var vh = (view.height * 1.0f).toInt()
        // The bounds are compared against pixel area, so each dp size is converted and squared;
        // e.g. if dp2px(120) gives 360, size is 129600, and a 300x400 view (area 120000) falls in
        // the first tier.
        val size = DensityUtil.dp2px(context, 120).toDouble().pow(2.0).toFloat()
        val dw = DensityUtil.dp2px(context, 200).toDouble().pow(2.0).toFloat()
        val mw = DensityUtil.dp2px(context, 360).toDouble().pow(2.0).toFloat()
        val bw = DensityUtil.dp2px(context, 480).toDouble().pow(2.0).toFloat()
        val area = (vw * vh).toFloat()

        // Pick the snapshot scale by view area; views taller than the screen are cropped
        val downsample = when {
            // Tiers are tested from the smallest bound up, so the first bound at least as large as
            // the area wins; only views above the 480 bound reach the else, where crop is set only
            // for views taller than the screen.
            size >= area -> Pair(1.1f, false)
            dw >= area -> Pair(0.85f, false)
            mw >= area -> Pair(0.6f, false)
            bw >= area -> Pair(0.4f, false)
            else -> if (ScreenUtil.getScreenHeight() < vh) Pair(0.2f, true) else Pair(0.3f, false)
        }
        val scale = 1.0f * downsample.first
        val crop = downsample.second

        val defaultPadding = view.context.resources
            .getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_padding).toFloat()
        this.padding = defaultPadding
        // Only the 1.1 tier enlarges the padding; the downscaled tiers keep the dimension
        // unchanged.
        if (scale > 1.0f) {
            this.padding *= scale
        }

        val marginRight = view.context.resources
            .getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_margin_end).toFloat()
        val marginTop = view.context.resources
            .getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_margin_top)
        val shadowView = LayoutInflater.from(view.context).inflate(R.layout.drawshadow_item_layout, null)
        val shadowContent = shadowView.findViewById<ShadowWrapperView>(R.id.shadow_content)
        val snapshot: DragSnapshot
        if (!crop) {
            snapshot = DragSnapshot(view, scale, count)
        } else {
            val h = (ScreenUtil.getScreenHeight() / 1.0f).toInt()
            val r: Rect
            // The crop window is one screen height tall and follows the visible part of the view.
            // With screen 2000 and view 3000, a visible top of 500 gives rows 500 to 2500, while a
            // visible top of 1500 would overrun, so the window is pinned to 1000 to 3000; a top at
            // or above 0 starts the window at 0.
            if (h >= view.height) {
                r = Rect(0, 0, view.width, view.height)
            } else {
                val visibleFrame = Rect()
                view.getLocalVisibleRect(visibleFrame)
                if (visibleFrame.top <= 0) {
                    r = Rect(0, 0, view.width, h)
                } else if (visibleFrame.top + h > view.height) {
                    val top = view.height - h
                    r = Rect(0, top, view.width, view.height)
                } else {
                    r = Rect(0, visibleFrame.top, view.width, visibleFrame.top + h)
                }
            }
            val radius = view
                .context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_blur_radius).toFloat()
            DebugUtil.d(
                "NoteListDragShadow",
                "getBimapFromViewWithRadius vw=${view.width} vh=${view.height} s=$scale r=$r"
            )
            val boxBlurBitmap = Bitmap.createBitmap(
                (r.width() * scale).toInt(),
                (r.height() * scale).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(boxBlurBitmap)
            canvas.save()
            // The scale is applied before the translate, so the -top shift is in unscaled view
            // pixels and the crop's top row lands at the bitmap origin.
            canvas.scale(scale, scale)
            val top = r.top
            canvas.translate(0.0f, -top.toFloat())
            view.draw(canvas)
            canvas.restore()
            val canvasBitmap =
                Bitmap.createBitmap(boxBlurBitmap.width, boxBlurBitmap.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(canvasBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // The opaque rounded rectangle acts as a mask: with SRC_IN, the next bitmap draw keeps
            // only pixels inside it, which gives the crop corners of drag_shadow_blur_radius.
            c.drawRoundRect(RectF(0.0f, 0.0f, boxBlurBitmap.width.toFloat(), boxBlurBitmap.height.toFloat()),
                radius, radius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            c.drawBitmap(boxBlurBitmap, 0.0f, 0.0f, paint)
            // The intermediate bitmap can be recycled here because its pixels have already been
            // drawn into canvasBitmap.
            boxBlurBitmap.recycle()
            snapshot = DragSnapshot(view.context, canvasBitmap, count)
        }
        shadowContent.snapshot = snapshot
        // At most three stacked items are drawn whatever the count; the badge still shows the full
        // count.
        shadowContent.itemCount  = minOf(snapshot.count, 3)
        shadowContent.wrapperWidth = snapshot.width2 * snapshot.scale
        // The height also reserves itemsExtraHeight for the stacked items beneath the scaled
        // snapshot.
        shadowContent.wrapperHeight  = snapshot.height2 * snapshot.scale + shadowContent.itemsExtraHeight
        shadowContent.shadowPaint.setShadowLayer(
            snapshot.shadowRadius, 0.0f, shadowContent.shadowOffsetY, snapshot.shadowColor
        )
        // The background view exists only for multi-item drags; it is sized to the unscaled
        // snapshot, and onDrawShadow measures and lays it out the same way again.
        if (shadowContent.itemCount > 1) {
            val shadowBg = COUIRoundImageView(snapshot.context)
            shadowBg.measure(
                View.MeasureSpec.makeMeasureSpec(
                    snapshot.width2.toInt(), View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    snapshot.height2.toInt(), View.MeasureSpec.EXACTLY
                )
            )
            shadowBg.setType(2)
            shadowBg.background = null
            shadowBg.background=
                ContextCompat.getDrawable(snapshot.context, R.drawable.bg_drag_item) as GradientDrawable
            shadowBg.setImageDrawable(null)
            shadowContent.shadowBgView = shadowBg
        }
        if (snapshot.scale > 1.0f) {
            shadowContent.scaledPadding *= snapshot.scale
        }
        val wrapperWidth = shadowContent.wrapperWidth
        val wrapperHeight = shadowContent.wrapperHeight
        val vw2 = snapshot.width2
        val vh2 = snapshot.height2
        val eh = shadowContent.itemsExtraHeight
        val p = shadowContent.scaledPadding
        DebugUtil.d("ShadowWrapperView", "wrapperWidth=$wrapperWidth wrapperHeight=$wrapperHeight vw=$vw2 vh=$vh2 " +
            "eh=$eh p=$p")
        shadowContent.postInvalidate()
        // Shadow size is the scaled snapshot plus padding on both sides, plus the end margin for
        // width, or the top margin and stacked-items height for height; e.g. width2 200, scale
        // 0.85, padding 10 and margin 8 give 170 + 20 + 8 = 198.
        this.shadowWidth = (snapshot.width2 * snapshot.scale + padding * 2.0f + marginRight).toInt()
        this.shadowHeight = (snapshot.height2 * snapshot.scale + padding * 2.0f + marginTop + shadowContent.itemsExtraHeight).toInt()
        val shadowHeightInt = this.shadowHeight
        // A strong reference is also kept so the view stays alive for as long as the builder.
        dragView = WeakReference(shadowView)
        shadowViewHolder = shadowView
        val textView = shadowView.findViewById<COUIHintRedDot>(R.id.dragshadow_item_count)
        textView?.apply {
            setPointMode(2)
            // The number badge appears only for multi-item drags and is hidden for a single item.
            if (count > 1) {
                setPointNumber(count)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        shadowView.setLayerType(2, null)
        val viewWidth = view.width
        val viewHeight = view.height
        val oriScale = 1.0f
        DebugUtil.d("NoteCommonDragShadow",
            "init w=$shadowWidth h=$shadowHeightInt s=$scale vw=$viewWidth vh=$viewHeight oriScale=$oriScale")
    }

    override fun onDrawShadow(canvas: Canvas) {
        // The inflated layout is measured and laid out to these bounds, so it fills the area the
        // framework allocated from onProvideShadowMetrics.
        val clipBounds = canvas.clipBounds
        DebugUtil.d("NoteCommonDragShadow", "onDrawShadow $clipBounds")
        // If the weak reference has been cleared, nothing is drawn.
        val view = dragView.get() ?: return
        view.measure(
            View.MeasureSpec.makeMeasureSpec(clipBounds.right - clipBounds.left, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(clipBounds.bottom - clipBounds.top, View.MeasureSpec.EXACTLY)
        )
        val shadowContent = view.findViewById<ShadowWrapperView>(R.id.shadow_content)
        shadowContent.snapshot?.let { s ->
            DebugUtil.d("ShadowWrapperView", "measureShadowBg")
            shadowContent.shadowBgView?.let { bv ->
                bv.measure(
                    View.MeasureSpec.makeMeasureSpec(s.width2.toInt(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(s.height2.toInt(), View.MeasureSpec.EXACTLY)
                )
                bv.layout(0, 0, s.width2.toInt(), s.height2.toInt())
            }
        }
        view.layout(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)
        view.draw(canvas)
        // release is called only after view.draw has used the content.
        shadowContent.getShadowContent()?.release()
    }

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        // The values from the super call are overwritten below; the touch point is set to the
        // shadow's center, e.g. a 198x300 shadow gives (99, 150).
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        val sw = shadowWidth
        val sh = shadowHeight
        outShadowSize.set(sw, sh)
        DebugUtil.d("NoteCommonDragShadow", "onProvideShadowMetrics w=$sw h=$sh")
        outShadowTouchPoint.set(sw/2, sh/2)
    }
}
