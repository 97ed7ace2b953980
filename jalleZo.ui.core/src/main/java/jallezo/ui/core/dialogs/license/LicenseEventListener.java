/*
 * Receives license events and answers each one by opening the matching dialog through
 * LicenseDialog, then writes the user's choice back into the event as a serial number, flags, a
 * URL or a flow-control code. Dialogs open synchronously on the display given to the constructor.
 * The firstRun flag lets only an ActivationInfoEvent arriving as the very first event go unshown.
 * An AbortEvent sets abort, after which procede reports false.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.LicenseListener;
import de.pansoft.lm.spi.license.event.AbortEvent;
import de.pansoft.lm.spi.license.event.ActivationFailedEvent;
import de.pansoft.lm.spi.license.event.ActivationInfoEvent;
import de.pansoft.lm.spi.license.event.ActivationOptionEvent;
import de.pansoft.lm.spi.license.event.InvalidLicenseEvent;
import de.pansoft.lm.spi.license.event.InvalidSerialNumberEvent;
import de.pansoft.lm.spi.license.event.LicenseEvent;
import de.pansoft.lm.spi.license.event.NoLicenseFileEvent;
import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.license.event.SerialNumberInputEvent;
import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;
import de.pansoft.lm.spi.license.event.TooManyActivationsEvent;
import de.pansoft.lm.spi.userData.UserData;

import jallezo.ui.core.views.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Klasse fuer die Aufnahme von GUIs in den License Event Status.
 */

public class LicenseEventListener implements LicenseListener{

  private Display display;
  /**
   * Set once by an AbortEvent and never cleared, so procede stays false afterwards.
   */
  private boolean abort;

  //damit ein ActivationInfoEvent als erstes Event uebersprungen wird
  private boolean firstRun = true;

  public LicenseEventListener(Display display){
    this.display = display;
  }

  /**
   * Names the base LicenseEvent class as the event type this listener takes.
   */
  public Class<LicenseEvent> getLicenseEventClass() {
    return LicenseEvent.class;
  }

  public void handleLicenseEvent(LicenseEvent event) {

	  // firstRun is cleared on the first event whatever its type, so later ActivationInfoEvents
	  // are shown.
	  if(firstRun){
		  firstRun = false;
		  
		  //ein ActivationInfoEvent als erstes Event wird nicht angezeigt
		  if(event instanceof ActivationInfoEvent){
			  return;
		  }
	  }

	  // Only the first matching instanceof branch runs; a serial from the dialog goes into the
	  // event, while no serial sets flow control 2.
	  if(event instanceof SerialNumberInputEvent) {
		  SerialNumberInputEvent snie = (SerialNumberInputEvent)event;
		  String serialNumber = LicenseDialog.openSerialDialog(display);

		  if(serialNumber!= null){
			  snie.setSerialNumber(serialNumber);
		  }else {
			  snie.setFlowControl(2);
		  }
	  }
	  else if(event instanceof NoLicenseFileEvent){
		  LicenseDialog.openLicenseErrorMessage(display, Messages.getString("NoLicenseFileEvent.titel"),
				  												 Messages.getString("NoLicenseFileEvent.message"));
	  }
	  else if(event instanceof InvalidSerialNumberEvent){
		  LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidSerialNumberEvent.titel"),
				  												 DialogUtil.getMessage((InvalidSerialNumberEvent) event));
	  }
	  else if(event instanceof InvalidLicenseEvent){
		  LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidLicenseEvent.titel"),
				  												 Messages.getString("InvalidLicenseEvent.message"));
	  }
	  else if(event instanceof TooManyActivationsEvent){
		  LicenseDialog.openLicenseErrorMessage(display, Messages.getString("TooManyActivationsEvent.titel"),
				  												 Messages.getString("TooManyActivationsEvent.message"));
	  }
	  else if(event instanceof AbortEvent ) {
		  abort = true;
	  }
	  else if(event instanceof ActivationOptionEvent){
		  ActivationOptionEvent aoe = (ActivationOptionEvent) event;
		  // Only cancel stops the flow; ok and skip both enable online activation, and on skip the
		  // dialog has already set the event's skip flag.
		  String exit = LicenseDialog.openActivation(display, aoe);

		  if(LicenseDialog.CANCEL.equals(exit))
			  aoe.setFlowControl(2);
		  else
			  aoe.setOnlineActivation(true);
	  }
	  else if(event instanceof OnlineActivationEvent){

		  // Reads activation.url from the plug-in preferences with null as the default, so the
		  // event may receive a null URL.
		  String url = Platform.getPreferencesService().getString("jalleZo.ui.core", "activation.url", null, null);

		  OnlineActivationEvent oae = (OnlineActivationEvent) event;
		  oae.setUrl(url);

		  // Supplies an empty UserData so the user dialog never receives null user data.
		  if(oae.getUserData() == null) {
			  oae.setUserData(new UserData());
		  }

		  String exit = LicenseDialog.openOnlineActivationUser(display, oae);

		  // Cancel in the user dialog sets flow control 3 and leaves out the send step.
		  if (LicenseDialog.CANCEL.equals(exit)){
			  oae.setFlowControl(3);
		  }else {
			  if (LicenseDialog.SKIP.equals(exit)) {
				  oae.setSkipUserData(true);
			  }

			  // When mail response data is already present, the send dialog is not opened and the
			  // event keeps what was set above.
			  if (oae.getMailResponseData() == null) {
				  exit = LicenseDialog.openOnlineActivationSend(display, oae);
			  } else {
				  return;
			  }
			  if (LicenseDialog.CANCEL.equals(exit))
				  oae.setFlowControl(3);
		  }
	  }else if(event instanceof ActivationFailedEvent){
		  ActivationFailedEvent activationFailedEvent = (ActivationFailedEvent) event;
		  
		  String detailMessage;
		  // The long detail text is used only when the event carries an activation request.
		  if(activationFailedEvent.getActivationRequest() != null)
			  detailMessage = Messages.getString("ActivationFailedEvent.message.detail");
		  else
			  detailMessage = Messages.getString("ActivationFailedEvent.message.detail.short");
			  
		  // The event itself is passed as the mail data for the error dialog.
		  LicenseDialog.openLicenseErrorMessage(display, Messages.getString("ActivationFailedEvent.titel"), 
				  										 Messages.getString("ActivationFailedEvent.message"),
				  										 detailMessage,
				  										 activationFailedEvent);
	  } else if(event instanceof TestLicenseActiveEvent){
		  TestLicenseActiveEvent tlaEvent = (TestLicenseActiveEvent) event;
		  String retVal = LicenseDialog.openTestLicenseActive(display, tlaEvent);
		  // Only the result newLicense gives flow control 4; any other result, including null,
		  // gives 1.
		  if("newLicense".equals(retVal)){
			  tlaEvent.setFlowControl(4);
		  }
		  else{
			  tlaEvent.setFlowControl(1);
		  }
	  }else if(event instanceof ActivationInfoEvent){
		  LicenseDialog.openLicenseInformationMessage(display, Messages.getString("ActivationInfoEvent.titel"),
				  													Messages.getString("ActivationInfoEvent.message"),
				  													Messages.getString("ActivationInfoEvent.message.detail"));
	  }
  }

  /**
   * True until an AbortEvent has been handled.
   */
  public boolean procede() {
    return !abort;
  }
}
