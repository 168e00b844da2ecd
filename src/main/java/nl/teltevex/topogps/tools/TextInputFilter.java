/*
 * Checks each edit of an Android text field against a string predicate and either lets it through
 * or drops it. Android calls filter with the pending insertion and the current text. The method
 * builds the full text that would result and asks the predicate about it, so predicates judge
 * whole values rather than single keystrokes.
 */
package nl.teltevex.topogps.tools;

import android.text.InputFilter;
import android.text.Spanned;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.Predicate;

/*
     Usage:
     editText.setFilters(new InputFilter[] {new TextInputFilter(someTextInputFilterPredicate)});
 */
public class TextInputFilter implements InputFilter {

    /**
     * Public and not final, so the rule can be swapped while the filter is attached.
     */
    public Predicate<String> predicate;

    public TextInputFilter(Predicate<String> predicate){
        this.predicate = predicate;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try{
            CharSequence insertedText = source.subSequence(start,end);
            CharSequence textBefore = dest.subSequence(0,dstart);
            CharSequence textAfter = dest.subSequence(dend,dest.length());

            // Example: dest "12" with the cursor at the end (dstart = dend = 2) and source "3"
            // gives "123". A selection is replaced because the text between dstart and dend is
            // left out.
            String s = textBefore.toString() + insertedText.toString() + textAfter.toString();
            if (predicate.test(s)){
                TL.v(this,"TEXT INPUT FILTER OK");
                // Under the InputFilter contract, null keeps the source unchanged, so the edit is
                // accepted.
                return null;
            } else {
                TL.v(this,"TEXT INPUT FILTER WRONG");
                // An empty replacement discards the insertion and leaves the field as it was.
                return "";
            }
        } catch (Exception e){
            TL.v(this,"TEXT INPUT FILTER exception: "+e);
            // Any failure, including a throwing predicate, accepts the edit instead of blocking
            // input.
            return null;
        }
    }
}
