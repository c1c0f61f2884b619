/*
 * Draws the same kind of indicator strip as SpacingItemDecoration. It uses 24 dp horizontal
 * segments 8 dp apart instead of dots, and needs at least two items. The segment at the position
 * G0 returns is redrawn in white, with no scroll-based shift. When the RecyclerView has no layout
 * manager, the first segment is highlighted.
 */
package ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
   public static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;
   public final int bottomPadding = (int)(16.0F * displayDensity);
   public final float lineLength = 24.0F * displayDensity;
   public final float lineSpacing = 8.0F * displayDensity;
   public final Paint paint;

   public SpacingItemDecoration2() {
      Paint linePaint = new Paint();
      this.paint = linePaint;
      linePaint.setStrokeCap(Paint.Cap.SQUARE);
      this.paint.setStrokeWidth(4.0F * displayDensity);
      // Lines are stroked 4 dp thick, and the SQUARE cap extends each end by half that width.
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setAntiAlias(true);
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      // Reserves the 16 dp strip under every item where the segments are drawn.
      outRect.bottom = this.bottomPadding;
   }

   @Override
   public final void f(Canvas canvas, RecyclerView parent) {
      if(parent.getAdapter() != null) {
         int itemCount = parent.getAdapter().getItemCount();
         if(itemCount > 1) {
            float length = this.lineLength;
            // Worked at density 2 with 4 items: length 48 px and spacing 16 px give 3 * 16 + 4 *
            // 48 = 240 px, so a 1080 px list starts at 420 and the segments begin at 420, 484, 548
            // and 612.
            float startX = ((float)parent.getWidth() - ((float)Math.max(0, itemCount - 1) * this.lineSpacing + (float)itemCount * length)) / 2.0F;
            float centerY = (float)parent.getHeight() - (float)this.bottomPadding / 2.0F;
            this.paint.setColor(1720223880);
            float x = startX;

            for(int i = 0; i < itemCount; i++) {
               canvas.drawLine(x, centerY, x + length, centerY, this.paint);
               x += this.lineSpacing + length;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
            // Defaults to 0 when no layout manager is set, so the first segment is highlighted.
            int position = 0;
            if(layoutManager != null) {
               position = layoutManager.G0();
            }

            // A G0 result of -1 leaves every segment in the base colour.
            if(position != -1) {
               this.paint.setColor(Color.WHITE);
               float activeX = (this.lineSpacing + length) * (float)position + startX;
               canvas.drawLine(activeX, centerY, activeX + length, centerY, this.paint);
            }

         }
      }
   }
}
