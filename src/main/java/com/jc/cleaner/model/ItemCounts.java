/*
 * Mutable tallies for a set of items; the constructor sets total and the other counts start at
 * zero.
 */
package com.jc.cleaner.model;

public class ItemCounts {
  public int total;
  public int cleaned;
  public int pending;
  public int scanned;

  public ItemCounts(int total) {
    this.total = total;
  }
}
