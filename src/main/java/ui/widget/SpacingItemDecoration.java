/*
 * Decoration that reserves a 16 dp strip under each item of a RecyclerView. It draws a centred row
 * of 6 dp dots there, one per adapter item, but only when there are at least two items. A second
 * dot, in another colour, is drawn at the slot for the position G0 returns. It is shifted right by
 * the interpolated scroll fraction of that position's view. All sizes are dp values scaled by the
 * system display density.
 */
package ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
   public static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;
   public final float dotDiameter = 6.0F * displayDensity;
   public final int dotsHeight = (int)(16.0F * displayDensity);
   public final float dotSpacing = 8.0F * displayDensity;
   public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
   public final Paint paint = new Paint();

   public SpacingItemDecoration() {
      this.paint.setStrokeCap(Paint.Cap.ROUND);
      this.paint.setStrokeWidth(2.0F * displayDensity);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setAntiAlias(true);
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      // Every item gets the same bottom offset, which leaves room for the row below it.
      outRect.bottom = this.dotsHeight;
   }

   @Override
   public final void f(Canvas canvas, RecyclerView parent) {
      if(parent.getAdapter() != null) {
         int itemCount = parent.getAdapter().getItemCount();
         if(itemCount > 1) {
            float diameter = this.dotDiameter;
            // Worked at density 2 with 3 items: diameter 12 px and spacing 16 px give a row of 2 *
            // 16 + 3 * 12 = 68 px, so a 1080 px wide list starts at (1080 - 68) / 2 = 506.
            float startX = ((float)parent.getWidth() - ((float)Math.max(0, itemCount - 1) * this.dotSpacing + (float)itemCount * diameter)) / 2.0F;
            // Centres the dots vertically in the reserved strip, 8 dp above the bottom edge.
            float centerY = (float)parent.getHeight() - (float)this.dotsHeight / 2.0F;
            this.paint.setColor(1720223880);
            float step = this.dotSpacing + diameter;
            float x = startX;

            for(int i = 0; i < itemCount; i++) {
               canvas.drawCircle(x, centerY, diameter / 2.0F, this.paint);
               x += step;
            }

            // Requires a LinearLayoutManager; any other manager fails the cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
            int position = layoutManager.G0();
            // A G0 result of -1 skips the active dot.
            if(position != -1) {
               View child = layoutManager.q(position);
               // Offset of the active dot follows the scroll progress of the visible item
               float progress = this.interpolator.getInterpolation((float)(child.getLeft() * -1) / (float)child.getWidth());
               this.paint.setColor(-4652950);
               float activeX = step * (float)position + startX;
               if(progress == 0.0F) {
                  canvas.drawCircle(activeX, centerY, diameter / 2.0F, this.paint);
               } else {
                  // The shift is at most one diameter, not a full step. At density 2, a view at
                  // left -270 and width 1080 gives 0.25, eased to about 0.146, so the dot at
                  // activeX 534 (position 1) is drawn near 535.8.
                  canvas.drawCircle(progress * diameter + activeX, centerY, diameter / 2.0F, this.paint);
               }
            }

         }
      }
   }
}
