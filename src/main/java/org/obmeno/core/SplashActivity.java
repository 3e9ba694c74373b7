package org.obmeno.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.obmeno.components.MyActivity;

/**
 * Shows a splash image, then opens the screen named by the "NextClass" extra once three seconds
 * pass or the screen is touched.
 */
public class SplashActivity extends MyActivity {
	private Thread  mSplashThread;
	private String  toGoClass = "Mumbai77";
	Bitmap splash = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        Intent sender = getIntent();
        
        // Any value other than "Movies" (case ignored) leads to Mumbai77Activity.
        if( sender.hasExtra("NextClass") ) {
        	toGoClass = sender.getStringExtra("NextClass");
        }
        
        // set the splash image
        if (toGoClass.equalsIgnoreCase("Movies")) {
        	// check if the movie splash image exists in the file system
        	try {
                // open internal file "movieSplash.PNG"
                InputStream in = openFileInput(CONSTANTS.MOVIE_SPLASH_FILENAME);
                // An image saved in internal storage takes precedence over the bundled drawable.
                splash = BitmapFactory.decodeStream(in);
                in.close();
            } 
            catch (IOException e) {
            	// We don't have the Movie Splash image yet.
            	// Get the default Movie Splash from the resource.
            	splash = BitmapFactory.decodeResource(getResources(), R.drawable.def_movie_splash);
            }
        }
        else {
        	// check if the Default splash Image exists in the file system
        	try {
        		// open internal file "mum77Splash.PNG"
        		InputStream in = openFileInput(CONSTANTS.MAIN_SPLASH_FILENAME);
        		splash = BitmapFactory.decodeStream(in);
        		in.close();
        	} 
        	catch (IOException e) {
        		// We don't have the Mumbai77 Splash image yet.
        		// The default splash drawable is used below.
        		splash = null;
        	}
        	
        }
        
        ImageView iv = (ImageView) findViewById(R.id.splashImageView);
        // A null here covers both a missing file and data that BitmapFactory could not decode.
        // Either way defaultsplash is shown, even in the Movies branch.
        if( splash == null ) {
        	iv.setImageDrawable(getResources().getDrawable(R.drawable.defaultsplash));
        }
        else {
	        iv.setImageBitmap(splash);
        }
        
        final SplashActivity activity = this;
        mSplashThread = new Thread(){
            @Override
            public void run(){
                try {
                    // Inside the anonymous Thread, this is the thread object itself. That is the
                    // same monitor onTouchEvent locks as mSplashThread, so its notifyAll ends the
                    // wait early.
                    synchronized(this){
                        wait(3000); 
                    }
                }
                catch(InterruptedException ex){                    
                }

                // finish only schedules the close, so the next activity is still started below
                // from this background thread.
                finish();

                // Run next activity
                Intent intent = new Intent();
                if( toGoClass.equalsIgnoreCase("Movies") ) {
                	intent.setClass(activity,org.obmeno.movie.MovieTTActivity.class);
                }
                else {
                	intent.setClass(activity,org.obmeno.core.Mumbai77Activity.class);
                }
                startActivity(intent);
            }
        };
        
        mSplashThread.start();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if(evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized(mSplashThread){
                mSplashThread.notifyAll();
            }
        }

        // Every touch is consumed, not only ACTION_DOWN.
        return true;
    }
}
