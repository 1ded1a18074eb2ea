/*
 * Drives a NewsFlyView from a background thread: it polls the size every 200 ms until layout gives
 * a width, places the lanes, waits 600 ms, then ticks every update_time ms until stop clears end.
 */
package com.altavel.adsdk.video.flyview;

class NewsFlyViewLogic extends Thread
{
	final NewsFlyView view;
	NewsFlyViewLogic(NewsFlyView newsFlyView) {
		this.view = newsFlyView;
	}
	@Override
	public void run() {
		
		while(view.width==0)
		{
			view.width = view.getWidth();
			view.height = view.getHeight();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
		view.setRom(view.rom);
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (view.end) {
			// While paused, nothing moves or redraws, but the loop keeps sleeping.
			if (!view.is_pause) {	
				
				view.logic();
				view.handler.sendEmptyMessage(0);
				
			}
			try {
				
                
				Thread.sleep(view.update_time);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
		}
	}
}
