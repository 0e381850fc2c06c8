package privacy

/**
 * Shows the function guide once the privacy policy has been agreed to. Made by the PrivacyPolicy
 * component's newFunctionGuideDelegate action.
 */
interface FunctionGuideDelegate {
    fun show()
}
