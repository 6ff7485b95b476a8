// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): an item linked to a header.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface ISectionable<VH extends RecyclerView.ViewHolder, T extends IHeader> extends IFlexible<VH> {

    T getHeader();

    void setHeader(T header);
}
