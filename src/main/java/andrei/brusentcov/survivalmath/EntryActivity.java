/*
 * Splash screen: onCreate plays the logo animation, and onStart sends a launch event to the
 * analytics tracker. onStart also posts a task that after 3000 ms sends a screen hit and starts
 * MenuActivity, and onStop cancels it. The back key is ignored here.
 */
package andrei.brusentcov.survivalmath;

import andrei.brusentcov.common.android.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Входная точка приложения 
 */
public class EntryActivity extends Activity {
	
	EntryActivity activity;
	Object lock = new Object();
	Handler h;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    activity = this;
	    
        synchronized (lock) {
	        setContentView(R.layout.activity_entry);
	        // Показать анимацию
	        ImageView appLogo = (ImageView)findViewById(R.id.imgApplicationIcon);
	        Animation anim = AnimationUtils.loadAnimation(this, R.anim.animate_application_logo);
	        appLogo.setAnimation(anim);    
	        anim.start(); 
        }
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        SendRunStatistics();

        // A new Handler is made on each onStart; onStop clears whichever one is current at that
        // time.
        h = new Handler();
        // Posted on every onStart and removed in onStop, so only a visible entry screen sends the
        // screen hit and switches to the menu after 3000 ms.
        h.postDelayed(new Runnable() {
		  @Override
		  public void run()
		  {
			  // Google Analytics
			  final Tracker t = ((MyApp)getApplication()).getTracker();
			  t.setScreenName("/MenuScreen");
			  t.send(new HitBuilders.AppViewBuilder().build());
			  
              ActivityHelper.StartActivity(MenuActivity.class, activity);
		  }
		}, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback and message on this handler, including the
        // switch to the menu.
        h.removeCallbacksAndMessages(null);
    }
    
    /**
     * Отправка статистики запусков приложения
     */
    private void SendRunStatistics()
    {
    	SharedPreferences settings = getSharedPreferences("MainActivity", MODE_PRIVATE);
        int runTimes = settings.getInt("runTimes", 0);
    	
    	// Google Analytics
		final Tracker t = ((MyApp)getApplication()).getTracker();
        // runTimes is 0 both when 0 is stored and when the key is missing, and then the
        // Installation event is sent; any other count, e.g. 5, is sent as ApplicationStart with
        // value 5.
        if (runTimes == 0)
        {
        	// Инсталяция приложения
        	t.send(new HitBuilders.EventBuilder()
        	.setCategory("Global")
        	.setAction("Installation")
            .setLabel("Installation")
            .build());
        }
        else
        {
        	// запуск приложения заданное количество раз
        	t.send(new HitBuilders.EventBuilder()
        	.setCategory("Global")
        	.setAction("ApplicationStart")
            .setLabel("Times")
            .setValue(runTimes)
            .build());        	
        }
    }
    
    @Override
    public void onBackPressed() {
    	// not perform any action
    }

    /**
     * Закрываем активность
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables under the root view are unbound before the garbage collection request below.
        ActivityHelper.unbindDrawables(findViewById(R.id.RootView));
        System.gc();
   }        
}
