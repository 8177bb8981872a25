/*
 * Posted from TipScheduler's thread and run on the tips layout's UI thread. Each run adds the next
 * tip view, built from the dialog's arrow bitmap, size, text and orientation at the current index,
 * then advances the shared index.
 */
package units;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

class TipDisplayTask implements Runnable {
   final TipScheduler scheduler;

   TipDisplayTask(TipScheduler scheduler) {
      this.scheduler = scheduler;
   }

   @Override
   public void run() {
      // Only indexes 0 to 5 are valid, matching the six-slot arrays in TipsDialog. Tasks that run
      // after the sixth tip find the index at 6 and do nothing.
      if (this.scheduler.tipIndex <= 5) {
         TipView  tipView = new TipView( this.scheduler.dialog.context,
        		 												 this.scheduler.dialog.scale,
                                                                 this.scheduler.dialog.arrows[this.scheduler.tipIndex],
                                                                 this.scheduler.dialog.tipWidth[this.scheduler.tipIndex],
                                                                 this.scheduler.dialog.tipHeight[this.scheduler.tipIndex],
                                                                 this.scheduler.dialog.tips[this.scheduler.tipIndex],
										   this.scheduler.dialog.portrait
         );
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
			 ViewGroup.LayoutParams.WRAP_CONTENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT
         );
         if (this.scheduler.dialog.portrait) {
            // Portrait tips are offset from the left and top edges.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // tipLeft is scaled by the width ratio scale[1] and tipTop by the height ratio
            // scale[0]. For example, tipLeft 210 on a portrait screen 1200 pixels wide (design
            // width 800) gives a 315-pixel margin.
            params.setMargins((int) (this.scheduler.dialog.tipLeft[this.scheduler.tipIndex] * this.scheduler.dialog.scale[1]),
                    (int) (this.scheduler.dialog.tipTop[this.scheduler.tipIndex] * this.scheduler.dialog.scale[0]), 0, 0);
         } else {
            // In landscape tipLeft becomes the right margin.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, (int) (this.scheduler.dialog.tipTop[this.scheduler.tipIndex] * this.scheduler.dialog.scale[0]),
                    (int) (this.scheduler.dialog.tipLeft[this.scheduler.tipIndex] * this.scheduler.dialog.scale[1]), 0);
         }

         tipView.setOnClickListener(this.scheduler.dialog.clickListener);
         this.scheduler.dialog.tipsLayout.addView(tipView, params);
         // The index advances only when a task actually runs. TipScheduler's thread reads it to
         // decide when to stop.
         this.scheduler.tipIndex++;
      }
   }
}
