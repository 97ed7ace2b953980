/*
 * Static entry points for every license dialog. Each method creates a new primary-modal shell on
 * the given display, centres it over the display bounds, and passes it as the parent to one
 * specific dialog class, returning that dialog's result where it has one. The OK, CANCEL and SKIP
 * constants are the strings the activation dialog returns. Because the dialog field is static and
 * replaced on each call, it only ever refers to the latest shell.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.ActivationMailData;
import de.pansoft.lm.spi.license.event.ActivationOptionEvent;
import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.license.event.OnlineDeactivationEvent;
import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;

import jallezo.ui.core.views.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Diese Klasse ist eine Fassade, die es erlaubt verschiedene
 * Dialoge erzeuegen. Dabei wird fuer jede der verschiedenen Funktionen entsprechend eine eigenen
 * Dialog geoeffnet.
 */
public class LicenseDialog {

  /**
   * Holds the last value returned by openSerialDialog, which may be null.
   */
  static String serial = null;

  /**
   * Refers only to the shell made by the most recent call; each open method overwrites it.
   */
  private static Shell dialog;

  /**
   * These strings match the results of LicenseActivationDialog.openDialog, so callers compare
   * against them.
   */
  public static final String OK     = "ok";
  public static final String CANCEL = "cancel";
  public static final String SKIP   = "skip";



  /**
   * Returns the serial from LicenseSerialDialog; the event listener treats null as no serial
   * entered.
   */
  public static String openSerialDialog(Display display){
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);
    serial = new LicenseSerialDialog(dialog).openSerialDialog();
    return serial;
  }
  
  /**
   * The last argument to LicenseMessageDialog is true for error messages here and false in
   * openLicenseInformationMessage.
   */
  public static void openLicenseErrorMessage(Display display, String titel, String message) {
	  dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
	  placeDialogInCenter(display, dialog);
	  new LicenseMessageDialog(dialog, titel, message, true).open();
  }
  
  public static void openLicenseInformationMessage(Display display, String titel, String message, String detail) {
	  dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
	  placeDialogInCenter(display, dialog);
	  new LicenseMessageDialog(dialog, titel, message, detail, false).open();
  }
  
  public static void openLicenseErrorMessage(Display display, String titel, String message,String detail) {
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);
    new LicenseMessageDialog(dialog, titel, message,detail, true).open();
  }
  

  /**
   * Also sets the shell title and passes mail data to the message dialog; the event listener
   * passes its ActivationFailedEvent here.
   */
  public static void openLicenseErrorMessage(Display display,
                         String titel, 
                         String message,
                         String detail,
                         ActivationMailData mailData) {
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    dialog.setText(titel);
    placeDialogInCenter(display, dialog);
    new LicenseMessageDialog(dialog, titel, message,detail, true,mailData).open();
  }

  /**
   * Centres using the shell's current size, e.g. display bounds 1920x1080 at 0,0 and a shell of
   * 400x300 give location 760,390.
   */
  public static void placeDialogInCenter (Display parent, Shell shell) {
    Rectangle parentSize = parent.getBounds();
    Rectangle mySize = shell.getBounds ();

    int locationX, locationY;

    locationX = (parentSize.width - mySize.width)/2 + parentSize.x;
    locationY = (parentSize.height - mySize.height)/2 + parentSize.y;

    shell.setLocation (new Point(locationX, locationY));
  }

  /**
   * Returns ok, skip or cancel from the activation dialog.
   */
  public static String openActivation(Display display, ActivationOptionEvent aoe) {
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);

    return new LicenseActivationDialog(dialog, aoe).openDialog();
  }

  public static String openOnlineActivationUser(Display display, OnlineActivationEvent oae){
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);

    return new LicenseOnlineActivationUserDialog(dialog, oae).openDialog();
  }

  public static String openOnlineActivationSend(Display display, OnlineActivationEvent oae){
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);
    return new LicenseOnlineActivationSendDialog(dialog, oae).openDialog();
  }

  public static String openOnlineDeactivationSend(Display display, OnlineDeactivationEvent oae){
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);
    return new LicenseOnlineDeactivationSendDialog(dialog, oae).openDialog();
  }

  /**
   * Returns whatever string TestLicenseActiveDialog produces; the listener checks it for
   * newLicense.
   */
  public static String openTestLicenseActive(Display display, TestLicenseActiveEvent tlaEvent) {
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);
    return new TestLicenseActiveDialog(dialog, tlaEvent).openDialog();
  }

  public static String openLicenseUpgrade(Display display, TestLicenseActiveEvent tlAEvent) {
    dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
    placeDialogInCenter(display, dialog);
    return new UpgradeLicenseDialog(dialog, tlAEvent).openDialog();
  }
  
  /**
   * Asks for confirmation with localized button labels and returns the int that the message
   * dialog's open call yields.
   */
  public static int openDeactivationWarning(Display display) {
	 dialog = new Shell(display, SWT.PRIMARY_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
	 
	 String titel = Messages.getString("DeactivationConfirmation.titel");
	 String message = Messages.getString("DeactivationConfirmation.message");
	 String detail = Messages.getString("DeactivationConfirmation.message.detail");
	 
	 String okLabel = Messages.getString("DeactivationConfirmation.button.ok");
	 String cancelLabel = Messages.getString("DeactivationConfirmation.button.cancel");

	 dialog.setText(titel);
	 placeDialogInCenter(display, dialog);
	 return new LicenseMessageDialog(dialog, titel, message, detail, okLabel, cancelLabel).open();
  }
}
