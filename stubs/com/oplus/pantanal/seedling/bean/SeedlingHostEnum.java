// Stand-in for the vendor card SDK ("seedling"): the system surfaces that can host a card.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingHostEnum {
    StatusBar,
    Notification
}
