/*
 * Tells the user about a running or ended test license and lets them choose between continuing and
 * entering a serial number. The constructor decides once, from the event's test period end,
 * whether the trial has expired. That flag picks both the header message in createContents and the
 * label of the closing button. openDialog waits in open and returns the string the last button
 * listener wrote into result: "newLicense" for the serial button, "ok" otherwise, including when
 * the window is closed without a button. The dialog area holds only a link whose targets open in
 * the external browser.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import java.net.URL;
import java.util.Calendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Show Dialog for TestLicenseActive Event
 * 
 */
class TestLicenseActiveDialog extends TitleAreaDialog
{

    /** Icons for dialog */
    private Image image;

    /** Messages put out the event */
    private TestLicenseActiveEvent event;

    /** Button clicked */
    private String result = "ok";

    private Button okButton;

    private Button snButton;

    /**
     * True when the test period ended before construction time; it is not recomputed while the
     * dialog is open.
     */
    private boolean expired;

    public TestLicenseActiveDialog( Shell shell, TestLicenseActiveEvent event )
    {
        super( shell );
        this.event = event;
        Calendar now = Calendar.getInstance();
        // The end is compared with the clock only here. An end exactly equal to now counts as not
        // expired.
        expired = event.getTestPeriodEnd().before( now.getTime() );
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
        // The window caption and the header title use the same message key.
        this.getShell().setText( Messages.getString( "TestLicenseActive.titel" ) );
        setTitle( Messages.getString( "TestLicenseActive.titel" ) );

        String message = "";
        if ( expired )
        {
            // Once the trial has ended, the message shows no day count.
            message = Messages.getString( "TestLicenseActive.message.noTrail" );
        }
        else
        {
            // Joda counts whole days and truncates partial ones. With the end 36 hours ahead the
            // message shows 1; with less than 24 hours left it shows 0.
            Days daysBetween = Days.daysBetween( new DateTime( System.currentTimeMillis() ), new DateTime( event.getTestPeriodEnd().getTime() ) );
            message = Messages.getString( "TestLicenseActive.message.trail", //
                    new Object[] {
                            "" + daysBetween.getDays(), } );
        }

        setMessage( message, IMessageProvider.INFORMATION );
        if ( image != null )
        {
            setTitleImage( image );
        }
        return contents;
    }

    /**
     * Open the dialog
     * 
     * @return "newLicense" if a serial number should be entered, otherwise "ok"
     */
    public String openDialog()
    {
        // result keeps its initial "ok" unless a button listener changed it, so closing the window
        // returns "ok".
        super.open();
        return result;
    }

    protected void createButtonsForButtonBar( Composite parent )
    {
        // Id 10 is neither OK nor CANCEL, so the base dialog's own button handling ignores it. Its
        // listener therefore sets the result itself and closes the dialog through okPressed.
        snButton = createButton( parent, 10, Messages.getString( "TestLicenseActive.button.serial" ), true );
        snButton.addSelectionListener( new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                result = "newLicense";
                okPressed();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );

        String label = null;
        // After expiry this button only closes the dialog, so it takes the close label instead of
        // the continue label.
        if ( expired )
            label = Messages.getString( "Activation.button.close" );
        else
            label = Messages.getString( "TestLicenseActive.button.ok" );
        
        // Both buttons are created as default. JFace makes the last one created the shell's
        // default button, so Enter triggers this one.
        okButton = createButton( parent, IDialogConstants.OK_ID, label, true );
        okButton.addSelectionListener( new SelectionListener()
        {
            
            public void widgetSelected( SelectionEvent e )
            {
                result = "ok";
                okPressed();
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
        // Selecting an anchor in the message passes its href, or its text when no href is given,
        // in e.text.
        Link link = new Link( area, 0 );
        link.setText( Messages.getString( "TestLicenseActive.description" ) );
        link.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                try
                {
                    // Any failure, such as a malformed URL, is only printed, and the dialog stays
                    // open.
                    PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( new URL( e.text ) );
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }
        } );

        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        return area;
    }

}
