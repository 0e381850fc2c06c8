package app.privacy3

/**
 * Answers of the privacy policy delegate to the activity that hosts it.
 */
interface PrivacyPolicyCallback {

    /**
     * The user agreed; [type] is the kind of statement agreed to (1 user notice, 8 permission update).
     */
    fun onPrivacyPolicySuccess(type: Int)

    /**
     * The user declined or withdrew; [type] is the kind of statement (7 consent withdrawn,
     * 8 permission update declined).
     */
    fun onPrivacyPolicyFail(type: Int)

    /**
     * A link of the statement text was clicked; [span] is its index (0 privacy policy, 1 personal information collected).
     */
    fun onClickSpan(span: Int)
}
