/*
 * Base row that keeps texts, hints and a background colour for its views, keyed by resource id, so
 * values set while no view is bound reach the view later. init only stores the view. update stores
 * it and, when it is not null, replays every stored text through updateTextOfView and then
 * reapplies the colour. updateTextOfView writes to a Button, a ListViewEditText or a plain
 * TextView. For the edit text it takes watchers and filters off while writing, then adds an
 * InputTextWatcher that reports back through inputDidChange to the registered InputChangeListener.
 * Subclasses supply the layout and container ids.
 */
package nl.teltevex.topogps.table.old;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import nl.teltevex.topogps.misc.ListViewEditText;
import nl.teltevex.topogps.tools.functional.FMap;

public class
BaseTableRow implements TableRow, InputChangeListener{

    // Content
    private final HashMap<Integer, CharSequence> textForResourceMap = new HashMap<>();
    /**
     * updateChilds walks only the text map, so a hint whose id has no stored text is not reapplied
     * when a new view is bound.
     */
    private final HashMap<Integer, CharSequence> hintForResourceMap = new HashMap<>();

    // Other stuff
    protected View v;
    /**
     * Row identifier; it stays 0 until setID is called.
     */
    private long id = 0;

    /**
     * The flag below tells an explicit colour of 0 apart from no colour ever set.
     */
    private int backgroundColor = 0;
    private boolean
            backgroundColorSet = false;

    // Textwatchers
    private FMap<Integer, InputTextWatcher>
                    inputTextWatchers = new FMap<>();

    // Listeners
    private InputChangeListener
                    inputChangeListener;


    // -------------------------------
    // ID
    // -------------------------------
    public
    void setID(long id) {
        this.id = id;
    }

    public
    long getID() {
        return id;
    }

    public
    void setInputChangeListener(InputChangeListener inputChangeListener) {
        this.inputChangeListener = inputChangeListener;
    }

    // -------------------------------
    // Init / update methods
    // -------------------------------
    @Override
    public void
    init(View view) {
        this.v = view;
    }

    @Override
    public void
    update(View view) {
        // A null view unbinds the row, and after that the setters only update the maps.
        this.v = view;

        // Update all registered resource id's
        if(view != null) {
            updateChilds();
        }
    }

    public View
    getBaseView(){

        return v;
    }

    // -------------------------------
    // Getters / setters
    // -------------------------------
    public
    void updateTextForResourceMap(int resourceID, CharSequence text){
        // A null text removes the entry instead of storing null, so updateChilds skips the id and
        // getText returns null while unbound.
        if(text == null){
            if(textForResourceMap.containsKey(resourceID)) {
                textForResourceMap.remove(resourceID);
            }
            return;
        }

        textForResourceMap.put(resourceID, text);
    }

    public
    void setText(int resourceID, CharSequence text){

        // Store text (offline or if view == null)
        updateTextForResourceMap(resourceID, text);

        // Set text (if present)
        updateTextOfView(resourceID, text, getHint(resourceID));
    }

    public
    void setHint(int resourceID, CharSequence text){
        // Store text
        if(text == null){
            if(hintForResourceMap.containsKey(resourceID)) {
                hintForResourceMap.remove(resourceID);
            }
        } else {
            hintForResourceMap.put(resourceID, text);
        }

        // Set text (if present)
        updateTextOfView(resourceID, getText(resourceID), text);
    }

    public
    CharSequence getText(int resourceID){

        // While unbound this falls back to the stored text. With a view it reads the live widget,
        // so typed edits are returned, and it gives null when the id is missing or not a TextView.
        if(v == null){

            return textForResourceMap.get(resourceID);
        }
        View resourceView = v.findViewById(resourceID);
        if(resourceView == null){
            return null;
        }

        if(resourceView instanceof TextView){

            return ((TextView)resourceView).getText();
        }

        return null;
    }

    public
    CharSequence getHint(int resourceID){

        // Hints are read only from the map, never from the view.
        return hintForResourceMap.get(resourceID);
    }

    public
    String getTextString(int resourceID){

        CharSequence text = getText(resourceID);
        if(text == null){return null;}
        return text.toString();
    }

    // -------------------------------
    // Access to resource map
    // -------------------------------
    public
    CharSequence getTextFromResourceMap(int resourceID){

        return textForResourceMap.get(resourceID);
    }

    public
    String getTextStringFromResourceMap(int resourceID){
        CharSequence text = getTextFromResourceMap(resourceID);
        if(text == null){return null;}
        return text.toString();
    }

    public
    String getHintString(int resourceID){

        CharSequence hint = getHint(resourceID);
        if(hint == null) {return null;}
        return hint.toString();
    }

    // -------------------------------
    //
    // -------------------------------
    public
    void updateTextOfView(int resourceID, final CharSequence text, final CharSequence hint){

        // Nothing is written while unbound, and the callers have already stored the value for
        // updateChilds.
        if(v == null){return;}

        View resourceView = v.findViewById(resourceID);
        // Any exception while writing is caught and dropped, which leaves the widget as it was.
        try {
            // Button is tested before TextView because a Button is itself a TextView and would
            // otherwise fall into the plain branch.
            if (resourceView instanceof Button) {
                // ------- Update text ---------
                final Button button = (Button) resourceView;

                if (text != null) { button.setText(text); }
                else{
                    // A null text empties the caption instead of keeping the old one.
                    button.setText("");
                }
            }
            else if (resourceView instanceof ListViewEditText) {
                final ListViewEditText editText = (ListViewEditText) resourceView;

                 // ------- Update text ---------
                // Ignore listener for text watcher (the content will change here, outside of the text change listener)

                // ------------------------------------------
                // Remove textwatcher BEFORE setting the text
                // ------------------------------------------
                editText.removeAllTextChangedListeners();

                // Remove all input filters before setting the text
                final InputFilter[] filters = editText.getFilters();
                // Filters are saved and emptied so the stored text is written unchanged even where
                // a filter would reject it; they are restored right after.
                editText.setFilters(new InputFilter[]{});

                // The filters cleared above are put back once the text has been set.
                if (hint != null) { editText.setHint(hint);}
                else{editText.setHint("");}

                if (text != null) {
                    editText.setText(text);
                    // Cursor goes to the end, e.g. text "12.5" leaves it at position 4.
                    editText.setSelection(text.length());
                } else {
                    editText.setText("");
                }
                editText.setFilters(filters);

                // ----------------------------------------
                // Add textwatcher AFTER setting the text
                // ----------------------------------------
                editText.addTextChangedListener(new InputTextWatcher(this, resourceID, this));

            } else if (resourceView instanceof TextView) {
                final TextView textView = (TextView) resourceView;

                if (text != null) {
                    textView.setText(text);
                } else {
                    textView.setText("");
                }
            }} catch (Exception e) {
            // ignore
        }

    }

    public void
    setBackgroundColor(final int backgroundColor){

        // The flag is set first so this call, and any later updateChilds, applies the colour.
        this.backgroundColorSet = true;
        this.backgroundColor    = backgroundColor;

        updateBackgroundColor();
    }

    public void
    updateBackgroundColor(){

        View containerView = getContainerView();

        if(containerView != null){
            // Without an explicit colour the container keeps its own background.
            if(!backgroundColorSet) return;

            containerView.setBackgroundColor(backgroundColor);
        }
    }

    public int
    containerResourceID(){

        return 0;
    }

    @Override
    public int
    layoutResourceID(){

        return 0;
    }

    public void
    requestFocus(){
        if(v == null){
            return;
        }

        v.requestFocus();
    }

    public void
    clearFocus(){
        if(v == null){
            return;
        }

        v.clearFocus();
    }

    protected void
    clearFocus(int resourceID){
        if(v == null){
            return;
        }

        View resourceView = v.findViewById(resourceID);
        if(resourceView == null) return;
        resourceView.clearFocus();
    }

    protected void
    setFocusable(int resourceID, boolean state){
        if(v == null){
            return;
        }

        View resourceView = v.findViewById(resourceID);
        if(resourceView == null) return;
        resourceView.setFocusable(state);
    }

    public
    View getContainerView(){
        // If required, override this method in your own row

        if(v == null) return null;
        // Finds the container on the bound view by containerResourceID; null while unbound.
        return v.findViewById(containerResourceID());
    }

    // -------------------------------
    //
    // -------------------------------
    public void
    updateChilds(){

        // Replays each stored text with its matching hint, then the background colour; update
        // calls this when a view is bound.
        for (Map.Entry<Integer, CharSequence> entry : textForResourceMap.entrySet()) {
            Integer resourceID  = entry.getKey();
            CharSequence text   = entry.getValue();
            CharSequence hint   = hintForResourceMap.get(resourceID);
            updateTextOfView(resourceID, text, hint);
        }

        updateBackgroundColor();
    }


    // -------------------------------
    // Set cursor position for editText elements
    // -------------------------------
    protected void
    setCursorPositionToEndOfInput(final int resourceID){
        if(v == null){
            return;
        }

        try {
            // A missing id, which gives a null lookup, or a view that is not an EditText throws
            // here, and that throw is caught below.
            EditText input = v.findViewById(resourceID);
            int pos = input.getText().length();
            // Collapsed selection at the end, e.g. "abc" gives (3, 3).
            input.setSelection(pos, pos);
        }catch(Exception e){
            // Do nothing
        }
    }

    protected void
    setCursorPositionToEndOfInput(final EditText editText){
        try {
            int pos = editText.getText().length();
            editText.setSelection(pos, pos);
        }catch(Exception e){
            // Do nothing
        }
    }


    protected void
    setInputType(final int resourceID, final int type){
        if(v == null){
            return;
        }

        final View resourceView = v.findViewById(resourceID);
        // Ids that are not an EditText are skipped without notice.
        if(resourceView instanceof EditText){
            final EditText editText = (EditText) resourceView;
            editText.setInputType(type);
        }
    }

    protected void
    setInputTypeUnsignedDecimal(final int resourceID){
        // Number class with the decimal flag but no sign flag: digits and a decimal point, with no
        // minus sign.
        setInputType(resourceID, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    protected void
    setInputTypeDecimal(final int resourceID){
        // Adds the sign flag, so negative decimals are accepted too.
        setInputType(resourceID, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
    protected void
    setInputTypeUnsignedInteger(final int resourceID){
        setInputType(resourceID, InputType.TYPE_CLASS_NUMBER);
    }

    protected void
    setInputTypeInteger(final int resourceID){
        setInputType(resourceID, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
    // -------------------------------
    // Input listener callback implementation
    // -------------------------------
    @Override
    public
    void inputDidChange(TableRow sender, int resourceID, CharSequence text){
        // Passes watcher callbacks, sender included, on to the outside listener; they are dropped
        // when none is set.
        if(inputChangeListener != null) {
            inputChangeListener.inputDidChange(sender, resourceID, text);
        }
    }
}
