/*
 * Shows the remaining trial time and lets the user type a serial number to upgrade the license,
 * returning what was typed or "cancel". The serial field's modify listener writes the raw text
 * into result on every edit and enables OK only while the upper-cased text passes
 * DialogUtil.validateSerial. The cancel button and closing the window both overwrite result with
 * "cancel", so pressing OK is what makes openDialog, which waits in open, return the typed text.
 * createContents computes the trial message at display time, and a link below the field opens its
 * target in the external browser.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;
import de.pansoft.lm.spi.util.SerialNumberUtil;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Show Dialog for TestLicenseActive Event
 * 
 */
class UpgradeLicenseDialog extends TitleAreaDialog
{

    /** Icons for dialog */
    private Image image;

    /** Messages put out the event */
    private TestLicenseActiveEvent event;

    /** Button clicked or serial entered */
    private String result = "ok";

    private Button okButton;

    private Button cancelButton;

    /**
     * Kept as a field; its modify listener is the only place that copies the typed serial into
     * result.
     */
    private Text serialNumber;

    public UpgradeLicenseDialog( Shell shell, TestLicenseActiveEvent event )
    {
        super( shell );
        this.event = event;
        // Loaded per dialog instance and disposed in close.
        image = ImageProvider.getInstance().getKeyImage();
    }

    @Override
    public boolean close()
    {
        if ( image != null )
        {
            image.dispose();
        }
        return super.close();
    }

    @Override
    protected Control createContents( Composite parent )
    {
        Control contents = super.createContents( parent );
        // Unlike the header title, the window caption uses its own message key.
        this.getShell().setText( Messages.getString( "UpgradeLicense.window.title" ) );
        setTitle( Messages.getString( "UpgradeLicense.title" ) );

        String message = "";
        // The end of the test period is converted to a Joda DateTime so it can be compared with
        // the current time and counted in days.
        DateTime end = new DateTime( event.getTestPeriodEnd().getTime() );
        DateTime now = new DateTime();
        // An end equal to or before now shows the no-trial text. Otherwise whole days are counted
        // and truncated; for example, 47 hours ahead shows 1.
        if ( end.isAfter( now ) )
        {
            message = Messages.getString( "TestLicenseActive.message.trail", //
                new Object[] {
                        "" + Days.daysBetween( now, end ).getDays(), } );
        }
        else
        {
            message = Messages.getString( "TestLicenseActive.message.noTrail" );
        }

        setMessage( message, IMessageProvider.INFORMATION );
        if ( image != null )
        {
            setTitleImage( image );
        }
        return contents;
    }

    /**
     * Open dialog
     * 
     * @return the entered serial, or "cancel" on cancel
     */
    public String openDialog()
    {
        // Waits until the dialog closes. result then holds the last typed text, or "cancel" after
        // the cancel button or a window close.
        super.open();
        return result;
    }

    @Override
    protected void handleShellCloseEvent()
    {
        // Closing the window counts as cancel, so a typed serial is not returned.
        result = "cancel";
        super.handleShellCloseEvent();
    }

    protected void createButtonsForButtonBar( Composite parent )
    {
        // Cancel is created first and marked default, but OK is also created as default
        // afterwards. The last one created becomes the shell's default button.
        cancelButton = createButton( parent, IDialogConstants.CANCEL_ID, Messages.getString( "UpgradeLicense.button.cancel" ), true );
        cancelButton.addSelectionListener( new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                result = "cancel";
                cancelPressed();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );

        okButton = createButton( parent, IDialogConstants.OK_ID, Messages.getString( "TestLicenseActive.button.ok" ), true );
        okButton.addSelectionListener( new SelectionListener()
        {

            public void widgetSelected( SelectionEvent e )
            {
                // result is not set here because it already holds the text typed into the field,
                // which is what openDialog returns.
                okPressed();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );
        // Stays disabled until the field holds a serial that validates.
        okButton.setEnabled( false );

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

        Label label = new Label( area, SWT.NONE );
        label.setText( Messages.getString( "Serial.input" ) );
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;

        serialNumber = new Text( area, SWT.BORDER );
        serialNumber.setText( "" );
        serialNumber.setLayoutData( data );
        // Limits typing to the serial length reported by SerialNumberUtil.
        serialNumber.setTextLimit( SerialNumberUtil.serialLength() );
        serialNumber.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                // result gets the text exactly as typed, while validation below uses an
                // upper-cased copy: "ab12" is returned as "ab12" but checked as "AB12".
                result = ( (Text) e.getSource() ).getText();
                if ( result != null )
                {
                    String sn = result.toUpperCase();
                    boolean valid = DialogUtil.validateSerial( sn );
                    if (valid) {
                        okButton.setEnabled( true );
                    } else {
                        okButton.setEnabled( false );
                    }
                }
            }
        } );
        // Replaces the GridData set above so the field fills its row; the variable data is then
        // reused for the link.
        serialNumber.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        Link link = new Link( area, 0 );
        link.setText( Messages.getString( "TestLicenseActive.description" ) );
        link.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                try
                {
                    // e.text is the selected anchor's href, or its text when no href is given.
                    // Failures such as a malformed URL are only printed.
                    PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( new URL( e.text ) );
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }
        } );
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.horizontalSpan = 2;
        // The link spans both grid columns, so it sits on its own row below the label and the
        // field.
        link.setLayoutData( data );

        return area;
    }

}
