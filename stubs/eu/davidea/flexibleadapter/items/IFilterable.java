// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): an item that answers a search text.
package eu.davidea.flexibleadapter.items;

public interface IFilterable {

    boolean filter(String constraint);
}
