/*
 * Static helpers for the license dialogs: building a labelled text field, checking a serial string
 * against SerialNumberUtil's length and character set, and choosing a localized rejection message.
 */
package jallezo.ui.core.dialogs.license;

import de.pansoft.lm.spi.license.event.InvalidSerialNumberEvent;
import de.pansoft.lm.spi.util.SerialNumberUtil;

import jallezo.ui.core.views.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.TableWrapData;

public class DialogUtil {
	
	public static String MAIL_MARKER_START = "a87bl";
	public static String MAIL_MARKER_END = "6uzKe";
	
	private DialogUtil() {
	}

	/**
	 * Adds a label and then a bordered text field to the parent and returns the field; null text
	 * shows as empty, and the listener is attached only when non-null.
	 */
	public static Text createUserDataElement(Composite area, String msg,
			String text, ModifyListener listener) {
		Label ulabel = new Label(area, SWT.NONE);
		ulabel.setText(msg);
		ulabel.setLayoutData(new TableWrapData());

		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		TableWrapData data = new TableWrapData(256, 32);
		Text text1 = new Text(area, SWT.BORDER);
		text1.setText(text);
		text1.setLayoutData(data);

		if (listener != null) {
			text1.addModifyListener(listener);
		}
		return text1;
	}

	/**
	 * Null or wrong length fails at once; otherwise every character is checked, and a single
	 * character outside the charset makes the result false.
	 */
	public static boolean validateSerial(String input) {
		if ((input == null) || (input.toCharArray().length != SerialNumberUtil
				.serialLength()))
			return false;

		boolean result = true;
		char[] inchars = input.toCharArray();
		for (int i = 0; i < inchars.length; i++)
			if (!SerialNumberUtil.isInCharset(inchars[i]))
				result = false;
		return result;
	}
	
	/**
	 * Rejections of kind testSN or onlineSN get their own text; any other kind gets the generic
	 * message.
	 */
	public static String getMessage(InvalidSerialNumberEvent event) {
		String message;
		switch (event.getReject()) {
		case testSN:
			message = Messages.getString("InvalidSerialNumberEvent.message.testsn.rejected");
			break;
		case onlineSN:
			message = Messages.getString("InvalidSerialNumberEvent.message.onlinesn.rejected");
			break;
		default:
			message = Messages.getString("InvalidSerialNumberEvent.message");
			break;
		}
		return message;
	}
}
