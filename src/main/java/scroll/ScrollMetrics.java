/*
 * Reports the full scrollable content width and height as ints.
 */
package scroll;

public interface ScrollMetrics {
   int getScrollWidth();

   int getScrollHeight();
}
