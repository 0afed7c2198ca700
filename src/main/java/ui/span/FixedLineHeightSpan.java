/*
 * Forces each line it covers toward one fixed height, rounded from the float given, by widening or
 * shrinking the font metrics around the text.
 */
package ui.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class FixedLineHeightSpan implements LineHeightSpan {
   public final int lineHeight;

   public FixedLineHeightSpan(float lineHeight) {
      this.lineHeight = Math.round(lineHeight);
   }

   @Override
   public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int v, Paint.FontMetricsInt fm) {
      if (fm != null) {
         int originalHeight = fm.descent - fm.ascent;
         int heightDifference = this.lineHeight - originalHeight;
         // Growth is split above and below the text, with the rounded-up half going below: for a
         // height of 30 with ascent -20 and descent 5, ascent becomes -22 and descent becomes 8.
         if (heightDifference > 0) {
            fm.top -= heightDifference / 2;
            fm.bottom += Math.round((float)heightDifference / 2.0F);
            fm.ascent -= heightDifference / 2;
            fm.descent += Math.round((float)heightDifference / 2.0F);
         } else {
            fm.top += Math.abs(heightDifference / 2) + 2;
            fm.bottom -= Math.round((float)Math.abs(heightDifference) / 2.0F) - 2;
            fm.ascent += Math.abs(heightDifference / 2) + 2;
            fm.descent -= Math.round((float)Math.abs(heightDifference) / 2.0F) - 2;
         }
      }

   }
}
