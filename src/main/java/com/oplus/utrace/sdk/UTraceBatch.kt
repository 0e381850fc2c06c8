/*
 * Applies each UTrace call to every context in a list and, per context, picks the code-chain or
 * intent-chain argument by its span type. toV2Context is used only to read that span type; the
 * original context is still what is passed to UTrace. startHead returns the code head first and
 * the intent head second, and start returns one child per parent in the same order. The other
 * methods take those lists.
 */
package com.oplus.utrace.sdk

import com.oplus.utrace.lib.SpanType

/**
 * 批量组合操作
 */
object UTraceBatch {

    /**
     * A context that is already V2 is returned as is; any other goes through fromLegacyObj so its
     * spanType can be read.
     */
    fun toV2Context(context: UTraceContext): UTraceContextV2 {
        return if (context is UTraceContextV2) {
            context
        } else {
            UTraceContextV2.fromLegacyObj(context)
        }
    }

    fun startHead(codeName: String? = null, intentName: String? = null): List<UTraceContext> {
        val codeSpan = UTrace.startHead(spanName = codeName)
        // Only the intent head gets SpanType.IntentTrace; the code head takes whatever default
        // type UTrace.startHead uses.
        val intentSpan = UTrace.startHead(spanName = intentName, spanType = SpanType.IntentTrace)
        return listOf(codeSpan, intentSpan)
    }

    /**
     * 根据ctx列表进行对应的span开始
     *
     * @param parentCtx 上游span上下文
     * @param codeName 代码trace节点名
     * @param intentName 超级链trace节点名
     */
    fun start(
        parentCtx: List<UTraceContext>,
        codeName: String? = null,
        intentName: String? = null,
    ): List<UTraceContext> {
        val result = ArrayList<UTraceContext>()
        parentCtx.forEach { ctx ->
            val v2 = toV2Context(ctx)
            // Any spanType other than IntentTrace.value counts as code chain and gets codeName, so
            // a list of several code contexts all get the same name.
            val ret = if (v2.spanType == SpanType.IntentTrace.value) {
                UTrace.start(ctx, spanName = intentName)
            } else {
                UTrace.start(ctx, spanName = codeName)
            }
            result.add(ret)
        }

        return result
    }

    /**
     * 更新ctx列表的span标签数据
     *
     * @param myCtx 上游span上下文
     * @param tags 全局span标签数据, 为null则使用codeTags/intentTags
     * @param codeTags tags==null,且全局标签为代码链类型标签
     * @param intentTags tags==null,且全局标签为超级链类型标签
     */
    fun addSpanTags(
        myCtx: List<UTraceContext>,
        tags: Map<String, String>? = null,
        codeTags: Map<String, String>? = null,
        intentTags: Map<String, String>? = null,
    ) {
        myCtx.forEach { ctx ->
            val v2 = toV2Context(ctx)
            // A non-null tags map is used for every context. Otherwise the typed map applies, and
            // a null one makes return@forEach skip just this context. Example: tags=null,
            // codeTags={a=1}, intentTags=null tags only the code context.
            val myTags = if (tags != null) {
                tags
            } else if (v2.spanType == SpanType.IntentTrace.value) {
                intentTags ?: return@forEach
            } else {
                codeTags ?: return@forEach
            }

            UTrace.addSpanTags(ctx, myTags)
        }
    }

    /**
     * 更新ctx列表的全局标签数据
     *
     * @param myCtx 上游span上下文
     * @param tags 全局融合标签数据, 为null则使用codeTags/intentTags
     * @param codeTags tags==null,且全局标签为代码链类型标签
     * @param intentTags tags==null,且全局标签为超级链类型标签
     */
    fun addTraceTags(
        myCtx: List<UTraceContext>,
        tags: Map<String, String>? = null,
        codeTags: Map<String, String>? = null,
        intentTags: Map<String, String>? = null,
    ) {
        myCtx.forEach { ctx ->
            val v2 = toV2Context(ctx)
            // Same choice as in addSpanTags, but the chosen map goes to addTraceTags instead.
            val myTags = if (tags != null) {
                tags
            } else if (v2.spanType == SpanType.IntentTrace.value) {
                intentTags ?: return@forEach
            } else {
                codeTags ?: return@forEach
            }

            UTrace.addTraceTags(ctx, myTags)
        }
    }

    /**
     * 根据ctx诊断位列表进行状态设置
     *
     * @param myCtx 上游span上下文
     * @param flag 状态位标志
     * @param flagValue 状态值
     */
    fun setFlag(myCtx: List<UTraceContext>, flag: Int, flagValue: Long) {
        // Every context gets the same flag and value, whatever its span type.
        myCtx.forEach { ctx -> UTrace.setFlag(ctx, flag, flagValue) }
    }

    /**
     * 根据ctx列表进行对应的span结束
     *
     * @param myCtx 上游span上下文
     * @param codeCompletionType 代码链span结束标准
     * @param intentCompletionType 超级链span结束标准
     */
    fun end(
        myCtx: List<UTraceContext>,
        codeCompletionType: CompletionType = CompletionType.GOAHEAD,
        intentCompletionType: CompletionType = CompletionType.GOAHEAD,
    ) {
        // Both completion types default to GOAHEAD, so a plain end(list) ends code and intent
        // spans alike.
        myCtx.forEach { ctx ->
            val newCtx = toV2Context(ctx)
            if (newCtx.spanType == SpanType.IntentTrace.value) {
                UTrace.end(ctx, intentCompletionType)
            } else {
                UTrace.end(ctx, codeCompletionType)
            }
        }
    }

    /**
     * 根据ctx列表设置对应的span错误信息
     *
     * @param myCtx 上游span上下文
     * @param codeError 全局span错误, 为null则使用defaultError/intentError
     * @param defaultError 普通span的错误代码
     * @param intentError 超级链span的错误代码
     */
    fun error(
        myCtx: List<UTraceContext>,
        codeError: Pair<Int, String>? = null,
        defaultError: Pair<Int, String>? = null,
        intentError: Pair<Int, String>? = null,
    ) {
        myCtx.forEach { ctx ->
            val newCtx = toV2Context(ctx)

            // 全局错误优先
            var errorCode: Int? = codeError?.first
            if (errorCode == null) {
                errorCode = if (newCtx.spanType == SpanType.IntentTrace.value) {
                    intentError?.first
                } else {
                    defaultError?.first
                }
            }

            var errorMsg: String? = codeError?.second
            if (errorMsg == null) {
                errorMsg = if (newCtx.spanType == SpanType.IntentTrace.value) {
                    intentError?.second
                } else {
                    defaultError?.second
                }
            }

            // With no code resolved, nothing is recorded for this context; a missing message
            // becomes an empty string.
            if (errorCode != null) {
                UTrace.error(ctx, errorCode, errorMsg ?: "")
            }
        }
    }
}
