/*
 * Asks the user for a serial number in a modal title-area dialog and hands it back to the caller.
 * openSerialDialog opens the dialog and waits for it to close. JFace builds the dialog area (label
 * and text field) before the button bar, and createContents adds the title, message and key image
 * once the base class has made the title area. Every edit of the field upper-cases the text into
 * serialText and enables OK only while DialogUtil.validateSerial accepts it, so pressing OK
 * returns the upper-cased text that last passed validation. The key image is loaded in the
 * constructor and disposed in close.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.util.SerialNumberUtil;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Zeigt den Dialog um die Seriennummer für die Vollversion einzugeben
 * 
 */
class LicenseSerialDialog extends TitleAreaDialog
{

    /** Icons for dialog */
    private Image image;

    /** Text of the SerialNumber */
    private String serialText = "";

    /**
     * Created disabled in createButtonsForButtonBar; only the text field's modify listener
     * switches it on or off.
     */
    private Button okButton;

    /**
     * Holds Window.OK or Window.CANCEL, written by the button listeners just before the dialog
     * closes.
     */
    protected int result;

    /**
     * Standard Konstruktor
     * 
     * @param shell
     *            shell
     */
    public LicenseSerialDialog( Shell shell )
    {
        super( shell );
        // Loaded once per dialog instance and released in close, so its lifetime is tied to this
        // dialog.
        image = ImageProvider.getInstance().getKeyImage();
    }

    @Override
    public boolean close()
    {
        // The provider may give no image, so both disposal and setTitleImage check for null.
        if ( image != null )
        {
            image.dispose();
        }
        return super.close();
    }

    @Override
    protected Control createContents( Composite parent )
    {
        // The title area only exists after the base class has created the contents, so title,
        // message and image must be set afterwards.
        Control contents = super.createContents( parent );
        setTitle( Messages.getString( "Serial.titel" ) );
        setMessage( Messages.getString( "Serial.message" ), IMessageProvider.INFORMATION );
        if ( image != null )
        {
            setTitleImage( image );
        }
        return contents;
    }

    /**
     * Open the serial number dialog
     * 
     * @return the entered serial or null on cancel
     */
    public String openSerialDialog()
    {
        int open = super.open();
        // open waits until the dialog closes and yields its return code. Only Window.OK, set
        // through okPressed, returns the serial; any other code, such as cancel or a closed
        // window, gives null.
        switch ( open )
        {
        case Window.OK:
            return serialText;
        default:
        }
        return null;
    }

    protected void createButtonsForButtonBar( Composite parent )
    {
        // OK is the default button but starts disabled, so Enter does nothing until a valid serial
        // has been typed.
        okButton = createButton( parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true );
        okButton.addSelectionListener( new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                result = Window.OK;
                okPressed();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );
        okButton.setEnabled( false );
        
        // The cancel button uses the close label from the activation messages.
        Button cancelButton = createButton( parent, IDialogConstants.CANCEL_ID, Messages.getString( "Activation.button.close" ), false );
        cancelButton.addSelectionListener( new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                result = Window.CANCEL;
                cancelPressed();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );
        
    }

    protected Control createDialogArea( Composite parent )
    {
        Composite area = new Composite( parent, SWT.NONE );
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 4;
        layout.numColumns = 2;
        layout.marginLeft = 10;
        layout.marginRight = 40;
        layout.marginTop = 10;
        area.setLayout( layout );
        area.setLayoutData( new GridData( GridData.FILL_BOTH ) );
        area.setFont( parent.getFont() );

        GridData singelData = new GridData( GridData.FILL_HORIZONTAL );
        singelData.horizontalSpan = 2;

        Label label = new Label( area, SWT.NONE );
        label.setText( Messages.getString( "Serial.input" ) );
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;

        Text text = new Text( area, SWT.BORDER );
        // The text is set before the listener is added, so no modify event fires here. At this
        // point okButton is still null, because the button bar is created after the dialog area.
        text.setText( "" );
        text.setLayoutData( data );
        // Limits typing to the serial length reported by SerialNumberUtil.
        text.setTextLimit( SerialNumberUtil.serialLength() );
        text.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                String input = ( (Text) e.getSource() ).getText();
                if ( input != null )
                {
                    // The text is stored upper-cased, so "ab12" becomes "AB12". That same value is
                    // validated and later returned by openSerialDialog.
                    serialText = input.toUpperCase();
                    // The OK button follows each check, so deleting one character from a valid
                    // serial disables it again.
                    boolean valid = DialogUtil.validateSerial( serialText );
                    if (valid) {
                        okButton.setEnabled( true );
                    } else {
                        okButton.setEnabled( false );
                    }
                }
            }
        } );
        // Replaces the GridData set above, so the field stretches across its row.
        text.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        return area;
    }

}
