/*
 * Full-screen viewer for one photo file, whose path arrives in the "filename" extra; horizontal
 * flings step through the gallery's list of image paths. onCreate copies
 * GridViewGalleryActivity.IMAGE_FILES into an index-to-path map, records the index of the opened
 * path, and shows that photo in a freshly built, centered ImageView. A GestureDetector fed from
 * onTouchEvent moves that index forward or back with wraparound and rebuilds the content view.
 * mFileName follows the path on screen, so the menu's save entry broadcasts a media scan for
 * whichever photo is currently shown.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.omimo.iSeeYou.R;
import com.sharetronic.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class PhotoViewerActivity extends SherlockActivity {
	// Define menu item
	private static final int SAVE_PHOTO = Menu.FIRST;
	/**
	 * Index into hashmap of the photo on screen; it stays 0 if the opened path matches no gallery
	 * entry.
	 */
	private int currentFilenum;
	/**
	 * Maps positions 0..i-1 to the gallery paths in list order; it is filled once in onCreate.
	 */
	private HashMap<Integer,String > hashmap=new HashMap<Integer, String>();
	/**
	 * Counts the entries put into hashmap; after onCreate it holds the number of photos and serves
	 * as the modulus for fling navigation.
	 */
	private int i=0;
	private GestureDetector mdetector;
	private String mFileName;
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
    	ActionBar actionBar = getActionBar();  
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  
	    actionBar.setCustomView(R.layout.titlebar);   		 
	    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
	    
	    TextView tv = (TextView) findViewById(R.id.bar_text);  
		tv.setText(getText(R.string.app_name_label));
		
        super.onCreate(savedInstanceState);
        System.gc();
        Intent intent = getIntent(); 
		Bundle bundle = intent.getExtras(); 
		// Path of the photo to show first; the loop below compares it with each gallery path,
		// ignoring case.
		mFileName= bundle.getString("filename");
		for(String sFileName:GridViewGalleryActivity.IMAGE_FILES){
	    	
	    	hashmap.put(i,sFileName);
	    	
			// A later duplicate path overwrites the index, so the last match wins.
			if(sFileName.equalsIgnoreCase(mFileName)){
	    		
				currentFilenum=i;
	    		Utils.debugLog("","currentFilenum"+currentFilenum);
	    	}
			
	    	i++;
	    	Utils.debugLog("",""+i);
	    	
	    	
	    }		
        
		
		ImageView iv = new ImageView(getApplicationContext());
		// Decodes the whole file at its stored size; the ImageView is centered inside a layout
		// that fills the screen.
		Bitmap bm = BitmapFactory.decodeFile(mFileName);
		iv.setImageBitmap(bm);
		RelativeLayout rlyt = new RelativeLayout(this);	
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlyt.setBackgroundResource(R.drawable.camera_item_white);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlyt.addView(iv, rlp);		
		setContentView(rlyt);	
		
		mdetector = new GestureDetector( this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling( MotionEvent e1, MotionEvent e2,
									float velocityX, float velocityY ){
		            // A finger moving left by more than 200 raw pixels advances to the next photo;
		            // for example, with 5 photos, index 4 wraps to (4+1)%5 = 0.
		            if (e1.getRawX() - e2.getRawX() > 200) {		            	
		            	runOnUiThread(new Runnable( ){
							@Override
							public void run( ){
								currentFilenum=(currentFilenum+1)%(i);							
								String sfilename=hashmap.get(currentFilenum);								
								// Keeping mFileName in step makes the save menu item act on the
								// photo that is now visible.
								mFileName=sfilename;
								ImageView iv = new ImageView(getApplicationContext());
								Bitmap bm = BitmapFactory.decodeFile(sfilename);
								iv.setImageBitmap(bm);
								RelativeLayout rlyt = new RelativeLayout(PhotoViewerActivity.this);	
								RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT,
										RelativeLayout.LayoutParams.FILL_PARENT);
								rlyt.setBackgroundResource(R.drawable.camera_item_white);
								rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
								rlyt.addView(iv, rlp);		
								// Replaces the whole content view with the newly built layout.
								setContentView(rlyt);	
								
							}
		            	});
		            }		            
		            // A finger moving right by more than 200 pixels steps back; adding i before
		            // subtracting keeps the result non-negative, so index 0 of 5 gives (0+5-1)%5 =
		            // 4.
		            if (e2.getRawX() - e1.getRawX() > 200) {
		    		   
		    		   runOnUiThread(new Runnable( ){
		    			    @Override
		    			    public void run( ){
		    			     currentFilenum=(currentFilenum+i-1)%(i);
		    			     String sfilename=hashmap.get(currentFilenum);		    			 
		    			     mFileName=sfilename;
		    			     ImageView iv = new ImageView(getApplicationContext());
			    			 Bitmap bm = BitmapFactory.decodeFile(sfilename);
			    			 iv.setImageBitmap(bm);
			    			 RelativeLayout rlyt = new RelativeLayout(PhotoViewerActivity.this);	
			    			 RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
			    					 RelativeLayout.LayoutParams.FILL_PARENT,
			    					 RelativeLayout.LayoutParams.FILL_PARENT);
			    			 rlyt.setBackgroundResource(R.drawable.camera_item_white);
			    			 rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			    			 rlyt.addView(iv, rlp);		
			    			 setContentView(rlyt);		    			 
		    			    }
		    			   });		    		   
		    		  }		    
		    		  return super.onFling( e1, e2, velocityX, velocityY );
			}
		});
	    
	}

	/**
	 * Finds "IMG_", takes the 15 characters after it, splits them on underscores and parses the
	 * first two pieces joined as a long, so "IMG_12345678_123456" gives 12345678123456.
	 */
	private long FileNameToLong(String filepath){
		int index=filepath.indexOf("IMG_");
		String generalString=filepath.substring(index+4, index+19);
		String [] currentFileStrings=generalString.split("_");
		
		long num=Long.parseLong((currentFileStrings[0]+currentFileStrings[1]));
		return num;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        menu.clear();
	      
	        
	        // A single untitled submenu, always shown in the action bar with the overflow icon,
	        // holds the save entry, so it appears as one overflow button.
	        SubMenu subMenu = menu.addSubMenu(""); 
			/* 設置MenuItem的分組ID(MenuItem.getGroupId()) */
			subMenu.add(Menu.NONE, SAVE_PHOTO, 1, this.getText(R.string.txt_save_photo).toString()); 
			
				
			MenuItem subMenu1Item = subMenu.getItem(); 
			subMenu1Item.setIcon(R.drawable.ic_menu_overflow); 
			subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); 
	        
	        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = item.getItemId();
        switch(menuItemId){
          
        case SAVE_PHOTO:
        	// Broadcasts a media scan for the current file and then shows the success toast; the
        	// toast does not wait for the scan.
        	scanPhoto(this, mFileName); 
        	Toast.makeText(this, this.getText(R.string.txt_save_photo_suc), Toast.LENGTH_SHORT).show();
        	break;
        default:
   	     	break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media scanner adds the image to
	 * the media store, where gallery apps can list it.
	 */
	private static void scanPhoto(Context ctx, String imgFileName) 
    { 
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);         
        File file = new File(imgFileName);        
        Uri contentUri = Uri.fromFile(file);        
        mediaScanIntent.setData(contentUri);        
        ctx.sendBroadcast(mediaScanIntent);
		
    }
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// Touches must be forwarded here for the GestureDetector to see flings; the event still
		// goes on to the default handling afterwards.
		mdetector.onTouchEvent( event );
		return super.onTouchEvent( event );
	}
}
