/*
 * Title-area dialog asking the user to activate a license, built from an activation option event.
 * openDialog calls open and, once the window closes, returns the result string set by the button
 * listeners or the window-close handler. When the event carries a remaining-day count, the message
 * shows the trial days and a later button is added that marks the event as skipped. Without a
 * count, only the activate and close buttons appear and the no-trial message is shown.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.ActivationOptionEvent;

import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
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

class LicenseActivationDialog extends TitleAreaDialog {
  private Image image;
  private ActivationOptionEvent event;
  /**
   * Stays "ok" unless the later button, the close button or closing the window overwrites it;
   * openDialog returns it once the dialog has closed.
   */
  private String result = "ok";
  private Button okButton;

  public LicenseActivationDialog(Shell shell, ActivationOptionEvent event) {
    super(shell);
    this.event = event;
    image = ImageProvider.getInstance().getKeyImage();
  }

  @Override
  public boolean close() {
    // Releases the image obtained in the constructor before the window closes.
    if (image != null) {
      image.dispose();
    }

    return super.close();
  }

  
  @Override
  protected Control createContents( Composite parent ) {
	Control contents = super.createContents(parent);
	
	setTitle(Messages.getString("Activation.titel"));
	String message = "";
    // A day count of zero or more shows the trial message filled with that number, e.g. 12 gives
    // the text with 12; a negative count or no count shows the no-trial text.
    if(event.getRemainingDays() != null){
    	int days = event.getRemainingDays();
    	if(days > -1){
   	      message = Messages.getString("Activation.message.trail", new Object[] {new Integer(days)});
    	}else{
      	  message = Messages.getString("Activation.message.noTrail");
    	}
    }else{
  	  message = Messages.getString("Activation.message.noTrail");
    }

	setMessage( message, IMessageProvider.INFORMATION );
    
    if(image != null ){
      setTitleImage( image );
    }
    
    return contents;
  }

  /**
   * Opens the activation dialog.
   * @return "ok", "skip" or "cancel" depending on how the dialog was closed
   */
  public String openDialog(){
    open();
    return result;
  }

  protected void createButtonsForButtonBar(Composite parent) {
    okButton = createButton(parent, IDialogConstants.OK_ID, Messages.getString("Activation.button.activate"), true);
    okButton.addSelectionListener(new SelectionListener(){
      public void widgetSelected(SelectionEvent e) {
        result = "ok";
        okPressed();
      }
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
    // The later button exists only when the event carries a day count, and it is shown disabled
    // when fewer than one day remains, e.g. 0.
    if(event.getRemainingDays() != null){
      Button skipButton = createButton(parent, 5, Messages.getString("Activation.button.later"), false);
      if(event.getRemainingDays().intValue()< 1) skipButton.setEnabled(false);
      skipButton.addSelectionListener(new SelectionListener(){
        public void widgetSelected(SelectionEvent e) {
          // Sets the skip flag on the event before closing, so the caller gets both the flag and
          // the "skip" result.
          event.setSkip(true);
          result = "skip";
          okPressed();
        }
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
    }
    Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("Activation.button.close"), false);

    cancelButton.addSelectionListener(new SelectionListener(){
      public void widgetSelected(SelectionEvent e) {
        result = "cancel";
        cancelPressed();
      }
      public void widgetDefaultSelected(SelectionEvent e) {}
    });

  }


  /**
   * Lays out a two-column grid holding one description label.
   */
  protected Control createDialogArea(Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);

    GridLayout layout = new GridLayout();
      layout.marginHeight = 0;
      layout.marginWidth  = 0;
      layout.verticalSpacing = 10;
      layout.horizontalSpacing = 4;
      layout.numColumns = 2;
    layout.marginLeft = 10;
    layout.marginRight = 40;
    layout.marginTop = 10;

    area.setLayout(layout);

    GridData data  = new GridData(GridData.FILL_BOTH);
    area.setLayoutData(data);
    area.setFont(parent.getFont());

    GridData singelData = new GridData(GridData.FILL_HORIZONTAL);
    singelData.horizontalSpan = 2;

    Label label2 = new Label(area, SWT.NONE);
    label2.setText(Messages.getString("Activation.description"));
    data  = new GridData();
    data.grabExcessHorizontalSpace=true;

    return area;
  }

  @Override
  protected void handleShellCloseEvent() {
	  // Closing through the window frame counts as skip whenever a day count exists, setting the
	  // event flag as the later button does, and as cancel otherwise.
	  if(event.getRemainingDays() != null){
		  event.setSkip(true);
		  result = "skip";
	  }
	  else
		  result = "cancel";
	  super.handleShellCloseEvent();
  }
}
