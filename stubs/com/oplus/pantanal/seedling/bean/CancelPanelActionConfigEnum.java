// Stand-in for the vendor card SDK ("seedling"): what the card does when a panel action cancels it.
package com.oplus.pantanal.seedling.bean;

public enum CancelPanelActionConfigEnum {
    Disappear,
    Retract
}
