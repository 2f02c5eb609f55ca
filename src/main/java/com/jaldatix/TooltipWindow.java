package com.jaldatix;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup tooltip shown next to a view and dismissed automatically after a timeout.
 */
public class TooltipWindow {

	
    // Handler will let us dismiss the tooltip after a timeout
    private static final int MSG_DISMISS_TOOLTIP = 100; 
    
    private Context ctx;
    
    // The popup window
    private PopupWindow tipWindow;    
    
    // The layout that was inflated for the tooltip.
    private View contentView;
    
    private LayoutInflater inflater;
    
    public TooltipWindow(Context ctx) {
    	this.ctx = ctx;
    	tipWindow = new PopupWindow(ctx);
    	inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The tooltip layout is inflated once and reused by every showToolTip call.
        contentView = inflater.
                inflate( R.drawable.tooltip_layout, null);          
    }

	/**
     * Show the tooltip over the given view; it is dismissed after 4 seconds.
     * @param v the view the tooltip is anchored to
     */
    void showToolTip(View v) {
    	
    	tipWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); 
        tipWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        // A non-null background is set so setOutsideTouchable lets taps outside the popup dismiss
        // it.
        tipWindow.setBackgroundDrawable(new BitmapDrawable()); 
        tipWindow.setContentView(contentView);    

        int[] location = new int[2];  
        v.getLocationOnScreen(location);  
        Rect anchor = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());  
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); 
        int tooltipHeight = contentView.getMeasuredHeight();  
        int tooltipWidth = contentView.getMeasuredWidth();
      // Example: for an anchor at x 100 to 300 and a tooltip 80 wide, xPos is 200 - 40 = 160.
      int xPos = anchor.centerX() - (tooltipWidth / 2);  
        int yPos = anchor.bottom - anchor.height() / 2;   
    	
    
                                
        // Center the tooltip horizontally on the anchor, starting at its vertical middle.
        tipWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);   
        // Each call queues another dismissal. An earlier pending message can close a tooltip shown
        // again before its own 4 seconds have passed.
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 4000);
    }

    
    /**
     * Created on the thread that builds this object, so that thread needs a Looper, normally the
     * UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.what == MSG_DISMISS_TOOLTIP && tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
            }
            
        }    
    };
    
    boolean isTooltipShown() {
    	return tipWindow != null && tipWindow.isShowing();
    }
    
    void dismissTooltip() {
    	if (tipWindow != null && tipWindow.isShowing()) {
			tipWindow.dismiss();
		}
    }
    
    
}
