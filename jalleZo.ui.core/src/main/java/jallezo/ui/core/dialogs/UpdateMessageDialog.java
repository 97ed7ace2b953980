package jallezo.ui.core.dialogs;

import jallezo.ui.core.views.ImageProvider;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * An dialog to show the user the update process.
 * 
 */
public class UpdateMessageDialog extends TitleAreaDialog {

	/** the image displayed on the dialog */
	private Image image;
	/** the titel to display */
	private String titel;
	/** the message to display */
	private String message;
	/** the detail to display */
	private String detail;
	/** specifies if the message is a errormessage */
	private boolean isError;

	/**
	 * Builds a new message dialog.
	 * 
	 * @param shell the host shell
	 * @param titel the title
	 * @param message the message
	 * @param isError if the message is an error
	 */
	public UpdateMessageDialog(Shell shell, String titel, String message, boolean isError) {
		super(shell);
		this.titel = titel;
		this.message = message;
		this.isError = isError;
		// close() disposes this image, so the dialog must be its only user.
		this.image = ImageProvider.getInstance().getUpdateImage();
	}

	/**
	 * Builds a new message dialog.
	 * 
	 * @param shell the host shell
	 * @param titel the title
	 * @param message the message
	 * @param detail the details of the message
	 * @param isError if the message is an error
	 */
	public UpdateMessageDialog(Shell shell, String titel, String message, String detail, boolean isError) {
		this(shell, titel, message, isError);
		// With the four-argument constructor, detail stays null and the dialog area stays empty.
		this.detail = detail;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		// The image is disposed on every close, whichever button or shell event caused it.
		if (this.image != null) {
			this.image.dispose();
		}
		return super.close();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Title, message and image need the title area that super.createContents builds, so they
		// are set afterwards. isError only picks the message icon.
		Control contents = super.createContents(parent);
		setTitle(this.titel);
		if (isError) {
			setMessage(this.message, IMessageProvider.ERROR);
		} else {
			setMessage(this.message, IMessageProvider.INFORMATION);
		}
		if (image != null) {
			setTitleImage(image);
		}
		return contents;
	}

	/*
	 * (non-Javadoc)
	 * @seeorg.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.
	 * swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created; there is no cancel.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 4;
		layout.numColumns = 2;
		layout.marginLeft = 10;
		layout.marginRight = 40;
		layout.marginTop = 10;
		area.setLayout(layout);
		area.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH));
		area.setFont(parent.getFont());

		if (this.detail != null) {
			GridData detailData = new GridData(GridData.FILL_HORIZONTAL);
			// The detail label spans both grid columns.
			detailData.horizontalSpan = 2;
			Label detailLabel = new Label(area, SWT.NONE);
			detailLabel.setLayoutData(detailData);
			detailLabel.setText(this.detail);
		}
		return area;
	}

}
