package app.utility;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

import jp.lorvevel.ringtone.papatto.app.service.AudioVolumeChangeIntentService;

/**
 * Polls once per second after a one-second delay, for at most five ticks, to notice user volume
 * changes while volumes are saved.
 */
public class BackVolumeTimer {

	private Timer timer;
	private TimerTask timerTask;
	private Context context;
	private int tickCount;
	
	public BackVolumeTimer(Context context) {
		this.context = context;
		timer = new Timer();
		timerTask = null;
		tickCount = 0;
	}
	
	public void start() {
		if(timerTask != null) {
			stop();
		}
		timer = new Timer();
		tickCount = 0;

		timerTask = new TimerTask() {
			@Override
			public void run() {
				tickCount++;
				VolumeStore.logDebug(context, "back volume timer");

				// On the sixth tick the saved volumes are discarded and polling stops.
				if(tickCount > 5) {
					VolumeStore.clearSavedVolumes(context);
					BackVolumeTimer.this.stop();
					return;
				}			
				if(VolumeStore.hasSavedVolumes(context) == false) {
					BackVolumeTimer.this.stop();
					return;
				}				
				
				// A detected change stops polling and hands over to the volume change service.
				if(VolumeStore.hasSavedVolumes(context) && VolumeStore.isVolumeChanged(context)) {
					BackVolumeTimer.this.stop();
					Intent intent = new Intent(context.getApplicationContext(),AudioVolumeChangeIntentService.class);
                    context.getApplicationContext().startService(intent);
				}
			}			
		};
		
		timer.schedule(timerTask,1000, 1000);
	}
	
	public void stop() {
		// Setting the count to 5 makes any tick already running hit the limit on its next check; a
		// cancelled Timer cannot be reused, hence the new Timer in each start.
		tickCount = 5;
		timer.cancel();
		timerTask = null;
	}
}
