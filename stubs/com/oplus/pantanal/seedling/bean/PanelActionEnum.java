// Stand-in for the vendor card SDK ("seedling"): user actions on the card panel.
package com.oplus.pantanal.seedling.bean;

public enum PanelActionEnum {
    PANEL_SLIDE,
    OUTSIDE_CLICK
}
