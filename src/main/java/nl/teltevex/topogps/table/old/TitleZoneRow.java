/*
 * Key row for entering a zone as a number field followed by a letters field; focus moves from
 * number to letters and then passes to a NextButtonListener. update rewires both EditTexts each
 * time a view is bound, applying the input predicates, capitalised text input and a Next IME
 * action. Focus can be requested before a view exists: requestFocusForResourceID stores the target
 * and a flag that later update calls consume.
 */
package nl.teltevex.topogps.table.old;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import java.util.Date;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.EditTextTools;
import nl.teltevex.topogps.tools.functional.Predicate;

public class TitleZoneRow extends KeyRow implements TextView.OnEditorActionListener, View.OnFocusChangeListener
{
	private InputMethodManager inputMethodManager;
	private NextButtonListener nextButtonListener;
	private EditText zoneNumber;
	private EditText zoneChars;
	/**
	 * The predicates are read only in update, so they must be assigned before the view is bound to
	 * take effect.
	 */
	public Predicate<String> zoneNumberInputPredicate;
	public Predicate<String> zoneCharsInputPredicate;
	private int requestFocusID = 0;
	private boolean requestFocus;
	/**
	 * Time of the first autofocus attempt in milliseconds; zero means none yet.
	 */
	private long lastFocusChange = 0;
	
	public TitleZoneRow(DisplayProperties dp, String title)
	{
		super(dp);

		setTitle(title);
		setID(-1);
	}
	public void setNextButtonListener(NextButtonListener nextButtonListener)
	{
		this.nextButtonListener = nextButtonListener;
	}


	//
	// Overridden
	//
	@Override
	public void update(View view)
	{
		super.update(view);
		if (view != null)	
		{
			zoneNumber = view.findViewById(R.id.row_title_zone_number);
			zoneNumber.setOnFocusChangeListener(this);
			zoneNumber.setOnEditorActionListener(this);
			int currentOptions = zoneNumber.getImeOptions();
			// The Next action is OR-ed into the existing options so that other flags set by the
			// layout are kept.
			zoneNumber.setImeOptions(currentOptions | EditorInfo.IME_ACTION_NEXT);
			EditTextTools.setInputPredicate(this.zoneNumberInputPredicate, zoneNumber);
			
			zoneChars = view.findViewById(R.id.row_title_zone_chars);
			zoneChars.setOnFocusChangeListener(this);
			zoneChars.setOnEditorActionListener(this);
			currentOptions = zoneChars.getImeOptions();
			zoneChars.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			zoneChars.setImeOptions(currentOptions | EditorInfo.IME_ACTION_NEXT);
			EditTextTools.setInputPredicate(this.zoneCharsInputPredicate, zoneChars);
			
			if (this.requestFocus)
			{
				try
				{
					TL.v(this,"REQUEST FOCUS (AUTOFOCUS)");
		
					EditText et = view.findViewById(requestFocusID);
					if (et!=null) { et.requestFocus(); }
					
					// The first autofocus only records the time and leaves requestFocus set, so
					// the next update requests focus once more and then clears the flag.
					long now = new Date().getTime();
					
					if (lastFocusChange==0) 
					{ 
						lastFocusChange = now; 
					}
					else
					{
						long diff = now - lastFocusChange;
						if (diff < 1000)
						{
							this.requestFocus = false;	
						}
						else
						{
							this.requestFocus = false;
						}
					}
					
				} catch (Exception ignored){}
				
			}


		}
	}
	@Override
	public boolean onEditorAction(TextView view, int actionID, KeyEvent keyEvent)
	{
		// Only soft-keyboard actions, which arrive with a null KeyEvent, are handled; key events
		// fall through and return false.
		if (keyEvent == null)
		{
			if (actionID == EditorInfo.IME_ACTION_NEXT || actionID == EditorInfo.IME_ACTION_DONE)
			{
				if (view == zoneNumber)
				{
					// Next or Done in the number field moves to the letters field; in the letters
					// field it goes to the listener, or stays unconsumed when none is set.
					zoneChars.requestFocus();
					return true;
				}
				else
				{
					if (this.nextButtonListener != null)
					{
						nextButtonListener.didPressNextButton(this);
						return true;
					}
				}
			}
		}
		return false;
	}

	
	//
	// Setters
	//
	public void setTitle(String title)
	{
		this.setKey(title);
	}	
	public void setZoneNumber(String zoneNumber)
	{
		setText(R.id.row_title_zone_number, zoneNumber);
	}	
	public void setZoneChars(String zoneChars)
	{
		setText(R.id.row_title_zone_chars, zoneChars);
	}
	
	//
	// Getters
	//
	public String getZoneNumber()
	{
		return getTextString(R.id.row_title_zone_number);
	}
	public String getZoneChars()
	{
		return getTextString(R.id.row_title_zone_chars);
	}
	
	//
	// Resource IDs
	//
	@Override
	public int keyResourceID()
	{
		return R.id.row_title_zone_title;
	}

	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_zone;
	}
	
	
	
	//
	// Request focus
	//
	@Override
	public void clearFocus()
	{
		// Clearing the flag keeps a pending autofocus from taking focus back at the next update.
		requestFocus = false;
		super.clearFocus(R.id.row_title_zone_number);
		super.clearFocus(R.id.row_title_zone_chars);
		
	}
	public void requestFocusForResourceID(int requestFocusID)
	{
		try
		{ 
			this.requestFocusID = requestFocusID; 
			// When v is null, the request is deferred to update; otherwise the field is focused at
			// once.
			if (v==null)
			{
				this.requestFocus = true;
			}
			else
			{
				EditText et = v.findViewById(this.requestFocusID);
				if (et!=null) { et.requestFocus(); }
			}
		}
		catch (Exception ignored){}
	}
	/**
	 * Left empty, so focus is directed only through requestFocusForResourceID.
	 */
	@Override
	public void requestFocus(){}	


	//
	// Callbacks
	//
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (view instanceof EditText && hasFocus)
		{
			EditText editText = (EditText) view;
			setCursorPositionToEndOfInput(editText);
		}
	}
	
	
}
