package nl.teltevex.topogps.tools;

import android.text.InputFilter;
import android.widget.EditText;

import nl.teltevex.topogps.tools.functional.Predicate;

public class EditTextTools {

    /**
     * Applies a Predicate valid for Strings, so that text of an EditText can only be entered if
     * the test on the input value yields true.
     * @param isValid the Predicate to be checked
     * @param editText the editText
     */
    public static void setInputPredicate(Predicate<String> isValid, EditText editText){
        if(editText == null){
            return;
        }
        // setFilters replaces every existing filter, including ones set elsewhere such as a length
        // limit.
        if(isValid == null){
            editText.setFilters(new InputFilter[]{});
        } else {
            editText.setFilters(new InputFilter[]{new TextInputFilter(isValid)});
        }
    }

    public static void requestFocusAndSetCursorToEnd(EditText editText){
        editText.requestFocus();
        // Focus first, then put the cursor after the last character.
        editText.setSelection(editText.length());
    }

}
