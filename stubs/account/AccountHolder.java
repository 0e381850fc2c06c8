// Stand-in for the cloud SDK: the sync service's cached account of the signed-in user (none here).
package account;

public final class AccountHolder {
    public static volatile String account = null;
    public static volatile String token = null;

    private AccountHolder() {
    }
}
