/*
 * Shows a cancellable dialog with no title that lets the user pick which stored media folders to
 * wipe. Ticking any of the three boxes enables the delete button. Pressing it opens a Yes/No
 * confirmation, and Yes deletes the chosen directories, recreates them empty and then clears the
 * boxes. The confirmation dialog is kept in a field so the deletion step can change its message
 * and close it.
 */
package org.obmeno.helps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.adsdk.sdk.Log;

import java.io.File;

import org.obmeno.components.FileIO;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;

public class ClearDataActivity extends Dialog implements View.OnClickListener {

	/**
	 * The owning activity supplies the layout inflater and is set as the dialog's owner.
	 */
	private Mumbai77Activity myParent;
	private CheckBox delVideosChk, delPictChk, delAllChk;
	private Button delBtn;
	/**
	 * This is set only when confirmDeletion shows the prompt. actionToDelete runs only from that
	 * prompt's Yes button, so the field is filled by then.
	 */
	private AlertDialog builder;
	
	public ClearDataActivity(Mumbai77Activity parent){
		super(parent);
		myParent = parent;
		builder = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = 
	       (LayoutInflater)myParent.getSystemService(myParent.LAYOUT_INFLATER_SERVICE);
		
		// The inflated view is not attached here because attachToRoot is false. It becomes the
		// dialog's content through setContentView at the end.
		ViewGroup vg = (ViewGroup)findViewById(R.id.clrDataLayId);
		View view = layoutInflater.inflate(R.layout.clear_data_layout, vg, false);
		
		delVideosChk = (CheckBox)view.findViewById(R.id.delVideocheck);
		delPictChk = (CheckBox)view.findViewById(R.id.delPictcheck);
		delAllChk = (CheckBox)view.findViewById(R.id.delAllcheck);
		delBtn = (Button)view.findViewById(R.id.clrDtDelBtn);
		View retBtn = view.findViewById(R.id.clrDtRetBtn);
		
		//attach listeners
		retBtn.setOnClickListener(this);
		delVideosChk.setOnClickListener(this);
		delPictChk.setOnClickListener(this);
		delAllChk.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		
		setOwnerActivity(myParent);
		setCanceledOnTouchOutside(true);
		setCancelable(true);		
		setContentView(view);
	}
	@Override
	public void onClick(View v) {
		// Only the two buttons are matched here. Check box clicks fall to the default case and are
		// handled by the test below.
		switch(v.getId()){
		case R.id.clrDtDelBtn :
			confirmDeletion();
			break;
		case R.id.clrDtRetBtn :
			dismiss();
			break;
		default:
		
		}
		// The button state is recomputed on every box click. For example, ticking videos and then
		// unticking it disables the button again.
		if(v == delVideosChk || v == delPictChk || v == delAllChk ){
			//enable delete button only while something is selected
			if(delVideosChk.isChecked() == true || delPictChk.isChecked() == true || delAllChk.isChecked() == true ){
				delBtn.setEnabled(true);
			}
			else delBtn.setEnabled(false);
		}
	}
	private void confirmDeletion(){
		DialogInterface.OnClickListener onYesSelected = new
				DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {		            
		       //Handle YES event
		     Log.i("CityGuide", "YES SElected - Continue with Deletion");
		     // The boxes are cleared only after deletion, because actionToDelete reads them to
		     // decide what to remove.
		     actionToDelete();	//finally do it
		     delVideosChk.setChecked(false);
			 delPictChk.setChecked(false);
			 delAllChk.setChecked(false);
		 }
		};

		
     builder = new AlertDialog.Builder(this.getContext()) 
            .setTitle("Delete Files ? ") 
            .setMessage("Are you sure you want to delete Images from selected ?") 
            .setPositiveButton("Yes", onYesSelected) 
            .setNegativeButton("No", new DialogInterface.OnClickListener() 
                { 
                    public void onClick(DialogInterface dialog, int which)  
                    { 
                      //user did not want to delete
                    } 
                }) 
            .show();
          
	}
	/**
	 * Start Deleting selected types
	 */
	private void actionToDelete() {
		if(delVideosChk.isChecked() == true){
			builder.setMessage("Please wait... Deleting Videos.....");
			deleteVideos();	
		}
		if(delPictChk.isChecked() == true){
			builder.setMessage("Please wait... Deleting Pictures.....");
			deletePictures();
		}
		// The all option runs both folder deletions, whatever the other two boxes hold.
		if(delAllChk.isChecked() == true){
			deleteVideos();
			deletePictures();
			builder.setMessage("Please wait... Deleting Others.....");
		}
		// Closes the confirmation dialog after every chosen deletion has run.
		builder.dismiss();
	}
	
	/**
	 * The folder is recreated and the toast shown only when deleteDirectory reports success. When
	 * it fails, nothing is shown to the user.
	 */
	private void deleteVideos(){
		boolean del = false;
		del = FileIO.deleteDirectory(new File(CONSTANTS.SD_VIDEOS_PATH));
		if (del == true){
			FileIO.createHomeDir_SD(CONSTANTS.SD_VIDEOS_PATH);
			Toast.makeText(getContext(), "Video Images deleted....", Toast.LENGTH_SHORT).show();
		}
	}
	private void deletePictures(){
		boolean del = false;
		del = FileIO.deleteDirectory(new File(CONSTANTS.SD_PICTURES_PATH));
		if (del == true){
			FileIO.createHomeDir_SD(CONSTANTS.SD_PICTURES_PATH);
			Toast.makeText(getContext(), "Pictures deleted...", Toast.LENGTH_SHORT).show();
		}
	}
	
	

}
