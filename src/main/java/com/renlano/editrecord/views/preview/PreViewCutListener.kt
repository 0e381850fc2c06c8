package com.renlano.editrecord.views.preview

/**
 * Ties a [DragBar] to the preview bar it lies on; the drag bar reports its handle moves to the
 * bar's callback through it.
 */
class PreViewCutListener(val preViewBar: GloblePreViewBar) : DragBar.CutTimeListener
