// Stand-in for the DU Ad Platform ad data: the slot position the offer wall gives an ad.
package com.duapps.ad.entity;

public class AdData {
    public int position;
}
