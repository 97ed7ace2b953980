/*
 * Toggles which of the two language panes of a MultiLanguageView are shown, driven by checkable
 * toolbar actions. init reads the monolingual preference and finds the toolbar actions that run
 * later consults. run maps the clicked action's id suffix and checked state to setVisible or
 * setInvisible calls, and in bilingual mode it keeps at least one language visible.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.views.MultiLanguageView;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

@SuppressWarnings("restriction")
public class LanguageSelectionAction  implements IViewActionDelegate {
	
	private IViewPart m_viewPart = null;
	private IAction m_actionLanguage1 = null;
	private IAction m_actionLanguage2 = null;
	
	public static String PLUGIN_ID = "jalleZo.ui.core";
	/**
	 * Static, so the preference read by the most recent init applies to the run of every instance.
	 */
	private static boolean isMonolingual = false;
	
	public void init(IViewPart view) {
		m_viewPart = view;
		m_actionLanguage1 = null;
		m_actionLanguage2 = null;
		isMonolingual = 
			Platform.getPreferencesService()
					.getBoolean(PLUGIN_ID, "isMonolingual", false, null); 

		
		IContributionItem[] items = 
			view.getViewSite().getActionBars().getToolBarManager().getItems();
		
		for (int i=0; i<items.length; i++){
			if (items[i] instanceof ActionContributionItem){
				ActionContributionItem aci = (ActionContributionItem)items[i];
				IAction action = aci.getAction();
				
					// In monolingual mode each ActionContributionItem overwrites
					// m_actionLanguage1, so the last one on the toolbar wins and m_actionLanguage2
					// stays null.
					if (isMonolingual){
						m_actionLanguage1 = action;
					} else {
						// Matching is by id suffix; toolbar items whose ids end in neither
						// language1 nor language2 are ignored.
						if(action.getId().endsWith("language1")){
							m_actionLanguage1 = action;
						} else if(action.getId().endsWith("language2")){
							m_actionLanguage2 = action;
						}
					}
			}
		}
	}
	
	public void run(IAction action) {
		if (m_viewPart instanceof MultiLanguageView){
			MultiLanguageView mlv = (MultiLanguageView)m_viewPart;
			
			if (!isMonolingual){
				if (action.isChecked()){
					if (action.getId().endsWith("language1")){
						mlv.setVisible(MultiLanguageView.LANGUAGE_1);     									
					} else if (action.getId().endsWith("language2")){
						mlv.setVisible(MultiLanguageView.LANGUAGE_2);
					} else {
						throw new RuntimeException("neither language1 nor language2 selected.");
					}
					
				} else {

					// at least one language stays visible: check the other one if needed
					if (action.getId().endsWith("language1")){
						// Hiding language1 while language2 is also unchecked would leave nothing
						// shown, so language2 is checked and run first, which makes it visible,
						// before language1 is hidden.
						if (!m_actionLanguage2.isChecked()){
							m_actionLanguage2.setChecked(true);
							m_actionLanguage2.run();
						}
						mlv.setInvisible(MultiLanguageView.LANGUAGE_1);     					
					
					} else if (action.getId().endsWith("language2")){
						if (!m_actionLanguage1.isChecked()){
							m_actionLanguage1.setChecked(true);
							m_actionLanguage1.run();
						}
						mlv.setInvisible(MultiLanguageView.LANGUAGE_2);
					} else {
						throw new RuntimeException("neither language1 nor language2 selected.");
					}
				}
				
			} else {
				// Monolingual mode ignores the id and only shows or hides language 1, following
				// the checked state.
				if (action.isChecked()){
					mlv.setVisible(MultiLanguageView.LANGUAGE_1);     					
				} else {
					mlv.setInvisible(MultiLanguageView.LANGUAGE_1);     					
				}
			}
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection){
		
	}
}
