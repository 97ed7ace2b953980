/*
 * Shows the second language of a MultiLanguageView beside the first when its action is checked,
 * and hides it when unchecked. Each run first makes language 1 visible, so the first language
 * stays shown whatever the toggle state. Views of other types are left alone.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.views.MultiLanguageView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

@SuppressWarnings("restriction")
public class MonoLanguageSelectionAction  implements IViewActionDelegate {
	
	private IViewPart m_viewPart = null;
	
	public void init(IViewPart view) {
		m_viewPart = view;
	}
	
	public void run(IAction action) {
		if (m_viewPart instanceof MultiLanguageView){
			MultiLanguageView mlv = (MultiLanguageView)m_viewPart;
			
			mlv.setVisible(MultiLanguageView.LANGUAGE_1);     					
			
			if (action.isChecked()){
				mlv.setVisible(MultiLanguageView.LANGUAGE_2);     					
			} else {
				mlv.setInvisible(MultiLanguageView.LANGUAGE_2);     					
			}
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection){
	}
}
