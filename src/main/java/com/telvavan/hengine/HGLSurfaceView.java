/*
 * A GLSurfaceView that can take focus and receive soft-keyboard input, presenting itself to the
 * input method as a single-action field whose type depends on a keyboard name given at
 * construction.
 */
package com.telvavan.hengine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class HGLSurfaceView extends GLSurfaceView  {

	private String mKeyboardString;
	
	public HGLSurfaceView(Context context, String aKeyboardString) {
        super(context);
        
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        // Must not be null, because onCreateInputConnection searches it.
        mKeyboardString = aKeyboardString;
    }
	
	 public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	 {
		  outAttrs.actionLabel = "Done";
	      outAttrs.hintText = "";
	      outAttrs.initialCapsMode = 0;
	      outAttrs.initialSelStart = -1;
	      outAttrs.initialSelEnd = -1;
	      outAttrs.label = "";
	      // Shows a Done action and suppresses the fullscreen extract editor.
	      outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
	      // Swype keyboards get no input type hints
	      if (mKeyboardString.indexOf("swype") != -1)
	      {
	    	  // The match is case-sensitive, so only a lowercase "swype" in the string selects
	    	  // TYPE_NULL.
	    	  outAttrs.inputType = InputType.TYPE_NULL;
	      } else 
	      {
	    	  outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
	      }
	      // Passing false marks this as a partial editor, not a full text editor.
	      return new BaseInputConnection(this, false);
	}
	
	 public boolean onCheckIsTextEditor()
	 {
		 return false;
	 }
    
}
