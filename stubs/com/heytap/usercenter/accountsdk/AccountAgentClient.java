// Stand-in for the vendor account SDK: its client entry point. No account service exists here;
// init only keeps the configuration.
package com.heytap.usercenter.accountsdk;

public class AccountAgentClient {
    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    private volatile AccountSDKConfig config;

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
    }
}
