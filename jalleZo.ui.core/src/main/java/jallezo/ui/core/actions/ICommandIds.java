/*
 * Command identifier strings for the open commands of this plug-in's user interface.
 */
package jallezo.ui.core.actions;

public interface ICommandIds
{
	public static final String CMD_OPEN = "jalleZo.ui.open";
	public static final String CMD_OPEN_MESSAGE = "jalleZo.ui.openMessage";
}
