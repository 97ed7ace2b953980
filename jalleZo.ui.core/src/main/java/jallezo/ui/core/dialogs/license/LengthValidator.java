/*
 * Input validator that accepts five to eight characters and otherwise returns a short error text,
 * with null meaning valid.
 */
package jallezo.ui.core.dialogs.license;

import org.eclipse.jface.dialogs.IInputValidator;

class LengthValidator implements IInputValidator {

	public String isValid(String newText) {
		int len = newText.length();
		if (len < 5) {
			return "Too short";
		}
		if (len > 8) {
			return "Too long";
		}
		return null;
	}
}
