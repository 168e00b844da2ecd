/*
 * Table row with a single button whose caption, enabled state and style are kept in the row and
 * applied whenever a view is bound. update connects the button's click to this row and applies the
 * enabled flag again. A click goes to the ButtonRowListener with the row id cast to int. The
 * ButtonType chosen at construction picks one of three layouts.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.widget.Button;

import fr.rdzl.topo.gps.R;

public class ButtonRow extends BaseTableRow implements View.OnClickListener {

    /**
     * Set once in the constructor; it decides the layout, so an existing row keeps its style.
     */
    private final ButtonType type;
    private boolean buttonEnabled = true;
    private ButtonRowListener buttonRowListener;

    // -------------------------------
    //  Constructors
    // -------------------------------

    public
    ButtonRow(final ButtonType type, final String title, final long id, final ButtonRowListener buttonRowListener) {
        this.type = type;

        this.buttonRowListener = buttonRowListener;
        // The caption goes through setText, so it is stored even before any view exists.
        setButtonTitle(title);
        setID(id);
    }

    public
    void setButtonRowListener(ButtonRowListener buttonRowListener) {
        this.buttonRowListener = buttonRowListener;
    }

    // -------------------------------
    // Init / update methods
    // -------------------------------
    @Override
    public
    void update(final View view) {
        // First, call super
        super.update(view);

        // super.update has already replayed the caption; the click and enabled wiring need a view.
        if(view == null) return;

        Button button = view.findViewById(R.id.row_button_button);
        button.setOnClickListener(this);
        // Applied here because setButtonEnabled on an unbound row only stores the flag.
        button.setEnabled(buttonEnabled);
    }


    // -------------------------------
    // Getters / setters
    // -------------------------------

    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
        setButtonEnabledState();
    }

    private void setButtonEnabledState(){
        if(v == null) return;
        Button button = v.findViewById(R.id.row_button_button);
        button.setEnabled(buttonEnabled);
    }

    public void setButtonTitle(final String title) {
        setText(R.id.row_button_button, title);
    }

    // -------------------------------
    // TableRow
    // -------------------------------

    @Override
    public int
    layoutResourceID() {
        switch(type){
            case TEXT:
                return R.layout.row_button_text;
            case NORMAL:
                return R.layout.row_button;
            case OUTLINED:
                return R.layout.row_button_outlined;
        }
        throw new RuntimeException("");
    }

    @Override
    public void
    onClick(final View v) {
        // Call button row listener
        if(buttonRowListener == null){return;}
        // The long id is narrowed to int, e.g. 4294967301 (2^32 + 5) arrives as 5.
        buttonRowListener.onButtonClick((int)getID());
    }
}
