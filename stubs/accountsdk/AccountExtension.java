// Stand-in for the vendor account SDK: the extension the app hands to the SDK configuration.
package accountsdk;

public interface AccountExtension {
    boolean isForeground();

    boolean isShowAcPage();
}
