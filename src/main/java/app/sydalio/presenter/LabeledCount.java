/*
 * Holds a mutable text label paired with an integer count.
 */
package app.sydalio.presenter;

public class LabeledCount {

  public int count;
  public String label;

  public LabeledCount(String label, int count) {
    this.label = label;
    this.count = count;
  }
}
