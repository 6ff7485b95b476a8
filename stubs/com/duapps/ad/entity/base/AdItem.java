// Stand-in for the DU Ad Platform offer wall item.
package com.duapps.ad.entity.base;

public interface AdItem {
    String getIconUrl();

    String getTitle();

    String getCallToAction();
}
